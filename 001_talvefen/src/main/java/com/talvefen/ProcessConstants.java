/*
 * Provides one shared fixed pool of 200 threads for processing work.
 */
package com.talvefen;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *  MQTT协议处理过程的一些变量
 */
public class ProcessConstants {

    public static ExecutorService executorService = Executors.newFixedThreadPool(200);

}

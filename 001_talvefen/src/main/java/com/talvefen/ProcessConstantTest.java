/*
 * Holds process-wide MQTT state: publish and connection counters, a queue of received publish
 * messages, and a fixed pool of 20 threads. Every member is public, static and reassignable.
 */
package com.talvefen;

import com.talvefen.mqtt.message.PublishMessage;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * MQTT协议处理过程的一些变量
 */
public class ProcessConstantTest {

    /**
     * Volatile covers only swapping the reference; safe concurrent counting comes from the
     * AtomicLong methods.
     */
    public volatile static AtomicLong receivedPublishMessageCount = new AtomicLong(0);

    public volatile static AtomicLong thriftPublishMessageCount = new AtomicLong(0);

    /**
     * 接收到的publish消息队列，需要发送给thrift
     */
    public static ConcurrentLinkedQueue<PublishMessage> sendPublishMessageLinkedQueue = new ConcurrentLinkedQueue<>();

    /**
     * Executors' default threads are non-daemon, so the pool keeps the JVM running until shut
     * down.
     */
    public static ExecutorService executorService = Executors.newFixedThreadPool(20);

    public volatile static AtomicLong counterCon = new AtomicLong(0);

    public volatile static AtomicLong counterAndroid = new AtomicLong(0);

    public volatile static AtomicLong counterReceive = new AtomicLong(0);

}

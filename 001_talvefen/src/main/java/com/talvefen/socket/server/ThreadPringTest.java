/*
 * A thread that logs three counters from ProcessConstantTest at error level every ten seconds. It
 * loops forever, and an interrupt only prints a stack trace before the next report.
 */
package com.talvefen.socket.server;

import com.talvefen.ProcessConstantTest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadPringTest extends Thread {
    private static Logger logger = LoggerFactory.getLogger(ThreadPringTest.class);

    public void run() {

        while (true) {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            logger.error("receiveThrift:"+ ProcessConstantTest.counterReceive.longValue());
            logger.error("pushAndroid:"+ ProcessConstantTest.counterAndroid.longValue());
            logger.error("connect:"+ ProcessConstantTest.counterCon.longValue());
        }
    }
}

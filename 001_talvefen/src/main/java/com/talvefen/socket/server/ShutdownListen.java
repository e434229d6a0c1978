/*
 * Construction registers a JVM shutdown hook that appends two counters from ProcessConstantTest to
 * a log file under the classpath root. Any error while writing is logged, not rethrown.
 */
package com.talvefen.socket.server;

import com.talvefen.ProcessConstantTest;

import java.io.RandomAccessFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 监听服务关闭, 需要输出结果统计
 */
public class ShutdownListen {
    private static final Logger logger = LoggerFactory.getLogger(ShutdownListen.class);

    public ShutdownListen() {
        doShutDownWork();
    }

    private void doShutDownWork() {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                try {
                    // getResource("") resolves the classpath root directory, and the file name is
                    // appended straight to that path.
                    String path = ShutdownListen.class.getClassLoader().getResource("").getPath();

                    RandomAccessFile testRF = new RandomAccessFile(
                            path + "testResultS8100.log", "rw");
                    // Seeking to the current length makes each shutdown append its lines after
                    // those of earlier runs instead of overwriting them; writeBytes keeps only the
                    // low byte of each char.
                    testRF.seek(testRF.length());
                    testRF.writeBytes("receive"+ " publish count is:" + ProcessConstantTest.receivedPublishMessageCount.get());
                    testRF.writeBytes("\r\n");
                    testRF.writeBytes("thrift"+ " publish count is:" + ProcessConstantTest.thriftPublishMessageCount.get());
                    testRF.writeBytes("\r\n");
                    testRF.close();
                } catch (Exception ex) {
                    logger.error("error:", ex);
                }
            }

        });
    }
}

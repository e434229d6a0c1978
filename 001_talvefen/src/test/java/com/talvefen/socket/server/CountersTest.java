package com.talvefen.socket.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvefen.ProcessConstantTest;
import com.talvefen.TestServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

public class CountersTest {

    @Test
    public void printerLogsTheThreeCountersEveryTenSeconds() throws Exception {
        ListAppender<ILoggingEvent> appender = new ListAppender<>();
        appender.start();
        ((Logger) LoggerFactory.getLogger(ThreadPringTest.class)).addAppender(appender);
        ProcessConstantTest.counterReceive.set(11);
        ThreadPringTest printer = new ThreadPringTest();
        printer.setDaemon(true);
        printer.start();
        List<String> lines = new ArrayList<>();
        TestServer.waitUntil("a round of counters", () -> {
            lines.clear();
            new ArrayList<>(appender.list).stream().filter(event -> event.getThreadName().equals(printer.getName()))
                    .forEach(event -> lines.add(event.getFormattedMessage()));
            return lines.size() >= 3;
        }, 12000);
        assertEquals(List.of("receiveThrift:11", "pushAndroid:", "connect:"), List.of(lines.get(0),
                lines.get(1).replaceAll("-?\\d+$", ""), lines.get(2).replaceAll("-?\\d+$", "")));
    }

    /**
     * Run in a child JVM, whose shutdown writes the counts.
     */
    public static void main(String[] args) {
        ProcessConstantTest.receivedPublishMessageCount.set(3);
        ProcessConstantTest.thriftPublishMessageCount.set(4);
        new ShutdownListen();
    }

    @Test
    public void shutdownAppendsThePublishCountsBesideTheClasses() throws Exception {
        Path dir = Files.createTempDirectory("shutdown");
        String java = System.getProperty("java.home") + "/bin/java";
        String classPath = dir + File.pathSeparator + System.getProperty("java.class.path");
        for (int run = 0; run < 2; run++) {
            Process child = new ProcessBuilder(java, "-cp", classPath, CountersTest.class.getName()).inheritIO().start();
            assertEquals(0, child.waitFor());
        }
        String once = "receive publish count is:3\r\nthrift publish count is:4\r\n";
        String log = new String(Files.readAllBytes(dir.resolve("testResultS8100.log")));
        assertTrue(log, log.equals(once + once));
    }
}

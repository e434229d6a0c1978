package com.talvefen.socket.netty.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talvefen.ProcessConstantTest;
import com.talvefen.RawMqtt;
import com.talvefen.TestServer;
import com.talvefen.util.RedisUtil;

import java.net.Socket;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class FilterTableTest {

    @BeforeClass
    public static void start() throws Exception {
        TestServer.start();
    }

    @After
    public void clearLists() {
        RedisUtil.remove("White_IP");
        RedisUtil.remove("Black_IP");
        new FilterTable();
    }

    @Test
    public void blackListedAddressIsClosedOnConnect() throws Exception {
        RedisUtil.set("Black_IP", "10.9.9.9, 127.0.0.1, 0:0:0:0:0:0:0:1");
        new FilterTable();
        try (RawMqtt client = new RawMqtt(TestServer.mqttPort())) {
            assertNull(client.read());
        }
        try (Socket ipv6 = new Socket("::1", TestServer.mqttPort())) {
            ipv6.setSoTimeout(5000);
            assertEquals(-1, ipv6.getInputStream().read());
        }
    }

    /**
     * A message before login gets CONNACK 5, which shows channelActive has run.
     */
    private static long connectionsCountedFor() throws Exception {
        long before = ProcessConstantTest.counterCon.get();
        try (RawMqtt client = new RawMqtt(TestServer.mqttPort())) {
            client.send(0xC0, 0);
            assertArrayEquals(new byte[] {0x20, 2, 0, 5}, client.read());
            return ProcessConstantTest.counterCon.get() - before;
        }
    }

    @Test
    public void whiteListedAddressIsNotCounted() throws Exception {
        assertEquals(1, connectionsCountedFor());
        RedisUtil.set("White_IP", "127.0.0.1");
        new FilterTable();
        assertEquals(0, connectionsCountedFor());
    }

    @Test
    public void mainWritesTheWhiteList() {
        FilterTable.main(null);
        assertEquals("10.1.10.111,10.1.10.112", RedisUtil.get("White_IP"));
    }
}

package com.talvefen.socket.netty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.talvefen.TestServer;
import com.talvefen.base.util.LocalAddressUtil;
import com.talvefen.hardware.test.ByteHandlerAdapter;
import com.talvefen.hardware.test.ByteMessageEncoder;
import com.talvefen.util.PropsUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.io.DataInputStream;
import java.net.Socket;

import org.apache.zookeeper.ZooKeeper;
import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

    @BeforeClass
    public static void start() throws Exception {
        TestServer.start();
    }

    @Test
    public void startRegistersTheThriftServerInZookeeper() throws Exception {
        ZooKeeper zk = new ZooKeeper(PropsUtil.get("zookeeper.address"), 10000, event -> { });
        try {
            String node = "/root/thrift_server/" + LocalAddressUtil.getIp() + ":" + PropsUtil.getInt("thrift_server_port");
            TestServer.waitUntil(node, () -> {
                try {
                    return zk.exists(node, false) != null;
                } catch (Exception e) {
                    return false;
                }
            }, 10000);
            assertNotNull(zk.exists(node, false));
        } finally {
            zk.close();
        }
    }

    @Test
    public void hardwareTestServerEchoesEveryByte() throws Exception {
        byte[] sent = {0x01, 0x7F, (byte) 0x80, (byte) 0xFF, 0x00};
        try (Socket socket = new Socket("127.0.0.1", 9888)) {
            socket.setSoTimeout(5000);
            socket.getOutputStream().write(sent);
            byte[] echoed = new byte[sent.length];
            new DataInputStream(socket.getInputStream()).readFully(echoed);
            assertArrayEquals(sent, echoed);
        }
        ByteBuf read = Unpooled.copiedBuffer(sent);
        new EmbeddedChannel(new ByteMessageEncoder(), new ByteHandlerAdapter()).writeInbound(read);
        assertEquals("the read buffer is released", 0, read.refCnt());
    }
}

package com.talvefen.zookeeper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.talvefen.RawMqtt;
import com.talvefen.TestServer;
import com.talvefen.util.MD5HashUtil;
import com.talvefen.util.PropsUtil;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.zookeeper.ZooKeeper;
import org.junit.Test;

public class SettingsTest {
    private static final String NODE = "/root/config/pushandroid_server";

    private static byte[] login() throws Exception {
        try (RawMqtt client = new RawMqtt(TestServer.mqttPort())) {
            client.send(RawMqtt.connect("app", "version@example.com", "secret"));
            return client.read();
        }
    }

    @Test
    public void newPasswordVersionInZookeeperChangesTheHashWhileRunning() throws Exception {
        TestServer.start();
        TestServer.addUser(7301, "version@example.com", null, null, DigestUtils.md5Hex("v-next" + "secret"));
        ZooKeeper zk = new ZooKeeper(PropsUtil.get("zookeeper.address"), 10000, event -> { });
        byte[] original = zk.getData(NODE, false, null);
        String version = MD5HashUtil.PASSWORD_VERSION;
        try {
            assertNull("hashed with the next version, refused under the current one", login());
            String changed = new String(original, StandardCharsets.UTF_8) + "\npassword_version=v-next\n";
            zk.setData(NODE, changed.getBytes(StandardCharsets.UTF_8), -1);
            TestServer.waitUntil("the new version", () -> "v-next".equals(MD5HashUtil.PASSWORD_VERSION), 10000);
            assertArrayEquals(new byte[] {0x20, 2, 0, 0}, login());
        } finally {
            zk.setData(NODE, original, -1);
            TestServer.waitUntil("the old version", () -> version.equals(MD5HashUtil.PASSWORD_VERSION), 10000);
            zk.close();
        }
    }
}

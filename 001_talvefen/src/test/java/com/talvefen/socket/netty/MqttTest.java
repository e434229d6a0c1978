/*
 * Tests the running server end to end over real sockets. It covers login by each name form and by
 * token, refused logins, replies for each publish QoS, traffic before login, a malformed frame,
 * idle pings and TLS. Besides the bytes the client receives, it checks what a login leaves in
 * shared state: the user and token channel maps in ProcessMessageConstants and the Push_Address_
 * and Token_Address_ Redis keys. It also checks that closing the channel removes them. Those
 * effects can appear after the reply, so they are polled with waitUntil rather than asserted at
 * once.
 */
package com.talvefen.socket.netty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvefen.ProcessMessageConstants;
import com.talvefen.RawMqtt;
import com.talvefen.TestServer;
import com.talvefen.base.util.LocalAddressUtil;
import com.talvefen.util.MD5HashUtil;
import com.talvefen.util.PropsUtil;
import com.talvefen.util.RedisUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleStateEvent;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.BeforeClass;
import org.junit.Test;

public class MqttTest {
    private static final long USER = 7201;
    private static final String EMAIL = "mqtt@example.com";
    /**
     * CONNACK is type 0x20 with remaining length 2, no session present and return code 0 for
     * accepted.
     */
    private static final byte[] ACCEPTED = {0x20, 2, 0, 0};

    @BeforeClass
    public static void start() throws Exception {
        TestServer.start();
        // The stored hash is built by MD5HashUtil, so it includes whatever PASSWORD_VERSION prefix
        // is set in this JVM.
        TestServer.addUser(USER, EMAIL, "13900007201", 7201001L, MD5HashUtil.getPassword("secret"));
        TestServer.addUser(7203, "idle@example.com", null, null, MD5HashUtil.getPassword("secret"));
        // Address keys left by earlier runs are removed, so the waits below see only what this run
        // writes.
        for (long user : new long[] {USER, 7202, 7203}) {
            RedisUtil.remove("Push_Address_" + user);
        }
    }

    private static boolean addressCleaned(long userId) {
        // A user counts as cleaned up only when both the in-memory channel entry and the Redis
        // address are gone.
        return !ProcessMessageConstants.USER_TO_CONNECT_CHANNEL.containsKey(userId) && RedisUtil.get("Push_Address_" + userId) == null;
    }

    @Test
    public void loginByEmailMobileOrDigitIdCachesTheChannelAndDisconnectCleansIt() throws Exception {
        for (String name : new String[] {EMAIL, "13900007201", "7201001"}) {
            try (RawMqtt client = new RawMqtt(TestServer.mqttPort())) {
                // Each name gets a fresh connection. The next name starts only after the previous
                // clean-up has finished, so a stale entry cannot satisfy the next check.
                client.send(RawMqtt.connect("app", name, "secret"));
                assertArrayEquals(name, ACCEPTED, client.read());
                // The stored address must equal this host's getIpSplit form.
                TestServer.waitUntil("cached " + name, () -> LocalAddressUtil.getIpSplit().equals(RedisUtil.get("Push_Address_" + USER))
                        && ProcessMessageConstants.USER_TO_CONNECT_CHANNEL.containsKey(USER), 5000);
                // 0xE0 with length 0 is DISCONNECT. The server closes the socket, so the next read
                // gives null.
                client.send(0xE0, 0);
                assertNull("DISCONNECT closes", client.read());
            }
            TestServer.waitUntil("clean-up of " + name, () -> addressCleaned(USER), 5000);
        }
    }

    @Test
    public void loginByTokenNeedsNoPasswordAndItsKeysGoOnClose() throws Exception {
        String token = "0123456789abcdef0123456789abcdef";
        RedisUtil.set("token_" + token, "7202");
        TestServer.addToken(token, 7202, 100070, "1001");
        try (RawMqtt client = new RawMqtt(TestServer.mqttPort())) {
            // A null password sets neither the password flag nor the field. The 32-hex-character
            // name is taken as a token.
            client.send(RawMqtt.connect("app", token, null));
            assertArrayEquals(ACCEPTED, client.read());
            // A token login fills three entries. Token_Address_ holds the getIp form, while
            // Push_Address_ holds the getIpSplit form.
            TestServer.waitUntil("token cached", () -> ProcessMessageConstants.TOKEN_CHANNEL.containsKey(token)
                    && LocalAddressUtil.getIp().equals(RedisUtil.get("Token_Address_" + token))
                    && LocalAddressUtil.getIpSplit().equals(RedisUtil.get("Push_Address_7202")), 5000);
        }
        // Leaving the try block closes the socket without a DISCONNECT, so the server must clean
        // up on its own.
        TestServer.waitUntil("token clean-up", () -> addressCleaned(7202)
                && !ProcessMessageConstants.TOKEN_CHANNEL.containsKey(token) && RedisUtil.get("Token_Address_" + token) == null, 5000);
    }

    @Test
    public void wrongPasswordUnknownUserAndEmptyUsernameAreClosed() throws Exception {
        // The three refusals are a wrong password, an unknown email and an empty name. Each must
        // end with the socket closed and no CONNACK at all.
        String[][] logins = {{EMAIL, "wrong"}, {"nobody@example.com", "secret"}, {"", "secret"}};
        for (String[] login : logins) {
            try (RawMqtt client = new RawMqtt(TestServer.mqttPort())) {
                client.send(RawMqtt.connect("app", login[0], login[1]));
                assertNull(login[0], client.read());
            }
        }
    }

    @Test
    public void publishesArePerQosAndPubrelPingreqAnswered() throws Exception {
        try (RawMqtt client = new RawMqtt(TestServer.mqttPort())) {
            client.send(RawMqtt.connect("app", EMAIL, "secret"));
            assertArrayEquals(ACCEPTED, client.read());
            // The QoS 0 publish is sent first, so if the next frame read is the QoS 1 PUBACK, the
            // QoS 0 publish got no reply.
            client.send(RawMqtt.publish(0, 0, "t", "qos0"));
            client.send(RawMqtt.publish(1, 5, "t", "qos1"));
            assertArrayEquals("QoS 0 gets no answer, QoS 1 a PUBACK", new byte[] {0x40, 2, 0, 5}, client.read());
            client.send(RawMqtt.publish(2, 0x1234, "t", "qos2"));
            // QoS 2 gets a PUBREC (0x50) carrying the same message id, high byte first.
            assertArrayEquals(new byte[] {0x50, 2, 0x12, 0x34}, client.read());
            // MQTT requires PUBREL to have flags 0010, which gives 0x62. The answer is PUBCOMP,
            // 0x70.
            client.send(0x62, 2, 0x12, 0x34);
            assertArrayEquals(new byte[] {0x70, 2, 0x12, 0x34}, client.read());
            // PINGREQ (0xC0) must be answered with PINGRESP (0xD0).
            client.send(0xC0, 0);
            assertArrayEquals(new byte[] {(byte) 0xD0, 0}, client.read());
        }
    }

    @Test
    public void messageBeforeLoginGetsNotAuthorizedAndClose() throws Exception {
        try (RawMqtt client = new RawMqtt(TestServer.mqttPort())) {
            client.send(RawMqtt.publish(1, 1, "t", "early"));
            // A PUBLISH before CONNECT gets a CONNACK with return code 5, not authorised, followed
            // by the connection closing.
            assertArrayEquals(new byte[] {0x20, 2, 0, 5}, client.read());
            assertNull(client.read());
        }
    }

    @Test
    public void malformedFrameClosesTheChannel() throws Exception {
        try (RawMqtt client = new RawMqtt(TestServer.mqttPort())) {
            // Type 0 is reserved, so decoding fails and the server drops the connection.
            client.send(0x00, 0);
            assertNull(client.read());
        }
    }

    @Test
    public void idleChannelIsPingedAndClosedOnTheSecondIdlePeriodWithoutAnswer() throws Exception {
        try (RawMqtt client = new RawMqtt(TestServer.mqttPort())) {
            client.send(RawMqtt.connect("app", "idle@example.com", "secret"));
            assertArrayEquals(ACCEPTED, client.read());
            TestServer.waitUntil("cached", () -> ProcessMessageConstants.USER_TO_CONNECT_CHANNEL.containsKey(7203L), 5000);
            // For each user the map holds a map keyed by channel context. User 7203 has only this
            // connection, so the first key is this connection's context.
            ChannelHandlerContext ctx = ProcessMessageConstants.USER_TO_CONNECT_CHANNEL.get(7203L).keySet().iterator().next();
            byte[] pingreq = {(byte) 0xC0, 0};

            // Idle events are fired by hand instead of waiting for the idle timer. The first one
            // makes the server send a PINGREQ.
            ctx.channel().pipeline().fireUserEventTriggered(IdleStateEvent.FIRST_READER_IDLE_STATE_EVENT);
            assertArrayEquals(pingreq, client.read());
            client.send(0xD0, 0);
            // PING_ATTR on the channel marks a ping still waiting for an answer, and the client's
            // PINGRESP must clear it.
            TestServer.waitUntil("PINGRESP clears the mark", () -> ctx.channel().attr(ProcessMessageConstants.PING_ATTR).get() == null, 5000);

            // With the mark cleared, a later idle event pings again instead of closing.
            ctx.channel().pipeline().fireUserEventTriggered(IdleStateEvent.READER_IDLE_STATE_EVENT);
            assertArrayEquals("answered, so pinged again", pingreq, client.read());
            // A second idle event with no PINGRESP in between finds the mark still set, and the
            // channel is closed.
            ctx.channel().pipeline().fireUserEventTriggered(IdleStateEvent.READER_IDLE_STATE_EVENT);
            assertNull(client.read());
        }
    }

    @Test
    public void loginAndPublishOverTls() throws Exception {
        // The test keystore is the only trust source for the handshake. Loading a JKS with a null
        // password skips its integrity check.
        KeyStore trusted = KeyStore.getInstance("JKS");
        trusted.load(getClass().getClassLoader().getResourceAsStream("data/talvefen_server.jks"), null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);

        MqttConnectOptions options = new MqttConnectOptions();
        options.setSocketFactory(tls.getSocketFactory());
        options.setUserName(EMAIL);
        options.setPassword("secret".toCharArray());
        // The Paho client on the TLS port checks the TLS path with a standard client instead of
        // RawMqtt.
        MqttClient client = new MqttClient("ssl://localhost:" + PropsUtil.getInt("ssl.local.port"), "tls", new MemoryPersistence());
        client.connect(options);
        // A QoS 1 publish on the blocking MqttClient waits for the PUBACK, so getting past this
        // line shows the server answered over TLS.
        client.publish("t", "over tls".getBytes(), 1, false);
        assertTrue(client.isConnected());
        client.disconnect();
        client.close();
    }
}

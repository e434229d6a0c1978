package com.talvefen.thrift.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvefen.ProcessMessageConstants;
import com.talvefen.TestServer;
import com.talvefen.thrift.server.message.PublishMessageService;
import com.talvefen.thrift.server.message.ThriftPublishMessage;
import com.talvefen.util.MD5HashUtil;
import com.talvefen.util.PropsUtil;
import com.talvefen.util.RedisUtil;
import com.talvefen.websocket.WsClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.transport.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;

public class ThriftPushTest {

    private static MqttClient mqtt(String clientId, String username, String password, BlockingQueue<String> received) throws Exception {
        MqttClient client = new MqttClient("tcp://127.0.0.1:" + TestServer.mqttPort(), clientId, new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            public void messageArrived(String topic, MqttMessage message) {
                received.add(topic + " " + new String(message.getPayload()) + " qos" + message.getQos());
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
            }

            public void connectionLost(Throwable cause) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(username);
        if (password != null) {
            options.setPassword(password.toCharArray());
        }
        client.connect(options);
        return client;
    }

    private static ThriftPublishMessage message(String id, String userId, String deviceId, String topic, String data, String ext) {
        ThriftPublishMessage message = new ThriftPublishMessage();
        message.setId(id);
        message.setUserId(userId);
        message.setDeviceId(deviceId);
        message.setTopic(topic);
        message.setData(data);
        message.setExt(ext);
        message.setCreateDate(System.currentTimeMillis());
        return message;
    }

    @Test
    public void publishReachesMqttAndWebSocketUsersAndIsLogged() throws Exception {
        TestServer.start();
        TestServer.addUser(7501, "push@example.com", null, null, MD5HashUtil.getPassword("secret"));
        BlockingQueue<String> byUser = new LinkedBlockingQueue<>();
        MqttClient company1002 = mqtt("1002", "push@example.com", "secret", byUser);

        String wsToken = "ffffffffffffffffffffffffffff7502";
        RedisUtil.set("token_" + wsToken, "7502");
        TestServer.addToken(wsToken, 7502, 100070, "1001");
        WsClient ws = new WsClient();
        assertEquals("{\"result_code\":\"0\"}", ws.login(wsToken));

        String mqttToken = "ffffffffffffffffffffffffffff7503";
        RedisUtil.set("token_" + mqttToken, "7503");
        TestServer.addToken(mqttToken, 7503, 100070, "1001");
        BlockingQueue<String> byToken = new LinkedBlockingQueue<>();
        MqttClient tokenClient = mqtt("app", mqttToken, null, byToken);

        TestServer.waitUntil("the three channels cached", () -> ProcessMessageConstants.USER_TO_CONNECT_CHANNEL.containsKey(7501L)
                && ProcessMessageConstants.TOKEN_CHANNEL.containsKey(mqttToken) && ProcessMessageConstants.TOKEN_CHANNEL_WS.containsKey(wsToken), 5000);
        TSocket socket = new TSocket("127.0.0.1", PropsUtil.getInt("thrift_server_port"));
        PublishMessageService.Client thrift = new PublishMessageService.Client(new TCompactProtocol(new TFramedTransport(socket)));
        socket.open();
        String run = "r" + System.currentTimeMillis();
        assertEquals(0, thrift.publish(message(run + "-1", "7501", "1002AB", "t/match", "hello", null)));
        assertEquals("t/match hello qos1", byUser.poll(5, TimeUnit.SECONDS));
        thrift.publish(message(run + "-2", "7501", "1009AB", "t/other", "not yours", null));
        thrift.publish(message(run + "-3", "7502", "-1", "t/ws", "{\"a\":1}", null));
        JSONObject pushed = JSON.parseObject(ws.texts.poll(5, TimeUnit.SECONDS));
        assertEquals("0", pushed.getString("result_code"));
        assertEquals("t/ws", pushed.getJSONObject("result_data").getString("topic"));
        assertEquals("JSON data stays an object", 1, pushed.getJSONObject("result_data").getJSONObject("data").getIntValue("a"));
        thrift.publish(message(run + "-4", mqttToken, "1009AB", "t/token", "by token", "push_by_token"));
        assertEquals("t/token by token qos1", byToken.poll(5, TimeUnit.SECONDS));
        thrift.publish(message(run + "-5", "7501,7502", "10", "t/short", "short device id", null));
        assertEquals("a device id too short for a company still reaches WebSocket", "t/short",
                JSON.parseObject(ws.texts.poll(5, TimeUnit.SECONDS)).getJSONObject("result_data").getString("topic"));
        assertNull("the company does not match", byUser.poll(500, TimeUnit.MILLISECONDS));
        socket.close();
        company1002.disconnect();
        tokenClient.disconnect();

        String rows = "SELECT msg_id, `user`, state FROM command_down_user WHERE msg_id LIKE ? ORDER BY msg_id, `user`";
        TestServer.waitUntil("the rows of the writer", () -> TestServer.db().queryForList(rows, run + "%").size() == 6, 90000);
        List<Map<String, Object>> logged = TestServer.db().queryForList(rows, run + "%");
        String[][] expected = {{"push@example.com", "1"}, {"push@example.com", "2"}, {wsToken, "1"}, {mqttToken, "1"}, {wsToken, "1"}, {"push@example.com", "2"}};
        for (int i = 0; i < 6; i++) {
            assertEquals(run + "-" + Math.min(i + 1, 5), logged.get(i).get("msg_id"));
            assertEquals(expected[i][0], logged.get(i).get("user"));
            assertEquals(expected[i][1], "" + logged.get(i).get("state"));
        }
    }
}

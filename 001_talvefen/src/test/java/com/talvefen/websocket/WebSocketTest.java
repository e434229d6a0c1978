package com.talvefen.websocket;

import static org.junit.Assert.assertEquals;

import com.talvefen.ProcessMessageConstants;
import com.talvefen.TestServer;
import com.talvefen.util.RedisUtil;
import com.talvefen.util.UserIdTokenUtil;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class WebSocketTest {

    @BeforeClass
    public static void start() throws Exception {
        TestServer.start();
    }

    @Test
    public void loginAnswersSuccessAndClosingRemovesTheChannel() throws Exception {
        String token = "dddddddddddddddddddddddddddd7601";
        RedisUtil.set("token_" + token, "7601");
        TestServer.addToken(token, 7601, 100070, "1001");
        WsClient client = new WsClient();
        assertEquals("{\"result_code\":\"0\"}", client.login(token));
        TestServer.waitUntil("channel cached", () -> ProcessMessageConstants.TOKEN_CHANNEL_WS.containsKey(token)
                && UserIdTokenUtil.getToken(7601L) != null && UserIdTokenUtil.getToken(7601L).contains(token), 5000);

        client.socket.sendClose(1000, "bye");
        client.closed.get(5, TimeUnit.SECONDS);
        TestServer.waitUntil("channel removed", () -> !ProcessMessageConstants.TOKEN_CHANNEL_WS.containsKey(token)
                && UserIdTokenUtil.getToken(7601L) == null, 5000);
    }

    @Test
    public void textThatIsNotJsonAnUnknownTokenAndAUserNameCloseTheChannel() throws Exception {
        TestServer.addUser(7602, "ws7602@example.com", null, null, "hash");
        for (String text : new String[] {"hello", "{\"method\":\"login\",\"token\":\"eeeeeeeeeeeeeeeeeeeeeeeeeeee7699\"}",
                "{\"method\":\"login\",\"token\":\"ws7602@example.com\"}"}) {
            WsClient client = new WsClient();
            client.socket.sendText(text, true);
            client.closed.get(5, TimeUnit.SECONDS);
        }
    }
}

/*
 * Shared setup for the integration tests. start runs the server's main method in this JVM and
 * returns only once all five listed ports accept connections. The other helpers write fixture rows
 * through Spring's dataSource and poll for effects that happen asynchronously. start is
 * synchronized and guarded by a flag, so any number of test classes can call it and the server
 * starts once.
 */
package com.talvefen;

import com.talvefen.socket.netty.PushServerNetty;
import com.talvefen.spring.SpringUtil;
import com.talvefen.util.PropsUtil;

import java.net.Socket;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Starts the program once per test JVM, as PushAndroidStart does, and gives the tests its database.
 */
public class TestServer {
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (!started) {
            PushServerNetty.main(null);
            for (int port : new int[] {mqttPort(), PropsUtil.getInt("ssl.local.port"), 3886, PropsUtil.getInt("thrift_server_port"), 9888}) {
                waitForPort(port);
            }
            // The flag is set only after every port has answered. If start throws, the next caller
            // tries again.
            started = true;
        }
    }

    public static int mqttPort() {
        return PropsUtil.getInt("local.port");
    }

    private static void waitForPort(int port) throws Exception {
        // Up to 100 attempts 200 ms apart, about twenty seconds, before the port is reported as
        // not listening.
        for (int i = 0; i < 100; i++) {
            // Opening a socket and closing it again at once is enough to show the port accepts
            // connections.
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(200);
            }
        }
        throw new IllegalStateException("port " + port + " is not listening");
    }

    /**
     * Builds a new JdbcTemplate over the application context's dataSource bean on every call.
     */
    public static JdbcTemplate db() {
        return new JdbcTemplate((DataSource) SpringUtil.getBean("dataSource"));
    }

    /**
     * A user_info row, replacing one of the same id.
     */
    public static void addUser(long id, String email, String mobile, Long digit, String passwordHash) {
        // Removes any row with the same id or the same login names, so no leftover row answers to
        // these names. In SQL a null compared with = matches nothing, so a null name removes no
        // rows for that column.
        db().update("DELETE FROM user_info WHERE id = ? OR user_email = ? OR user_mobile = ? OR user_digit = ?", id, email, mobile, digit);
        db().update("INSERT INTO user_info (id, user_email, user_mobile, user_digit, user_passwd) VALUES (?, ?, ?, ?, ?)", id, email, mobile, digit, passwordHash);
    }

    /**
     * A token of an app, as the login server writes it: app_authorize and app_info rows.
     */
    public static void addToken(String token, long userId, long appKey, String companyId) {
        // REPLACE INTO deletes any row with the same primary or unique key before inserting, so
        // rerunning with the same values does not fail on those keys.
        db().update("REPLACE INTO app_authorize (access_token, app_key, user_id, create_time) VALUES (?, ?, ?, NOW())", token, appKey, userId);
        db().update("REPLACE INTO app_info (app_key, company_id) VALUES (?, ?)", appKey, companyId);
    }

    /**
     * The condition is checked before the clock on each pass, every 50 ms. It fails with an
     * AssertionError naming what only once millis have passed without the condition holding.
     */
    public static void waitUntil(String what, java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }
}

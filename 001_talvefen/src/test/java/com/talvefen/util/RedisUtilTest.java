package com.talvefen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvefen.base.cache.RedisQueueListener;
import com.talvefen.spring.SpringUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

public class RedisUtilTest {
    private static StringRedisTemplate redis;

    @BeforeClass
    public static void init() {
        RedisUtil.init();
        redis = SpringUtil.getContext().getBean(StringRedisTemplate.class);
        redis.delete(Arrays.asList("test_value", "test_expiring", "test_set", "token_abc", "token_v1.0_abc", "test_queue"));
    }

    @Test
    public void valuesSetsExpiryAndTokenLookup() {
        RedisUtil.set("test_value", 42);
        assertEquals("42", RedisUtil.get("test_value"));
        assertEquals("forever", -1L, (long) redis.getExpire("test_value"));
        RedisUtil.expire("test_expiring", "w", 100);
        assertEquals("w", RedisUtil.get("test_expiring"));
        long ttl = redis.getExpire("test_expiring");
        assertTrue(ttl > 0 && ttl <= 100);

        Set<Long> ids = new HashSet<>(Arrays.asList(7L, 8L));
        RedisUtil.setSet("test_set", ids);
        assertEquals(ids, RedisUtil.getSet("test_set", Long.class));
        RedisUtil.setSet("test_set", new HashSet<>(Arrays.asList(9L)));
        assertEquals("replaced, not added to", new HashSet<>(Arrays.asList(9L)), RedisUtil.getSet("test_set", Long.class));

        assertTrue(RedisUtil.hasKey("test_value"));
        assertTrue(RedisUtil.remove("test_value"));
        assertFalse(RedisUtil.hasKey("test_value"));
        assertNull(RedisUtil.get("test_value"));
        assertFalse(RedisUtil.remove("test_value"));

        assertNull(RedisUtil.getUserId("abc"));
        RedisUtil.set("token_v1.0_abc", "5");
        assertEquals("5", RedisUtil.getUserId("abc"));
        RedisUtil.set("token_abc", "6");
        assertEquals("6", RedisUtil.getUserId("abc"));
    }

    @Test
    public void queuePushPopBlockingTakeAndListener() throws Exception {
        JedisConnectionFactory factory = SpringUtil.getContext().getBean(JedisConnectionFactory.class);
        RedisQueue queue = new RedisQueue();
        queue.setConnectionFactory(factory);
        queue.setKey("test_queue");
        queue.afterPropertiesSet();
        queue.pushFromHead("a");
        queue.pushFromHead("b");
        queue.pushFromTail("c");
        assertEquals("c", queue.removeFromTail());
        assertEquals("b", queue.removeFromHead());
        assertEquals("a", queue.takeFromTail(1));
        assertNull("waits a second, then gives up", queue.takeFromHead(1));

        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        RedisQueue listened = new RedisQueue();
        listened.setConnectionFactory(factory);
        listened.setKey("test_queue");
        listened.setListener(new RedisQueueListener() {
            public void onMessage(String value) {
                received.add(value);
            }
        });
        listened.afterPropertiesSet();
        queue.pushFromTail("m");
        assertEquals("m", received.poll(5, TimeUnit.SECONDS));
        queue.destroy();

        Future<String> take = Executors.newSingleThreadExecutor().submit(() -> listened.takeFromTail(1));
        assertNull("a take beside the listener gives up after its second", take.get(5, TimeUnit.SECONDS));
        listened.destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertFalse("the listener ends with its queue", thread instanceof RedisQueue.ListenerThread);
        }
    }
}

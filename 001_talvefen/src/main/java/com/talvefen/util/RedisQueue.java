package com.talvefen.util;

import com.talvefen.base.cache.RedisQueueListener;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.annotation.Scope;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.BoundListOperations;
import org.springframework.data.redis.core.RedisConnectionUtils;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class RedisQueue implements InitializingBean, DisposableBean {
	private static final Logger logger = LoggerFactory.getLogger(RedisQueue.class);

	private StringRedisTemplate redisTemplate;
	private String key;
	private byte[] rawKey;
	private JedisConnectionFactory connectionFactory;
	private RedisConnection connection;
	private BoundListOperations<String, String> listOperations;
	private Lock lock = new ReentrantLock(true);

	// 监听器
	private RedisQueueListener listener;

	// 监听器线程接受器
	private Thread listenerThread;

	private boolean isClosed;

	public void setListener(RedisQueueListener listener) {
		this.listener = listener;
	}

	/**
	 * 队列关键字
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * redis链接
	 */
	public void setConnectionFactory(JedisConnectionFactory jedisConnectionFactory) {
		this.connectionFactory = jedisConnectionFactory;
	}

	@Override
	public void afterPropertiesSet() {
		// One connection is held for the bean's life and shared by blocking pops, one at a time
		// under the lock.
		connection = RedisConnectionUtils.getConnection(connectionFactory);
		redisTemplate = new StringRedisTemplate(connectionFactory);
		rawKey = redisTemplate.getStringSerializer().serialize(key);
		listOperations = redisTemplate.boundListOps(key);
		if (this.listener != null) {
			listenerThread = new ListenerThread();
			listenerThread.setDaemon(true);
			listenerThread.start();
		}

	}

	/**
	 * 从尾部取数据
	 */
	public String takeFromTail(int timeout) throws InterruptedException {
		// Blocks up to timeout seconds; 0 waits forever. Element 1 of the result is the value,
		// element 0 the key.
		List<byte[]> results;
		lock.lockInterruptibly();
		try {
			results = connection.bRPop(timeout, rawKey);
		} finally {
			lock.unlock();
		}
		if (CollectionUtils.isEmpty(results)) {
			return null;
		}
		return (String) redisTemplate.getValueSerializer().deserialize(results.get(1));
	}

	public String takeFromTail() throws InterruptedException {
		return takeFromTail(0);
	}

	/**
	 *
	 * 向队列投放数据
	 */
	public void pushFromHead(String value) {
		listOperations.leftPush(value);
	}

	public void pushFromTail(String value) {
		listOperations.rightPush(value);
	}

	/**
	 * 从队列移除数据
	 */
	public String removeFromHead() {
		return listOperations.leftPop();
	}

	public String removeFromTail() {
		return listOperations.rightPop();
	}

	/**
	 *
	 * 从头部取数据
	 */
	public String takeFromHead(int timeout) throws InterruptedException {
		// Same as takeFromTail but pops from the head.
		List<byte[]> results;
		lock.lockInterruptibly();
		try {
			results = connection.bLPop(timeout, rawKey);
		} finally {
			lock.unlock();
		}
		if (CollectionUtils.isEmpty(results)) {
			return null;
		}
		return (String) redisTemplate.getValueSerializer().deserialize(results.get(1));
	}

	public String takeFromHead() throws InterruptedException {
		return takeFromHead(0);
	}

	/**
	 * 关闭 RedisQueue
	 */
	@Override
	public void destroy() {
		// Guards against releasing the connection twice.
		if (isClosed) {
			return;
		}
		shutdown();
		RedisConnectionUtils.releaseConnection(connection, connectionFactory);
		isClosed = true;
	}

	/**
	 * 关闭监听线程
	 */
	private void shutdown() {
		// The listener is interrupted and waited for, so it has left its pop before the connection
		// is released; with no listener thread the exception from a null thread is swallowed.
		try {
			listenerThread.interrupt();
			listenerThread.join();
		} catch (Exception e) {
			// ignore the exception during shutdown
		}
	}

	/**
	 * 监听器线程接收器 ，用于获取当前队列数据
	 */
	class ListenerThread extends Thread {
		public void run() {
			try {
				// Listener exceptions are swallowed so one bad message doesn't stop consumption;
				// an interrupt, seen within the one-second pop, or a Redis error ends the loop.
				while (true) {
					String value = takeFromHead(1);
					if (value != null) {
						try {
							listener.onMessage(value);
						} catch (Exception e) {
						}
					}
				}
			} catch (InterruptedException e) {// ignore the exception ,should exit
			} catch (RuntimeException e) {
				logger.error("RedisQueue " + key + " listener stopped:", e);
			}
		}
	}
}

/*
 * Static facade over the CacheService bean "redisSimpleService". init must run after the Spring
 * context is available and before any other call, because every method goes through the field it
 * sets. Before init, set, get and expire catch and log the null failure, while the other methods
 * throw.
 */
package com.talvefen.util;

import com.talvefen.base.cache.CacheService;
import com.talvefen.spring.SpringUtil;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedisUtil {

	private static final Logger logger = LoggerFactory.getLogger(RedisUtil.class);

	static CacheService redis = null;

	static boolean flag = true;

	public static CacheService getRedis() {
		return redis;
	}

	public static void init() {
		redis = (CacheService) SpringUtil.getBean("redisSimpleService");

	}

	public static void set(String key, Object value) {
		try {
			// Stored with the "forever" argument, unlike expire, which passes its time instead.
			getRedis().set("forever", key, value);
		} catch (Exception e) {
			logger.error("Redis set error:", e);
		}
	}

	/**
	 * Returns null both for a missing key and for a failed read.
	 */
	public static String get(String key) {
		String value = null;
		try {
			value = getRedis().get(key);
		} catch (Exception e) {
			logger.error("Redis get error:", e);
		}
		return value;
	}

	/**
	 * 指定缓存失效时间
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 * @param expireTime
	 *            失效时间
	 */
	public static void expire(String key, String value, int expireTime) {
		try {
			getRedis().set(expireTime, key, value);
		} catch (Exception e1) {
			logger.error("Redis setExpire error:", e1);
		}
	}

	/**
	 * 根据key获取集合对象
	 * 
	 * @param key
	 *            键
	 * @param clazz
	 *            集合中的对象类型
	 */
	public static <T> Set<T> getSet(String key, Class<T> clazz) {
		return getRedis().getSet(key, clazz);
	}

	/**
	 * 保存set对象
	 * 
	 * @param key
	 *            键
	 * @param ipSet
	 *            需要缓存的Set
	 */
	public static <T> void setSet(String key, Set<T> ipSet) {
		getRedis().setSet("forever", key, ipSet);
	}

	public static boolean hasKey(String key) {
		return getRedis().hasKey(key);
	}

	public static boolean remove(String key) {
		return getRedis().remove(key);
	}

	/**
	 * Reads "token_"+token first and falls back to the "token_v1.0_" prefix only when the first
	 * gives null; token abc reads token_abc, then token_v1.0_abc.
	 */
	public static String getUserId(String token) {
		String value = getRedis().get("token_" + token);
		//获取v1的token
		if(value == null){
			value=getRedis().get("token_v1.0_" + token);
		}
		return value;
	}
}

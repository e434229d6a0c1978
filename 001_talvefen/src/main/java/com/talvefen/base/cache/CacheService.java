package com.talvefen.base.cache;

import com.alibaba.fastjson.JSON;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Values kept in Redis as strings; a set is a Redis set of JSON members. The expire argument is
 * "forever" for no expiry or an Integer number of seconds.
 */
public class CacheService {

	private StringRedisTemplate redisTemplate;

	public void setRedisTemplate(StringRedisTemplate redisTemplate) {
		this.redisTemplate = redisTemplate;
	}

	public void set(Object expire, String key, Object value) {
		// String.valueOf stores a null value as the text "null", and get then returns that text,
		// not null.
		redisTemplate.opsForValue().set(key, String.valueOf(value));
		expire(expire, key);
	}

	public String get(String key) {
		return redisTemplate.opsForValue().get(key);
	}

	public <T> Set<T> getSet(String key, Class<T> clazz) {
		Set<T> set = new HashSet<>();
		for (String member : redisTemplate.opsForSet().members(key)) {
			set.add(JSON.parseObject(member, clazz));
		}
		return set;
	}

	public <T> void setSet(Object expire, String key, Set<T> set) {
		// Deleting first leaves only the given members, none from an earlier set; an empty set
		// leaves no key at all.
		redisTemplate.delete(key);
		for (T member : set) {
			redisTemplate.opsForSet().add(key, JSON.toJSONString(member));
		}
		expire(expire, key);
	}

	public boolean hasKey(String key) {
		// A null reply counts as false.
		return Boolean.TRUE.equals(redisTemplate.hasKey(key));
	}

	public boolean remove(String key) {
		return Boolean.TRUE.equals(redisTemplate.delete(key));
	}

	private void expire(Object expire, String key) {
		// Any other value, "forever" included, sets no expiry; the write before it has already
		// cleared an earlier one.
		if (expire instanceof Integer) {
			redisTemplate.expire(key, (Integer) expire, TimeUnit.SECONDS);
		}
	}
}

package com.talvefen.base.cache;

/**
 * Receives each value a RedisQueue takes from its list.
 */
public interface RedisQueueListener {
	/**
	 * Called once for each value taken, with the list element as stored.
	 */
	void onMessage(String value);
}

/*
 * In-memory map from user id to that user's tokens, with one entry per cached channel and
 * duplicates kept. remove deletes the first matching entry and drops the user once the list is
 * empty. getTokenSet returns a de-duplicated copy, or null for an unknown user.
 */
package com.talvefen.util;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserIdTokenUtil {

	static Map<Long, List<String>> userid_token = new ConcurrentHashMap<Long, List<String>>();

	public static List<String> getToken(Long user_id) {
		return userid_token.get(user_id);
	}
	
	public static Set<String> getTokenSet(Long user_id) {
		List<String> list = userid_token.get(user_id);
		if(list == null)
			return null;
		return new HashSet<String>(list);
	}

	public static void remove(Long user_id, String token) {
		List<String> list = userid_token.get(user_id);
		if (list == null) {
			return;
		}
		for (String t : list) {
			if (token.equals(t)) {
				list.remove(t);
				break;
			}
		}
		if (list.size() == 0) {
			userid_token.remove(user_id);
		}
	}

	public static void add(Long user_id, String token) {
		List<String> list = userid_token.get(user_id);
		if (list == null) {
			// A copy-on-write list lets remove iterate over a snapshot while it deletes.
			list = new CopyOnWriteArrayList<String>();
			userid_token.put(user_id, list);
		}
		list.add(token);
	}
}

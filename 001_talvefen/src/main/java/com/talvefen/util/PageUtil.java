package com.talvefen.util;

import com.talvefen.mybatis.support.sql.Sort;

import java.util.HashMap;
import java.util.Map;

public class PageUtil {

	/**
	 * The paging keys the mapper XML reads: sort, offset and limit (0 for all rows).
	 */
	public static Map<String, Object> getPageMap(Sort sort, int offset, int limit) {
		// The keys must match the names the mapper XML reads; renaming one here breaks the paging
		// that uses it.
		Map<String, Object> map = new HashMap<>();
		map.put("sort", sort);
		map.put("offset", offset);
		map.put("limit", limit);
		return map;
	}
}

package com.talvefen.mybatis.support.sql;

import java.util.LinkedHashMap;

/**
 * Equality conditions, column name to value; the mapper XML joins them with AND.
 */
public class Conds extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	public Conds equal(String column, Object value) {
		// A repeated column keeps the last value at its first position.
		put(column, value);
		return this;
	}
}

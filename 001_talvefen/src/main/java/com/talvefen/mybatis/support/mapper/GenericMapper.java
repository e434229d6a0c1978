package com.talvefen.mybatis.support.mapper;

import java.util.List;
import java.util.Map;

/**
 * The statements every mapper may have. It is the marker by which MapperScannerConfigurer finds
 * the mappers. fetchByPage and count read "conds" (a Conds), "offset" and "limit" from the map;
 * a limit of 0 means all rows.
 */
public interface GenericMapper<T, K> {

	/**
	 * Null when no row has the id.
	 */
	T fetchById(K id);

	void save(T bean);

	void update(T bean);

	List<T> fetchByPage(Map<String, Object> params);

	int count(Map<String, Object> params);
}

/*
 * Gives each table service fetchByPage on top of its mapper. The subclass supplies the mapper, and
 * the paging map from PageUtil gets the conditions added under "conds" before the mapper runs.
 */
package com.talvefen.mybatis.support.service.impl;

import com.talvefen.mybatis.support.mapper.GenericMapper;
import com.talvefen.mybatis.support.service.GenericService;
import com.talvefen.mybatis.support.sql.Conds;
import com.talvefen.mybatis.support.sql.Sort;
import com.talvefen.util.PageUtil;

import java.util.List;
import java.util.Map;

public abstract class GenericServiceImpl<T, K> implements GenericService<T, K> {

	protected abstract GenericMapper<T, K> getGenericMapper();

	/**
	 * The rows matching conds, from row offset; a limit of 0 means all of them.
	 */
	public List<T> fetchByPage(Conds conds, Sort sort, int offset, int limit) {
		Map<String, Object> params = PageUtil.getPageMap(sort, offset, limit);
		params.put("conds", conds);
		return getGenericMapper().fetchByPage(params);
	}
}

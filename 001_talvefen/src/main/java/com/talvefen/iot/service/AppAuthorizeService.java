/*
 * Declares the service for AppAuthorize records, keyed by String. Lookups, paging and counting all
 * take a dto as the filter.
 */
package com.talvefen.iot.service;

import com.talvefen.iot.s1000.dao.domain.AppAuthorize;
import com.talvefen.mybatis.support.service.GenericService;
import com.talvefen.mybatis.support.sql.Sort;

import java.util.List;

public interface AppAuthorizeService extends GenericService<AppAuthorize, String> {
    AppAuthorize fetchByConds(AppAuthorize dto);

    /**
     * The order is limit and then offset, the reverse of CommandDownUserService.fetchByPage, so
     * check the argument order when calling either one.
     */
    List<AppAuthorize> fetchByPage(AppAuthorize dto, Sort sort, int limit, int offset);

    int count(AppAuthorize dto);
}

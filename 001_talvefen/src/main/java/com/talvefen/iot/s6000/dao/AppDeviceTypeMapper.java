/*
 * Declares the mapper for AppDeviceType records, keyed by Long, adding two list queries whose
 * arguments arrive as maps of named values.
 */
package com.talvefen.iot.s6000.dao;

import com.talvefen.iot.s6000.dao.domain.AppDeviceType;
import com.talvefen.mybatis.support.mapper.GenericMapper;

import java.util.List;
import java.util.Map;

public interface AppDeviceTypeMapper extends GenericMapper<AppDeviceType, Long> {

    /**
     * The map's key names must match the names the mapping statement reads; nothing here checks
     * them.
     */
    List<AppDeviceType> fetchByCategory(Map<String, Object> paramMap);

    List<AppDeviceType> listByToken(Map<String, Object> paramMap);

}

/*
 * Declares the mapper for AppBoundCompany records, keyed by Long, with nothing added to
 * GenericMapper.
 */
package com.talvefen.iot.s6000.dao;

import com.talvefen.iot.s6000.dao.domain.AppBoundCompany;
import com.talvefen.mybatis.support.mapper.GenericMapper;

public interface AppBoundCompanyMapper extends GenericMapper<AppBoundCompany, Long> {

}

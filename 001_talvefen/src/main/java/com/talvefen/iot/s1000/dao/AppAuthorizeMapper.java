/*
 * MyBatis mapper giving generic operations on AppAuthorize records keyed by String.
 */
package com.talvefen.iot.s1000.dao;

import com.talvefen.iot.s1000.dao.domain.AppAuthorize;
import com.talvefen.mybatis.support.mapper.GenericMapper;

public interface AppAuthorizeMapper extends GenericMapper<AppAuthorize, String> {
}

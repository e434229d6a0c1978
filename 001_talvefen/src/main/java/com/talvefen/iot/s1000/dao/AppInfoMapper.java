/*
 * MyBatis mapper giving generic operations on AppInfo records keyed by Long.
 */
package com.talvefen.iot.s1000.dao;

import com.talvefen.iot.s1000.dao.domain.AppInfo;
import com.talvefen.mybatis.support.mapper.GenericMapper;

public interface AppInfoMapper extends GenericMapper<AppInfo, Long> {
}

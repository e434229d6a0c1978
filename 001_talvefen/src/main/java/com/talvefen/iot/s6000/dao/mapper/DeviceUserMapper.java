/*
 * Declares the mapper for DeviceUser records, keyed by String. CacheDeviceUser reads every row
 * through fetchAllData one page at a time.
 */
package com.talvefen.iot.s6000.dao.mapper;

import com.talvefen.iot.s6000.dao.DeviceUser;
import com.talvefen.mybatis.support.mapper.GenericMapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface DeviceUserMapper extends GenericMapper<DeviceUser, String> {

    List<DeviceUser> fetchAllUserByDeviceId(@Param("device_id") String deviceId);

    /**
     * CacheDeviceUser.init passes the keys limit and offset, and ends its paging at the first null
     * or empty result.
     */
    List<DeviceUser> fetchAllData(Map<String, Object> paramMap);
}

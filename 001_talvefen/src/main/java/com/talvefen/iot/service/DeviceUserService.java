/*
 * Declares the service for DeviceUser records, keyed by String, with two lookups by device id.
 */
package com.talvefen.iot.service;

import com.talvefen.iot.s6000.dao.DeviceUser;
import com.talvefen.mybatis.support.service.GenericService;

import java.util.List;

public interface DeviceUserService extends GenericService<DeviceUser, String> {

    /**
     * Two lookups share the same String argument; the difference between their results is set by
     * the implementing class.
     */
    List<DeviceUser> fetchDeviceUserByDeviceId(String deviceId);

    List<DeviceUser> fetchAllUserByDeviceId(String deviceId);


}

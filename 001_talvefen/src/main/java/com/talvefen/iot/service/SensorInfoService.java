/*
 * Declares the service for SensorInfo records, keyed by String. It adds lookups that mirror
 * SensorInfoMapper and two save operations.
 */
package com.talvefen.iot.service;

import com.talvefen.iot.s6000.dao.SensorInfo;
import com.talvefen.mybatis.support.service.GenericService;

import java.util.List;

public interface SensorInfoService extends GenericService<SensorInfo, String> {

    void saveC8101Sensor(String deviceId, Long user_id);

    List<SensorInfo> fetchByDeviceId(String deviceId);

    List<SensorInfo> fetchByDeviceIdAndType(String deviceId, Integer type);

    SensorInfo fetchByIdAndDeviceId(String sensorId, String deviceId);

    /**
     * min and max are passed as strings, so any numeric parsing or checks happen in the
     * implementing class.
     */
    void saveSensorInfo(String device_id,String sensor_id,Integer type,String name,String unit,String min,String max,String small_icon);

}

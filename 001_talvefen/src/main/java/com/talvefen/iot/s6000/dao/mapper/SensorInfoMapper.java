/*
 * Declares the mapper for SensorInfo records, keyed by String. It adds a batch save and lookups by
 * device, by device and type, and by sensor and device.
 */
package com.talvefen.iot.s6000.dao.mapper;

import com.talvefen.iot.s6000.dao.SensorInfo;
import com.talvefen.mybatis.support.mapper.GenericMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SensorInfoMapper extends GenericMapper<SensorInfo, String> {

    /**
     * The list is bound under the name list, which the batch statement must use to iterate over
     * it.
     */
    void saveBatch(@Param("list") List<SensorInfo> sensorInfos);

    List<SensorInfo> fetchByDeviceId(@Param("device_id") String deviceId);

    List<SensorInfo> fetchByDeviceIdAndType(@Param("device_id") String deviceId,@Param("type") Integer type);

    /**
     * Returns a single SensorInfo, so the sensor_id and device_id pair is expected to select at
     * most one row.
     */
    SensorInfo fetchByIdAndDeviceId(@Param("sensor_id") String sensorId,@Param("device_id") String deviceId);
}

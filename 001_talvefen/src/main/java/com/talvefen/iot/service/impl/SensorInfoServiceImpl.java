/*
 * Creates, updates and reads sensor records that belong to a device, all through SensorInfoMapper.
 * saveC8101Sensor writes a fixed set of default sensors for a device in one batch. saveSensorInfo
 * writes a single sensor, inserting or updating depending on whether a record with that sensor id
 * and device id already exists. The read methods pass their arguments to the mapper unchanged.
 */
package com.talvefen.iot.service.impl;

import com.talvefen.iot.s6000.dao.SensorInfo;
import com.talvefen.iot.s6000.dao.mapper.SensorInfoMapper;
import com.talvefen.iot.service.SensorInfoService;
import com.talvefen.mybatis.support.mapper.GenericMapper;
import com.talvefen.mybatis.support.service.impl.GenericServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("sensorInfoService")
public class SensorInfoServiceImpl extends GenericServiceImpl<SensorInfo, String> implements SensorInfoService {

    @Autowired
    private SensorInfoMapper sensorInfoMapper;

    @Override
    protected GenericMapper<SensorInfo, String> getGenericMapper() {
        return sensorInfoMapper;
    }

	/**
	 * Builds five records with ids "01" to "05", all of type 1, each with title and about set to
	 * the same label and with empty tags and unit fields. Every record carries the given device id
	 * and user id, and a single saveBatch call saves all five.
	 */
	@Override
	public void saveC8101Sensor(String device_id, Long user_id) {
		
		List<SensorInfo> list=new ArrayList<>();
		try {
			SensorInfo sensorInfo=new SensorInfo();
			sensorInfo.setId("01");
			sensorInfo.setDevice_id(device_id);
			sensorInfo.setUser_id(user_id);
			sensorInfo.setType(1);
			sensorInfo.setTitle("温湿度");
			sensorInfo.setAbout("温湿度");
			sensorInfo.setTags("");
			sensorInfo.setUnit_name("");
			sensorInfo.setUnit_symbol("");
			list.add(sensorInfo);
			
			SensorInfo sensorInfo1=new SensorInfo();
			sensorInfo1.setId("02");
			sensorInfo1.setDevice_id(device_id);
			sensorInfo1.setUser_id(user_id);
			sensorInfo1.setType(1);
			sensorInfo1.setTitle("继电器");
			sensorInfo1.setAbout("继电器");
			sensorInfo1.setTags("");
			sensorInfo1.setUnit_name("");
			sensorInfo1.setUnit_symbol("");
			list.add(sensorInfo1);
			
			SensorInfo sensorInfo2=new SensorInfo();
			sensorInfo2.setId("03");
			sensorInfo2.setDevice_id(device_id);
			sensorInfo2.setUser_id(user_id);
			sensorInfo2.setType(1);
			sensorInfo2.setTitle("RS232");
			sensorInfo2.setAbout("RS232");
			sensorInfo2.setTags("");
			sensorInfo2.setUnit_name("");
			sensorInfo2.setUnit_symbol("");
			list.add(sensorInfo2);
			
			SensorInfo sensorInfo3=new SensorInfo();
			sensorInfo3.setId("04");
			sensorInfo3.setDevice_id(device_id);
			sensorInfo3.setUser_id(user_id);
			sensorInfo3.setType(1);
			sensorInfo3.setTitle("RS485");
			sensorInfo3.setAbout("RS485");
			sensorInfo3.setTags("");
			sensorInfo3.setUnit_name("");
			sensorInfo3.setUnit_symbol("");
			list.add(sensorInfo3);
			
			SensorInfo sensorInfo4=new SensorInfo();
			sensorInfo4.setId("05");
			sensorInfo4.setDevice_id(device_id);
			sensorInfo4.setUser_id(user_id);
			sensorInfo4.setType(1);
			sensorInfo4.setTitle("LED");
			sensorInfo4.setAbout("LED");
			sensorInfo4.setTags("");
			sensorInfo4.setUnit_name("");
			sensorInfo4.setUnit_symbol("");
			list.add(sensorInfo4);
			
			sensorInfoMapper.saveBatch(list);
			
			
			
		} catch (Exception e) {
			throw e;
		}
		
		
	}

	/**
	 * Delegates to the mapper with no null check on device_id.
	 */
	@Override
	public List<SensorInfo> fetchByDeviceId(String device_id) {
		
		return sensorInfoMapper.fetchByDeviceId(device_id);
	}

	@Override
	public List<SensorInfo> fetchByDeviceIdAndType(String device_id,Integer type) {
		return sensorInfoMapper.fetchByDeviceIdAndType(device_id, type);
	}

	@Override
	public SensorInfo fetchByIdAndDeviceId(String sensor_id,String device_id) {
		return sensorInfoMapper.fetchByIdAndDeviceId(sensor_id, device_id);
	}

	/**
	 * Upsert keyed on the pair of sensor id and device id: the lookup decides between save and
	 * update.
	 */
	@Override
	public void saveSensorInfo(String device_id, String sensor_id,
			Integer sensor_type, String sensor_name, String s_icon,
			String s_position, String su_price, String su_measure) {
		SensorInfo sensorInfo=sensorInfoMapper.fetchByIdAndDeviceId(sensor_id, device_id);
		if(sensorInfo==null){
			sensorInfo=new SensorInfo();
			sensorInfo.setId(sensor_id);
			sensorInfo.setDevice_id(device_id);
			sensorInfo.setType(sensor_type);
			sensorInfo.setTitle(sensor_name);
			sensorInfo.setAbout(sensor_name);
			sensorInfo.setS_icon(s_icon);
			sensorInfo.setS_position(s_position);
			sensorInfo.setSu_price(su_price);
			sensorInfo.setSu_measure(su_measure);
			sensorInfoMapper.save(sensorInfo);
		}else{
			sensorInfo.setId(sensor_id);
			sensorInfo.setDevice_id(device_id);
			sensorInfo.setType(sensor_type);
			sensorInfo.setTitle(sensor_name);
			sensorInfo.setAbout(sensor_name);
			sensorInfo.setS_icon(s_icon);
			sensorInfo.setS_position(s_position);
			sensorInfo.setSu_price(su_price);
			sensorInfo.setSu_measure(su_measure);
			sensorInfoMapper.update(sensorInfo);
		}
	}

}

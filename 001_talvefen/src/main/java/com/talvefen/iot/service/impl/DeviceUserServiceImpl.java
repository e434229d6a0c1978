/*
 * Looks up the users bound to a device, either through a generic equality query on device_id or
 * through a dedicated mapper query.
 */
package com.talvefen.iot.service.impl;

import com.talvefen.iot.s6000.dao.DeviceUser;
import com.talvefen.iot.s6000.dao.mapper.DeviceUserMapper;
import com.talvefen.iot.service.DeviceUserService;
import com.talvefen.mybatis.support.mapper.GenericMapper;
import com.talvefen.mybatis.support.service.impl.GenericServiceImpl;
import com.talvefen.mybatis.support.sql.Conds;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("deviceUserService")
public class DeviceUserServiceImpl extends GenericServiceImpl<DeviceUser, String> implements DeviceUserService {
	@Autowired
	private DeviceUserMapper deviceUserMapper;

	@Override
	protected GenericMapper<DeviceUser, String> getGenericMapper() {
		return deviceUserMapper;
	}

	/**
	 * A null device id returns null rather than an empty list; otherwise the inherited fetchByPage
	 * runs with only the device_id condition and no sort.
	 */
	@Override
	public List<DeviceUser> fetchDeviceUserByDeviceId(String device_id) {
		Conds conds = new Conds();
		if(device_id!=null){
			conds.equal("device_id", device_id);
			return fetchByPage(conds, null, 0, 0);
		}
		return null;
	}
	/**
	 * Passes the id straight to the mapper with no null check.
	 */
	@Override
	public List<DeviceUser> fetchAllUserByDeviceId(String device_id) {
		return deviceUserMapper.fetchAllUserByDeviceId(device_id);
	}

}

/*
 * Keeps an in-memory map from device id to the set of user ids bound to that device. init loads
 * every DeviceUser row by paging through DeviceUserMapper.fetchAllData, and add and delete then
 * update the map one record at a time. The state is static, so every caller shares it. init does
 * not clear the map, so running it again merges the rows into the existing sets.
 */
package com.talvefen.iot.service;

import com.talvefen.iot.s6000.dao.DeviceUser;
import com.talvefen.iot.s6000.dao.mapper.DeviceUserMapper;
import com.talvefen.spring.SpringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CacheDeviceUser {

    /**
     * The outer map is concurrent, and so is each user set.
     */
    private static Map<String, Set<Long>> deviceUsers = new ConcurrentHashMap<>();

    /**
     * Looks up the mapper bean by name, so this can only run once the Spring context is up. With
     * 25000 rows, the pages at offsets 0, 10000 and 20000 return 10000, 10000 and 5000 rows, and
     * the empty page at offset 30000 stops the loop.
     */
    public static void init() {
        DeviceUserMapper deviceUserMapper = (DeviceUserMapper) SpringUtil.getBean("deviceUserMapper");
        int pageSize = 10000;
        List<DeviceUser> list = null;
        Map<String, Object> map = new HashMap<>();
        map.put("limit", pageSize);
        // The bound of 99999 pages caps the load even if every query keeps returning rows.
        for (int i = 0; i < 99999; i++) {
            // Only offset changes between pages, so the same map is reused for every query.
            map.put("offset", i * pageSize);
            list = deviceUserMapper.fetchAllData(map);
            if (list == null || list.size() == 0) {
                break;
            }
            putList(list);
        }
        list = null;
    }

    /**
     * computeIfAbsent makes a concurrent set for a device the first time it appears, and adding
     * the same user twice leaves the set unchanged.
     */
    private static void putList(List<DeviceUser> list) {
        for (DeviceUser deviceUser : list) {
            deviceUsers.computeIfAbsent(deviceUser.getDevice_id(), id -> ConcurrentHashMap.newKeySet()).add(deviceUser.getUser_id());
        }
    }

    public static void add(DeviceUser deviceUser) {
        deviceUsers.computeIfAbsent(deviceUser.getDevice_id(), id -> ConcurrentHashMap.newKeySet()).add(deviceUser.getUser_id());
    }

    /**
     * Unknown devices are ignored. A device whose last user is removed keeps an empty set rather
     * than losing its key.
     */
    public static void delete(DeviceUser deviceUser) {
        if (deviceUsers.containsKey(deviceUser.getDevice_id())) {
            deviceUsers.get(deviceUser.getDevice_id()).remove(deviceUser.getUser_id());
        }
    }

    /**
     * Returns the live set rather than a copy, or null when the device has never been added.
     */
    public static Set<Long> getUsers(String deviceId) {
        return deviceUsers.get(deviceId);
    }

}

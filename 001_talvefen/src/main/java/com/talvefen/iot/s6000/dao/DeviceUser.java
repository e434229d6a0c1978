/*
 * A serializable pair of a device's string id and a user's numeric id. Each instance is one link,
 * so a device with several users takes several instances.
 */
package com.talvefen.iot.s6000.dao;

import java.io.Serializable;

/**
 * Links a device to one of its users.
 */
public class DeviceUser implements Serializable {
    private static final long serialVersionUID = 7674918311415852851L;

    private String device_id;
    private Long user_id;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }
}

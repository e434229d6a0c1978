/*
 * A serializable bean describing one sensor of a device: its id, the device and user it belongs
 * to, a numeric type, the display text in title, about and tags, a unit given by name and symbol,
 * and the string fields s_icon, s_position, su_price and su_measure. It holds data only, and every
 * accessor reads or writes its field directly.
 */
package com.talvefen.iot.s6000.dao;

import java.io.Serializable;

/**
 * One sensor of a device; id is unique within the device.
 */
public class SensorInfo implements Serializable {
    private static final long serialVersionUID = 968196408185819179L;

    /**
     * Unique only within its device, so a sensor is identified by the pair of device_id and id,
     * not by id alone.
     */
    private String id;
    private String device_id;
    /**
     * The Long and Integer fields are boxed, so an unset value reads as null rather than 0, and
     * callers that unbox them must check for null first.
     */
    private Long user_id;
    private Integer type;
    private String title;
    private String about;
    private String tags;
    /**
     * The unit's name and its symbol are kept apart, both as free text.
     */
    private String unit_name;
    private String unit_symbol;
    private String s_icon;
    private String s_position;
    private String su_price;
    private String su_measure;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getUnit_symbol() {
        return unit_symbol;
    }

    public void setUnit_symbol(String unit_symbol) {
        this.unit_symbol = unit_symbol;
    }

    public String getS_icon() {
        return s_icon;
    }

    public void setS_icon(String s_icon) {
        this.s_icon = s_icon;
    }

    public String getS_position() {
        return s_position;
    }

    public void setS_position(String s_position) {
        this.s_position = s_position;
    }

    public String getSu_price() {
        return su_price;
    }

    public void setSu_price(String su_price) {
        this.su_price = su_price;
    }

    public String getSu_measure() {
        return su_measure;
    }

    public void setSu_measure(String su_measure) {
        this.su_measure = su_measure;
    }
}

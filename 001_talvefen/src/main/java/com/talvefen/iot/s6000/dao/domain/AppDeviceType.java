/*
 * Holds one serializable AppDeviceType row. It carries several identifiers (app_type_id,
 * app_category_id, device_type_id, app_key, company_id), display data (name, icons, order_num),
 * smart_config and ap_head strings, separate Android and iOS version numbers, and an update time.
 * Every field is an object type, so any may be null, and no setter validates or converts its
 * value. The class is used as the record type of AppDeviceTypeMapper, which is keyed by Long.
 */
package com.talvefen.iot.s6000.dao.domain;

import java.io.Serializable;
import java.util.Date;

public class AppDeviceType implements Serializable {
    private static final long serialVersionUID = 7709967778428989765L;

    /**
     * Long, matching the Long key type of AppDeviceTypeMapper.
     */
    private Long app_type_id;

    private String name;

    private Long app_category_id;

    private String company_id;

    /**
     * Integer, so null means not set, as distinct from 0.
     */
    private Integer type;

    private String smart_config;

    private Long device_type_id;

    private Long app_key;

    private String ap_head;

    /**
     * The Android and iOS versions are kept separately, so each platform can have its own value.
     */
    private Integer version_android;

    private Integer version_ios;

    private String icon_type;

    private String icon_prod;

    /**
     * Integer, so a sort on this column must cope with rows where it is null.
     */
    private Integer order_num;

    /**
     * The getter and setter pass this mutable Date by reference, so changing the returned object
     * changes this record.
     */
    private Date update_time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getApp_category_id() {
        return app_category_id;
    }

    public void setApp_category_id(Long app_category_id) {
        this.app_category_id = app_category_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getSmart_config() {
        return smart_config;
    }

    public void setSmart_config(String smart_config) {
        this.smart_config = smart_config;
    }

    public Long getApp_type_id() {
        return app_type_id;
    }

    public void setApp_type_id(Long app_type_id) {
        this.app_type_id = app_type_id;
    }

    public Long getDevice_type_id() {
        return device_type_id;
    }

    public void setDevice_type_id(Long device_type_id) {
        this.device_type_id = device_type_id;
    }

    public Long getApp_key() {
        return app_key;
    }

    public void setApp_key(Long app_key) {
        this.app_key = app_key;
    }

    public String getAp_head() {
        return ap_head;
    }

    public void setAp_head(String ap_head) {
        this.ap_head = ap_head;
    }

    public Integer getVersion_android() {
        return version_android;
    }

    public void setVersion_android(Integer version_android) {
        this.version_android = version_android;
    }

    public Integer getVersion_ios() {
        return version_ios;
    }

    public void setVersion_ios(Integer version_ios) {
        this.version_ios = version_ios;
    }

    public String getIcon_type() {
        return icon_type;
    }

    public void setIcon_type(String icon_type) {
        this.icon_type = icon_type;
    }

    public String getIcon_prod() {
        return icon_prod;
    }

    public void setIcon_prod(String icon_prod) {
        this.icon_prod = icon_prod;
    }

    public Integer getOrder_num() {
        return order_num;
    }

    public void setOrder_num(Integer order_num) {
        this.order_num = order_num;
    }

    public Date getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Date update_time) {
        this.update_time = update_time;
    }
}

/*
 * A serializable bean for one issued access token: the app (app_key) and user (user_id) it belongs
 * to, a flag, a lifetime, the device imei, and its create and update times. Every accessor reads
 * or writes its field directly, keeping the underscore names, so bean-property tools see
 * properties such as access_token and app_key.
 */
package com.talvefen.iot.s1000.dao.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * An access token an app was given for a user, keyed by the token.
 */
public class AppAuthorize implements Serializable {
    /**
     * Fixed, so the serialized form stays readable across builds as long as the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 3741603982383516983L;

    private String access_token;
    private Long app_key;
    private Long user_id;
    private Integer authorize_flag;
    private Long expires_in;
    /**
     * Both Date fields are taken in and handed out as the same object, so changing that Date
     * afterwards also changes this record.
     */
    private Date update_time;
    private Date create_time;
    private String imei;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public Long getApp_key() {
        return app_key;
    }

    public void setApp_key(Long app_key) {
        this.app_key = app_key;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public Integer getAuthorize_flag() {
        return authorize_flag;
    }

    public void setAuthorize_flag(Integer authorize_flag) {
        this.authorize_flag = authorize_flag;
    }

    public Long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(Long expires_in) {
        this.expires_in = expires_in;
    }

    public Date getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Date update_time) {
        this.update_time = update_time;
    }

    public Date getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Date create_time) {
        this.create_time = create_time;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}

package com.talvefen.iot.s1000.dao.domain;

import java.io.Serializable;

/**
 * An app, keyed by its app key, and the company it belongs to.
 */
public class AppInfo implements Serializable {
    private static final long serialVersionUID = 545363681616962640L;

    private Long app_key;
    private String company_id;

    public Long getApp_key() {
        return app_key;
    }

    public void setApp_key(Long app_key) {
        this.app_key = app_key;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }
}

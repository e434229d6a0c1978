/*
 * Holds one serializable pairing of an app_key with a company_id. The getters and setters do no
 * checks, so either field may be null.
 */
package com.talvefen.iot.s6000.dao.domain;

import java.io.Serializable;

public class AppBoundCompany implements Serializable{

    private static final long serialVersionUID = -6420876238926971650L;

    /**
     * Long rather than long, so it stays null until set.
     */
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

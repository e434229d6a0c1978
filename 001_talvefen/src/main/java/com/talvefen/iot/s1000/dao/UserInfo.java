package com.talvefen.iot.s1000.dao;

import java.io.Serializable;

/**
 * A user of the apps; companyIds is not a column, the token login sets it.
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 8842514861359412280L;

    private Long id;
    private String user_passwd;
    /**
     * Not a column, so it stays null on a loaded row until the token login sets it.
     */
    private String companyIds;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser_passwd() {
        return user_passwd;
    }

    public void setUser_passwd(String user_passwd) {
        this.user_passwd = user_passwd;
    }

    public String getCompanyIds() {
        return companyIds;
    }

    public void setCompanyIds(String companyIds) {
        this.companyIds = companyIds;
    }
}

package com.talvefen.iot.s1000.dao.domain;

import com.talvefen.iot.s6000.dao.domain.AppBoundCompany;

/**
 * An app, keyed by its app key, and the company it belongs to: the same pair of columns as
 * AppBoundCompany, read from app_info.
 */
public class AppInfo extends AppBoundCompany {
    /**
     * Adds no fields; only the table read from differs.
     */
    private static final long serialVersionUID = 4127709311256254061L;
}

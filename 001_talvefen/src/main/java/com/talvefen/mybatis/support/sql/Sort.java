package com.talvefen.mybatis.support.sql;

/**
 * An order for fetchByPage; every caller passes null, so rows come in the table's order.
 */
public class Sort {
}

package com.talvefen.mybatis.support.service;

/**
 * Base of the services over one table of T keyed by K.
 */
public interface GenericService<T, K> {
}

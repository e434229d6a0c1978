/*
 * MyBatis mapper for UserInfo records keyed by Long. It adds single-user lookups by email, mobile
 * number, user digit or token.
 */
package com.talvefen.iot.s1000.dao;

import com.talvefen.mybatis.support.mapper.GenericMapper;

public interface UserInfoMapper extends GenericMapper<UserInfo, Long> {
    /**
     * 根据邮箱查询用户
     */
    UserInfo fetchByEmail(String email);

    /**
     * 根据手机号查询用户
     */
    UserInfo fetchByMobile(String mobile);

    UserInfo fetchByUserDigit(Long userDigit);

    UserInfo fetchByToken(String token);
}

/*
 * Declares the service for UserInfo records, keyed by Long. It adds four lookups that each return
 * one user, by username, email, mobile or digit id.
 */
package com.talvefen.iot.service;

import com.talvefen.iot.s1000.dao.UserInfo;
import com.talvefen.mybatis.support.service.GenericService;

public interface UserInfoService extends GenericService<UserInfo,Long> {
    UserInfo fetchUserInfoByUserName(String username);

    UserInfo fetchUserInfoByEmail(String email);

    UserInfo fetchUserInfoByMobile(String mobile);

    UserInfo fetchUserInfoByUserDigitId(Long userDigitId);

}

/*
 * Resolves a user from a login string that may be an access token, an email address, a mobile
 * number or a numeric user id. For a token it loads no user row: it finds the user id in Redis or
 * in the app authorization table, then fills in the companies the token's app may see. The token's
 * app key and the app's company id are cached in Token_Cache, while the bound-company query runs
 * on every call. Each of the other three forms goes to one UserInfoMapper query.
 */
package com.talvefen.iot.service.impl;

import com.talvefen.iot.s1000.dao.AppAuthorizeMapper;
import com.talvefen.iot.s1000.dao.AppInfoMapper;
import com.talvefen.iot.s1000.dao.UserInfo;
import com.talvefen.iot.s1000.dao.UserInfoMapper;
import com.talvefen.iot.s1000.dao.domain.AppAuthorize;
import com.talvefen.iot.s1000.dao.domain.AppInfo;
import com.talvefen.iot.s6000.dao.AppBoundCompanyMapper;
import com.talvefen.iot.s6000.dao.domain.AppBoundCompany;
import com.talvefen.iot.service.UserInfoService;
import com.talvefen.mybatis.support.mapper.GenericMapper;
import com.talvefen.mybatis.support.service.impl.GenericServiceImpl;
import com.talvefen.mybatis.support.sql.Conds;
import com.talvefen.util.RedisUtil;
import com.talvefen.util.ValidatorUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("userInfoService")
public class UserInfoServiceImpl extends GenericServiceImpl<UserInfo, Long> implements UserInfoService{

	private static final Logger logger = LoggerFactory.getLogger(UserInfoServiceImpl.class);
    @Autowired
    private UserInfoMapper userInfoMapper;
    
    @Autowired
    private AppInfoMapper appInfoMapper;
    
    @Autowired
    private AppBoundCompanyMapper appBoundCompanyMapper;
    
    @Autowired
    private AppAuthorizeMapper appAuthorizeMapper;
	@Override
	protected GenericMapper<UserInfo, Long> getGenericMapper() {
		return userInfoMapper;
	}
	/**
	 * The checks run in order and the first match wins, so a string that passes several checks is
	 * treated as a token before email, mobile or digit id; a string matching none gives null.
	 */
	@Override
	public UserInfo fetchUserInfoByUserName(String user_name) {
		
		if(ValidatorUtil.token_check(user_name)){
			return fetchUserByToken(user_name);
		}else if(ValidatorUtil.email_check(user_name)){
			return fetchUserInfoByEmail(user_name);
		}else if(ValidatorUtil.mobile_check(user_name)){
			return fetchUserInfoByMobile(user_name);
		}else if(ValidatorUtil.user_digit_check(user_name)){
			return fetchUserInfoByUserDigitId(Long.valueOf(user_name));
		}
		return null;
	}	
	
	/**
	 * Redis is tried first; only on a miss is the token looked up as the primary key of the
	 * authorization table. The returned UserInfo holds just the id and company ids, and a
	 * non-numeric user id makes new Long throw NumberFormatException.
	 */
	private UserInfo fetchUserByToken(String access_token) {
		
		String user_id=RedisUtil.getUserId(access_token);
		
		if(user_id==null){
			AppAuthorize app=appAuthorizeMapper.fetchById(access_token);		
			if(app==null){
				logger.error("token is no exist");
				return null;
			}else {
				user_id=app.getUser_id().toString();			
			}
		}
		
		UserInfo user=new UserInfo();
		user.setId(new Long(user_id));
		
		setCompanyIds(user, access_token);		
		return user;
	}

	/**
	 * Shared by all instances and keyed by access token; nothing in this class removes entries.
	 */
	static Map<String,TokenApp> Token_Cache=new ConcurrentHashMap<String,TokenApp>();
	private void setCompanyIds(UserInfo user, String access_token) {
		TokenApp tokenApp=Token_Cache.get(access_token);
		if(tokenApp==null){
			tokenApp=new TokenApp();
			tokenApp.setToken(access_token);
			AppAuthorize app=appAuthorizeMapper.fetchById(access_token);
			tokenApp.setApp_key(app.getApp_key());
			
			AppInfo appInfo=appInfoMapper.fetchById(app.getApp_key());
			tokenApp.setCompany_id(appInfo.getCompany_id());
			
			Token_Cache.put(access_token, tokenApp);
		}
		
		// These four app keys get "#" (every company).
		if(Arrays.asList(100070L,100045L,100071L,100046L).contains(tokenApp.getApp_key())){
			user.setCompanyIds("#");
			return;
		}
			
		
		// The app's own company is the default, and bound companies replace it when any exist.
		user.setCompanyIds(tokenApp.getCompany_id());

		Conds conds = new Conds();		
		conds.equal("app_key", tokenApp.getApp_key());
		Map<String, Object> map = new HashMap<>();
		map.put("conds", conds);
		
		List<AppBoundCompany> list=appBoundCompanyMapper.fetchByPage(map);
		if(list.size()>0){
			StringBuilder sb=new StringBuilder();
			for (AppBoundCompany temp : list) {
				// Ids are joined with no separator, so bound companies "12" and "34" give "1234".
				sb.append(temp.getCompany_id());
			}
			
			user.setCompanyIds(sb.toString());	
			logger.info(tokenApp.getApp_key()+" appBoundCompanyMapper find company: "+user.getCompanyIds());
		}else{
			logger.info(tokenApp.getApp_key()+" appBoundCompanyMapper can not find company");
		}	
		
	}
	@Override
	public UserInfo fetchUserInfoByEmail(String user_email) {
		return userInfoMapper.fetchByEmail(user_email);
	}
	@Override
	public UserInfo fetchUserInfoByMobile(String user_mobile) {
		return userInfoMapper.fetchByMobile(user_mobile);
	}
	@Override
	public UserInfo fetchUserInfoByUserDigitId(Long user_digit) {
		return userInfoMapper.fetchByUserDigit(user_digit);
	}
	
	/**
	 * Cache entry pairing a token with its app key and that app's company id.
	 */
	class TokenApp{
		private String token;
		private Long app_key;
		private String company_id;

		
		public String getToken() {
			return token;
		}
		public void setToken(String token) {
			this.token = token;
		}
		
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

}

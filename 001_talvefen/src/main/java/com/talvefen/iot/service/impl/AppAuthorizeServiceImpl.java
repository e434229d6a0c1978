/*
 * Reads app authorization rows through the generic MyBatis service base by turning a partly filled
 * AppAuthorize bean into a query. getConds is the shared step: fetchByConds, fetchByPage and count
 * all build their conditions from it. fetchByPage and count pass the mapper a parameter map with a
 * "conds" entry, and fetchByPage also adds the sort and paging entries from PageUtil. The class is
 * a transactional Spring service, and getGenericMapper supplies the mapper to the base class.
 */
package com.talvefen.iot.service.impl;

import com.talvefen.iot.s1000.dao.AppAuthorizeMapper;
import com.talvefen.iot.s1000.dao.domain.AppAuthorize;
import com.talvefen.iot.service.AppAuthorizeService;
import com.talvefen.mybatis.support.mapper.GenericMapper;
import com.talvefen.mybatis.support.service.impl.GenericServiceImpl;
import com.talvefen.mybatis.support.sql.Conds;
import com.talvefen.mybatis.support.sql.Sort;
import com.talvefen.util.PageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(propagation = Propagation.REQUIRED)
@Service("appAuthorizeService")
public class AppAuthorizeServiceImpl extends GenericServiceImpl<AppAuthorize, String> implements AppAuthorizeService {
	
    private static Logger logger = LoggerFactory
    		.getLogger(AppAuthorizeServiceImpl.class);
    
	@Autowired
	public AppAuthorizeMapper appAuthorizeMapper;
	
	@Override
	protected GenericMapper<AppAuthorize, String> getGenericMapper() {
		return appAuthorizeMapper;
	}
	
	/**
	 * Passes the bean's conditions to the inherited Conds-based fetchByPage and keeps only the
	 * first row; a null or empty result gives null.
	 */
	@Override
    public AppAuthorize fetchByConds(AppAuthorize bean){
    	List<AppAuthorize> list = fetchByPage(getConds(bean), null, 0, 1);
        return null == list || list.size() == 0 ? null : list.get(0);
    }
	
    @Override
    public List<AppAuthorize> fetchByPage(AppAuthorize bean, Sort sort, int pageSize, int page) {
        return getGenericMapper().fetchByPage(getMap(bean, sort, page, pageSize));
    }
    
    /**
     * Counts with conditions only: unlike getMap, the map carries no sort or paging entries.
     */
    @Override
    public int count(AppAuthorize bean) {
        Map<String, Object> params = new HashMap<>();
        params.put("conds", getConds(bean));

        return getGenericMapper().count(params);
    }
    
    /**
     * Starts from the map PageUtil builds for sort, page and page size, then adds the conditions
     * under the "conds" key the mapper reads.
     */
    private Map<String, Object> getMap(AppAuthorize bean, Sort sort, int page, int pageSize) {
        Map<String, Object> params = PageUtil.getPageMap(sort, page, pageSize);

        params.put("conds", getConds(bean));

        return params;
    }

	/**
	 * Each non-null property becomes an equality condition on its column and null properties are
	 * skipped, so a bean with only app_key set filters on app_key alone. A null bean fails with
	 * NullPointerException on the first getter.
	 */
	private Conds getConds(AppAuthorize bean) {
		Conds conds = new Conds();
		Object value = null;

		value = bean.getAccess_token();
		if (value != null) {
			conds.equal("access_token", value);
		}
		
		value = bean.getApp_key();
		if (value != null) {
			conds.equal("app_key", value);
		}
		 
		value = bean.getUser_id();
		if (value != null) {
			conds.equal("user_id", value);
		}
		
		value = bean.getAuthorize_flag();
		if (value != null) {
			conds.equal("authorize_flag", value);
		}
		
		value = bean.getExpires_in();
		if (value != null) {
			conds.equal("expires_in", value);
		}
		
		value = bean.getUpdate_time();
		if (value != null) {
			conds.equal("update_time", value);
		}
		
		value = bean.getCreate_time();
		if (value != null) {
			conds.equal("create_time", value);
		}
		
		value = bean.getImei();
		if (value != null) {
			conds.equal("imei", value);
		}
		
		return conds;
	}

}

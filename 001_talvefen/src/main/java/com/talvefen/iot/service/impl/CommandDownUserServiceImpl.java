/*
 * Queries downlink command records per user and writes them to the database in batches from a
 * background thread. The thread started in the constructor polls CommandDownUser_queue and calls
 * commandDownUserMapper.batchInsert in two cases: when 1000 records have gathered, or when enough
 * empty polls have passed while records are pending. Queries work as in the other services:
 * getConds turns a bean's non-null properties into equality conditions, and fetchByPage and count
 * pass them to the mapper under "conds".
 */
package com.talvefen.iot.service.impl;

import com.talvefen.iot.s8000log.dao.CommandDownUserMapper;
import com.talvefen.iot.s8000log.dao.domain.CommandDownUser;
import com.talvefen.iot.service.CommandDownUserService;
import com.talvefen.mybatis.support.mapper.GenericMapper;
import com.talvefen.mybatis.support.service.impl.GenericServiceImpl;
import com.talvefen.mybatis.support.sql.Conds;
import com.talvefen.mybatis.support.sql.Sort;
import com.talvefen.util.PageUtil;

import java.util.ArrayList;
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
@Service("commandDownUserService")
public class CommandDownUserServiceImpl extends GenericServiceImpl<CommandDownUser, Long> implements
		CommandDownUserService {

	private static Logger logger = LoggerFactory.getLogger(CommandDownUserServiceImpl.class);

	@Autowired
	public volatile CommandDownUserMapper commandDownUserMapper;

	@Override
	protected GenericMapper<CommandDownUser, Long> getGenericMapper() {
		return commandDownUserMapper;
	}
	
	/**
	 * Keeps the first row the inherited Conds-based fetchByPage returns, or null when that call
	 * gives null or an empty list.
	 */
	@Override
    public CommandDownUser fetchByConds(CommandDownUser bean){
    	List<CommandDownUser> list = fetchByPage(getConds(bean), null, 0, 1);
        return null == list || list.size() == 0 ? null : list.get(0);
    }
	
    @Override
    public List<CommandDownUser> fetchByPage(CommandDownUser bean, Sort sort, int page, int pageSize) {
        return getGenericMapper().fetchByPage(getMap(bean, sort, page, pageSize));
    }
    
    @Override
    public int count(CommandDownUser bean) {
        Map<String, Object> params = new HashMap<>();
        params.put("conds", getConds(bean));

        return getGenericMapper().count(params);
    }
    
    private Map<String, Object> getMap(CommandDownUser bean, Sort sort, int page, int pageSize) {
        Map<String, Object> params = PageUtil.getPageMap(sort, page, pageSize);

        params.put("conds", getConds(bean));

        return params;
    }

	/**
	 * Every instance starts its own writer thread from the constructor. That runs before
	 * commandDownUserMapper is injected, so the thread relies on the field being set before it
	 * first flushes; the field is volatile, so the thread sees the injected mapper.
	 */
	public CommandDownUserServiceImpl() {
		new CommandDownUserTask().start();
	}

	/**
	 * Runs forever: the inner loop has no exit of its own, and the outer loop restarts it after
	 * any exception, keeping the pending list between the two.
	 */
	public class CommandDownUserTask extends Thread {

		@Override
		public void run() {
			logger.info("CommandDownUserTask is start .......");

			// sleepCount counts every 500 ms sleep since the last flush, not only consecutive
			// ones, because taking a message does not reset it. So a remainder is flushed on the
			// 101st such sleep, after at least about 50.5 s of sleeping in total.
			int sleepCount = 0;
			List<CommandDownUser> list = new ArrayList<CommandDownUser>();
			while (true) {
				try {

					while (true) {
						// A null from poll is read as an empty queue.
						CommandDownUser message = CommandDownUser_queue.poll();
						if (null != message) {
							list.add(message);
							// Full batches go out at once. Both flush paths reset sleepCount and
							// clear the list only after batchInsert returns, so an insert that
							// throws leaves the batch in place.
							if (list.size() >= 1000) {
								commandDownUserMapper.batchInsert(list);
								sleepCount = 0;
								list.clear();
							}
						} else {
							try {
								Thread.sleep(500);
								sleepCount++;
							} catch (InterruptedException e) {
							}

							// flush the remainder after the queue has stayed idle for a while
							if (sleepCount > 100 && list.size() > 0) {
								commandDownUserMapper.batchInsert(list);
								sleepCount = 0;
								list.clear();
							}
						}

					}
				} catch (Exception e) {
					logger.error("CommandDownUserTask exception :", e);
					// After a failed insert the batch is kept and retried. It is dropped only when
					// it holds more than 1000 records, which keeps the list from growing without
					// limit.
					if (list.size() > 1000) {// 防止队列堆积过大
						list.clear();
					}
				}
			}
		}
	}
	
	/**
	 * Turns each non-null property into an equality condition on its column; null properties add
	 * nothing.
	 */
	private Conds getConds(CommandDownUser bean) {
		Conds conds = new Conds();
		Object value = null;

		value = bean.getId();
		if (value != null) {
			conds.equal("id", value);
		}
		
		value = bean.getUser();
		if (value != null) {
			conds.equal("user", value);
		}
		 
		value = bean.getState();
		if (value != null) {
			conds.equal("state", value);
		}
		
		value = bean.getSend_time();
		if (value != null) {
			conds.equal("send_time", value);
		}
		
		value = bean.getIp();
		if (value != null) {
			conds.equal("ip", value);
		}
		
		value = bean.getMsg_id();
		if (value != null) {
			conds.equal("msg_id", value);
		}
		
		return conds;
	}

}

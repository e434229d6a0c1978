/*
 * Queues push requests and delivers them on a background thread that the constructor starts.
 * pushBoth only appends to a static queue shared by every instance. The thread polls that queue,
 * sleeps 10 ms when it is empty, and passes each message to pushAndroid. pushAndroid splits the
 * comma-separated recipients and routes them to the token, user-id or WebSocket push services.
 */
package com.talvefen.iot.push;

import com.talvefen.bean.TopicMessage;
import com.talvefen.iot.push.impl.PushServiceByToken;
import com.talvefen.iot.push.impl.PushServiceByUserid;
import com.talvefen.iot.push.impl.PushServiceWS;
import com.talvefen.util.StringUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PushFactory {
	private static final Logger logger = LoggerFactory.getLogger(PushFactory.class);

	static ConcurrentLinkedQueue<TopicMessage> queue = new ConcurrentLinkedQueue<TopicMessage>();

	@Autowired
	PushServiceByUserid pushServiceByUserid;

	@Autowired
	PushServiceByToken pushServiceByToken; 
	
	@Autowired
	PushServiceWS pushServiceWS;
	
	public PushFactory() {
		new PushServiceThread().start();
    }
	
	class PushServiceThread extends Thread{

		@Override
		public void run() {
			logger.info("PushServiceThread is start .......");
			// Any exception from a push is logged and the outer loop resumes polling, so one
			// failing message doesn't stop delivery of later ones.
			while(true){
				try {
					while(true){
						TopicMessage message = queue.poll();
						if(message != null){
							pushAndroid(message); 
						}else{
							Thread.sleep(10);
						}
					}
				} catch (Exception e) {
					logger.error("PushServiceThread error:", e);
				}
			}
		}
		
	}

    public void pushAndroid(TopicMessage publishMessage) {
		Set<String> userIds = getUsers(publishMessage); 
		if(userIds == null || userIds.size() == 0) {
			return;
		}
		// With ext "push_by_token" the ids are connection tokens and go only to the token service;
		// otherwise they are user ids sent to both MQTT connections and WebSocket connections.
		if("push_by_token".equals(publishMessage.getExt())){ 
	    	pushServiceByToken.push(userIds,publishMessage); 
		}else{
			pushServiceByUserid.push(userIds,publishMessage);
			pushServiceWS.push(userIds,publishMessage);
		}
    }
    
    public void pushBoth(TopicMessage publishMessage) {
		queue.add(publishMessage); 
    }

	/**
	 * Duplicates collapse in the set: userId "7,9,7" gives {7, 9}; a null or empty userId gives an
	 * empty set, so pushAndroid returns early.
	 */
	private Set<String> getUsers(TopicMessage publishMessage) {
		Set<String> set = new HashSet<>();
		String ids = publishMessage.getUserId();
		if(StringUtil.isNotEmpty(ids)) { 
			String[] id = ids.split(",");
			for(String temp : id) {
				set.add(temp);
			}
		}
		return set;
	}

}

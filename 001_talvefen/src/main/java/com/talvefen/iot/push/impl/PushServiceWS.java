/*
 * Delivers a message as JSON text over WebSocket connections. Each user id is resolved to its
 * token set, and each token to its list of WebSocket channels. Every open channel receives a
 * success result whose data carries the topic and the message data.
 */
package com.talvefen.iot.push.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvefen.ProcessMessageConstants;
import com.talvefen.base.util.LocalAddressUtil;
import com.talvefen.iot.common.bean.PublishTopicMessage;
import com.talvefen.iot.push.PushService;
import com.talvefen.iot.s8000log.dao.domain.CommandDownUser;
import com.talvefen.iot.service.CommandDownUserService;
import com.talvefen.util.UserIdTokenUtil;
import com.talvefen.websocket.bean.BaseResultVo;

import io.netty.channel.Channel;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PushServiceWS implements PushService{
	
	private static final Logger logger = LoggerFactory.getLogger(PushServiceWS.class);
	
	@Override
	public void push(Set<String> userIds, PublishTopicMessage publishMessage) {  
		
		for(String user_id: userIds){
			Set<String> tokenList = UserIdTokenUtil.getTokenSet(new Long(user_id));
			if(tokenList == null) {
				continue;
			}
			
			for (String token : tokenList) {
				List<Channel> list = ProcessMessageConstants.TOKEN_CHANNEL_WS.get(token);
				if(list == null){
					continue;
				}
				
				for(Channel channel : list){
					if (null == channel || !channel.isOpen()) {
		                logger.info("channel is not open: " + channel);
						continue;
					}
					
					// Each channel gets its own result object and JSON, built from the same topic
					// and data.
					BaseResultVo vo = BaseResultVo.getSuccess();
					JSONObject json = new JSONObject();
					json.put("topic", publishMessage.getTopic());
					setData(json, publishMessage.getData());
					vo.setResult_data(json);
					channel.writeAndFlush(vo.text());
					
					logger.info("sendTopic(" + channel + ") to user  "+token+" success:" + publishMessage.getTopic() + " " + publishMessage.getData());
				}
				
				// One record with state 1 is written per token that has a channel list, even when
				// every channel in it was closed.
				writeLog(publishMessage, token, 1);
			}
		}
	}

	/**
	 * Data that starts with '{' and ends with '}' is parsed into a JSON object, so it nests as an
	 * object. For example, {"a":1} nests, while [1] or plain text stays a string, and null stays
	 * null.
	 */
	private void setData(JSONObject json, String data) {
		if(data == null) {
			json.put("data", data);
		}else if(data.startsWith("{") && data.endsWith("}")) {
			json.put("data", JSON.parseObject(data));
		}else {
			json.put("data", data);
		}
	}

	private void writeLog(PublishTopicMessage publishMessage, String userName, int state) {
		CommandDownUser log = new CommandDownUser();
		log.setIp(LocalAddressUtil.getIp());
		log.setMsg_id(publishMessage.getId());
		log.setSend_time(System.currentTimeMillis());
		log.setState(state);
		log.setUser(userName); 

		CommandDownUserService.CommandDownUser_queue.add(log);
	}
	
}

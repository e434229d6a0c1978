/*
 * Delivers a message over MQTT to connections looked up by token in a shared token-to-channel map.
 * One PublishMessage is built per call and written to every token that has a channel. Each of
 * those writes queues a delivery record for CommandDownUserService.
 */
package com.talvefen.iot.push.impl;

import com.talvefen.ProcessMessageConstants;
import com.talvefen.base.util.LocalAddressUtil;
import com.talvefen.iot.common.bean.PublishTopicMessage;
import com.talvefen.iot.push.PushService;
import com.talvefen.iot.s8000log.dao.domain.CommandDownUser;
import com.talvefen.iot.service.CommandDownUserService;
import com.talvefen.mqtt.message.PublishMessage;
import com.talvefen.mqtt.message.QoS;

import io.netty.channel.ChannelHandlerContext;

import java.io.UnsupportedEncodingException;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PushServiceByToken implements PushService{
	
	private static final Logger logger = LoggerFactory.getLogger(PushServiceByToken.class);
	
	@Override
	public void push(Set<String> userIds, PublishTopicMessage publishMessage) {  
		 
        // Null data is sent as an empty payload; the catch can't fire, since every Java platform
        // supports UTF-8.
        byte[] data = null;
        try {
            data = (publishMessage.getData() == null ? new byte[0] : publishMessage.getData().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) { }
        final PublishMessage msg = new PublishMessage(publishMessage.getTopic(), data);
        msg.setQos(QoS.AT_LEAST_ONCE);
        msg.setMessageId(-1);

		for (String token : userIds) {
			ChannelHandlerContext channel = ProcessMessageConstants.TOKEN_CHANNEL.get(token);
			// Tokens without a channel are skipped and leave no delivery record.
			if (null == channel) {
				logger.info(token + "can not find channel");
				continue;
			}  
			channel.writeAndFlush(msg);
			
			logger.info("sendTopic(" + channel.channel() + ") to user  "+token+" success:" + publishMessage.getTopic() + " " + publishMessage.getData());
			// State 1 is recorded once the write is handed to the channel, without waiting for its
			// outcome.
			writeLog(publishMessage, token, 1);
		}
	}

	/**
	 * Records this node's IP, the message id, the send time in milliseconds, the state and the
	 * user, and enqueues the record on CommandDownUserService's static queue instead of storing it
	 * here.
	 */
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

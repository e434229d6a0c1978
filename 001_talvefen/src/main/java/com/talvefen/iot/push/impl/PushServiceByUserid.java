/*
 * Delivers a message over MQTT to every open connection of each listed user id. A connection
 * receives the message only if its client id passes a company check against the first four
 * characters of the message's deviceId. Each connection that gets past the open and client-id
 * checks produces a delivery record: state 1 when sent, 2 when the company doesn't match.
 * Successful sends also bump a shared Android counter.
 */
package com.talvefen.iot.push.impl;

import com.talvefen.ProcessConstantTest;
import com.talvefen.ProcessMessageConstants;
import com.talvefen.base.util.LocalAddressUtil;
import com.talvefen.iot.common.bean.PublishTopicMessage;
import com.talvefen.iot.push.PushService;
import com.talvefen.iot.s8000log.dao.domain.CommandDownUser;
import com.talvefen.iot.service.CommandDownUserService;
import com.talvefen.mqtt.message.PublishMessage;
import com.talvefen.mqtt.message.QoS;
import com.talvefen.util.UserIpManage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.util.Attribute;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PushServiceByUserid implements PushService{
	
	private static final Logger logger = LoggerFactory.getLogger(PushServiceByUserid.class);
	
	@Override
	public void push(Set<String> userIds, PublishTopicMessage publishMessage) {
		
        PublishMessage msg = null;
        Attribute<String> clientId = null;
        Map<ChannelHandlerContext, String> userChannels = null;
		for (String id : userIds) {
			// A non-numeric id throws NumberFormatException, which ends this call for the
			// remaining ids.
			Long userId = new Long(id);
			userChannels = ProcessMessageConstants.USER_TO_CONNECT_CHANNEL.get(userId);
			// A user with no channel map counts as disconnected: its map entry and stored IP are
			// cleared before moving on.
			if (userChannels == null) {
				ProcessMessageConstants.USER_TO_CONNECT_CHANNEL.remove(userId);
				UserIpManage.removeIp(userId);
				logger.info("userId=" + userId + ", not connection ");
				continue;
			} 
			
			// One user may hold several connections, keyed by context in this map; each is checked
			// and written separately.
			for(ChannelHandlerContext channel : userChannels.keySet()) {
				if (null == channel || !channel.channel().isOpen()) {
	                logger.info("channel.channel() is not open: " + channel.channel());
					continue;
				}
				
                //校验设备类型，与clientId(app的公司缩写)进行匹配 
                clientId = channel.attr(ProcessMessageConstants.CLIENT_KEY_ATTR);
                // Connections without a client id attribute are skipped and leave no delivery
                // record.
                if (clientId.get() == null) {
                    logger.info("clientId.get() is null ");
                    continue;
                }
                String deviceId = publishMessage.getDeviceId();
                int state = 0;//下发状态  0：默认 1：发送成功 2：公司不匹配 
                // deviceId "-1" or clientId "#" bypasses the company check; otherwise a deviceId
                // that is missing or shorter than 4 characters matches no company.
                if ("-1".equals(deviceId) || "#".equals(clientId.get()) || (deviceId != null && deviceId.length() >= 4 && validateClientId(clientId.get(), deviceId.substring(0, 4)))) {
                    // A fresh PublishMessage is built for each matching connection, with null data
                    // sent as an empty payload.
                    byte[] data = null;
                    try {
                        data = (publishMessage.getData() == null ? new byte[0] : publishMessage.getData().getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) { }
                    msg = new PublishMessage(publishMessage.getTopic(), data);
                    msg.setQos(QoS.AT_LEAST_ONCE);
                    msg.setMessageId(-1);
                    channel.writeAndFlush(msg);
                    
                    logger.info("sendTopic(" + channel.channel() + ") to user  "+channel.attr(ProcessMessageConstants.USER_ID_ATTR)+" "+channel.attr(ProcessMessageConstants.USER_NAME_ATTR)+" success:" + publishMessage.getTopic() + " " + publishMessage.getData());
    				ProcessConstantTest.counterAndroid.getAndIncrement();
    				state = 1;
                }else {
                    logger.info("Can not match company. deviceId:" + deviceId + "; clientId:" + clientId.get());
                    state = 2;
                } 
				// The record names the connection's USER_NAME_ATTR value, not the numeric user id.
				writeLog(publishMessage, channel.attr(ProcessMessageConstants.USER_NAME_ATTR).get(), state); 
			} 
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
	
    /**
     * 检查companyId是否在clientId按4位切分的各段中
     */
    private boolean validateClientId(String clientId, String companyId) {
    	// Cuts clientId into whole 4-character chunks, each followed by ';', and ignores any
    	// remainder: "ABCDEFGHI" becomes "ABCD;EFGH;". Because ';' follows every chunk, a
    	// 4-character companyId without ';' matches only a whole chunk. So "EFGH" is found but
    	// "CDEF" is not. A clientId shorter than 4 yields "" and matches nothing.
    	int len = clientId.length()/4;
    	StringBuilder sb = new StringBuilder();
    	for(int i=0;i<len;i++) {
    		sb.append(clientId.substring(i*4,(i+1)*4)).append(";");
    	}
		if (sb.toString().indexOf(companyId) > -1) {
			return true;
		}
		return false;
	}
}

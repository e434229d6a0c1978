/*
 * Thrift handler for publish calls: it copies each incoming ThriftPublishMessage field by field
 * into a TopicMessage, counts it, and hands it to the pushFactory bean's pushBoth.
 */
package com.talvefen.thrift.server.message;

import com.talvefen.ProcessConstantTest;
import com.talvefen.bean.TopicMessage;
import com.talvefen.iot.push.PushFactory;
import com.talvefen.spring.SpringUtil;

import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thrift消息服务
 */
public class PublishMessageServiceHandler implements PublishMessageService.Iface {
	private static final Logger logger = LoggerFactory.getLogger(PublishMessageServiceHandler.class);

	/**
	 * Looked up from the Spring context when the handler is constructed, so the context must be
	 * loadable at that point.
	 */
	PushFactory pushFactory = (PushFactory) SpringUtil.getBean("pushFactory");

	public int publish(ThriftPublishMessage publishMessage) throws TException {
		try {

			logger.info("thrift server receive:" + publishMessage.toString());
			ProcessConstantTest.counterReceive.getAndIncrement();
			TopicMessage msg = new TopicMessage();
			msg.setDeviceId(publishMessage.getDeviceId());
			msg.setTopic(publishMessage.getTopic());
			msg.setCreateDate(publishMessage.getCreateDate());
			msg.setData(publishMessage.getData());
			msg.setId(publishMessage.getId());
			msg.setIp(publishMessage.getIp());
			msg.setUserId(publishMessage.getUserId());
			msg.setExt(publishMessage.getExt());
			pushFactory.pushBoth(msg);
		} catch (Exception e) {
			logger.error("thrift receive error:", e);
		}
		return 0;
	}
}

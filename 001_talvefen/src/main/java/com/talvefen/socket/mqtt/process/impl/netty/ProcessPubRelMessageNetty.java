/*
 * Worker for PUBREL messages, the release step of QoS 2 delivery. It always answers with a PUBCOMP
 * carrying the same message id, then looks that id up in the client's entry of RECEIVED_QOS2_MAP.
 * When a stored publish is found, a PublishMessage is rebuilt from its topic and data and tagged
 * with the client id. The stored entry is then logged and removed.
 */
package com.talvefen.socket.mqtt.process.impl.netty;

import com.talvefen.ProcessMessageConstants;
import com.talvefen.bean.InnerPublishInfoBean;
import com.talvefen.mqtt.message.PubCompMessage;
import com.talvefen.mqtt.message.PubRelMessage;
import com.talvefen.mqtt.message.PublishMessage;
import com.talvefen.socket.netty.NettyMessage;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 接收到PublisRelMessage
 * 
 */
public class ProcessPubRelMessageNetty extends ProcessBaseMessage {

    // 日志类
    private static final Logger logger = LoggerFactory.getLogger(ProcessPubRelMessageNetty.class);

    public ProcessPubRelMessageNetty() {
        this.sleepTime = 500;
    }

    @Override
    protected ConcurrentLinkedQueue<NettyMessage> getQueue() {
        return ProcessMessageConstants.processPubRelMessageLinkedQueue;
    }

    @Override
    protected void doProcess(NettyMessage nettyMessage) {
        PubRelMessage pubRelMessage = (PubRelMessage) nettyMessage.getMsg();
        
        String clientId = super.getClientId(nettyMessage);

        PubCompMessage result = new PubCompMessage(pubRelMessage.getMessageId());
        // The PUBCOMP is sent before and regardless of the lookup, so a repeated PUBREL for an id
        // already removed still gets completed.
        nettyMessage.getCtx().writeAndFlush(result);

        // The outer map is keyed by getClientId's result, here the channel's client key attribute,
        // which may be company ids or "#" rather than the connect's client id.
        ConcurrentHashMap<Integer, InnerPublishInfoBean> receivedMap = ProcessMessageConstants.RECEIVED_QOS2_MAP.get(clientId);
        if (receivedMap != null && receivedMap.get(pubRelMessage.getMessageId()) != null) {
            InnerPublishInfoBean tempInnerPublishInfoBean = receivedMap.get(pubRelMessage.getMessageId());
            PublishMessage publishMessage = new PublishMessage(tempInnerPublishInfoBean.getTopic(),
                    tempInnerPublishInfoBean.getData());
            publishMessage.setClientId(clientId);
            logger.info(" received messageId:　" + tempInnerPublishInfoBean.getMessageId());

            // After removal, a later PUBREL with the same id finds nothing and only gets its
            // PUBCOMP.
            receivedMap.remove(pubRelMessage.getMessageId());
        }

    }
}

/*
 * Worker for incoming PUBLISH messages: it stamps each with the sender's client id and sends the
 * acknowledgement its QoS calls for. QoS 0 gets no reply, QoS 1 a PUBACK and QoS 2 a PUBREC, each
 * carrying the same message id. Any other QoS value is logged as an error and nothing is sent.
 * Idle polling sleeps 500 ms.
 */
package com.talvefen.socket.mqtt.process.impl.netty;

import com.talvefen.ProcessMessageConstants;
import com.talvefen.mqtt.message.Message;
import com.talvefen.mqtt.message.PubAckMessage;
import com.talvefen.mqtt.message.PubRecMessage;
import com.talvefen.mqtt.message.PublishMessage;
import com.talvefen.mqtt.message.QoS;
import com.talvefen.socket.netty.NettyMessage;

import io.netty.channel.ChannelHandlerContext;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 接收到PublishMessage
 * 
 */
public class ProcessPublishMessageNetty extends ProcessBaseMessage {

    // 日志类
    private static final Logger logger = LoggerFactory.getLogger(ProcessPublishMessageNetty.class);

    public ProcessPublishMessageNetty() {
        this.sleepTime = 500;
    }

    /**
     * Returns false only for an unrecognized QoS; for the three known levels it writes the reply
     * if one applies and returns true. Example: a QoS 1 publish with message id 7 gets a
     * PubAckMessage for id 7 written to its channel.
     */
    private static boolean checkQos(PublishMessage publishMessage, ChannelHandlerContext ctx) {        
        Message result = null;
        logger.info("received PublishMessage:" + publishMessage);
         
        if (publishMessage.getQos() == QoS.AT_MOST_ONCE) {           
        } else if (publishMessage.getQos() == QoS.AT_LEAST_ONCE) {           
            result = new PubAckMessage(publishMessage.getMessageId());            
            logger.info("send QoS1 publish ack! " + result);
        } else if (publishMessage.getQos() == QoS.EXACTLY_ONCE) {
            logger.info("receive QoS2 publish! " + publishMessage);
            result = new PubRecMessage(publishMessage.getMessageId());            
            logger.info("receive QoS1 publish rec! " + result);
        } else {
            logger.error("ProcessPublishMessage QoS is wrong!" + publishMessage);
            return false;
        }
          
        // result stays null only for QoS 0, the one known level that needs no reply.
        if(result != null){
            ctx.writeAndFlush(result);
        }
        
        return true;
    }

    private void doPublish(NettyMessage simpleMessage) {
        ChannelHandlerContext ctx = simpleMessage.getCtx();
        PublishMessage publishMessage = (PublishMessage) simpleMessage.getMsg();    
        // The client id is set before the QoS check; since this is not a connect message it comes
        // from the channel's client key attribute.
        publishMessage.setClientId(super.getClientId(simpleMessage));

        if (!checkQos(publishMessage, ctx)) {
            return;
        }      
        
        publishMessage = null;
        simpleMessage = null;
    }

    @Override
    protected ConcurrentLinkedQueue<NettyMessage> getQueue() {
        return ProcessMessageConstants.processPublishMessageLinkedQueue;
    }

    @Override
    protected void doProcess(NettyMessage nettyMessage) {
        doPublish(nettyMessage);
    }
}

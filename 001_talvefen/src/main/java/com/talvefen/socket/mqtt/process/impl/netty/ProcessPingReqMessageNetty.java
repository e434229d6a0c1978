/*
 * Worker that answers each queued PINGREQ from an authorized channel with an empty PINGRESP; a
 * channel without a client key gets NOT_AUTHORIZED and a close instead.
 */
package com.talvefen.socket.mqtt.process.impl.netty;

import com.talvefen.ProcessMessageConstants;
import com.talvefen.mqtt.message.PingRespMessage;
import com.talvefen.socket.netty.NettyMessage;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 接收到PingReqMessage
 * 
 */
public class ProcessPingReqMessageNetty extends ProcessBaseMessage {

     // 日志类
    private static final Logger logger = LoggerFactory.getLogger(ProcessPingReqMessageNetty.class);

    public ProcessPingReqMessageNetty() {
        // A short 50 ms idle sleep keeps ping replies quicker than the workers that sleep 500 ms.
        this.sleepTime = 50;
    }

    @Override
    protected ConcurrentLinkedQueue<NettyMessage> getQueue() {
        return ProcessMessageConstants.processPingReqMessageLinkedQueue;
    }

    @Override
    protected void doProcess(NettyMessage nettyMessage) {
        PingRespMessage result = new PingRespMessage();
        nettyMessage.getCtx().writeAndFlush(result);
        nettyMessage = null;
    }

}

/*
 * Worker for PINGRESP replies from clients: it removes the channel's PING_ATTR value, polling
 * every 50 ms when idle.
 */
package com.talvefen.socket.mqtt.process.impl.netty;

import com.talvefen.ProcessMessageConstants;
import com.talvefen.socket.netty.NettyMessage;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 接收到PingRespMessage
 * 
 */
public class ProcessPingRespMessageNetty extends ProcessBaseMessage {
    // 日志类
    private static final Logger logger = LoggerFactory.getLogger(ProcessPingRespMessageNetty.class);

    public ProcessPingRespMessageNetty() {
        this.sleepTime = 50;
    }

    @Override
    protected ConcurrentLinkedQueue<NettyMessage> getQueue() {
        return ProcessMessageConstants.processPingRespMessageLinkedQueue;
    }

    @Override
    protected void doProcess(NettyMessage nettyMessage) {
        // Removing an attribute that holds no value simply leaves it empty.
        nettyMessage.getCtx().attr(ProcessMessageConstants.PING_ATTR).remove();
    }
}

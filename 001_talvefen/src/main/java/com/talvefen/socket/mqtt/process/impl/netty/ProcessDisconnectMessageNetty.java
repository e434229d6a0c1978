/*
 * Worker for queued DISCONNECT messages: after the base authorization check it closes the channel,
 * polling its queue every 500 ms when idle.
 */
package com.talvefen.socket.mqtt.process.impl.netty;

import com.talvefen.ProcessMessageConstants;
import com.talvefen.socket.netty.NettyMessage;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 接收到DisconnectMessage
 * 
 */
public class ProcessDisconnectMessageNetty extends ProcessBaseMessage {
    
    // 日志类
    private static final Logger logger = LoggerFactory.getLogger(ProcessDisconnectMessageNetty.class);

    public ProcessDisconnectMessageNetty() {
        // Half a second between polls of an empty queue, so a disconnect may wait up to that long
        // before the close.
        this.sleepTime = 500;
    }

    @Override
    protected void doProcess(NettyMessage nettyMessage) {
        nettyMessage.getCtx().close();
        nettyMessage = null;
    }

    @Override
    protected ConcurrentLinkedQueue<NettyMessage> getQueue() {
        return ProcessMessageConstants.processDisconnectMessageLinkedQueue;
    }
}

/*
 * Worker for PUBACK messages: it only logs each acknowledgement from an authorized channel and
 * keeps no delivery state.
 */
package com.talvefen.socket.mqtt.process.impl.netty;

import com.talvefen.ProcessMessageConstants;
import com.talvefen.socket.netty.NettyMessage;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessPubAckMessageNetty extends ProcessBaseMessage {
    // 日志类
    private static final Logger logger = LoggerFactory.getLogger(ProcessPubAckMessageNetty.class);

    public ProcessPubAckMessageNetty() {
        // A 10 ms idle sleep, the shortest among these workers; it sets the same inherited field
        // the others set through this.
        super.sleepTime = 10;
    }

    @Override
    protected ConcurrentLinkedQueue<NettyMessage> getQueue() {
        return ProcessMessageConstants.processPubAckMessageLinkedQueue;
    }

    // 接收到PubAckMessage
    @Override
    protected void doProcess(NettyMessage nettyMessage) {
        logger.info("receive publicACK:" + nettyMessage.getMsg());
    }
}

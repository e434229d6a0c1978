/*
 * Worker for PUBREC messages: each one from an authorized channel is added to the shared
 * PUB_REC_QUEUE with no QoS check, unlike the PUBCOMP worker.
 */
package com.talvefen.socket.mqtt.process.impl.netty;

import com.talvefen.ProcessMessageConstants;
import com.talvefen.mqtt.message.PubRecMessage;
import com.talvefen.socket.netty.NettyMessage;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessPubRecMessageNetty extends ProcessBaseMessage {
    // 日志类
    private static final Logger logger = LoggerFactory.getLogger(ProcessPubRecMessageNetty.class);

    public ProcessPubRecMessageNetty() {
        this.sleepTime = 500;
    }

    @Override
    protected ConcurrentLinkedQueue<NettyMessage> getQueue() {
        return ProcessMessageConstants.processPubRecMessageLinkedQueue;
    }

    @Override
    protected void doProcess(NettyMessage nettyMessage) {
        // The cast requires every item on this queue to be a PubRecMessage; anything else throws
        // ClassCastException, which the base loop logs.
        ProcessMessageConstants.PUB_REC_QUEUE.add((PubRecMessage) nettyMessage.getMsg());
    }
}

/*
 * Worker for PUBCOMP messages that hands those marked QoS 2 to the shared PUB_COMP_QUEUE and logs
 * and drops any other.
 */
package com.talvefen.socket.mqtt.process.impl.netty;

import com.talvefen.ProcessMessageConstants;
import com.talvefen.mqtt.message.PubCompMessage;
import com.talvefen.mqtt.message.QoS;
import com.talvefen.socket.netty.NettyMessage;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessPubCompMessageNetty extends ProcessBaseMessage {
    // 日志类
    private static final Logger logger = LoggerFactory.getLogger(ProcessPubCompMessageNetty.class);

    public ProcessPubCompMessageNetty() {
        super.sleepTime = 500;
    }

    @Override
    protected ConcurrentLinkedQueue<NettyMessage> getQueue() {
        return ProcessMessageConstants.processPubCompMessageLinkedQueue;
    }

    @Override
    protected void doProcess(NettyMessage nettyMessage) {
        PubCompMessage pubCompMessage = (PubCompMessage) nettyMessage.getMsg();
        // Only EXACTLY_ONCE is queued; a PUBCOMP carrying any other QoS value is logged as an
        // error and discarded.
        if (pubCompMessage.getQos() == QoS.EXACTLY_ONCE) {
            ProcessMessageConstants.PUB_COMP_QUEUE.add(pubCompMessage);
        } else {
            logger.error("ProcessPubCompMessage QoS is wrong!");
            nettyMessage = null;
            return;
        }

    }
}

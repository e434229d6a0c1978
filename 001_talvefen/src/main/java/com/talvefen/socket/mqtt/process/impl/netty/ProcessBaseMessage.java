/*
 * Base worker loop for queued incoming messages: each subclass names one shared queue and a
 * handler, and run polls that queue forever on the calling thread. Empty polls sleep for sleepTime
 * milliseconds, which subclasses set in their constructors. Before handling, each message must
 * pass an authorization check requiring the channel to carry a non-empty client key attribute. A
 * failing channel gets a NOT_AUTHORIZED reply and is closed about a second later. Exceptions from
 * one message are logged and the loop goes on.
 */
package com.talvefen.socket.mqtt.process.impl.netty;

import com.talvefen.ProcessConstants;
import com.talvefen.ProcessMessageConstants;
import com.talvefen.mqtt.message.ConnAckMessage;
import com.talvefen.mqtt.message.ConnectMessage;
import com.talvefen.socket.netty.NettyMessage;
import com.talvefen.socket.process.IMessageProcess;
import com.talvefen.util.StringUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.util.Attribute;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ProcessBaseMessage implements IMessageProcess {
    // 日志类
    private static final Logger logger = LoggerFactory.getLogger(ProcessBaseMessage.class);

    /**
     * Milliseconds to sleep after an empty poll; for example, 500 means an idle queue is checked
     * about twice a second.
     */
    protected long sleepTime = 1;

    protected abstract ConcurrentLinkedQueue<NettyMessage> getQueue();

    @Override
    public void run() {
        logger.info(this.getClass().getSimpleName() + " start run!");
        while (true) {
            // Non-blocking poll; null means the queue is empty at this moment.
            NettyMessage nettyMessage = getQueue().poll();
            if (nettyMessage == null) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    // The interrupt is only logged and the loop continues, so interrupting this
                    // thread does not stop it.
                    logger.error("InterruptedException:", e);
                }
                continue;
            }
            try {
                // Messages from unauthorized channels are dropped here; isSafe has already sent
                // the refusal and scheduled the close.
                if (!isSafe(nettyMessage)) {
                    continue;
                }
                logger.info(
                        "client:" + this.getClientId(nettyMessage) + "  userId:"
                                + nettyMessage.getCtx().attr(ProcessMessageConstants.USER_ID_ATTR) + "  name:"
                                + nettyMessage.getCtx().attr(ProcessMessageConstants.USER_NAME_ATTR) + " received:"
                                + nettyMessage.getMsg().getClass().getSimpleName() + " channel:"
                                + nettyMessage.getCtx().channel().toString());
                doProcess(nettyMessage);
            } catch (Exception e) {
                // Catching here keeps one bad message from ending the worker thread.
                logger.error(this.getClass().getSimpleName() + " Exception:", e);
            }
        }
    }

    /**
     * 默认取当前session中的客户端id,如果是连接消息则取连接消息中的clientId
     * 
     * @param nettyMessage
     * @return String
     */
    protected String getClientId(NettyMessage nettyMessage) {
        // A connect message carries its own id because the channel's client key attribute is set
        // only after a login succeeds, and may then hold company ids or "#" rather than the client
        // id.
        if (nettyMessage.getMsg() instanceof ConnectMessage) {
            return ((ConnectMessage) nettyMessage.getMsg()).getClientId();
        } else {
            return nettyMessage.getCtx().attr(ProcessMessageConstants.CLIENT_KEY_ATTR).get();
        }
    }

    /**
     * 具体逻辑处理
     * 
     * @param nettyMessage
     */
    protected abstract void doProcess(NettyMessage nettyMessage);

    /**
     * 是否需要判断客户端授权,默认需要判断,如果不需要判断请重写此方法 返回true或false
     */
    protected boolean isSafe(NettyMessage nettyMessage) {
        final ChannelHandlerContext ctx = nettyMessage.getCtx();
        final String className = nettyMessage.getMsg().getClass().getSimpleName();
        Attribute<String> attr = ctx.attr(ProcessMessageConstants.CLIENT_KEY_ATTR);

        // Any non-empty value passes, including the "#" placeholder stored for logins whose client
        // id fails the factory id pattern.
        if (attr != null && StringUtil.isNotEmpty(attr.get())) {
            return true;
        } else {
            ConnAckMessage result = new ConnAckMessage(ConnAckMessage.ConnectionStatus.NOT_AUTHORIZED);
            ctx.writeAndFlush(result);

            // The close is deferred by one second on the shared executor instead of done inline,
            // which keeps the worker loop free and gives the queued refusal time to be written.
            ProcessConstants.executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    logger.error(className + " connect is expired! " + ctx);
                    ctx.close();
                }
            });
            return false;
        }
    }
}

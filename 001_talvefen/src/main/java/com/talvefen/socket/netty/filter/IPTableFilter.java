/*
 * Rejects a message whose peer IP appears in the blacklist held by FilterTable; doFilter returns
 * true to let it through and false to stop it. A channel with no remote address is rejected too.
 * addFilter places the filter in the shared decodeBefore list.
 */
package com.talvefen.socket.netty.filter;

import com.talvefen.mqtt.message.Message;

import io.netty.channel.ChannelHandlerContext;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IP 黑名单过滤器
 */
public class IPTableFilter implements NettyFilterInterface {
    private static final Logger logger = LoggerFactory.getLogger(IPTableFilter.class);

    public boolean doFilter(ChannelHandlerContext ctx, Message msg) {
        //处理IP黑名单
        if (null != ctx.channel().remoteAddress()) {
            String remoteip = ctx.channel().remoteAddress().toString();
            if (isListed(FilterTable.getBlack_IP(), ((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress())) {
                logger.warn("unsafe remote client:" + remoteip);
                remoteip=null;
                return false;
            }
            remoteip=null;
            return true;
        } else {
            logger.error("remoteAddress is null.....");
            return false;
        }
    }

    public void addFilter() {
        decodeBefore.add(this);
    }

    /**
     * Splits on commas and trims each entry, so "a, b" still matches b; an empty list gives one
     * empty entry, which never equals a host address.
     */
    private static boolean isListed(String list, String ip) {
        for (String entry : list.split(",")) {
            if (entry.trim().equals(ip)) {
                return true;
            }
        }
        return false;
    }

}

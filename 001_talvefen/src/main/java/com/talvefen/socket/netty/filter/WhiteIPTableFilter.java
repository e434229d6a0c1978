/*
 * Lets a message through only when the peer's host address is in the whitelist held by
 * FilterTable; a null remote address or an empty whitelist rejects it. Its addFilter adds it to
 * neither shared list.
 */
package com.talvefen.socket.netty.filter;

import com.talvefen.mqtt.message.Message;

import io.netty.channel.ChannelHandlerContext;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IP 白名单过滤器
 */
public class WhiteIPTableFilter implements NettyFilterInterface {
    private static final Logger logger = LoggerFactory.getLogger(WhiteIPTableFilter.class);

    public boolean doFilter(ChannelHandlerContext ctx, Message msg) {
        //处理IP白名单
        if (null != ctx.channel().remoteAddress()) {
            return isListed(FilterTable.getWhite_IP(), ((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress());
        } else {
            logger.error("remoteAddress is null.....");
            return false;
        }
    }

    public void addFilter() {
    }

    private static boolean isListed(String list, String ip) {
        for (String entry : list.split(",")) {
            if (entry.trim().equals(ip)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Contract for connection filters: doFilter decides whether a message passes, and addFilter places
 * the filter in the shared decodeBefore or decodeAfter list.
 */
package com.talvefen.socket.netty.filter;

import com.talvefen.mqtt.message.Message;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;
import java.util.List;

public interface NettyFilterInterface {
    /**
     * Interface fields are implicitly public static final, so every implementation shares these
     * plain ArrayLists.
     */
    List<NettyFilterInterface> decodeBefore = new ArrayList<>();
    List<NettyFilterInterface> decodeAfter = new ArrayList<>();

    boolean doFilter(ChannelHandlerContext ctx, Message msg);

    void addFilter();
}

/*
 * Keeps the in-memory maps in ProcessMessageConstants from tokens and user ids to live
 * connections, and keeps each user's server address in Redis, through UserIpManage, in step with
 * them. cacheChannel_WS and removeChannel_WS work as a pair for WebSocket channels: removal reads
 * back the token and user id that caching stored as channel attributes. cacheChannel records other
 * connections per user and, when the username passes the token check, binds that token to a single
 * context.
 */
package com.talvefen.util;

import com.talvefen.ProcessMessageConstants;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.Attribute;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChannelManager {

    public static void removeChannel_WS(Channel channel) {
        // A channel that was never cached has no token attribute, so removal does nothing for it.
        Attribute<String> token = channel.attr(ProcessMessageConstants.TOKEN_ATTR);
        if (token == null || token.get() == null)
            return;

        Long user_id = channel.attr(ProcessMessageConstants.USER_ID_ATTR).get();
        UserIdTokenUtil.remove(user_id, token.get());

        List<Channel> list = ProcessMessageConstants.TOKEN_CHANNEL_WS.get(token.get());
        if (list == null)
            return;

        // CopyOnWriteArrayList iterates over a snapshot, so removing entries inside the loop does
        // not throw.
        for (Channel ch : list) {
            if (channel.equals(ch)) {
                list.remove(ch);
            }
        }
        // When a token's last channel goes, its entry is dropped and removeIp is asked to clear
        // the user's address; removeIp acts only once the user also has no tokens and no context
        // map left.
        if (list.size() == 0) {
            ProcessMessageConstants.TOKEN_CHANNEL_WS.remove(token.get());
            UserIpManage.removeIp(user_id);
        }
    }

    public static void cacheChannel_WS(Channel channel, Long user_id, String token) {
        List<Channel> list = ProcessMessageConstants.TOKEN_CHANNEL_WS.get(token);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            list.add(channel);
            ProcessMessageConstants.TOKEN_CHANNEL_WS.put(token, list);
        } else {
            // A token holds at most three channels: with A, B, C cached, caching D evicts and
            // closes A, leaving B, C, D.
            if (list.size() >= 3) {
                Channel ch = list.get(0);
                list.remove(0);
                ch.close();
            }
            list.add(channel);
        }
        UserIpManage.addIp(user_id);
        channel.attr(ProcessMessageConstants.TOKEN_ATTR).set(token);
        channel.attr(ProcessMessageConstants.USER_ID_ATTR).set(user_id);
        // Adds the token again on every caching, one entry per channel, so the one removal per
        // channel in removeChannel_WS balances it.
        UserIdTokenUtil.add(user_id, token);
    }

    public static void cacheChannel(ChannelHandlerContext channel, Long user_id, String username) {
        Map<ChannelHandlerContext, String> userSession = ProcessMessageConstants.USER_TO_CONNECT_CHANNEL.get(user_id);
        if (userSession == null) {
                userSession = new ConcurrentHashMap<>();
                // The values are empty; the map serves as a concurrent set of contexts.
                userSession.put(channel, "");
                ProcessMessageConstants.USER_TO_CONNECT_CHANNEL.put(user_id, userSession);
        } else {
            userSession.put(channel, "");
        }
        UserIpManage.addIp(user_id);
        if (ValidatorUtil.token_check(username)) {
            //需要删除原来的channel的token缓存
            String token = username;
            // A token maps to one context only: the new one replaces the old, and the old one has
            // its token attribute cleared before it is closed.
            ChannelHandlerContext old = ProcessMessageConstants.TOKEN_CHANNEL.get(token);
            ProcessMessageConstants.TOKEN_CHANNEL.put(token, channel);
            channel.attr(ProcessMessageConstants.TOKEN_ATTR).set(token);
            if(old != null){
                old.attr(ProcessMessageConstants.TOKEN_ATTR).remove();
                old.close();
            }
            UserIpManage.addTokenIP(token);
        }
    }
}

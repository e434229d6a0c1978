/*
 * Keeps in Redis, for each user, a string of the server addresses that hold that user's
 * connections, built by concatenating each server's LocalAddressUtil.getIpSplit() value, plus a
 * per-token key naming this server. addIp appends this server's segment once. removeIp strips it
 * only when this process holds neither a context map nor tokens for the user. removeTokenIP
 * deletes the token key only when it still names this server.
 */
package com.talvefen.util;

import com.talvefen.ProcessMessageConstants;
import com.talvefen.base.util.LocalAddressUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserIpManage {

    private static Logger logger = LoggerFactory.getLogger(UserIpManage.class);

    /*
     * 清除相应的redis缓存数据
     */
    public static void removeIp(Long userId) {

        // Both in-memory structures must be empty, so a user still connected here through the
        // other kind of channel keeps this server's entry.
        if (ProcessMessageConstants.USER_TO_CONNECT_CHANNEL.get(userId) == null && UserIdTokenUtil.getToken(userId) == null) {

            String key = ProcessMessageConstants.REDIS_KEY_USER_ADDRESS + userId;
            String value = RedisUtil.get(key);
            if (value != null && value.contains(LocalAddressUtil.getIpSplit())) {
                // When this server's segment is the whole value, the key is removed instead of
                // being stored as "".
                if (value.equals(LocalAddressUtil.getIpSplit()))
                    RedisUtil.getRedis().remove(key);
                else {
                    // replace strips every occurrence of the segment.
                    value = value.replace(LocalAddressUtil.getIpSplit(), "");
                    RedisUtil.set(key, value);
                }
                logger.info(userId + " remove ip " + LocalAddressUtil.getIpSplit());
            }
        }
    }

    public static void addIp(Long user_id) {
        String key = ProcessMessageConstants.REDIS_KEY_USER_ADDRESS + user_id;
        String address = RedisUtil.get(key);
        if (null == address) {
            RedisUtil.set(key, LocalAddressUtil.getIpSplit());
        } else if (!address.contains(LocalAddressUtil.getIpSplit())) {
            RedisUtil.set(key, address + LocalAddressUtil.getIpSplit());
        }
        logger.info(user_id + " add ip " + LocalAddressUtil.getIpSplit());
    }

    public static void addTokenIP(String token){
        RedisUtil.set("Token_Address_"+token, LocalAddressUtil.getIp());
        logger.info(token + " add ip " + LocalAddressUtil.getIpSplit());
    }

    public static void removeTokenIP(String token){
        String key = "Token_Address_"+token;
        String value = RedisUtil.get(key);
        // Comparing with getIp leaves the key alone when it names some other address.
        if(value!= null && value.equals(LocalAddressUtil.getIp())){
            RedisUtil.remove(key);
            logger.info(token + " remove ip " + LocalAddressUtil.getIpSplit());
        }
    }
}

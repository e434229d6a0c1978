/*
 * Handles a CONNECT by checking the username against the user service and, on success, tagging the
 * channel with user id, name and a client key, replying ACCEPTED and caching the channel. It is a
 * static call with no queue or loop of its own. The client key it stores is what the base worker's
 * isSafe check later requires, so a channel whose connect fails never gets that key here. Every
 * failure path, including a thrown exception, closes the channel without sending a refusal reply.
 */
package com.talvefen.socket.mqtt.process.impl.netty;

import com.talvefen.ProcessMessageConstants;
import com.talvefen.iot.s1000.dao.UserInfo;
import com.talvefen.iot.service.UserInfoService;
import com.talvefen.mqtt.message.ConnAckMessage;
import com.talvefen.mqtt.message.ConnectMessage;
import com.talvefen.socket.netty.NettyMessage;
import com.talvefen.spring.SpringUtil;
import com.talvefen.util.ChannelManager;
import com.talvefen.util.MD5HashUtil;
import com.talvefen.util.ValidatorUtil;

import io.netty.channel.ChannelHandlerContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessConnectMessageNetty {
    // 日志类
    private static final Logger logger = LoggerFactory.getLogger(ProcessConnectMessageNetty.class);

    public static void doProcess(NettyMessage nettyMessage) {
        ChannelHandlerContext ctx = nettyMessage.getCtx();
        ConnectMessage connectMessage = (ConnectMessage) nettyMessage.getMsg();

        String clientId = connectMessage.getClientId();
        String username = connectMessage.getUsername();
        String password = connectMessage.getPassword();

        try {
            String str = " clientid:" + clientId + " username:" + username + " passowrd:******" + " "
                    + ctx.channel().toString();

            // StringUtils.isEmpty treats both null and "" as empty.
            if (StringUtils.isEmpty(username)) {
                logger.error("param is empty." + str);
                ctx.close();
                return;
            }

            UserInfoService userInfoService = (UserInfoService) SpringUtil.getBean("userInfoService");
            UserInfo userInfo = userInfoService.fetchUserInfoByUserName(username);
            if (userInfo == null) {
                logger.error("user not exist." + str);
                ctx.close();
                return;
            }

            // Either the username passes the token check alone, with no password compared, or the
            // stored password must equal the MD5 utility's hash of the supplied one; a null stored
            // password would throw and end in the catch below.
            if (ValidatorUtil.token_check(username) || userInfo.getUser_passwd().equals(MD5HashUtil.getPassword(password))) {
                Long user_id = userInfo.getId();
                ctx.attr(ProcessMessageConstants.USER_ID_ATTR).set(user_id);
                ctx.attr(ProcessMessageConstants.USER_NAME_ATTR).set(username);

                ConnAckMessage result = new ConnAckMessage(ConnAckMessage.ConnectionStatus.ACCEPTED);
                ctx.writeAndFlush(result);

                ChannelManager.cacheChannel(ctx,user_id,username);

                StringBuilder sb = new StringBuilder();
                sb.append("app login:").append(user_id).append(",").append(username).append(",").append("******")
                        .append(",").append(clientId).append(",").append(userInfo.getCompanyIds()).append(",")
                        .append("session connect!").append(ctx.channel().toString());
                logger.info(sb.toString());
                sb = null;

                // Company ids take priority as the client key; otherwise the client id is used if
                // it passes validateFactoryIds, else "#" is stored so the channel still passes
                // isSafe.
                if (userInfo.getCompanyIds() != null) {
                    ctx.attr(ProcessMessageConstants.CLIENT_KEY_ATTR).set(userInfo.getCompanyIds());
                } else {
                    if (validateFactoryIds(clientId)) {
                        ctx.attr(ProcessMessageConstants.CLIENT_KEY_ATTR).set(clientId);
                        logger.info(clientId + " is matched");
                    } else {
                        ctx.attr(ProcessMessageConstants.CLIENT_KEY_ATTR).set("#");
                        logger.info(clientId + " not matched, will set #");
                    }
                }
            } else {
                logger.error("app login:" + userInfo.getId() + " error password." + str);
                ctx.close();
            }
        } catch (Exception e) {
            logger.error("connect message error:", e);
            ctx.close();
        }

        nettyMessage = null;
        connectMessage = null;

    }

    /**
     * Returns true only when the id is non-empty, its length is a multiple of 4, and every
     * 4-character chunk is "10", then a digit, then a digit or uppercase hex letter. Example:
     * "100A105F" splits into "100A" and "105F", both match, so true; "10A5" fails on its third
     * character and "1005X" fails on length. A null id throws, which the caller's catch handles.
     */
    private static boolean validateFactoryIds(String clientId) {
        boolean isOk = true;
        if (clientId.length() > 0 && clientId.length() % 4 == 0) {
            int len = clientId.length() / 4;
        
            String[] arr = new String[len];
            // Chunks do not overlap: chunk i covers characters 4i through 4i+3.
            for (int i = 0; i < len; i++) {
                arr[i] = clientId.substring(i * 4, (i + 1) * 4);
            }
            
              String regex = "^10[0-9][0-9A-F]$";
              Pattern pattern = Pattern.compile(regex);
            for (String str : arr) {            
                Matcher matcher = pattern.matcher(str);
                // Because the pattern is anchored at both ends and each chunk is exactly four
                // characters, find succeeds only on a full match.
                if (!matcher.find()) { 
                    isOk = false;
                    break;
                }
            }
        }
        else
            isOk = false;
        
        return isOk;
    }
}

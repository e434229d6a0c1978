/*
 * Handles text sent by WebSocket clients. The text is parsed as JSON into LoginBean, and a null
 * result closes the channel. Method "login" authenticates; any other method is ignored. A
 * successful login stores the user's company ids as a channel attribute, so later logins on the
 * same channel get success without a lookup. It also registers the channel in ChannelManager.
 */
package com.talvefen.websocket.handler;

import com.alibaba.fastjson.JSON;
import com.talvefen.ProcessMessageConstants;
import com.talvefen.iot.s1000.dao.UserInfo;
import com.talvefen.iot.service.UserInfoService;
import com.talvefen.spring.SpringUtil;
import com.talvefen.util.ChannelManager;
import com.talvefen.util.ValidatorUtil;
import com.talvefen.websocket.bean.BaseResultVo;
import com.talvefen.websocket.bean.LoginBean;
import com.talvefen.websocket.bean.WebSRequest;

import io.netty.channel.Channel;
import io.netty.util.Attribute;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextHandler {
	private static final Logger logger = LoggerFactory.getLogger(TextHandler.class);

	static String method_login = "login";

	static public void process(WebSRequest request) {

		Channel channel = request.getChannel();

		// Null when the text fails to parse, because getBean swallows the exception.
		LoginBean bean = getBean(request.getText());

		if (bean == null) {
			channel.close();
			return;
		}

		if (method_login.equals(bean.getMethod())) {
			login(bean, channel);
			return;
		}

		
	}

	private static LoginBean getBean(String text) {
		LoginBean bean=null;
		try {
			// Parse errors are logged at info level and leave bean null.
			bean = JSON.parseObject(text, LoginBean.class);
		} catch (Exception e) {
			logger.info("not json: " + text);
		}
		return bean;
	}

	private static void login(LoginBean bean, Channel channel) {

		// 是否已经登录
		Attribute<String> attr = channel.attr(ProcessMessageConstants.CLIENT_KEY_ATTR);
		// The attribute is set only at the end of a successful login, so its presence means this
		// channel is already authenticated.
		if (attr != null && attr.get() != null) {
			// 未登出，直接返回成功
			channel.writeAndFlush(BaseResultVo.getSuccess().text());
			return;
		}

		// The service is fetched by name from the Spring context on each login.
		UserInfoService userInfoService = (UserInfoService) SpringUtil.getBean("userInfoService");

		// Only a token logs in here: a user name carries no secret.
		UserInfo userInfo = ValidatorUtil.token_check(bean.getToken()) ? userInfoService.fetchUserInfoByUserName(bean.getToken()) : null;

		// A failed token check and an unknown user both end here, closing the channel without a
		// reply.
		if (userInfo == null){
			logger.error("user not exist."+ bean.getToken());
			channel.close();
			return;
		}
		
		channel.writeAndFlush(BaseResultVo.getSuccess().text());

		StringBuilder sb = new StringBuilder();
		sb
		.append("app login:")
		.append(userInfo.getId()).append(",").append(bean.getToken()).append(",").append(userInfo.getCompanyIds()).append(" session connect! ")
		.append(channel);
		logger.info(sb.toString());
		// Marking the channel makes repeat logins return early at the attribute check above.
		channel.attr(ProcessMessageConstants.CLIENT_KEY_ATTR).set(userInfo.getCompanyIds());
		// Indexes the channel by user id and token.
		ChannelManager.cacheChannel_WS(channel, userInfo.getId(), bean.getToken());
	}

}

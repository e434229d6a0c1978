/*
 * Terminates each MQTT connection at the end of the Netty pipeline. Decoded messages arrive in
 * channelRead and are wrapped with their context in a NettyMessage; CONNECT is handled at once,
 * and every other listed type is added to its own static queue in ProcessMessageConstants.
 * Connection open and close events keep a shared connection counter and the
 * USER_TO_CONNECT_CHANNEL and TOKEN_CHANNEL maps in step, using the user id and token stored as
 * channel attributes. Idle events drive a two-step heartbeat through PING_ATTR, and any exception
 * is logged and closes the channel.
 */
package com.talvefen.socket.netty;

import com.talvefen.ProcessConstantTest;
import com.talvefen.ProcessMessageConstants;
import com.talvefen.mqtt.message.ConnectMessage;
import com.talvefen.mqtt.message.DisconnectMessage;
import com.talvefen.mqtt.message.Message;
import com.talvefen.mqtt.message.PingReqMessage;
import com.talvefen.mqtt.message.PingRespMessage;
import com.talvefen.mqtt.message.PubAckMessage;
import com.talvefen.mqtt.message.PubCompMessage;
import com.talvefen.mqtt.message.PubRecMessage;
import com.talvefen.mqtt.message.PubRelMessage;
import com.talvefen.mqtt.message.PublishMessage;
import com.talvefen.socket.mqtt.process.impl.netty.ProcessConnectMessageNetty;
import com.talvefen.socket.netty.filter.NettyFilterInterface;
import com.talvefen.socket.netty.filter.WhiteIPTableFilter;
import com.talvefen.util.UserIpManage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.Attribute;

import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * tcp主入口，
 */
public class MQTTHandlerAdapter extends ChannelInboundHandlerAdapter {

	private static final Logger logger = LoggerFactory.getLogger(MQTTHandlerAdapter.class);

	@SuppressWarnings("rawtypes")
	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		// A null message is ignored without any reply.
		if (null == msg) {
			return;
		}
		// Anything that is not a Message throws ClassCastException here, which Netty routes to
		// exceptionCaught, and that closes the channel.
		Message message = (Message) msg;
		NettyMessage simpleMessage = new NettyMessage();
		simpleMessage.setMsg(message);
		simpleMessage.setCtx(ctx);
		// CONNECT is processed on this event-loop thread before the next read, while every other
		// listed type is only queued; a Message of any unlisted type matches no branch and is
		// dropped.
		if (msg instanceof ConnectMessage) {
			ProcessConnectMessageNetty.doProcess(simpleMessage);
		} else if (msg instanceof PublishMessage) {
			ProcessMessageConstants.processPublishMessageLinkedQueue.add(simpleMessage);
		} else if (msg instanceof PingReqMessage) {
			ProcessMessageConstants.processPingReqMessageLinkedQueue.add(simpleMessage);
		} else if (msg instanceof PubAckMessage) {
			ProcessMessageConstants.processPubAckMessageLinkedQueue.add(simpleMessage);
		} else if (msg instanceof PubRecMessage) {
			ProcessMessageConstants.processPubRecMessageLinkedQueue.add(simpleMessage);
		} else if (msg instanceof PubRelMessage) {
			ProcessMessageConstants.processPubRelMessageLinkedQueue.add(simpleMessage);
		} else if (msg instanceof PubCompMessage) {
			ProcessMessageConstants.processPubCompMessageLinkedQueue.add(simpleMessage);
		} else if (msg instanceof DisconnectMessage) {
			ProcessMessageConstants.processDisconnectMessageLinkedQueue.add(simpleMessage);
		} else if (msg instanceof PingRespMessage) {
			ProcessMessageConstants.processPingRespMessageLinkedQueue.add(simpleMessage);
		}
	}

	@Override
	public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
		// Sends out whatever was written but not flushed while this batch of reads was handled.
		ctx.flush();
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		// Logging happens only when the filter returns false, but the channel is closed in both
		// cases.
		if (!whiteIPTableFilter.doFilter(ctx, null)) {
			Attribute<Long> userid = ctx.attr(ProcessMessageConstants.USER_ID_ATTR);
			Attribute<String> username = ctx.attr(ProcessMessageConstants.USER_NAME_ATTR);
			String str = "" + userid + ',' + username + ctx.channel();
			// A connection reset is logged as a single line without a stack trace; all other
			// causes log the full trace.
			if (cause.getMessage() != null && cause.getMessage().contains("Connection reset by peer")) {
				logger.error(str + cause.getMessage());
			} else {
				logger.error(str + " exceptionCaught", cause);
			}
		}
		ctx.close();
	}
	/**
	 * One filter per handler instance; NettyServer creates a new handler for each accepted
	 * channel.
	 */
	WhiteIPTableFilter whiteIPTableFilter = new WhiteIPTableFilter();

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		// When the filter returns true, the channel is neither counted nor run through the
		// decodeBefore filters; channelInactive uses the same test, so the counter stays balanced.
		if (whiteIPTableFilter.doFilter(ctx, null)) {
			return;
		}
		logger.info("Session created :" + ctx.channel().toString());
		ProcessConstantTest.counterCon.getAndIncrement();
		// Filters run in list order, and the first one that returns false closes the channel. The
		// counter has already been incremented, so channelInactive will decrement it.
		for (int i = 0; i < NettyFilterInterface.decodeBefore.size(); i++) {
			if (!NettyFilterInterface.decodeBefore.get(i).doFilter(ctx, null)) {
				ctx.close();
				return;
			}
		}
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		if (whiteIPTableFilter.doFilter(ctx, null)) {
			return;
		}
		ProcessConstantTest.counterCon.getAndDecrement();
		logger.info("channel at closed, channel:" + ctx.channel());
		Attribute<Long> attributeUser = ctx.attr(ProcessMessageConstants.USER_ID_ATTR);
		// Only channels that carry a user id attribute are removed from the user and token maps.
		if (attributeUser != null && null != attributeUser.get()) {
			Long userId = attributeUser.get();
			StringBuilder sb = new StringBuilder();
			sb.append("app login:").append(userId).append(",").append(ctx.attr(ProcessMessageConstants.USER_NAME_ATTR)).append(" is closed. ").append(ctx.channel());
			logger.info(sb.toString());
			removeChannel(userId, ctx);
		}
	}

	/**
	 * Expects USER_TO_CONNECT_CHANNEL to hold an entry for userId, and removes at most one key
	 * equal to ctx. Example: a user with two channels closes one, the map shrinks to size 1, and
	 * the user entry and IP stay; closing the second empties the map, so both are removed.
	 */
	private void removeChannel(Long userId, ChannelHandlerContext ctx) {
		Map<ChannelHandlerContext, String> map = ProcessMessageConstants.USER_TO_CONNECT_CHANNEL.get(userId);
		Iterator<ChannelHandlerContext> it = map.keySet().iterator();
		while (it.hasNext()) {
			ChannelHandlerContext user = it.next();
			if (ctx.equals(user)) {
				it.remove();
				break;
			}
		}
		if (map.size() == 0) {
			ProcessMessageConstants.USER_TO_CONNECT_CHANNEL.remove(userId);
			UserIpManage.removeIp(userId);
		}
		// Token cleanup runs whether or not the user still has other open channels.
		Attribute<String> token = ctx.attr(ProcessMessageConstants.TOKEN_ATTR);
		if (token!=null&&token.get() != null) {
			ProcessMessageConstants.TOKEN_CHANNEL.remove(token.get());
			UserIpManage.removeTokenIP(token.get());
		}
	}

	// 心跳设置
	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		if (evt instanceof IdleStateEvent) {
			IdleStateEvent event = (IdleStateEvent) evt;
			// The first idle period sends a PINGREQ and marks PING_ATTR. If a second idle period
			// comes while the mark is still set, no reply cleared it, so the channel is closed.
			// With the 300 s timeout, a silent client is closed after about 600 s.
			if (event.state().equals(IdleState.READER_IDLE) || event.state().equals(IdleState.WRITER_IDLE)) {
				StringBuilder sb = new StringBuilder();
				sb.append("Channel all idle. userId :").append(ctx.attr(ProcessMessageConstants.USER_ID_ATTR)).append(", username:").append(ctx.attr(ProcessMessageConstants.USER_NAME_ATTR)).append(ctx.channel().toString());
				if (ctx.attr(ProcessMessageConstants.PING_ATTR).get() != null) {
					logger.info(sb.toString() + " Can not receive pingResp, channel will colse.");
					ctx.close();
				} else {
					logger.info(sb.toString() + " Can not receive hearth, send Ping");
					PingReqMessage msg = new PingReqMessage();
					ctx.attr(ProcessMessageConstants.PING_ATTR).set("1");
					ctx.writeAndFlush(msg);
				}
			}
		}
		// Every event, including idle events handled above, is passed on to the next handler.
		super.userEventTriggered(ctx, evt);
	}
}

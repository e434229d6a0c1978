package com.talvefen.socket.netty;

import com.talvefen.mqtt.message.Message;

import io.netty.channel.ChannelHandlerContext;

/**
 * A received message with the context of the channel it came on, so a worker can answer there.
 */
public class NettyMessage {
	/**
	 * Null until setMsg is called; a worker reading it before then gets null.
	 */
	private Message msg;
	/**
	 * The answer to msg is written on this context's channel, so it must be set together with msg.
	 */
	private ChannelHandlerContext ctx;

	public Message getMsg() {
		return msg;
	}

	public void setMsg(Message msg) {
		this.msg = msg;
	}

	public ChannelHandlerContext getCtx() {
		return ctx;
	}

	public void setCtx(ChannelHandlerContext ctx) {
		this.ctx = ctx;
	}
}

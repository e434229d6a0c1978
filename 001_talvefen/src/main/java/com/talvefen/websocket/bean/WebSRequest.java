package com.talvefen.websocket.bean;

import io.netty.channel.Channel;

/**
 * A text frame and the channel it came on.
 */
public class WebSRequest {
	/**
	 * Final, so a request always keeps the channel it came on and the answer goes back there.
	 */
	private final Channel channel;
	private final String text;

	public WebSRequest(Channel channel, String text) {
		this.channel = channel;
		this.text = text;
	}

	public Channel getChannel() {
		return channel;
	}

	public String getText() {
		return text;
	}
}

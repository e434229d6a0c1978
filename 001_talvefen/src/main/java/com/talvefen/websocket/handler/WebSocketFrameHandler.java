/*
 * Connects the Netty WebSocket pipeline to the text handler. Each text frame is wrapped with the
 * channel it arrived on and passed to TextHandler.process. A channel that goes inactive is removed
 * from the WebSocket channel registry before the event moves on.
 */
package com.talvefen.websocket.handler;

import com.talvefen.util.ChannelManager;
import com.talvefen.websocket.bean.WebSRequest;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

/**
 * Hands each text frame to TextHandler; a closed channel leaves the WebSocket channel cache.
 */
public class WebSocketFrameHandler extends SimpleChannelInboundHandler<TextWebSocketFrame> {

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame frame) throws Exception {
		TextHandler.process(new WebSRequest(ctx.channel(), frame.text()));
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		ChannelManager.removeChannel_WS(ctx.channel());
		// Passing the event on lets handlers further along the pipeline see the close as well.
		super.channelInactive(ctx);
	}
}

/*
 * Runs a Netty WebSocket server on its own thread. run() binds the port, then blocks until the
 * server channel closes, and finally shuts down both event loop groups. Each accepted connection
 * gets a pipeline that decodes HTTP, aggregates each request into one message, upgrades
 * connections on "/websocket" and hands the frames to WebSocketFrameHandler.
 */
package com.talvefen.websocket;

import com.talvefen.websocket.handler.WebSocketFrameHandler;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.handler.stream.ChunkedWriteHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebsocketServer extends Thread {
	private static final Logger logger = LoggerFactory.getLogger(WebsocketServer.class);

	/**
	 * The only constructor always overwrites this default.
	 */
	int port = 3886;

	public WebsocketServer(int port) {
		this.port = port;
	}

	@Override
	public void run() {
		EventLoopGroup bossGroup = new NioEventLoopGroup(2);
		EventLoopGroup workGroup = new NioEventLoopGroup(4);
		try {
			ServerBootstrap b = new ServerBootstrap();
			b.group(bossGroup, workGroup).channel(NioServerSocketChannel.class).childHandler(new MyChannelInitializer());
			// sync() turns a bind failure into an exception, so the catch logs it and the finally
			// block still releases both groups.
			Channel ch = b.bind(port).sync().channel();
			logger.error("Websocket服务端开启等待客户端连接，port：" + port);
			// Blocks this thread for the server's lifetime.
			ch.closeFuture().sync();
		} catch (Exception e) {
			logger.error("Websocket server error:", e);
		} finally {
			bossGroup.shutdownGracefully();
			workGroup.shutdownGracefully();
		}
	}

	class MyChannelInitializer extends ChannelInitializer<SocketChannel> {

		private static final String WEBSOCKET_PATH = "/websocket";

		@Override
		protected void initChannel(SocketChannel ch) throws Exception {
			ChannelPipeline pipeline = ch.pipeline();

			pipeline.addLast("http-codec", new HttpServerCodec());
			// Aggregation must precede the protocol handler, which needs full HTTP requests for
			// the handshake; bodies above 65536 bytes are refused.
			pipeline.addLast("aggregator", new HttpObjectAggregator(65536));
			pipeline.addLast("http-chunked", new ChunkedWriteHandler());
			// No subprotocols are offered, and WebSocket extensions are allowed.
			pipeline.addLast(new WebSocketServerProtocolHandler(WEBSOCKET_PATH, null, true));
			pipeline.addLast(new WebSocketFrameHandler());
		}
	}
}

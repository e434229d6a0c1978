/*
 * Runs one MQTT listener on its own thread, either plain TCP or TLS. Each accepted channel gets a
 * fresh pipeline of optional TLS, idle detection, decoder, encoder, the MQTTHandlerAdapter and a
 * write timeout.
 */
package com.talvefen.socket.netty;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.AdaptiveRecvByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * net 启动类
 */
public class NettyServer extends Thread {
	private static final Logger logger = LoggerFactory.getLogger(NettyServer.class);
	int port = 1886;
	boolean isSSL = false;

	public NettyServer(int port, boolean isSSL) {
		this.port = port;
		this.isSSL = isSSL;
	}

	public void run() {
		// Two threads accept connections and ten threads handle I/O for every channel this server
		// accepts.
		EventLoopGroup bossGroup = new NioEventLoopGroup(2);
		EventLoopGroup workGroup = new NioEventLoopGroup(10);
		try {
			ServerBootstrap b = new ServerBootstrap();
			// option() applies to the listening socket and childOption() to each accepted socket,
			// which gets 256-byte send and receive buffers.
			b.group(bossGroup, workGroup)
					.option(ChannelOption.RCVBUF_ALLOCATOR, AdaptiveRecvByteBufAllocator.DEFAULT)
					.option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT)
					.option(ChannelOption.TCP_NODELAY, true).channel(NioServerSocketChannel.class)
					.childOption(ChannelOption.SO_KEEPALIVE, true)
					.childOption(ChannelOption.SO_SNDBUF, 256).childOption(ChannelOption.SO_RCVBUF, 256);
			b.childHandler(new MyChannelInitializer());
			Channel ch = b.bind(port).sync().channel();
			logger.error("Netty服务端开启等待客户端连接，port：" + port);
			// Blocks this thread until the server channel closes, so run() does not return while
			// serving; the finally block then shuts both thread groups down.
			ch.closeFuture().sync();
		} catch (Exception e) {
			logger.error("Netty server error:", e);
		} finally {
			bossGroup.shutdownGracefully();
			workGroup.shutdownGracefully();
		}
	}

	class MyChannelInitializer extends ChannelInitializer<SocketChannel> {
		@Override
		protected void initChannel(SocketChannel ch) throws Exception {
			// A 300-second limit applies to reader, writer and all-idle events alike.
			int timeout = 300;
			ChannelPipeline pipeline = ch.pipeline();
			if (isSSL) {
				// TLS sits first, so the decoder sees decrypted bytes. SslFactory.init() must have
				// run before any connection arrives here.
				pipeline.addLast("ssl", new SslHandler(SslFactory.getSSLEngine()));
			}
			pipeline.addLast("ping", new IdleStateHandler(timeout, timeout, timeout, TimeUnit.SECONDS));
			pipeline.addLast("decoder", new MqttMessageDecoder());
			pipeline.addLast("encoder", new MqttMessageEncoder());
			pipeline.addLast("Process", new MQTTHandlerAdapter());
			// Writes issued through the Process handler's ctx start at that handler and move
			// toward the head, so only writes started on the channel itself pass through this
			// handler.
			pipeline.addLast("WriteTimeout", new WriteTimeoutHandler(10, TimeUnit.SECONDS));
		}
	}
}

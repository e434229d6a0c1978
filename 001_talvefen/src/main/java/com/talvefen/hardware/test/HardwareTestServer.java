/*
 * Runs a standalone Netty TCP echo server on its own thread. run() binds port 9888, gives each
 * accepted connection a pipeline of ByteMessageEncoder then ByteHandlerAdapter, and blocks until
 * the server channel closes. Whether it ends by close or by a failure such as a bind error, both
 * event loop groups are shut down.
 */
package com.talvefen.hardware.test;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HardwareTestServer extends Thread {

	private static final Logger logger = LoggerFactory.getLogger(HardwareTestServer.class);


	/**
	 * Bound as given in run(); a port already in use makes the bind throw, which ends the thread.
	 */
	int port = 9888;

	boolean isSSL = false;

	@Override
	public void run() {
		// main loop group
		EventLoopGroup bossGroup = new NioEventLoopGroup(1);
		// worker loop group
		EventLoopGroup workGroup = new NioEventLoopGroup(2);
		try {
			ServerBootstrap b = new ServerBootstrap();
			// option() applies to the listening socket and childOption() to each accepted
			// connection; the 256-byte buffer sizes are hints to the operating system.
			b.group(bossGroup, workGroup)
			.option(ChannelOption.RCVBUF_ALLOCATOR, AdaptiveRecvByteBufAllocator.DEFAULT)
			.option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT)
			.option(ChannelOption.TCP_NODELAY, true)
			.channel(NioServerSocketChannel.class)
			//针对客户端的配置：发送缓存大小，
			.childOption(ChannelOption.SO_KEEPALIVE, true)
			.childOption(ChannelOption.SO_SNDBUF, 256)
			.childOption(ChannelOption.SO_RCVBUF,256);

			b.childHandler(new MyChannelInitializer());

			//绑定端口，开始接收进来的连接
			Channel ch = b.bind(port).sync().channel();
			logger.error("Netty服务端开启等待硬件测试连接，port："+port);
			// Blocks this thread until the server channel closes, so run() returns only then.
			ch.closeFuture().sync();

		} catch (Exception e) {
			logger.error("Netty server error:",e);
		} finally {
			// Runs on every exit path so the event loop threads do not outlive the server.
			bossGroup.shutdownGracefully();
			workGroup.shutdownGracefully();
		}
	}

	class MyChannelInitializer extends ChannelInitializer<SocketChannel> {

		@Override
		protected void initChannel(SocketChannel ch) throws Exception {
			ChannelPipeline pipeline = ch.pipeline();

			// Placed before Process, so writes from Process, whether through its context or the
			// channel, pass through the encoder.
			pipeline.addLast("encoder", new ByteMessageEncoder());
			pipeline.addLast("Process", new ByteHandlerAdapter());
		}
	}

}

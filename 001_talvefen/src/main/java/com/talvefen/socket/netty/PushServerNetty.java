/*
 * Starts the push service in a fixed order. Address, ZookeeperFactory, Spring context and Redis
 * setup run first, then every message-processing task and each server is handed to a cached thread
 * pool. Because a cached pool starts a new thread whenever none is idle, each long-running task
 * gets its own thread. SslFactory.init() runs before the TLS listener is submitted. main returns
 * after submitting the tasks, while the pool's threads keep the JVM running.
 */
package com.talvefen.socket.netty;

import com.talvefen.GlobalConstants;
import com.talvefen.base.util.LocalAddressUtil;
import com.talvefen.hardware.test.HardwareTestServer;
import com.talvefen.socket.mqtt.process.impl.netty.ProcessDisconnectMessageNetty;
import com.talvefen.socket.mqtt.process.impl.netty.ProcessPingReqMessageNetty;
import com.talvefen.socket.mqtt.process.impl.netty.ProcessPingRespMessageNetty;
import com.talvefen.socket.mqtt.process.impl.netty.ProcessPubAckMessageNetty;
import com.talvefen.socket.mqtt.process.impl.netty.ProcessPubCompMessageNetty;
import com.talvefen.socket.mqtt.process.impl.netty.ProcessPubRecMessageNetty;
import com.talvefen.socket.mqtt.process.impl.netty.ProcessPubRelMessageNetty;
import com.talvefen.socket.mqtt.process.impl.netty.ProcessPublishMessageNetty;
import com.talvefen.socket.netty.filter.FilterTable;
import com.talvefen.socket.server.ThreadPringTest;
import com.talvefen.spring.SpringUtil;
import com.talvefen.thrift.server.ThriftPushServer;
import com.talvefen.util.PropsUtil;
import com.talvefen.util.RedisUtil;
import com.talvefen.websocket.WebsocketServer;
import com.talvefen.zookeeper.ZookeeperFactory;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushServerNetty {
	private static final Logger logger = LoggerFactory.getLogger(PushServerNetty.class);

	public static void main(String[] args) {
		long l = System.currentTimeMillis();
		logger.info("File encoding is:" + System.getProperty("file.encoding"));
		logger.info("start time is:" + new Date());
		LocalAddressUtil.init();
		ZookeeperFactory.init();
		SpringUtil.getContext();
		RedisUtil.init();
		// 启动线程池，
		ExecutorService executorService = Executors.newCachedThreadPool();
		// Each task is a separate Runnable per message type, matching the per-type queues that
		// MQTTHandlerAdapter fills.
		executorService.execute(new ProcessPublishMessageNetty());
		executorService.execute(new ProcessDisconnectMessageNetty());
		executorService.execute(new ProcessPubAckMessageNetty());
		executorService.execute(new ProcessPingReqMessageNetty());
		executorService.execute(new ProcessPubCompMessageNetty());
		executorService.execute(new ProcessPubRecMessageNetty());
		executorService.execute(new ProcessPubRelMessageNetty());
		executorService.execute(new ProcessPingRespMessageNetty());
		new ThreadPringTest().start();
		executorService.execute(new ThriftPushServer());
		// The instance is not kept, so only its constructor's effects matter.
		new FilterTable();
		SslFactory.init();
		// Two listeners run side by side, a plain one and a TLS one, on ports read from
		// properties.
		executorService.execute(new NettyServer(PropsUtil.getInt(GlobalConstants.LOCALPORT), false));
		executorService.execute(new NettyServer(PropsUtil.getInt(GlobalConstants.LOCALPORT_SSL), true));
		// WebSocket
		executorService.execute(new WebsocketServer(3886));
		// The hardware test server starts only when the "env" property equals this literal.
		if ("测试环境".equals(PropsUtil.get("env"))) {
			executorService.execute(new HardwareTestServer());
		}
		// Uses integer division, so the result is in whole seconds; for example, 2500 ms logs as
		// 2s.
		logger.error("Server start cost time " + ((System.currentTimeMillis() - l) / 1000) + "s.");
	}
}

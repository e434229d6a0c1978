/*
 * Runs a Thrift thread-pool server on its own thread, serving PublishMessageService calls on the
 * port from the thrift_server_port property. It uses framed transport and the compact protocol, so
 * clients must use the same pair. A ZooKeeper node is created just before serving starts.
 */
package com.talvefen.thrift.server;

import com.talvefen.thrift.server.message.PublishMessageService;
import com.talvefen.thrift.server.message.PublishMessageServiceHandler;
import com.talvefen.util.PropsUtil;
import com.talvefen.zookeeper.ZookeeperFactory;

import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TFramedTransport;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thrift消息分发
 */
public class ThriftPushServer extends Thread {
	private static final Logger logger = LoggerFactory.getLogger(ThriftPushServer.class);

	/**
	 * The status code from initThriftServer is discarded here.
	 */
	public void run() {
		initThriftServer();
	}

	public int initThriftServer() {
		int port = PropsUtil.getInt("thrift_server_port");
		try {
			TServerSocket socket = new TServerSocket(port);
			PublishMessageService.Processor processor = new PublishMessageService.Processor(
					new PublishMessageServiceHandler());

			TThreadPoolServer.Args tempArgs = new TThreadPoolServer.Args(socket);
			tempArgs.processor(processor);
			tempArgs.transportFactory(new TFramedTransport.Factory());
			tempArgs.protocolFactory(new TCompactProtocol.Factory());

			TServer server = new TThreadPoolServer(tempArgs);

			// The node is created after the socket is bound but before serve() accepts any call.
			ZookeeperFactory.createNode();
			logger.info("Starting thrift the server...");
			// serve() blocks until the server stops, so 1 comes back only after shutdown; a
			// TTransportException, such as failing to bind the port, returns -1.
			server.serve();
			return 1;
		} catch (TTransportException e) {
			logger.error("ThriftServer is error:", e);
			return -1;
		}
	}
}

/*
 * Starts the ZooKeeper client with watchers on two configuration paths, then registers this server
 * as a temporary node. init must run before createNode, because createNode uses the watcher that
 * init stores.
 */
package com.talvefen.zookeeper;

import com.talvefen.base.util.LocalAddressUtil;
import com.talvefen.base.zookeeper.ZookeeperClient;
import com.talvefen.base.zookeeper.watcher.TalvefenWatcher;
import com.talvefen.base.zookeeper.watcher.SubSystemWatcher;
import com.talvefen.util.PropsUtil;
import com.talvefen.zookeeper.watcher.MyPropWatcher;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZookeeperFactory {
	private static final Logger logger = LoggerFactory.getLogger(ZookeeperFactory.class);
	static SubSystemWatcher subSystemWatcher;

	static public void init() {
		List<TalvefenWatcher> list = new ArrayList<>();
		list.add(new MyPropWatcher("/root/common_config/talvefen.properties"));
		list.add(new MyPropWatcher("/root/config/pushandroid_server"));
		subSystemWatcher = new SubSystemWatcher(list);
		ZookeeperClient.init(null, subSystemWatcher);
		ZookeeperClient.syn();
	}

	public static void createNode() {
		// The path has the form /root/thrift_server/<local ip>:<thrift_server_port>.
		String node = "/root/thrift_server/" + LocalAddressUtil.getIp() + ":" + PropsUtil.getInt("thrift_server_port");
		ZookeeperClient.create_temp(node);
		logger.info("create node : " + node);
		// Hands the node path to the watcher shared from init; before init this field is null.
		subSystemWatcher.needCreateNode(node);
	}

}

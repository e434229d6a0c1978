package com.talvefen.base.zookeeper;

import com.talvefen.base.util.PropertiesUtil;
import com.talvefen.base.zookeeper.watcher.SubSystemWatcher;

import java.util.concurrent.CountDownLatch;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The one ZooKeeper session of this process.
 */
public class ZookeeperClient {
	private static final Logger logger = LoggerFactory.getLogger(ZookeeperClient.class);
	/**
	 * Milliseconds, the unit the ZooKeeper constructor takes.
	 */
	private static final int SESSION_TIMEOUT = 30000;

	/**
	 * Volatile because reconnect replaces the session on the watcher's event thread while other
	 * threads use it.
	 */
	private static volatile ZooKeeper zk;
	private static String address;
	private static SubSystemWatcher watcher;
	/**
	 * Counted down only once, so after a reconnect syn no longer waits for the new session.
	 */
	private static final CountDownLatch connectedLatch = new CountDownLatch(1);

	/**
	 * Opens the session; a null address takes the setting zookeeper.address.
	 */
	public static void init(String address, SubSystemWatcher watcher) {
		ZookeeperClient.address = address == null ? PropertiesUtil.get("zookeeper.address") : address;
		ZookeeperClient.watcher = watcher;
		reconnect();
	}

	public static void reconnect() {
		try {
			// Returns before the session is up; SyncConnected reaches the watcher, which calls
			// connected.
			zk = new ZooKeeper(address, SESSION_TIMEOUT, watcher);
		} catch (Exception e) {
			// On failure zk keeps the earlier session, or null on the first call.
			logger.error("can not connect to zookeeper " + address + ":", e);
		}
	}

	public static void connected() {
		connectedLatch.countDown();
	}

	/**
	 * Waits for the session, then loads each watched node and watches it.
	 */
	public static void syn() {
		try {
			connectedLatch.await();
		} catch (InterruptedException e) {
			// The flag is restored and loading goes ahead without waiting for the session.
			Thread.currentThread().interrupt();
		}
		watcher.loadAll();
	}

	public static byte[] getData(String path, SubSystemWatcher watcher) throws KeeperException, InterruptedException {
		return zk.getData(path, watcher, null);
	}

	/**
	 * Creates an ephemeral node, and the missing parents as persistent ones. A node left by an
	 * earlier session of this server is replaced.
	 */
	public static void create_temp(String path) {
		try {
			int slash = 0;
			// For "/a/b/c" this creates "/a" and "/a/b"; searching from slash + 1 skips the
			// leading slash.
			while ((slash = path.indexOf('/', slash + 1)) > 0) {
				createIgnoringExists(path.substring(0, slash), CreateMode.PERSISTENT);
			}
			if (zk.exists(path, false) != null) {
				// Version -1 deletes any version. Otherwise a node of an earlier, not yet expired
				// session would stay and vanish when that session ends.
				zk.delete(path, -1);
			}
			createIgnoringExists(path, CreateMode.EPHEMERAL);
		} catch (Exception e) {
			logger.error("can not create zookeeper node " + path + ":", e);
		}
	}

	private static void createIgnoringExists(String path, CreateMode mode) throws KeeperException, InterruptedException {
		try {
			zk.create(path, new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE, mode);
		} catch (KeeperException.NodeExistsException e) {
			logger.info(path + " exists already");
		}
	}
}

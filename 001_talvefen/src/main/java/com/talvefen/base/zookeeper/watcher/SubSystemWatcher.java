package com.talvefen.base.zookeeper.watcher;

import com.talvefen.base.zookeeper.ZookeeperClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The session's watcher: hands a node's new data to its TalvefenWatcher and watches it again. When
 * a session expires, the new session loads every node again and creates the remembered ephemeral
 * nodes once more.
 */
public class SubSystemWatcher implements Watcher {
	private static final Logger logger = LoggerFactory.getLogger(SubSystemWatcher.class);

	private final List<TalvefenWatcher> watchers;
	/**
	 * Copy-on-write so needCreateNode may add while a reconnect iterates.
	 */
	private final List<String> tempNodes = new CopyOnWriteArrayList<>();
	private volatile boolean expired;

	public SubSystemWatcher(List<TalvefenWatcher> watchers) {
		this.watchers = watchers;
	}

	@Override
	public void process(WatchedEvent event) {
		logger.info("zookeeper event: " + event);
		if (event.getType() == Event.EventType.None) {
			if (event.getState() == Event.KeeperState.SyncConnected) {
				// Called on every connect; only the first one releases syn.
				ZookeeperClient.connected();
				// A reconnect within the same session keeps its watches and ephemeral nodes; only
				// a new session needs them again.
				if (expired) {
					expired = false;
					loadAll();
					for (String node : tempNodes) {
						ZookeeperClient.create_temp(node);
					}
				}
			} else if (event.getState() == Event.KeeperState.Expired) {
				expired = true;
				// An expired session cannot come back; a new one is opened with this same watcher.
				ZookeeperClient.reconnect();
			}
			return;
		}
		for (TalvefenWatcher watcher : watchers) {
			if (watcher.getPath().equals(event.getPath())) {
				// A data watch fires once; load sets it again by passing this to getData.
				load(watcher);
			}
		}
	}

	public void loadAll() {
		for (TalvefenWatcher watcher : watchers) {
			load(watcher);
		}
	}

	private void load(TalvefenWatcher watcher) {
		try {
			watcher.process(ZookeeperClient.getData(watcher.getPath(), this));
		} catch (Exception e) {
			logger.error("can not load zookeeper node " + watcher.getPath() + ":", e);
		}
	}

	/**
	 * Remembers an ephemeral node to create again in a new session.
	 */
	public void needCreateNode(String path) {
		tempNodes.add(path);
	}
}

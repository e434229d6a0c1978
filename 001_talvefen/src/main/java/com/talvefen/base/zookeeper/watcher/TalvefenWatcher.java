package com.talvefen.base.zookeeper.watcher;

/**
 * A watched ZooKeeper node and what to do with its data.
 */
public abstract class TalvefenWatcher {
	/**
	 * Compared with event paths by equals, so it must match exactly.
	 */
	private final String path;

	protected TalvefenWatcher(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Called with the node's data when it is first loaded and after each change.
	 */
	public abstract void process(byte[] data) throws Exception;
}

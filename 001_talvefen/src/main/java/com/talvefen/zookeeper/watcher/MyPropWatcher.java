/*
 * Handles new data on a watched node. The bytes are read as UTF-8 Properties text and merged into
 * the shared settings. The change handler is then called with the node's path.
 */
package com.talvefen.zookeeper.watcher;

import com.talvefen.base.zookeeper.watcher.TalvefenWatcher;
import com.talvefen.util.PropsUtil;
import com.talvefen.zookeeper.service.PropertiesChange;
import com.talvefen.zookeeper.service.impl.PropChange;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * A node holding Properties text: its settings join PropsUtil, then PropChange acts on them.
 */
public class MyPropWatcher extends TalvefenWatcher {

	private final PropertiesChange propertiesChange = new PropChange();

	public MyPropWatcher(String path) {
		super(path);
	}

	@Override
	public void process(byte[] data) throws Exception {
		Properties properties = new Properties();
		// Going through a StringReader makes the text decode as UTF-8, whereas Properties.load on
		// a raw InputStream assumes ISO-8859-1.
		properties.load(new StringReader(new String(data, StandardCharsets.UTF_8)));
		PropsUtil.putAll(properties);
		// This runs after putAll, so the handler can already see the merged values.
		propertiesChange.doProcess(getPath());
	}
}

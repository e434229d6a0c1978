package com.talvefen.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The settings of config.properties on the classpath, joined by those loaded from ZooKeeper.
 */
public class PropertiesUtil {

	private static final Properties props = new Properties();

	static {
		// Without the file the stream is null and Properties.load throws, so the class fails to
		// initialize.
		try (InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream("config.properties")) {
			props.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String get(String key) {
		return props.getProperty(key);
	}

	public static int getInt(String key) {
		// Throws when the key is absent or not an integer; surrounding spaces are allowed.
		return Integer.parseInt(get(key).trim());
	}

	/**
	 * Adds settings, replacing those of the same key.
	 */
	public static void putAll(Properties properties) {
		props.putAll(properties);
	}
}

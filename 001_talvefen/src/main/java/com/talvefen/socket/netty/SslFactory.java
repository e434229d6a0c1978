/*
 * Builds one server-side TLS context from a JKS keystore on the classpath and hands out a new
 * server-mode SSLEngine for each connection. init() must run before getSSLEngine(), because
 * getSSLEngine() reads the static context.
 */
package com.talvefen.socket.netty;

import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SslFactory {
	private static final Logger logger = LoggerFactory.getLogger(SslFactory.class);
	static SSLContext sslContext;

	public static SSLEngine getSSLEngine() {
		// Each connection needs its own engine, because an SSLEngine holds the state of a single
		// session.
		SSLEngine sslEngine = sslContext.createSSLEngine();
		sslEngine.setUseClientMode(false);
		return sslEngine;
	}

	public static void init() {
		sslContext = initSSLEngine();
	}

	private static SSLContext initSSLEngine() {
		try {
			String password = "<KEYSTORE_PASSWORD>";
			KeyStore keyStore = KeyStore.getInstance("JKS");
			keyStore.load(SslFactory.class.getClassLoader().getResourceAsStream("data/talvefen_server.jks"), password.toCharArray());
			KeyManagerFactory keyManager = KeyManagerFactory.getInstance("SunX509");
			keyManager.init(keyStore, password.toCharArray());
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Passing null trust managers and a null random source makes the JDK use its defaults.
			sslContext.init(keyManager.getKeyManagers(), null, null);
			return sslContext;
		} catch (Exception e) {
			logger.error("getSslHandler error:", e);
			// System.exit does not return normally, so the return null below only satisfies the
			// compiler.
			System.exit(0);
		}
		return null;
	}
}

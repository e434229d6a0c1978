package com.talvefen.base.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This host's IPv4 address, the one other servers reach this push server by.
 */
public class LocalAddressUtil {
	private static final Logger logger = LoggerFactory.getLogger(LocalAddressUtil.class);

	private static String ip;

	/**
	 * Takes the first non-loopback IPv4 address of an interface that is up, else 127.0.0.1.
	 */
	public static void init() {
		String found = "127.0.0.1";
		try {
			search:
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// Only a four-byte address is IPv4; 16-byte IPv6 addresses are passed over.
					if (address.getAddress().length == 4 && !address.isLoopbackAddress()) {
						found = address.getHostAddress();
						// The labelled break leaves both loops, so interface order decides which
						// address is taken.
						break search;
					}
				}
			}
		} catch (SocketException e) {
			logger.error("can not list network interfaces:", e);
		}
		// Stored even when listing failed, so the search runs once and later calls get 127.0.0.1.
		ip = found;
		logger.info("local address is " + ip);
	}

	public static String getIp() {
		if (ip == null) {
			init();
		}
		return ip;
	}

	/**
	 * This server's piece of a Push_Address_ value: the address followed by a comma.
	 */
	public static String getIpSplit() {
		return getIp() + ",";
	}
}

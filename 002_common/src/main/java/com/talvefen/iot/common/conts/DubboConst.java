/*
 * Holds string constants for the Dubbo server; most are configuration property keys under the
 * mqtt.dubboserver prefix, not the settings themselves.
 */
package com.talvefen.iot.common.conts;

/**
 * 定义dubbo专用的常量
 **/
public class DubboConst {

	public static final String DUBBO_SERVER_APP_NAME = "mqtt.dubboserver.app_name";
	public static final String DUBBO_SERVER_IP = "mqtt.dubboserver.ip";
	public static final String DUBBO_SERVER_PORT = "mqtt.dubboserver.port";
	public static final String DUBBO_SERVER_REGISTRY_ADDRESS = "N/A";

	/**
	 * Unlike the keys around it, this holds the protocol name value itself.
	 */
	public static final String DUBBO_SERVER_PROTOCOL_NAME = "dubbo";
	public static final String DUBBO_SERVER_PROTOCOL_THREAD = "mqtt.dubboserver.thread";
	public static final String DUBBO_SERVER_DEVICE2URL_SUFFIX = "mqtt.dubboserver.device_url.suffix";
	
}

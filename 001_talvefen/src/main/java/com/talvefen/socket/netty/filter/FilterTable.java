/*
 * Holds the comma-separated IP whitelist and blacklist read from the Redis keys White_IP and
 * Black_IP, which the filters read through the static getters. Constructing an instance loads both
 * lists, registers the blacklist filter in the shared decodeBefore list, and starts a thread that
 * reloads the lists every five minutes without end. main seeds a sample whitelist in Redis.
 */
package com.talvefen.socket.netty.filter;

import com.talvefen.spring.SpringUtil;
import com.talvefen.util.RedisUtil;

import org.apache.commons.lang3.StringUtils;

public class FilterTable {

    /**
     * Volatile so that strings replaced by the reload thread are seen by filter threads without
     * locking.
     */
    private static volatile String White_IP;

    private static volatile String Black_IP;
    
    
	public static String getWhite_IP() {
		return White_IP;
	}

	public static String getBlack_IP() {
		return Black_IP;
	}

	public FilterTable() {
        loadSet();
        new IPTableFilter().addFilter();
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        //5分钟加载一次
                        Thread.sleep(300000L);
                    } catch (InterruptedException e) {
                    }
                    loadSet();
                }
            }
        }).start();
    }

    private void loadSet() {
    	// defaultString turns a missing key, or a failed read for which RedisUtil.get returns
    	// null, into "", so the filters' split never meets null.
    	White_IP=StringUtils.defaultString(RedisUtil.get("White_IP"));
        Black_IP=StringUtils.defaultString(RedisUtil.get("Black_IP"));
    }

    public static void main(String[] args){

    	SpringUtil.getContext();
    	RedisUtil.init();
    	
    	RedisUtil.set("White_IP", "10.1.10.111,10.1.10.112");
    	
    }
}

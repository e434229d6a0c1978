/*
 * Reacts to configuration node changes. Only "/root/config/pushandroid_server" is handled: it
 * copies the password_version property into MD5HashUtil.PASSWORD_VERSION. All other paths are
 * ignored.
 */
package com.talvefen.zookeeper.service.impl;

import com.talvefen.util.MD5HashUtil;
import com.talvefen.util.PropsUtil;
import com.talvefen.util.StringUtil;
import com.talvefen.zookeeper.service.PropertiesChange;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropChange implements PropertiesChange {

    private static final Logger logger = LoggerFactory.getLogger(PropChange.class);

    @Override
    public void doProcess(String node_path) {

        if("/root/config/pushandroid_server".equals(node_path)){
            String password_version = PropsUtil.get("password_version");
            // If StringUtil.isNotEmpty rejects the value, the current version is kept and nothing
            // is logged.
            if(StringUtil.isNotEmpty(password_version)){
                MD5HashUtil.PASSWORD_VERSION = password_version;
                logger.info("password_version change to:"+password_version);
            }
        }

    }
}

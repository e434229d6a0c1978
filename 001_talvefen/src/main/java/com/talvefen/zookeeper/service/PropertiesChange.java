/*
 * Callback that receives the path of a changed configuration node.
 */
package com.talvefen.zookeeper.service;

public interface PropertiesChange {
    void doProcess(String node_path);
}

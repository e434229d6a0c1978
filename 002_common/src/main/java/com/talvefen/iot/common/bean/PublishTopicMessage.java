package com.talvefen.iot.common.bean;

import java.io.Serializable;

/**
 * A message published on a topic for a device; the push services send its topic and data.
 */
public class PublishTopicMessage implements Serializable {
    private static final long serialVersionUID = 5206157012938472751L;

    private String id;
    private String deviceId;
    private String topic;
    private String data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

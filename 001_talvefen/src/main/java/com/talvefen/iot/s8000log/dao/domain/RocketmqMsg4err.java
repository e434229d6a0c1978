/*
 * Holds one serializable record made of a message's keys, its topic, its content, an exception
 * message and a creation time. The getters and setters are plain and do no checks.
 */
package com.talvefen.iot.s8000log.dao.domain;

import java.io.Serializable;
import java.util.Date;

public class RocketmqMsg4err implements Serializable {
    private static final long serialVersionUID = 2845376969500659604L;

    private String mq_keys;

    private String topic;

    private String content;

    private String exception_msg;

    /**
     * The getter and setter share this mutable Date by reference.
     */
    private Date create_time;

    public String getMq_keys() {
        return mq_keys;
    }

    public void setMq_keys(String mq_keys) {
        this.mq_keys = mq_keys;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getException_msg() {
        return exception_msg;
    }

    public void setException_msg(String exception_msg) {
        this.exception_msg = exception_msg;
    }

    public Date getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Date create_time) {
        this.create_time = create_time;
    }
}

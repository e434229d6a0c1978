/*
 * A serializable log record of one push to one user: the record id, the user as text, a state
 * code, the send time, an ip and a message id.
 */
package com.talvefen.iot.s8000log.dao.domain;

import java.io.Serializable;

/**
 * One push to a user: state 1 sent, 2 company not matched; send_time in milliseconds.
 */
public class CommandDownUser implements Serializable {
    private static final long serialVersionUID = 5475270654777870840L;

    private Long id;
    private String user;
    /**
     * Only the codes 1 and 2 have a meaning, and an Integer lets a record whose outcome was never
     * set hold null.
     */
    private Integer state;
    /**
     * Milliseconds need a Long, because an int would overflow after about 24.8 days (2^31 ms).
     */
    private Long send_time;
    private String ip;
    private String msg_id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Long getSend_time() {
        return send_time;
    }

    public void setSend_time(Long send_time) {
        this.send_time = send_time;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}

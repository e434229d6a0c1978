/*
 * A plain bean that adds to PublishTopicMessage the fields a push needs: a creation time, an ip,
 * the recipients in userId and the ext marker that says how to read them. It holds no logic of its
 * own, so whoever reads userId must check ext first to know whether the pieces are user ids or
 * tokens.
 */
package com.talvefen.bean;

import com.talvefen.iot.common.bean.PublishTopicMessage;

/**
 * A message received over Thrift: userId holds comma-separated user ids, or tokens when ext is
 * "push_by_token".
 */
public class TopicMessage extends PublishTopicMessage {
    private static final long serialVersionUID = -3071485630929871165L;

    private Long createDate;
    private String ip;
    private String userId;
    private String ext;

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}

/*
 * Mutable record of one publish message being delivered: topic, message id, raw bytes including
 * the fixed header, target client id, and the step and timing fields used for resending. Nothing
 * is validated; each field has a plain getter and setter, and only sendStepFlag starts non-zero,
 * at 1.
 */
package com.talvefen.bean;

public class InnerPublishInfoBean {

    /**
     * 訂閱主題，验证主题有效性
     */
    private String topic;

    /**
     * 消息id校验消息是否重复，取自于消息id
     */
    private int messageId;

    /**
     * 消息认为到达的时间的时间戳：毫秒为单位的,取的是毫秒,不是秒
     */
    private long setTime;
    /**
     * 消息数据，校验消息内容和唯一性,存储带 固定头的实际数据
     */
    private byte[] data;

    /**
     * 记录本次发送信息需要发送给现在的客户端ID：用于记录QoS2
     */
    private String clientId;

    /**
     * 判断QoS2消息接下来的流程:1:未发送给客户端,2:已经确认收到客户端pubrec消息  3:已经確認收到客戶端pubcomp消息，本次接收訊息已經結束
     */
    private int sendStepFlag = 1;

    /**
     * 本次發送的最近重發次數:0 代表第一次發送
     */
    private int lastestSendStepFlag;

    /**
     * 第一次發送的時間
     */
    private long firstSendTime;

    /**
     * 下一次發送距離第一次發送的時間間距,下次發送的實際時間是：firstSendTime + sendDistanceTime
     */
    private long sendDistanceTime;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public long getSetTime() {
        return setTime;
    }

    public void setSetTime(long setTime) {
        this.setTime = setTime;
    }

    /**
     * Returns the stored array itself, so a caller that changes it also changes this bean's data.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Keeps a reference to the caller's array rather than a copy.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public int getSendStepFlag() {
        return sendStepFlag;
    }

    /**
     * No range check: values other than 1, 2 and 3 are accepted as given.
     */
    public void setSendStepFlag(int sendStepFlag) {
        this.sendStepFlag = sendStepFlag;
    }

    public int getLastestSendStepFlag() {
        return lastestSendStepFlag;
    }

    public void setLastestSendStepFlag(int lastestSendStepFlag) {
        this.lastestSendStepFlag = lastestSendStepFlag;
    }

    public long getFirstSendTime() {
        return firstSendTime;
    }

    public void setFirstSendTime(long firstSendTime) {
        this.firstSendTime = firstSendTime;
    }

    public long getSendDistanceTime() {
        return sendDistanceTime;
    }

    /**
     * Takes an offset, not an absolute time: with firstSendTime 10,000 and a distance of 60,000,
     * the next send falls at 70,000 ms.
     */
    public void setSendDistanceTime(long sendDistanceTime) {
        this.sendDistanceTime = sendDistanceTime;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}

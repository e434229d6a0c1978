/*
 * A PUBLISH packet: a length-prefixed topic, then a two-byte message id only when QoS is above 0,
 * then the payload, which takes the rest of the body. read and the pair messageLength and
 * writeMessage follow this same layout, so they must change together.
 */
package com.talvefen.mqtt.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class PublishMessage extends Message {
    private String topic;
    private int messageId;
    private byte[] data;
    /**
     * Used only in toString, and neither read from nor written to the wire.
     */
    private String clientId;

    public PublishMessage(String topic, byte[] data) {
        super(Type.PUBLISH);
        this.topic = topic;
        this.data = data;
    }

    public PublishMessage(Header header) {
        super(header);
    }

    @Override
    public void read(DataInputStream in, int bodyLength) throws IOException {
        topic = readString(in);
        // The bytes before the payload are the two-byte length prefix plus the topic's UTF-8
        // bytes. Topic "a/b" gives 5, or 7 with a message id, so a 20-byte body leaves 13 payload
        // bytes.
        int headLength = 2 + topic.getBytes(StandardCharsets.UTF_8).length;
        if (getQos() != QoS.AT_MOST_ONCE) {
            messageId = in.readUnsignedShort();
            headLength += 2;
        }
        data = new byte[bodyLength - headLength];
        in.readFully(data);
    }

    @Override
    protected int messageLength() {
        return 2 + topic.getBytes(StandardCharsets.UTF_8).length + (getQos() != QoS.AT_MOST_ONCE ? 2 : 0) + data.length;
    }

    @Override
    protected void writeMessage(DataOutputStream out) throws IOException {
        writeString(out, topic);
        if (getQos() != QoS.AT_MOST_ONCE) {
            out.writeShort(messageId);
        }
        out.write(data);
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public String toString() {
        return "PublishMessage[clientId=" + clientId + ", topic=" + topic + ", qos=" + getQos() + ", messageId="
                + messageId + ", data=" + new String(data, StandardCharsets.UTF_8) + "]";
    }
}

/*
 * PUBREC, the first reply to a QoS 2 publish; it carries only the message id.
 */
package com.talvefen.mqtt.message;

public class PubRecMessage extends MessageIdMessage {

    public PubRecMessage(int messageId) {
        super(Type.PUBREC, messageId);
    }

    public PubRecMessage(Header header) {
        super(header);
    }
}

/*
 * PUBCOMP, the last step of a QoS 2 exchange; it carries only the message id.
 */
package com.talvefen.mqtt.message;

public class PubCompMessage extends MessageIdMessage {

    public PubCompMessage(int messageId) {
        super(Type.PUBCOMP, messageId);
    }

    public PubCompMessage(Header header) {
        super(header);
    }
}

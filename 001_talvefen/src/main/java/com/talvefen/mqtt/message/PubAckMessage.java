/*
 * PUBACK: the int constructor builds a reply, and the Header constructor a decoded packet.
 */
package com.talvefen.mqtt.message;

public class PubAckMessage extends MessageIdMessage {

    public PubAckMessage(int messageId) {
        super(Type.PUBACK, messageId);
    }

    public PubAckMessage(Header header) {
        super(header);
    }
}

/*
 * PUBREL is only decoded here, since it has no constructor for sending.
 */
package com.talvefen.mqtt.message;

public class PubRelMessage extends MessageIdMessage {

    public PubRelMessage(Header header) {
        super(header);
    }
}

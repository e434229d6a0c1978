/*
 * A DISCONNECT packet, which has no body, so nothing is read.
 */
package com.talvefen.mqtt.message;

public class DisconnectMessage extends Message {

    public DisconnectMessage(Header header) {
        super(header);
    }
}

/*
 * A PINGREQ, either built to send or decoded from a client; it has no body.
 */
package com.talvefen.mqtt.message;

public class PingReqMessage extends Message {

    public PingReqMessage() {
        super(Type.PINGREQ);
    }

    public PingReqMessage(Header header) {
        super(header);
    }
}

/*
 * A PINGRESP message, created fresh for sending or from a read header; its body length is always
 * zero.
 */
package com.talvefen.mqtt.message;

import java.io.IOException;

public class PingRespMessage extends Message {

    public PingRespMessage() {
        super(Message.Type.PINGRESP);
    }

    public PingRespMessage(Header header) throws IOException {
        super(header);
    }

    @Override
    protected int messageLength() {
        return 0;
    }
}

/*
 * Builds the CONNACK reply to a CONNECT: a two-byte body holding a zero byte and then the status's
 * return code.
 */
package com.talvefen.mqtt.message;

import java.io.DataOutputStream;
import java.io.IOException;

public class ConnAckMessage extends Message {

    public enum ConnectionStatus {
        ACCEPTED(0), NOT_AUTHORIZED(5);

        private final int code;

        ConnectionStatus(int code) {
            this.code = code;
        }
    }

    private final ConnectionStatus status;

    public ConnAckMessage(ConnectionStatus status) {
        super(Type.CONNACK);
        this.status = status;
    }

    @Override
    protected int messageLength() {
        // This must equal the two bytes writeMessage writes, because toBytes encodes it as the
        // remaining length.
        return 2;
    }

    @Override
    protected void writeMessage(DataOutputStream out) throws IOException {
        out.writeByte(0);
        out.writeByte(status.code);
    }
}

/*
 * The shared base for packets whose body is a lone message id. read, messageLength and
 * writeMessage all use the same two-byte layout.
 */
package com.talvefen.mqtt.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A packet whose body is only the two-byte message id (PUBACK, PUBREC, PUBREL, PUBCOMP).
 */
public abstract class MessageIdMessage extends Message {
    /**
     * Not final, because the Header constructor leaves it 0 until read fills it in from the
     * stream.
     */
    private int messageId;

    protected MessageIdMessage(Type type, int messageId) {
        super(type);
        this.messageId = messageId;
    }

    protected MessageIdMessage(Header header) {
        super(header);
    }

    public int getMessageId() {
        return messageId;
    }

    @Override
    public void read(DataInputStream in, int bodyLength) throws IOException {
        // Read as unsigned, so ids run from 0 to 65535 instead of turning negative above 32767.
        messageId = in.readUnsignedShort();
    }

    @Override
    protected int messageLength() {
        return 2;
    }

    @Override
    protected void writeMessage(DataOutputStream out) throws IOException {
        out.writeShort(messageId);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[messageId=" + messageId + "]";
    }
}

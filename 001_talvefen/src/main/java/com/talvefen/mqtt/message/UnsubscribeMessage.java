package com.talvefen.mqtt.message;

/**
 * Read from the stream so the next packet can be decoded; its body is not used.
 */
public class UnsubscribeMessage extends Message {

    /**
     * The decoder has already taken the body bytes; they are dropped here.
     */
    public UnsubscribeMessage(Header header) {
        super(header);
    }
}

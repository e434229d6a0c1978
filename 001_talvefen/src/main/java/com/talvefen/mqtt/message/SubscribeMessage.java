package com.talvefen.mqtt.message;

/**
 * Read from the stream so the next packet can be decoded; its body is not used.
 */
public class SubscribeMessage extends Message {

    /**
     * The decoder has already taken the body bytes; they are dropped here.
     */
    public SubscribeMessage(Header header) {
        super(header);
    }
}

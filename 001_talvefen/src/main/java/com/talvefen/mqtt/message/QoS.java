package com.talvefen.mqtt.message;

import java.io.IOException;

/**
 * MQTT delivery levels, in the order of their value on the wire.
 */
public enum QoS {
    /**
     * The order is the wire value 0 to 2; reordering breaks decoding.
     */
    AT_MOST_ONCE, AT_LEAST_ONCE, EXACTLY_ONCE;

    public static QoS valueOf(int value) throws IOException {
        if (value < 0 || value >= values().length) {
            throw new IOException("invalid QoS: " + value);
        }
        return values()[value];
    }
}

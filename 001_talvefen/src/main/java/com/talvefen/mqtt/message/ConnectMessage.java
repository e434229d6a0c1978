/*
 * Decodes a client's CONNECT body and keeps only the client id, user name and password; the other
 * fields are read only to move the stream past them.
 */
package com.talvefen.mqtt.message;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * CONNECT of MQTT 3.1 ("MQIsdp") or 3.1.1 ("MQTT"); the version, keep-alive and will are read past.
 */
public class ConnectMessage extends Message {
    private String clientId;
    private String username;
    private String password;

    public ConnectMessage(Header header) {
        super(header);
    }

    @Override
    public void read(DataInputStream in, int bodyLength) throws IOException {
        String protocolName = readString(in);
        if (!"MQIsdp".equals(protocolName) && !"MQTT".equals(protocolName)) {
            throw new IOException("unknown protocol: " + protocolName);
        }
        in.readUnsignedByte();
        int flags = in.readUnsignedByte();
        in.readUnsignedShort();
        clientId = readString(in);
        // When the will flag (0x04) is set, the will topic and will message come next, and both
        // must be consumed before the user name can be read.
        if ((flags & 0x04) != 0) {
            readString(in);
            readString(in);
        }
        // On the wire the user name (0x80) comes before the password (0x40), and each stays null
        // when its flag is clear.
        if ((flags & 0x80) != 0) {
            username = readString(in);
        }
        if ((flags & 0x40) != 0) {
            password = readString(in);
        }
    }

    public String getClientId() {
        return clientId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}

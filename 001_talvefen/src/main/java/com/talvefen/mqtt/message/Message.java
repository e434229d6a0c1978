/*
 * Models one MQTT control packet in both directions. A packet received from a client is built from
 * a parsed Header and fills its fields in read. A packet to be sent starts from a Type with QoS 0
 * and no flags, and toBytes writes the header byte, then the remaining length taken from
 * messageLength, then the body from writeMessage. A subclass must override messageLength and
 * writeMessage together, so the length it declares equals the bytes it writes.
 */
package com.talvefen.mqtt.message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * One MQTT control packet: the fixed header and a body that each type reads and writes.
 */
public abstract class Message {

    public enum Type {
        CONNECT, CONNACK, PUBLISH, PUBACK, PUBREC, PUBREL, PUBCOMP, SUBSCRIBE, SUBACK, UNSUBSCRIBE, UNSUBACK, PINGREQ, PINGRESP, DISCONNECT;

        /**
         * Packet type values start at 1; 0 and 15 are reserved.
         */
        public static Type valueOf(int value) throws IOException {
            if (value < 1 || value > values().length) {
                throw new IOException("invalid message type: " + value);
            }
            return values()[value - 1];
        }

        public int value() {
            return ordinal() + 1;
        }
    }

    /**
     * The first byte of a packet: type, DUP flag, QoS and RETAIN.
     */
    public static class Header {
        private final Type type;
        private final boolean dup;
        /**
         * Not final, because setQos changes it on outgoing packets after construction.
         */
        private QoS qos;
        private final boolean retain;

        public Header(byte flags) throws IOException {
            type = Type.valueOf((flags & 0xF0) >> 4);
            dup = (flags & 0x08) != 0;
            // Bits 1 and 2 hold the QoS: a first byte of 0x32 gives 0x02 >> 1 = 1, which is
            // AT_LEAST_ONCE, while a value of 3 makes QoS.valueOf throw.
            qos = QoS.valueOf((flags & 0x06) >> 1);
            retain = (flags & 0x01) != 0;
        }

        Header(Type type) {
            this.type = type;
            this.dup = false;
            this.qos = QoS.AT_MOST_ONCE;
            this.retain = false;
        }

        public Type getType() {
            return type;
        }

        byte encode() {
            // The reverse of the byte constructor: a PUBLISH at QoS 1 gives 3 << 4 | 1 << 1 =
            // 0x32.
            return (byte) (type.value() << 4 | (dup ? 0x08 : 0) | qos.ordinal() << 1 | (retain ? 0x01 : 0));
        }
    }

    private final Header header;

    protected Message(Type type) {
        this.header = new Header(type);
    }

    protected Message(Header header) {
        this.header = header;
    }

    public QoS getQos() {
        return header.qos;
    }

    public void setQos(QoS qos) {
        header.qos = qos;
    }

    /**
     * Reads the body that follows the fixed header; bodyLength bytes are available.
     */
    public void read(DataInputStream in, int bodyLength) throws IOException {
    }

    /**
     * Length of the body that writeMessage writes.
     */
    protected int messageLength() {
        return 0;
    }

    protected void writeMessage(DataOutputStream out) throws IOException {
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(header.encode());
        int length = messageLength();
        // Writes the length in base-128 digits, least significant first, with the high bit set
        // while more digits follow. For 321: 321 % 128 = 65, written with 0x80 as 0xC1, then 2,
        // giving the bytes C1 02. A length of 0 still writes a single zero byte.
        do {
            int digit = length % 128;
            length = length / 128;
            out.writeByte(length > 0 ? digit | 0x80 : digit);
        } while (length > 0);
        writeMessage(out);
        out.flush();
        return bytes.toByteArray();
    }

    protected static String readString(DataInputStream in) throws IOException {
        // Reads a two-byte big-endian length and then that many UTF-8 bytes; readFully throws
        // EOFException if the body is shorter.
        byte[] bytes = new byte[in.readUnsignedShort()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    protected static void writeString(DataOutputStream out, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.writeShort(bytes.length);
        out.write(bytes);
    }
}

/*
 * Speaks MQTT to a server on this host over a plain socket, so a test controls the exact bytes it
 * sends and sees the exact bytes it gets back. The static builders connect, publish, string and
 * frame only produce byte arrays and do no I/O. An instance sends those arrays and reads replies
 * one whole frame at a time. Reads time out after five seconds, so a reply that never comes ends
 * in a SocketTimeoutException instead of a hang.
 */
package com.talvefen;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * A bare MQTT 3.1.1 connection that writes and reads whole frames, for checks at the byte level.
 */
public class RawMqtt implements Closeable {
    private final Socket socket;
    private final DataInputStream in;

    public RawMqtt(int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
    }

    public void send(byte[] frame) throws IOException {
        socket.getOutputStream().write(frame);
        socket.getOutputStream().flush();
    }

    /**
     * Lets a test write a frame as literal ints, such as send(0xE0, 0) for DISCONNECT. Each value
     * is cut to its low eight bits.
     */
    public void send(int... bytes) throws IOException {
        byte[] frame = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (byte) bytes[i];
        }
        send(frame);
    }

    /**
     * The next frame as sent, or null when the server closed the connection.
     */
    public byte[] read() throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        try {
            int first = in.read();
            // read returns -1 only at end of stream, which means the server closed the connection
            // in an orderly way.
            if (first < 0) {
                return null;
            }
            frame.write(first);
            int length = 0;
            int multiplier = 1;
            int digit;
            // Remaining length is base 128 with the low digit first, and bit 7 of a byte means
            // another byte follows. For example, bytes AC 02 give 44 + 2*128 = 300.
            do {
                digit = in.readUnsignedByte();
                frame.write(digit);
                length += (digit & 0x7F) * multiplier;
                multiplier *= 128;
            } while ((digit & 0x80) != 0);
            byte[] body = new byte[length];
            in.readFully(body);
            frame.write(body);
        } catch (SocketException e) {
            return null;
        }
        return frame.toByteArray();
    }

    public static byte[] connect(String clientId, String username, String password) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        string(body, "MQTT");
        // Protocol level 4 is MQTT 3.1.1.
        body.write(4);
        // The connect flags are 0x80 for user name, 0x40 for password and 0x02 for clean session.
        // A null user name or password leaves out both its flag and its field.
        body.write((username != null ? 0x80 : 0) | (password != null ? 0x40 : 0) | 0x02);
        // Keep-alive is 60 seconds, written high byte first.
        body.write(new byte[] {0, 60});
        string(body, clientId);
        if (username != null) {
            string(body, username);
        }
        if (password != null) {
            string(body, password);
        }
        return frame(0x10, body.toByteArray());
    }

    public static byte[] publish(int qos, int messageId, String topic, String data) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        string(body, topic);
        if (qos > 0) {
            // Only QoS 1 and 2 carry a message id, written high byte first.
            body.write(new byte[] {(byte) (messageId >> 8), (byte) messageId});
        }
        body.write(data.getBytes(StandardCharsets.UTF_8));
        // Type 3 sits in the high nibble and QoS in bits 1-2, because << binds tighter than |. QoS
        // 1 gives 0x32 and QoS 2 gives 0x34.
        return frame(0x30 | qos << 1, body.toByteArray());
    }

    private static void string(ByteArrayOutputStream out, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // This is a two-byte big-endian length prefix. ByteArrayOutputStream.write(int) keeps only
        // the low byte, so the shift alone yields the high byte.
        out.write(bytes.length >> 8);
        out.write(bytes.length);
        out.write(bytes);
    }

    public static byte[] frame(int first, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(first);
        int length = body.length;
        // Mirrors the decoding in read. For 300: 300 % 128 = 44 with 2 left, so 0xAC is written,
        // then 2 is written with no continuation bit.
        do {
            int digit = length % 128;
            length /= 128;
            out.write(length > 0 ? digit | 0x80 : digit);
        } while (length > 0);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}

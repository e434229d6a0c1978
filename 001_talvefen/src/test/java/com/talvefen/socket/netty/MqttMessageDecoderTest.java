/*
 * Feeds bytes built with RawMqtt straight into MqttMessageDecoder on an EmbeddedChannel, with no
 * server or socket, and checks the messages that come out. It covers a frame that arrives in
 * pieces, an MQTT 3.1 CONNECT carrying a will, and four malformed frames that must each raise
 * DecoderException.
 */
package com.talvefen.socket.netty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.talvefen.RawMqtt;
import com.talvefen.mqtt.message.ConnectMessage;
import com.talvefen.mqtt.message.PublishMessage;
import com.talvefen.mqtt.message.QoS;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DecoderException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class MqttMessageDecoderTest {

    private static void write(EmbeddedChannel channel, byte[] bytes) {
        // writeInbound runs the buffer through the pipeline at once, and any decoded message is
        // queued for readInbound.
        channel.writeInbound(Unpooled.wrappedBuffer(bytes));
    }

    @Test
    public void frameIsDecodedOnlyWhenWholeAndLongLengthsSpanBytes() throws Exception {
        // 300 data bytes plus the topic and the message id make a body of 307 bytes, more than
        // 127, so the remaining length needs two bytes.
        String data = new String(new char[300]).replace('\0', 'x');
        byte[] frame = RawMqtt.publish(1, 300, "a/b", data);
        assertEquals("remaining length takes two bytes", (byte) 0x80, (byte) (frame[1] & 0x80));
        EmbeddedChannel channel = new EmbeddedChannel(new MqttMessageDecoder());
        // The frame arrives in three writes, split after the type byte and again inside the body.
        // Nothing may be decoded before the last write.
        write(channel, Arrays.copyOfRange(frame, 0, 1));
        write(channel, Arrays.copyOfRange(frame, 1, 100));
        assertNull(channel.readInbound());
        write(channel, Arrays.copyOfRange(frame, 100, frame.length));
        PublishMessage message = channel.readInbound();
        assertEquals(QoS.AT_LEAST_ONCE, message.getQos());
        assertEquals(300, message.getMessageId());
        // toBytes must reproduce the frame byte for byte, including the two-byte length.
        assertArrayEquals("encoding gives the same bytes back", frame, message.toBytes());
    }

    @Test
    public void connectOfMqtt31AndWillIsRead() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // MQIsdp at level 3 is MQTT 3.1. Flags 0xC6 set user name, password, will and clean
        // session, with will QoS 0, and keep-alive is 30. The strings follow in the order the
        // flags require: client id, will topic, will message, user name, password.
        for (Object part : new Object[] {"MQIsdp", new byte[] {3, (byte) 0xC6, 0, 30}, "client", "will/topic", "bye", "user", "pass"}) {
            if (part instanceof String) {
                byte[] text = ((String) part).getBytes(StandardCharsets.UTF_8);
                // Writing 0 as the high length byte works only because every string here is under
                // 256 bytes.
                body.write(new byte[] {0, (byte) text.length});
                body.write(text);
            } else {
                body.write((byte[]) part);
            }
        }
        EmbeddedChannel channel = new EmbeddedChannel(new MqttMessageDecoder());
        write(channel, RawMqtt.frame(0x10, body.toByteArray()));
        ConnectMessage connect = channel.readInbound();
        assertEquals("client", connect.getClientId());
        assertEquals("user", connect.getUsername());
        assertEquals("pass", connect.getPassword());
    }

    @Test
    public void malformedFramesRaise() throws Exception {
        // Each frame breaks one rule and is matched by index with the reason strings below. 0x36
        // sets both QoS bits, and the last frame's length runs to a fifth byte, while MQTT allows
        // at most four.
        byte[][] frames = {
            RawMqtt.connect("c", "u", "p"),
            {0x00, 0x00},
            {0x36, 0x00},
            {0x30, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x01},
        };
        // Index 4 is the first letter of the protocol name, coming after the type byte, one length
        // byte and the two-byte name length, so MQTT becomes XQTT.
        frames[0][4] = 'X';
        String[] why = {"unknown protocol name", "reserved type 0", "QoS 3", "remaining length of 5 bytes"};
        for (int i = 0; i < frames.length; i++) {
            try {
                // Each frame gets a fresh channel so that one failure leaves nothing behind for
                // the next. The decoder's exception reaches this call as a DecoderException.
                write(new EmbeddedChannel(new MqttMessageDecoder()), frames[i]);
                fail(why[i]);
            } catch (DecoderException expected) {
            }
        }
    }
}

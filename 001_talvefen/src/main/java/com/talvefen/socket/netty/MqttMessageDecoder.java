/*
 * Turns a Netty channel's bytes into Message objects. decode reads the header byte and the
 * variable-length remaining length; while the frame is incomplete it rewinds and returns, so Netty
 * calls it again once more bytes arrive. Once the whole frame is there it copies out the body,
 * builds the message for the header's type and lets that message read its own fields.
 */
package com.talvefen.socket.netty;

import com.talvefen.mqtt.message.ConnectMessage;
import com.talvefen.mqtt.message.DisconnectMessage;
import com.talvefen.mqtt.message.Message;
import com.talvefen.mqtt.message.PingReqMessage;
import com.talvefen.mqtt.message.PingRespMessage;
import com.talvefen.mqtt.message.PubAckMessage;
import com.talvefen.mqtt.message.PubCompMessage;
import com.talvefen.mqtt.message.PubRecMessage;
import com.talvefen.mqtt.message.PubRelMessage;
import com.talvefen.mqtt.message.PublishMessage;
import com.talvefen.mqtt.message.SubscribeMessage;
import com.talvefen.mqtt.message.UnsubscribeMessage;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Waits until a whole MQTT frame has arrived, then builds the message of its type. A malformed
 * frame raises, so MQTTHandlerAdapter.exceptionCaught closes the channel.
 */
public class MqttMessageDecoder extends ByteToMessageDecoder {

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
		// Marking before the header lets each early return rewind, so no byte is lost while a
		// frame is only partly received.
		in.markReaderIndex();
		byte flags = in.readByte();
		int length = 0;
		int multiplier = 1;
		int digit;
		do {
			if (!in.isReadable()) {
				in.resetReaderIndex();
				return;
			}
			// Checked before each length byte is read, so at most four are read; a fifth would
			// need a multiplier of 128^4.
			if (multiplier > 128 * 128 * 128) {
				throw new CorruptedFrameException("remaining length longer than 4 bytes");
			}
			digit = in.readByte();
			// For example, the bytes C1 02 give 65 * 1 + 2 * 128 = 321.
			length += (digit & 0x7F) * multiplier;
			multiplier *= 128;
		} while ((digit & 0x80) != 0);
		if (in.readableBytes() < length) {
			in.resetReaderIndex();
			return;
		}
		byte[] body = new byte[length];
		in.readBytes(body);
		// The header byte is parsed only after the whole frame is buffered, so an invalid type or
		// QoS throws only once a complete frame has arrived.
		Message message = create(new Message.Header(flags));
		message.read(new DataInputStream(new ByteArrayInputStream(body)), length);
		out.add(message);
	}

	private static Message create(Message.Header header) throws IOException {
		switch (header.getType()) {
		case CONNECT:
			return new ConnectMessage(header);
		case PUBLISH:
			return new PublishMessage(header);
		case PUBACK:
			return new PubAckMessage(header);
		case PUBREC:
			return new PubRecMessage(header);
		case PUBREL:
			return new PubRelMessage(header);
		case PUBCOMP:
			return new PubCompMessage(header);
		case SUBSCRIBE:
			return new SubscribeMessage(header);
		case UNSUBSCRIBE:
			return new UnsubscribeMessage(header);
		case PINGREQ:
			return new PingReqMessage(header);
		case PINGRESP:
			return new PingRespMessage(header);
		case DISCONNECT:
			return new DisconnectMessage(header);
		default:
			throw new IOException("unexpected message from a client: " + header.getType());
		}
	}
}

/*
 * Serializes each outbound Message by writing the bytes from its toBytes() into the channel's
 * outgoing buffer, where NettyServer places it in the pipeline after the decoder.
 */
package com.talvefen.socket.netty;

import com.talvefen.mqtt.message.Message;
import com.talvefen.util.Function;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MqttMessageEncoder extends MessageToByteEncoder<Message> {
	private static final Logger logger = LoggerFactory.getLogger(MqttMessageEncoder.class);

	@Override
	protected void encode(ChannelHandlerContext ctx, Message msg, ByteBuf out) throws Exception {
		// The log argument is built on every call, so toBytes() runs here as well as below.
		logger.debug("send message ------------------" + Function.bytesToHexStringWithEmpty(msg.toBytes()));
		byte[] data = msg.toBytes();
		out.writeBytes(data);
		msg = null;
		data = null;
	}
}

/*
 * Outbound encoder that writes each byte array unchanged into the outgoing buffer and logs it as
 * hex.
 */
package com.talvefen.hardware.test;

import com.talvefen.util.Function;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 将字节数组原样写出的编码类，并记录十六进制内容
 */
public class ByteMessageEncoder extends MessageToByteEncoder<Object> {


	private static final Logger logger = LoggerFactory.getLogger(ByteMessageEncoder.class);


	@Override
	protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) throws Exception {
		// Any message that is not a byte[] fails this cast with a ClassCastException.
		byte[] data = (byte[]) msg;
		out.writeBytes(data);

		logger.info(Function.bytesToHexStringWithEmpty(data));
	}

}

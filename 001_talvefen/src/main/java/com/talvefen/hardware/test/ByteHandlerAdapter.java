/*
 * Netty inbound handler that echoes each received chunk back: it copies the readable bytes into an
 * array, releases the buffer, logs the channel with the bytes as hex, and writes the same array
 * out. Any exception closes the connection; connects and disconnects are only logged.
 */
package com.talvefen.hardware.test;

import com.talvefen.socket.netty.MQTTHandlerAdapter;
import com.talvefen.util.Function;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ByteHandlerAdapter extends ChannelInboundHandlerAdapter{

    /**
     * Created for MQTTHandlerAdapter, so this handler's lines appear under that logger's name.
     */
    private static final Logger logger = LoggerFactory.getLogger(MQTTHandlerAdapter.class);

    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        ByteBuf buf = (ByteBuf)msg;
        int max = buf.readableBytes();
        byte[] data = new byte[max];
        buf.readBytes(data);
        // The message ends here and is not passed on, so it is released once copied; the array
        // stays valid afterwards.
        buf.release();
        String content = Function.bytesToHexStringWithEmpty(data);

        Channel channel = ctx.channel();

        logger.info(channel.toString()+content);
        // Writes a byte[], not a ByteBuf, so the pipeline needs an encoder that turns arrays into
        // bytes.
        channel.writeAndFlush(data);
    }

    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        ctx.flush();
    }

    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        ctx.close();
    }


    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        logger.info("Session created :" + ctx.channel().toString());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        logger.info("Session close :" + ctx.channel().toString());
    }

}

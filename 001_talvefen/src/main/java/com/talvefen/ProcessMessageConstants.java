/*
 * Gathers process-wide MQTT state that handlers share through static fields: Netty channel
 * attribute keys, one FIFO queue per control packet type, maps from tokens and user ids to live
 * channels, per-topic QoS tables and pending QoS 2 publish records. The queues are unbounded and
 * non-blocking, so a consumer must poll them and gets null when one is empty. The timeout is
 * 3600*1000L = 3,600,000 ms; the retry delay 60*1000 = 60,000 ms is computed as int and widened to
 * long.
 */
package com.talvefen;

import com.talvefen.bean.InnerPublishInfoBean;
import com.talvefen.mqtt.message.PubAckMessage;
import com.talvefen.mqtt.message.PubCompMessage;
import com.talvefen.mqtt.message.PubRecMessage;
import com.talvefen.mqtt.message.QoS;
import com.talvefen.mqtt.message.SubscribeMessage;
import com.talvefen.mqtt.message.UnsubscribeMessage;
import com.talvefen.socket.netty.NettyMessage;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.AttributeKey;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * MQTT协议处理过程的一些变量
 */
public class ProcessMessageConstants {

    public static final String CLIENT_KEY = "client_key";

    /**
     * AttributeKey.valueOf returns one pooled key per name, so every handler using "client_key"
     * reaches the same attribute on a channel.
     */
    public static final AttributeKey<String> CLIENT_KEY_ATTR = AttributeKey.valueOf(CLIENT_KEY);

    /**
     * The user id is stored as a Long, while token and user name below are Strings.
     */
    public static final AttributeKey<Long> USER_ID_ATTR = AttributeKey.valueOf("user_id");

    public static final AttributeKey<String> TOKEN_ATTR = AttributeKey.valueOf("token");

    public static final AttributeKey<String> USER_NAME_ATTR = AttributeKey.valueOf("user_name");

    /**
     * 是否已经发送过ping请求
     */
    public static final AttributeKey<String> PING_ATTR = AttributeKey.valueOf("have_ping");

    /**
     * 消息发送超时时间：毫秒,1小时定时过期时间
     */
    public static final long MESSAGE_SENDING_TIMEOUT = 3600*1000L;
    /**
     * 消息重发，下一次重发时间：暂定一分钟后
     */
    public static final long NEXT_RETRY_TIME = 60*1000;

    /**
     * One queue per control packet type keeps each kind's messages in arrival order; size() on
     * these queues walks the whole queue.
     */
    public static ConcurrentLinkedQueue<NettyMessage> processConnectMessageLinkedQueue = new ConcurrentLinkedQueue<>();
    public static ConcurrentLinkedQueue<NettyMessage> processPublishMessageLinkedQueue = new ConcurrentLinkedQueue<>();
    public static ConcurrentLinkedQueue<NettyMessage> processPubAckMessageLinkedQueue = new ConcurrentLinkedQueue<>();
    public static ConcurrentLinkedQueue<NettyMessage> processPubRecMessageLinkedQueue = new ConcurrentLinkedQueue<>();
    public static ConcurrentLinkedQueue<NettyMessage> processPubRelMessageLinkedQueue = new ConcurrentLinkedQueue<>();
    public static ConcurrentLinkedQueue<NettyMessage> processPubCompMessageLinkedQueue = new ConcurrentLinkedQueue<>();
    public static ConcurrentLinkedQueue<NettyMessage> processPingReqMessageLinkedQueue = new ConcurrentLinkedQueue<>();
    public static ConcurrentLinkedQueue<NettyMessage> processDisconnectMessageLinkedQueue = new ConcurrentLinkedQueue<>();
    public static ConcurrentLinkedQueue<NettyMessage> processUnsubscribeMessageLinkedQueue = new ConcurrentLinkedQueue<>();
    public static ConcurrentLinkedQueue<NettyMessage> processSubscribeMessageLinkedQueue = new ConcurrentLinkedQueue<>();
    public static ConcurrentLinkedQueue<NettyMessage> processPingRespMessageLinkedQueue = new ConcurrentLinkedQueue<>();

    /**
     * Only the map is concurrent; it does nothing to guard the List of channels held under each
     * token.
     */
    public static ConcurrentHashMap<String, List<Channel>> TOKEN_CHANNEL_WS = new ConcurrentHashMap<>();

    /**
     * Holds one context per token, so a second put for the same token replaces the first.
     */
    public static ConcurrentHashMap<String, ChannelHandlerContext> TOKEN_CHANNEL = new ConcurrentHashMap<>();

    /**
     * Keyed by user id; each value maps a connection context to a String.
     */
    public static ConcurrentHashMap<Long, Map<ChannelHandlerContext,String>> USER_TO_CONNECT_CHANNEL = new ConcurrentHashMap<>();

    /**
     * Queues of parsed subscribe and unsubscribe messages, separate from the NettyMessage queues
     * above.
     */
    public static ConcurrentLinkedQueue<SubscribeMessage> SUBSCRIBE_QUEUE = new ConcurrentLinkedQueue<>();

    public static ConcurrentLinkedQueue<UnsubscribeMessage> UNSUBSCRIBE_QUEUE = new ConcurrentLinkedQueue<>();

    /**
     * Acknowledgement queues for the QoS 1 and QoS 2 handshakes, holding typed messages.
     */
    public static ConcurrentLinkedQueue<PubAckMessage> PUB_ACK_QUEUE = new ConcurrentLinkedQueue<>();
    public static ConcurrentLinkedQueue<PubRecMessage> PUB_REC_QUEUE = new ConcurrentLinkedQueue<>();
    public static ConcurrentLinkedQueue<PubCompMessage> PUB_COMP_QUEUE = new ConcurrentLinkedQueue<>();

    /**
     * Outer key is a String, and each inner map pairs a String with a QoS level; both levels are
     * concurrent.
     */
    public static ConcurrentHashMap<String, ConcurrentHashMap<String,QoS>> TOPICS_TO_SENSORS = new ConcurrentHashMap<>();

    /**
     * Each inner map is keyed by an Integer and holds InnerPublishInfoBean records, whose
     * sendStepFlag tracks QoS 2 progress.
     */
    public static ConcurrentHashMap<String, ConcurrentHashMap<Integer, InnerPublishInfoBean>> RECEIVED_QOS2_MAP = new ConcurrentHashMap<>();

    /**
     * Not final, unlike the keys above, so any code may reassign it.
     */
    public static String REDIS_KEY_USER_ADDRESS="Push_Address_";
}

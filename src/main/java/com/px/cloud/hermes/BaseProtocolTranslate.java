/*
 * Converts Hermes protobuf frames to and from bytes for a subclass that supplies the transport
 * (write(byte[])), the session id, the POS version and server-time handling. A connection starts
 * with handShake1, and the server's reply goes to checkHandShake. On success, checkHandShake
 * stores the key used to decode later event frames, marks the handshake done and stamps beatTime,
 * after which handShake3 reports the current uuid and msgid. Incoming frames go through
 * handleReadMsg, which accepts only event data: it decodes the batch, passes each non-duplicate
 * event to handleHermesEvent, advances uuid/msgid and acks with a heartbeat frame. heartBeat is
 * meant to be called in a loop; it sends an ack when idle past MAX_IDLE_TIME and then sleeps until
 * the next one is due.
 */
package com.px.cloud.hermes;

import com.chen.util.TimeTool;
import com.google.protobuf.nano.MessageNano;
import com.px.cloud.hermes.util.EncrpyUtil;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * hermes protocol tranlate use proto buff
 */
public abstract class BaseProtocolTranslate {
    private static final String TAG = "HermesProtocolTranslate";
    /**最大空闲时间 80 秒*/
    private static final long MAX_IDLE_TIME = 80000L;
    //使用静态的全局uuid
    private static final int FILTER_SIZE = 35;
    /**
     * Static, so every instance in the JVM shares it; it holds at most FILTER_SIZE recent event
     * uuids, and afterFilter evicts the oldest first. The constructor argument is only an initial
     * capacity.
     */
    private static final Queue<Long> FILTER = new ArrayDeque<Long>(FILTER_SIZE);
    /**
     * uuid and msgid hold the last event seen (or the constructor values) and are sent in
     * handshake 3 and in every ack.
     */
    private final AtomicLong uuid;
    private final AtomicLong msgid;
    /**是否完成handshake验证*/
    private final AtomicBoolean handshakeState;
    /**最近一次发送heart beat的时间*/
    private final AtomicLong beatTime;
    /**获取密钥信息*/
    private String aesKey;
    /**获取原始密钥信息*/
    private byte[] rawKey;
    /**获取HermesEvent消息队列 暂时设置HermesEvent 不能超过20个*/
    private final HermesProtocolOuterClass.HermesEvent[] eventWindow;
    /**酒店ID，在handShake1中发送 */
    private final long hotelid;
    /**
     * The uuid argument is a boxed Long, so passing null throws NullPointerException on unboxing.
     * The handshake starts false, so heartBeat only sleeps until checkHandShake succeeds.
     */
    public BaseProtocolTranslate(long hotelid, Long uuid, long msgid) {
        this.hotelid = hotelid;
        this.uuid = new AtomicLong(uuid);
        this.msgid = new AtomicLong(msgid);
        this.handshakeState = new AtomicBoolean(false);
        this.beatTime = new AtomicLong(0L);
        this.eventWindow = new HermesProtocolOuterClass.HermesEvent[HermesConst.MAX_EVENT_WINDOW_SIZE];
    }

    /**
     * 获取session信息
     * @return
     */
    protected abstract String getCurrentSessionid();

    /**
     * 获取posVersion 信息
     * @return
     */
    protected abstract String getPosVersion();

    /**
     * 获取server time 信息
     *
     * @param time
     */
    public abstract void serverTime(Long time);

    /**
     * 读取消息内容
     * @param buf
     * @return
     * @throws Exception
     */
    public HermesProtocolOuterClass.HermesProtocol read(byte[] buf) throws Exception {
        // Parses exactly the given bytes as one frame; the caller must strip the length header
        // first.
        return HermesProtocolOuterClass.HermesProtocol.parseFrom(buf);
    }

    /**
     * 发送数据
     * @param protocol
     * @throws IOException
     */
    private void write(HermesProtocolOuterClass.HermesProtocol protocol) throws IOException {
        // dataType 3 carries a request and any other value carries the ack. The chosen message
        // must be serialized into rawdata before the whole protocol is serialized below, or the
        // frame would go out without its payload.
        if(protocol.dataType == 3) {
            protocol.rawdata = MessageNano.toByteArray(protocol.getRequestData());
        } else {
            protocol.rawdata = MessageNano.toByteArray(protocol.getAckData());
        }
        write(MessageNano.toByteArray(protocol));
    }

    /**
     * 发送数据
     * @param bytes
     */
    protected abstract void write(byte[] bytes);

    /**
     * handle hermes event
     * @param hermesEvent
     */
    public abstract void handleHermesEvent(HermesProtocolOuterClass.HermesEvent hermesEvent);
    /**
     * 处理读取到的消息，事件数据解密后经过过滤器处理
     * @param msg
     * @throws Exception
     */
    public synchronized void handleReadMsg(HermesProtocolOuterClass.HermesProtocol msg) throws Exception {
        //read event data
        switch(msg.dataType) {
            // Event data: rawdata goes through EncrpyUtil.aesDecryptByBytes with rawKey, which is
            // only set by a successful checkHandShake; before that it is null.
            case 1:
                //handle event data
                HermesProtocolOuterClass.HermesEvents events = HermesProtocolOuterClass.HermesEvents.parseFrom(EncrpyUtil.aesDecryptByBytes(msg.rawdata, rawKey));
                // An empty batch is rejected here because handleEvents reads events[0]
                // unconditionally.
                if(events == null || events.events == null || events.events.length < 1) {
                    throw new RuntimeException("recieve Hermes event null,or size is 0");
                }
                handleEvents(events);
                break;
            // Every other dataType, including acks and responses, throws.
            default:
                throw new RuntimeException("unkown data type ,not supported yet:" + msg.toString());
        }
    }

    /**
     * check handShake whether correct ornot
     * @param protocol
     * @return
     * @throws Exception
     */
    public boolean checkHandShake(HermesProtocolOuterClass.HermesProtocol protocol) throws Exception {
        // Only a response frame (dataType 4) is examined, and its rawdata is parsed as is, without
        // the key.
        if(protocol.dataType == 4) {
            //response data
            HermesProtocolOuterClass.HermesActionResponse response = HermesProtocolOuterClass.HermesActionResponse.parseFrom(protocol.rawdata);
            if(response.code ==  MessageType.HANDLESHAKE_VALIDATE_SUCC.getCode()) {
                //handle shake succ,get key
                HermesProtocolOuterClass.HermesHandShake2 handShake2 = HermesProtocolOuterClass.HermesHandShake2.parseFrom(response.data);
                // The key string is kept and its UTF-8 bytes become rawKey for decoding event
                // data.
                this.aesKey = handShake2.key;
                this.rawKey = aesKey.getBytes(HermesConst.DEFAULT_CHARSET);
                this.handshakeState.set(true);
                this.beatTime.set(System.currentTimeMillis());
                return true;
            } else if(response.code ==  MessageType.HANDLESHAKE_VALIDATE_FAILED.getCode()) {
                //handleshake 2 faild!!
                return false;
            }else if(response.code == MessageType.HANDLESHAKE_FAILED_ALREADY_EXISTS.getCode()) {
                // Both refusal codes return false and leave the decision to the caller; any other
                // code or dataType falls through to the throw below.
                return false;
            }
        }
        throw new RuntimeException("handshake failed:" + protocol.toString());
    }

    /**
     * 处理Hremes event 信息
     * @param events
     * @throws java.io.IOException
     */
    private void handleEvents(HermesProtocolOuterClass.HermesEvents events) throws IOException {
        // The first event decides the whole batch: if it is SERVER_TIME, no other event in the
        // batch is handled and no ack is sent. A dispatchTime of 0 or less is ignored.
        HermesProtocolOuterClass.HermesEvent event = events.events[0];
        if(event.msgType == MessageType.SERVER_TIME.getCode()) {
            long stime = event.dispatchTime;
            if (stime > 0) {
                serverTime(stime);
            }
        } else {
            for(int i = 0; i < events.events.length;i++) {
                event = events.events[i];
                com.chen.util.Log.d(TAG, "hermes recieve msg, uuid:%lld,msgid:%lld", event.uuid, event.msgid);
                // An event is handled only if its uuid is not in FILTER, and it is recorded only
                // after handling. If handleHermesEvent throws, the uuid is not recorded and the
                // exception leaves the loop.
                if(beforeFilter(event)) {
                    handleHermesEvent(event);
                    afterFilter(event);
                } else {
                    com.chen.util.Log.w(TAG, "hermes receive duplicate message,ignore,uuid:%lld,msgid:%lld", event.uuid, event.msgid);
                }
                // These advance for duplicates too, so the ack reports the last event of the
                // batch.
                this.msgid.set(event.msgid);
                this.uuid.set(event.uuid);
            }
            // One ack per batch, sent after every event; it also refreshes beatTime.
            sendHeartBeatMsg();
        }
    }

    /**
     * 发送request 请求信息 也就是说发送反馈请求
     * @param type
     * @param msg
     * @throws IOException
     */
    private void sendRequest(int type,MessageNano msg) throws IOException {
        // Wraps the serialized message as request data tagged with its message type.
        HermesProtocolOuterClass.HermesActionRequest request = new HermesProtocolOuterClass.HermesActionRequest();
        request.data = MessageNano.toByteArray(msg);
        request.msgtype = type;
        sendRequest(request);
    }

    /**
     * 发送数据
     * @param request
     * @throws IOException
     */
    private void sendRequest(HermesProtocolOuterClass.HermesActionRequest request) throws IOException {
        HermesProtocolOuterClass.HermesProtocol protocol = new HermesProtocolOuterClass.HermesProtocol();
        protocol.hotelid = hotelid;
        protocol.version = HermesConst.PROTOCOL_VERSION;
        protocol.sendTime = System.currentTimeMillis();
        // Marks the frame as a request, so write serializes the request data into rawdata.
        protocol.dataType = 3;
        protocol.setRequestData(request);
        write(protocol);
    }

    /**
     * 专门用于握手
     * @throws IOException
     */
    public void handShake1() throws IOException {
        HermesProtocolOuterClass.HermesHandShake1 handShake1 = new HermesProtocolOuterClass.HermesHandShake1();
        handShake1.sessionid = getCurrentSessionid();
        handShake1.hotelid = hotelid;
        // A fresh client id is generated on every handshake attempt.
        handShake1.clinetId = generateClientId();
        handShake1.posVersion = getPosVersion();
        sendRequest(MessageType.HANDLESHAKE_1.getCode(),handShake1);
    }

    /**
     * 处理握手信息
     * @throws IOException
     */
    public void handShake3() throws IOException {
        HermesProtocolOuterClass.HermesHandShake3 handShake3 = new HermesProtocolOuterClass.HermesHandShake3();
        // Reports the stored uuid and msgid as the ack point: the constructor values, or the last
        // event processed.
        handShake3.uuid = this.uuid.get();
        handShake3.ack = this.msgid.get();
        handShake3.hotelid = this.hotelid;
        sendRequest(MessageType.HANDLESHAKE_3.getCode(),handShake3);
    }


    /**
     * 发送心跳信息
     * @throws IOException
     */
    private synchronized void sendHeartBeatMsg() throws IOException {
        HermesProtocolOuterClass.HermesAck ack = new HermesProtocolOuterClass.HermesAck();
        ack.msgid = this.msgid.get();
        ack.uuid = this.uuid.get();
        HermesProtocolOuterClass.HermesProtocol protocol = new HermesProtocolOuterClass.HermesProtocol();
        protocol.setAckData(ack);
        // dataType 2 makes write serialize the ack data.
        protocol.dataType = 2;
        protocol.hotelid = this.hotelid;
        protocol.version = HermesConst.PROTOCOL_VERSION;
        protocol.sendTime = System.currentTimeMillis();
        write(protocol);
        // beatTime is refreshed only after the write returns.
        this.beatTime.set(TimeTool.localTime());
    }

    /**
     * 专门处理心跳信息
     * @throws InterruptedException
     * @throws IOException
     */
    public void heartBeat() throws InterruptedException, IOException {
        // Example: once the handshake is done and beatTime was 30000 ms ago, d2 = 30000 ≤ 80000,
        // so the method sleeps 80000 − 30000 + 100 = 50100 ms. At d2 = 90000 it sends an ack and
        // then sleeps 80000 + 100 minus the time the send took. Before the handshake it always
        // sleeps 80000 ms.
        long now = TimeTool.localTime();
        long d1 = 0L;
        if (this.handshakeState.get()) {
            long d2 = now - this.beatTime.get();
            if (d2 > MAX_IDLE_TIME) {
                sendHeartBeatMsg();
                //sleep 可能有一定延迟
                d1 = MAX_IDLE_TIME + now - TimeTool.localTime() + 100;
                // Overwrites the value set by sendHeartBeatMsg with the time captured before
                // sending.
                this.beatTime.set(now);
            } else {
                d1 = MAX_IDLE_TIME - d2 + 100;
            }
        } else {
            d1 = MAX_IDLE_TIME;
        }
        // d1 is 0 or less only if sending took longer than 80100 ms; then there is no sleep.
        if (d1 > 0L) {
            Thread.sleep(d1);
        }
    }

    /**
     * 生成客户端id
     * @return
     */
    private String generateClientId() {
        // The thread id appears twice in the id; the millisecond timestamp is what varies between
        // calls on one thread, e.g. Hermes-<hotelid>-process12-12-<millis>.
        String processName = "process" + Thread.currentThread().getId();
        StringBuilder sb = new StringBuilder(32);
        sb.append("Hermes-").append(this.hotelid).append("-").append(processName).append("-")
                .append(Thread.currentThread().getId()).append("-").append(System.currentTimeMillis());
        return sb.toString();
    }

    /**
     * 判断是否为重复消息
     * @param event
     * @return
     */
    private synchronized boolean beforeFilter(HermesProtocolOuterClass.HermesEvent event) {
        // Linear search over at most FILTER_SIZE entries.
        return !FILTER.contains(event.uuid);
    }

    /**
     * 记录已处理消息的uuid
     * @param event
     */
    private synchronized void afterFilter(HermesProtocolOuterClass.HermesEvent event) {
        try {
            // Keeps the queue at FILTER_SIZE: with 35 uuids stored, the 36th evicts the oldest
            // before it is added.
            if (FILTER.size() >= FILTER_SIZE) {
                FILTER.poll();
            }
            FILTER.offer(event.uuid);
        }catch (Exception ex) {
            com.chen.util.Log.e("HermesProtocolTranslate", ex);
        }
    }
}

/*
 * Connects to the server named in HermesServerInfo through a SocketImpl, runs the handshake, then
 * exchanges frames made of a 4-byte length followed by a protobuf body. conenct must return 0
 * before read() or write are used; it returns 10001 on any failure. read reuses one header buffer,
 * accessOut, and resets it after each frame. Events are forwarded to eventBus.processMessage, and
 * the session id comes from the event bus.
 */
package com.px.cloud.hermes;

import com.chen.message.Connector;
import com.chen.message.impl.SocketImpl;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.px.cloud.event.bus.IEventBus;
import com.px.cloud.hermes.util.HermesServerInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * hermes client
 */
public class HermesClient extends BaseProtocolTranslate {
    private static final String TAG = HermesClient.class.getSimpleName();
    /**
     * Caps the payload buffer per read, so a large declared length does not allocate its full size
     * up front.
     */
    private static final int READ_CHUNK_SIZE = 8192;
    private final boolean DEBUG = false;
    private Connector connector;
    private final HermesServerInfo serverInfo;
    private final IEventBus eventBus;
    private final String posVersion;

    private final AccessOut accessOut;

    public HermesClient(long hotelid, long uuid,long msgid,String posVersion,HermesServerInfo serverInfo, IEventBus eventBus) {
        super(hotelid,uuid,msgid);
        this.serverInfo = serverInfo;
        this.eventBus = eventBus;
        this.posVersion = posVersion;
        // accessOut only has to hold the length header; payloads are read separately.
        this.accessOut = new AccessOut(HermesConst.HERMES_PROTOCOL_HEADER_LENGTH);
    }

    @Override
    protected String getCurrentSessionid() {
        return eventBus.getSessionid();
    }

    @Override
    protected String getPosVersion() {
        return posVersion;
    }

    /**
     * Server time is ignored by this client.
     */
    @Override
    public void serverTime(Long time) {

    }

    /**
     * 连接服务端地址
     * @return
     */
    public int conenct() {
        // Each call builds a new connector; this method does not close an earlier one.
        this.connector = new SocketImpl(serverInfo.getIp(), serverInfo.getPort());
        com.chen.util.Log.d(TAG,"hermes try connect to %s", serverInfo);
        int err = this.connector.connect();
        // The handshake runs only when connect returns 0 and the socket is open.
        if(err == 0 && !this.connector.isClosed()) {
            //do handshake 1
            try {
                handShake1();
                // Blocks for the handshake reply, up to HERMES_READ_WRITE_TIMEOUT.
                HermesProtocolOuterClass.HermesProtocol protocol = read();
                // A refused handshake refreshes the session id, closes the socket and returns an
                // error; no handshake 3 is sent.
                if(checkHandShake(protocol)) {
                    //do hand shake 3
                    handShake3();
                } else {
                    //do update session id
                    eventBus.updateSessionid();
                    //handshake faild,handle it!
                    throw new IOException("hermes handshake failed");
                }
                com.chen.util.Log.d(TAG,"hermes connect to %s succ", serverInfo);
                err = 0;
            } catch(Exception ex) {
                com.chen.util.Log.e(TAG,ex);
                this.connector.close();
                // Any failure during the handshake, including a refusal, closes the socket and
                // returns 10001.
                err = 10001;
            }
        } else {
            err = 10001;
        }
        return err;
    }

    /**
     * 读取相应的信息
     * @return
     * @throws Exception
     */
    private HermesProtocolOuterClass.HermesProtocol readMessage(AccessOut buf) throws Exception {
        this.connector.readFully(buf.getBuf(),0,HermesConst.HERMES_PROTOCOL_HEADER_LENGTH);
        // Setting count lets readInt decode the 4 header bytes just read. Negative lengths are
        // rejected, and 0 yields an empty body.
        buf.setCount(HermesConst.HERMES_PROTOCOL_HEADER_LENGTH);
        int dataLen = buf.readInt();
        if (dataLen < 0) {
            throw new IOException("invalid hermes frame length:" + dataLen);
        }
        byte[] b = readPayload(dataLen);
        return read(b);
    }

    /**
     * 分块读取消息体，缓冲区随实际收到的数据增长
     * @param dataLen
     * @return
     * @throws Exception
     */
    private byte[] readPayload(int dataLen) throws Exception {
        // Example: dataLen 20000 uses an 8192-byte chunk and reads 8192, 8192, then 3616 bytes.
        // dataLen 0 skips the loop and returns an empty array.
        int chunkSize = Math.min(dataLen, READ_CHUNK_SIZE);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = dataLen;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            this.connector.readFully(chunk, 0, n);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * 发送相应的信息返回结果
     * @param bytes
     */
    @Override
    protected void write(byte[] bytes) {
        // Write errors are logged, not thrown, so callers never see a socket failure from here;
        // the pooled buffer is released in every case.
        AccessOut ao = AccessOut.getFromPool();
        try {
            ao.writeInt(bytes.length);
            ao.write(bytes);
            try {
                this.connector.write(ao.getBuf(), 0, ao.size());
                this.connector.flush();
            } catch (Throwable e) {
                com.chen.util.Log.e(TAG, e);
            }
        } finally {
            IOTool.safeClose(ao);
        }
    }

    @Override
    public void handleHermesEvent(HermesProtocolOuterClass.HermesEvent hermesEvent) {
        com.chen.util.Log.d(TAG, "handle hermes msg,uuid:%lld,msgid:%lld,dispatch at:%lld,cost:%lld(ms)",
                hermesEvent.uuid, hermesEvent.msgid, hermesEvent.dispatchTime, System.currentTimeMillis() - hermesEvent.dispatchTime);
        // Passes the event's type, source and raw data to the bus.
        eventBus.processMessage(hermesEvent.msgType,hermesEvent.source,hermesEvent.data);
    }

    /**
     * 读取服务端发送过来的Hermes Message
     * @return
     * @throws Exception
     */
    public HermesProtocolOuterClass.HermesProtocol read() throws Exception {
        // The timeout is set on every read. resetInOut runs only after a successful parse, so the
        // next header starts at offset 0; if readMessage throws, the reset is skipped.
        this.connector.setRecvTimeout(HermesConst.HERMES_READ_WRITE_TIMEOUT);
        HermesProtocolOuterClass.HermesProtocol protocol = readMessage(this.accessOut);
        this.accessOut.resetInOut();
        com.chen.util.Log.d(TAG, "receive message from hermes,send at:%lld,cost:%lld(ms)", protocol.sendTime, System.currentTimeMillis() - protocol.sendTime);
        return protocol;
    }

}

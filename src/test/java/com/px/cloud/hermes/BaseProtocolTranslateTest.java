package com.px.cloud.hermes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.nano.MessageNano;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class BaseProtocolTranslateTest {
    private static final String KEY = "0123456789abcdef";

    /** Keeps what the translator writes and the events it hands on. */
    static class Recorder extends BaseProtocolTranslate {
        final List<byte[]> written = new ArrayList<>();
        final List<HermesProtocolOuterClass.HermesEvent> handled = new ArrayList<>();

        Recorder() {
            super(88L, 0L, 0L);
        }

        @Override protected String getCurrentSessionid() { return "sid-1"; }
        @Override protected String getPosVersion() { return "2.25"; }
        @Override public void serverTime(Long time) { }
        @Override protected void write(byte[] bytes) { written.add(bytes); }
        @Override public void handleHermesEvent(HermesProtocolOuterClass.HermesEvent e) { handled.add(e); }
    }

    private static HermesProtocolOuterClass.HermesEvent event(long uuid, long msgid) {
        HermesProtocolOuterClass.HermesEvent e = new HermesProtocolOuterClass.HermesEvent();
        e.uuid = uuid;
        e.msgid = msgid;
        e.msgType = 1;
        e.data = "{}".getBytes();
        return e;
    }

    private static HermesProtocolOuterClass.HermesProtocol eventFrame(HermesProtocolOuterClass.HermesEvent... es) throws Exception {
        HermesProtocolOuterClass.HermesEvents events = new HermesProtocolOuterClass.HermesEvents();
        events.events = es;
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("utf-8"), "AES"));
        HermesProtocolOuterClass.HermesProtocol p = new HermesProtocolOuterClass.HermesProtocol();
        p.dataType = 1;
        p.rawdata = c.doFinal(MessageNano.toByteArray(events));
        return HermesProtocolOuterClass.HermesProtocol.parseFrom(MessageNano.toByteArray(p));
    }

    private static void handShake(Recorder r) throws Exception {
        HermesProtocolOuterClass.HermesHandShake2 hs2 = new HermesProtocolOuterClass.HermesHandShake2();
        hs2.key = KEY;
        HermesProtocolOuterClass.HermesActionResponse resp = new HermesProtocolOuterClass.HermesActionResponse();
        resp.code = MessageType.HANDLESHAKE_VALIDATE_SUCC.getCode();
        resp.data = MessageNano.toByteArray(hs2);
        HermesProtocolOuterClass.HermesProtocol p = new HermesProtocolOuterClass.HermesProtocol();
        p.dataType = 4;
        p.rawdata = MessageNano.toByteArray(resp);
        assertTrue(r.checkHandShake(HermesProtocolOuterClass.HermesProtocol.parseFrom(MessageNano.toByteArray(p))));
    }

    @Test
    public void handShake1FrameCarriesSessionAndHotel() throws Exception {
        Recorder r = new Recorder();
        r.handShake1();
        HermesProtocolOuterClass.HermesProtocol p = HermesProtocolOuterClass.HermesProtocol.parseFrom(r.written.get(0));
        assertEquals(3, p.dataType);
        assertEquals(88L, p.hotelid);
        assertEquals(HermesConst.PROTOCOL_VERSION, p.version);
        HermesProtocolOuterClass.HermesActionRequest req = HermesProtocolOuterClass.HermesActionRequest.parseFrom(p.rawdata);
        assertEquals(MessageType.HANDLESHAKE_1.getCode(), req.msgtype);
        assertArrayEquals(req.data, p.getRequestData().data);
        HermesProtocolOuterClass.HermesHandShake1 hs1 = HermesProtocolOuterClass.HermesHandShake1.parseFrom(req.data);
        assertEquals("sid-1", hs1.sessionid);
        assertEquals(88L, hs1.hotelid);
        assertEquals("2.25", hs1.posVersion);
    }

    @Test
    public void refusedHandShakeReturnsFalse() throws Exception {
        HermesProtocolOuterClass.HermesActionResponse resp = new HermesProtocolOuterClass.HermesActionResponse();
        resp.code = MessageType.HANDLESHAKE_VALIDATE_FAILED.getCode();
        HermesProtocolOuterClass.HermesProtocol p = new HermesProtocolOuterClass.HermesProtocol();
        p.dataType = 4;
        p.rawdata = MessageNano.toByteArray(resp);
        assertFalse(new Recorder().checkHandShake(p));
    }

    @Test
    public void eventsAreDecryptedHandledOnceAndAcked() throws Exception {
        Recorder r = new Recorder();
        handShake(r);
        r.handleReadMsg(eventFrame(event(9001L, 5L), event(9002L, 6L)));
        // the same uuid again is acked but not handled twice
        r.handleReadMsg(eventFrame(event(9002L, 7L)));
        assertEquals(2, r.handled.size());
        assertEquals(9002L, r.handled.get(1).uuid);
        HermesProtocolOuterClass.HermesProtocol ack = HermesProtocolOuterClass.HermesProtocol.parseFrom(r.written.get(r.written.size() - 1));
        assertEquals(2, ack.dataType);
        HermesProtocolOuterClass.HermesAck a = HermesProtocolOuterClass.HermesAck.parseFrom(ack.rawdata);
        assertEquals(7L, a.msgid);
        assertEquals(9002L, a.uuid);
    }
}

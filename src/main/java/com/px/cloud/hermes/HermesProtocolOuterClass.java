package com.px.cloud.hermes;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The hermes protocol messages as protobuf nano messages. A frame on the wire is a HermesProtocol;
 * its rawdata holds the serialized request (dataType 3), ack (2), response (4) or AES-encrypted
 * HermesEvents (1). Field numbers: tag = number << 3 | wire type (0 varint, 2 length-delimited).
 */
public final class HermesProtocolOuterClass {
    private HermesProtocolOuterClass() {
    }

    private static int tag(int field, int wireType) {
        return field << 3 | wireType;
    }

    private static final int VARINT = 0;
    private static final int LEN = 2;

    public static final class HermesProtocol extends MessageNano {
        public long hotelid;
        public int version;
        public long sendTime;
        public int dataType;
        public byte[] rawdata = WireFormatNano.EMPTY_BYTES;
        // oneof payload
        private HermesActionRequest requestData;
        private HermesAck ackData;

        public HermesActionRequest getRequestData() {
            return requestData;
        }

        public HermesProtocol setRequestData(HermesActionRequest value) {
            requestData = value;
            ackData = null;
            return this;
        }

        public HermesAck getAckData() {
            return ackData;
        }

        public HermesProtocol setAckData(HermesAck value) {
            ackData = value;
            requestData = null;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (hotelid != 0L) out.writeInt64(1, hotelid);
            if (version != 0) out.writeInt32(2, version);
            if (sendTime != 0L) out.writeInt64(3, sendTime);
            if (dataType != 0) out.writeInt32(4, dataType);
            if (rawdata.length > 0) out.writeBytes(5, rawdata);
            if (requestData != null) out.writeMessage(6, requestData);
            if (ackData != null) out.writeMessage(7, ackData);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (hotelid != 0L) size += CodedOutputByteBufferNano.computeInt64Size(1, hotelid);
            if (version != 0) size += CodedOutputByteBufferNano.computeInt32Size(2, version);
            if (sendTime != 0L) size += CodedOutputByteBufferNano.computeInt64Size(3, sendTime);
            if (dataType != 0) size += CodedOutputByteBufferNano.computeInt32Size(4, dataType);
            if (rawdata.length > 0) size += CodedOutputByteBufferNano.computeBytesSize(5, rawdata);
            if (requestData != null) size += CodedOutputByteBufferNano.computeMessageSize(6, requestData);
            if (ackData != null) size += CodedOutputByteBufferNano.computeMessageSize(7, ackData);
            return size;
        }

        @Override
        public HermesProtocol mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int t = in.readTag();
                if (t == 0) return this;
                if (t == tag(1, VARINT)) hotelid = in.readInt64();
                else if (t == tag(2, VARINT)) version = in.readInt32();
                else if (t == tag(3, VARINT)) sendTime = in.readInt64();
                else if (t == tag(4, VARINT)) dataType = in.readInt32();
                else if (t == tag(5, LEN)) rawdata = in.readBytes();
                else if (t == tag(6, LEN)) {
                    HermesActionRequest m = new HermesActionRequest();
                    in.readMessage(m);
                    setRequestData(m);
                } else if (t == tag(7, LEN)) {
                    HermesAck m = new HermesAck();
                    in.readMessage(m);
                    setAckData(m);
                } else if (!WireFormatNano.parseUnknownField(in, t)) return this;
            }
        }

        public static HermesProtocol parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new HermesProtocol(), data);
        }
    }

    public static final class HermesActionRequest extends MessageNano {
        public int msgtype;
        public byte[] data = WireFormatNano.EMPTY_BYTES;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (msgtype != 0) out.writeInt32(1, msgtype);
            if (data.length > 0) out.writeBytes(2, data);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (msgtype != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, msgtype);
            if (data.length > 0) size += CodedOutputByteBufferNano.computeBytesSize(2, data);
            return size;
        }

        @Override
        public HermesActionRequest mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int t = in.readTag();
                if (t == 0) return this;
                if (t == tag(1, VARINT)) msgtype = in.readInt32();
                else if (t == tag(2, LEN)) data = in.readBytes();
                else if (!WireFormatNano.parseUnknownField(in, t)) return this;
            }
        }

        public static HermesActionRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new HermesActionRequest(), data);
        }
    }

    public static final class HermesActionResponse extends MessageNano {
        public int code;
        public byte[] data = WireFormatNano.EMPTY_BYTES;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (code != 0) out.writeInt32(1, code);
            if (data.length > 0) out.writeBytes(2, data);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (code != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, code);
            if (data.length > 0) size += CodedOutputByteBufferNano.computeBytesSize(2, data);
            return size;
        }

        @Override
        public HermesActionResponse mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int t = in.readTag();
                if (t == 0) return this;
                if (t == tag(1, VARINT)) code = in.readInt32();
                else if (t == tag(2, LEN)) data = in.readBytes();
                else if (!WireFormatNano.parseUnknownField(in, t)) return this;
            }
        }

        public static HermesActionResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new HermesActionResponse(), data);
        }
    }

    public static final class HermesHandShake1 extends MessageNano {
        public String sessionid = "";
        public long hotelid;
        public String clinetId = "";
        public String posVersion = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (sessionid != null && !sessionid.isEmpty()) out.writeString(1, sessionid);
            if (hotelid != 0L) out.writeInt64(2, hotelid);
            if (clinetId != null && !clinetId.isEmpty()) out.writeString(3, clinetId);
            if (posVersion != null && !posVersion.isEmpty()) out.writeString(4, posVersion);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (sessionid != null && !sessionid.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(1, sessionid);
            if (hotelid != 0L) size += CodedOutputByteBufferNano.computeInt64Size(2, hotelid);
            if (clinetId != null && !clinetId.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(3, clinetId);
            if (posVersion != null && !posVersion.isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(4, posVersion);
            return size;
        }

        @Override
        public HermesHandShake1 mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int t = in.readTag();
                if (t == 0) return this;
                if (t == tag(1, LEN)) sessionid = in.readString();
                else if (t == tag(2, VARINT)) hotelid = in.readInt64();
                else if (t == tag(3, LEN)) clinetId = in.readString();
                else if (t == tag(4, LEN)) posVersion = in.readString();
                else if (!WireFormatNano.parseUnknownField(in, t)) return this;
            }
        }

        public static HermesHandShake1 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new HermesHandShake1(), data);
        }
    }

    public static final class HermesHandShake2 extends MessageNano {
        public String key = "";

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (key != null && !key.isEmpty()) out.writeString(1, key);
        }

        @Override
        protected int computeSerializedSize() {
            return key != null && !key.isEmpty() ? CodedOutputByteBufferNano.computeStringSize(1, key) : 0;
        }

        @Override
        public HermesHandShake2 mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int t = in.readTag();
                if (t == 0) return this;
                if (t == tag(1, LEN)) key = in.readString();
                else if (!WireFormatNano.parseUnknownField(in, t)) return this;
            }
        }

        public static HermesHandShake2 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new HermesHandShake2(), data);
        }
    }

    public static final class HermesHandShake3 extends MessageNano {
        public long uuid;
        public long ack;
        public long hotelid;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (uuid != 0L) out.writeInt64(1, uuid);
            if (ack != 0L) out.writeInt64(2, ack);
            if (hotelid != 0L) out.writeInt64(3, hotelid);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (uuid != 0L) size += CodedOutputByteBufferNano.computeInt64Size(1, uuid);
            if (ack != 0L) size += CodedOutputByteBufferNano.computeInt64Size(2, ack);
            if (hotelid != 0L) size += CodedOutputByteBufferNano.computeInt64Size(3, hotelid);
            return size;
        }

        @Override
        public HermesHandShake3 mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int t = in.readTag();
                if (t == 0) return this;
                if (t == tag(1, VARINT)) uuid = in.readInt64();
                else if (t == tag(2, VARINT)) ack = in.readInt64();
                else if (t == tag(3, VARINT)) hotelid = in.readInt64();
                else if (!WireFormatNano.parseUnknownField(in, t)) return this;
            }
        }

        public static HermesHandShake3 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new HermesHandShake3(), data);
        }
    }

    public static final class HermesAck extends MessageNano {
        public long msgid;
        public long uuid;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (msgid != 0L) out.writeInt64(1, msgid);
            if (uuid != 0L) out.writeInt64(2, uuid);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (msgid != 0L) size += CodedOutputByteBufferNano.computeInt64Size(1, msgid);
            if (uuid != 0L) size += CodedOutputByteBufferNano.computeInt64Size(2, uuid);
            return size;
        }

        @Override
        public HermesAck mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int t = in.readTag();
                if (t == 0) return this;
                if (t == tag(1, VARINT)) msgid = in.readInt64();
                else if (t == tag(2, VARINT)) uuid = in.readInt64();
                else if (!WireFormatNano.parseUnknownField(in, t)) return this;
            }
        }

        public static HermesAck parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new HermesAck(), data);
        }
    }

    public static final class HermesEvent extends MessageNano {
        private static final HermesEvent[] EMPTY = new HermesEvent[0];
        public long uuid;
        public long msgid;
        public long dispatchTime;
        public int msgType;
        public int source;
        public byte[] data = WireFormatNano.EMPTY_BYTES;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            if (uuid != 0L) out.writeInt64(1, uuid);
            if (msgid != 0L) out.writeInt64(2, msgid);
            if (dispatchTime != 0L) out.writeInt64(3, dispatchTime);
            if (msgType != 0) out.writeInt32(4, msgType);
            if (source != 0) out.writeInt32(5, source);
            if (data.length > 0) out.writeBytes(6, data);
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            if (uuid != 0L) size += CodedOutputByteBufferNano.computeInt64Size(1, uuid);
            if (msgid != 0L) size += CodedOutputByteBufferNano.computeInt64Size(2, msgid);
            if (dispatchTime != 0L) size += CodedOutputByteBufferNano.computeInt64Size(3, dispatchTime);
            if (msgType != 0) size += CodedOutputByteBufferNano.computeInt32Size(4, msgType);
            if (source != 0) size += CodedOutputByteBufferNano.computeInt32Size(5, source);
            if (data.length > 0) size += CodedOutputByteBufferNano.computeBytesSize(6, data);
            return size;
        }

        @Override
        public HermesEvent mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int t = in.readTag();
                if (t == 0) return this;
                if (t == tag(1, VARINT)) uuid = in.readInt64();
                else if (t == tag(2, VARINT)) msgid = in.readInt64();
                else if (t == tag(3, VARINT)) dispatchTime = in.readInt64();
                else if (t == tag(4, VARINT)) msgType = in.readInt32();
                else if (t == tag(5, VARINT)) source = in.readInt32();
                else if (t == tag(6, LEN)) data = in.readBytes();
                else if (!WireFormatNano.parseUnknownField(in, t)) return this;
            }
        }
    }

    public static final class HermesEvents extends MessageNano {
        public HermesEvent[] events = HermesEvent.EMPTY;

        @Override
        public void writeTo(CodedOutputByteBufferNano out) throws IOException {
            for (HermesEvent e : events) {
                if (e != null) out.writeMessage(1, e);
            }
        }

        @Override
        protected int computeSerializedSize() {
            int size = 0;
            for (HermesEvent e : events) {
                if (e != null) size += CodedOutputByteBufferNano.computeMessageSize(1, e);
            }
            return size;
        }

        @Override
        public HermesEvents mergeFrom(CodedInputByteBufferNano in) throws IOException {
            while (true) {
                int t = in.readTag();
                if (t == 0) return this;
                if (t == tag(1, LEN)) {
                    HermesEvent e = new HermesEvent();
                    in.readMessage(e);
                    HermesEvent[] n = new HermesEvent[events.length + 1];
                    System.arraycopy(events, 0, n, 0, events.length);
                    n[events.length] = e;
                    events = n;
                } else if (!WireFormatNano.parseUnknownField(in, t)) return this;
            }
        }

        public static HermesEvents parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new HermesEvents(), data);
        }
    }
}

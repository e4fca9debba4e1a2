/*
 * Holds one message with four address bytes, an id, a type and a payload, and converts it between
 * wire frames and the Saveable storage format. processMessage finds a head and tail pair in a
 * received buffer and undoes EscapeStream escaping and sub packet splitting in place. It then
 * checks the length field and the one-byte checksum before building the object; Ap.sendMessage
 * produces the matching frames. write and read store the same fields in a fixed order of their
 * own. equals and hashCode ignore the four address bytes.
 */
package com.px.wx;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.IOTool;
import com.chen.util.IntRef;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;

import java.util.Arrays;

public class MessageData extends Saveable<MessageData>{

	private final static String TAG = "MessageData";
	public final static MessageData READER = new MessageData();
	/**
	 * EscapeStream escapes these three values in the message body, so processMessage treats raw
	 * occurrences as frame start, frame end and sub packet start.
	 */
	public final static byte MSG_HEAD = (byte) 0xff;
	public final static byte MSG_TAIL = (byte) 0xfd;
	public final static byte MSG_PACKAGEMIDDLE = (byte) 0xfc;
	public final static int TYPE_POOL = 0;
	public final static int TYPE_ACK = 1;
	public final static int TYPE_NCK = 2;
	public final static int TYPE_LOGIN = 3;
	public final static int TYPE_LOGOUT = 4;
	public final static int TYPE_SEND_ASK = 224;
	public final static int TYPE_SEND_MENU = 225;
	public final static int TYPE_MENU_QUERY = 226;
	public final static int TYPE_SLEEP = 229;
	public final static int TYPE_POWEROFF = 230;

	public final static int TYPE_OPEN_TABLE = 5;
	public final static int TYPE_CLEAR_TABLE = 6;
	public final static int TYPE_MODIFY_TABLE = 7;
	public final static int TYPE_SWITCH_TABLE = 8;
	public final static int TYPE_MERGE_TABLE = 9;
	public final static int TYPE_CLOSE_TABLE = 10;
	public final static int TYPE_MODIFY_FOOD = 11;
	public final static int TYPE_PRINT_MENU = 12;
	public final static int TYPE_USER_LOGIN = 13;
	public final static int TYPE_CUSTOMER_REQ = 14;

	public final static int TYPE_ORDER_FOOD = 16;
	public final static int TYPE_OPEN_PRE_TABLE = 17;
	public final static int TYPE_TEMP_FOOD = 18;
	public final static int TYPE_RETREAT_FOOD = 19;
	public final static int TYPE_BILL_QUERY = 20;

	public final static int TYPE_LIST_IDLE_TABLE = 22;
	public final static int TYPE_LIST_IDLE_TABLE_BYCATEGORY = 23;
	public final static int TYPE_LIST_IDLE_TABLE_BYNAME = 24;
	public final static int TYPE_LIST_PRE_TABLE = 25;
	public final static int TYPE_LIST_PRE_TABLE_BYNAME = 26;

	public final static int TYPE_URGE_ALL = 27;
	public final static int TYPE_URGE_BY_FOOD = 28;
	public final static int TYPE_URGE_BY_FOOD_TYPE = 29;

	public final static int TYPE_FINISHI_FOOD = 30;
	public final static int TYPE_GIFT_FOOD = 31;
	public final static int TYPE_SOLD_OUT_LIST = 33;
	public final static int TYPE_PRINT_BILL = 34;
	public final static int TYPE_BILL_DISCOUNT = 35;
	public final static int TYPE_MODIFY_PWD = 36;
	public final static int TYPE_SIGNAL_TEST = 37;

	public final static int TYPE_QUICK_FINISH_FOOD = 83;
	/** 申请下载程序 */
	public final static int TYPE_DOWNLOAD = 44;
	public final static int TYPE_TIME_QUERY = 231;
	public final static int TYPE_TIME_QUERY_RESPONSE = 232;
	public static final int TYPE_PAY_URL_QUERY_RESPONSE = 233;
	public static final int TYPE_PAY_RESULT_RESPONSE = 236;

	public final static int TYPE_WEB_BILL_QUERY = 80;
	public final static int TYPE_WEB_BILL_CONFIRM = 81;
	public final static int TYPE_WEB_BILL_REMOVE = 82;

	public final static int TYPE_QUERY_PAY_RESULT_RESPONSE = 235;

	public final static int TYPE_NEW_LOGIN = 131;
	
	public static final int TYPE_QUICK_SEND_MSG = 96;
	/** 返回数据 */
	public final static int TYPE_RESPONSE = 48;

	private byte src = 0;
	private byte dst = 0;
	private byte from = 0;
	private byte to = 0;
	private byte id = 0;
	/**
	 * Always within 0..255 when set by processMessage, which also keeps it in range as an index
	 * into TYPE_STRS.
	 */
	private int type = 0;
	/**
	 * Taken from the frame header; with a zero length, processMessage leaves data null.
	 */
	private int len = 0;
	private byte[] data = null;

	/**
	 * Indexed by type. Types given no label here, such as TYPE_SOLD_OUT_LIST or TYPE_DOWNLOAD, map
	 * to null.
	 */
	public final static String[] TYPE_STRS = new String[256];
	static {
		TYPE_STRS[TYPE_POOL] = "轮询";
		TYPE_STRS[TYPE_ACK] = "确认";
		TYPE_STRS[TYPE_NCK] = "拒绝";
		TYPE_STRS[TYPE_LOGIN] = "登录";
		TYPE_STRS[TYPE_LOGOUT] = "退出";

		TYPE_STRS[TYPE_SEND_ASK] = "请求发送数据";
		TYPE_STRS[TYPE_SEND_MENU] = "下发菜品数据";
		TYPE_STRS[TYPE_MENU_QUERY] = "下载状态查询";
		TYPE_STRS[TYPE_SLEEP] = "休眠";
		TYPE_STRS[TYPE_POWEROFF] = "关机";

		TYPE_STRS[TYPE_OPEN_TABLE] = "开台";
		TYPE_STRS[TYPE_CLEAR_TABLE] = "清台";
		TYPE_STRS[TYPE_MODIFY_TABLE] = "修改开台信息";
		TYPE_STRS[TYPE_SWITCH_TABLE] = "换台";
		TYPE_STRS[TYPE_MERGE_TABLE] = "并台";
		TYPE_STRS[TYPE_CLOSE_TABLE] = "撤台";
		TYPE_STRS[TYPE_MODIFY_FOOD] = "确认菜品重量";
		TYPE_STRS[TYPE_PRINT_MENU] = "预打印点菜单";
		TYPE_STRS[TYPE_USER_LOGIN] = "登录";
		TYPE_STRS[TYPE_CUSTOMER_REQ] = "客户要求";

		TYPE_STRS[TYPE_ORDER_FOOD] = "点菜";
		TYPE_STRS[TYPE_OPEN_PRE_TABLE] = "开预订台";

		TYPE_STRS[TYPE_TEMP_FOOD] = " 临时菜";
		TYPE_STRS[TYPE_RETREAT_FOOD] = "退菜";
		TYPE_STRS[TYPE_BILL_QUERY] = "账单查询";

		TYPE_STRS[TYPE_LIST_IDLE_TABLE] = "空闲台汇总";
		TYPE_STRS[TYPE_LIST_IDLE_TABLE_BYCATEGORY] = "按类别查空闲台";
		TYPE_STRS[TYPE_LIST_IDLE_TABLE_BYNAME] = "按桌号查空闲台";

		TYPE_STRS[TYPE_LIST_PRE_TABLE] = "全部预订信息";
		TYPE_STRS[TYPE_LIST_PRE_TABLE_BYNAME] = "按桌号查预订";

		TYPE_STRS[TYPE_URGE_ALL] = "整张桌子催菜";
		TYPE_STRS[TYPE_URGE_BY_FOOD] = "按菜品催菜";
		TYPE_STRS[TYPE_URGE_BY_FOOD_TYPE] = "按菜类催菜";

		TYPE_STRS[TYPE_FINISHI_FOOD] = "勾单";
		TYPE_STRS[TYPE_GIFT_FOOD] = "赠菜";
		TYPE_STRS[TYPE_PRINT_BILL] = "结账";
		TYPE_STRS[TYPE_BILL_DISCOUNT] = "折扣免单";
		TYPE_STRS[TYPE_MODIFY_PWD] = "修改密码";
		TYPE_STRS[TYPE_SIGNAL_TEST] = "信号测试";
	}
	public MessageData() {
	}

	public byte getSrc() {
		return src;
	}

	public void setSrc(byte src) {
		this.src = src;
	}

	/**
	 * The int overloads keep only the low 8 bits, so setSrc(0x1FF) stores 0xFF.
	 */
	public void setSrc(int src) {
		this.src = (byte) (src);
	}

	public byte getDst() {
		return dst;
	}

	public void setDst(byte dst) {
		this.dst = dst;
	}

	public void setDst(int dst) {
		this.dst = (byte) (dst);
	}

	public byte getFrom() {
		return from;
	}

	public void setFrom(byte from) {
		this.from = from;
	}

	public void setFrom(int from) {
		this.from = (byte) (from);
	}

	public byte getTo() {
		return to;
	}

	public void setTo(byte to) {
		this.to = to;
	}

	public void setTo(int to) {
		this.to = (byte) (to);
	}

	public byte getId() {
		return id;
	}

	public void setId(byte id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
	
	public int getCheckSum() {
		return (data == null)? 0 : getCheckSum(data, data.length);
	}

	/**
	 * Sums the first len bytes into a byte, so the total wraps modulo 256 and is returned
	 * sign-extended. For example, {0x80, 0x01} gives -127, which matches a trailing 0x81 once it
	 * is read back as a signed byte.
	 */
	public static int getCheckSum(byte[] data, int len) {
		byte ret = 0;
		if (data != null) {
			for (int i = 0; i < len; ++i) {
				ret += data[i];
			}
		}
		return ret;
	}

	@Override
	public String toString() {
		return String
				.format("MessageData{src=%x, dst=%x, from=%x, to=%x, id="
						+ (id & 0xFF) + ", type=" + type + ", len=" + len
						+ ", data={" + NumTool.byteArrayToString(data) + "}}",
						src & 0xFF, dst & 0xFF, from & 0xFF, to & 0xFF);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so messages that differ only in their addresses are
		// equal and hash alike.
		int hash = 7;
		hash = 79 * hash + this.id;
		hash = 79 * hash + this.type;
		hash = 79 * hash + this.len;
		hash = 79 * hash + Arrays.hashCode(this.data);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final MessageData other = (MessageData) obj;
		if (this.id != other.id) {
			return false;
		}
		if (this.type != other.type) {
			return false;
		}
		if (this.len != other.len) {
			return false;
		}
		if (!Arrays.equals(this.data, other.data)) {
			return false;
		}
		return true;
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.write(src);
			dout.write(dst);
			dout.write(from);
			dout.write(to);
			dout.write(id);
			dout.writeInt(type);
			dout.writeInt(len);
			IOTool.writeByteArray(dout, data, len);
			return true;
		} catch (Throwable e) {
			Log.e(TAG, e);
			return false;
		}
	}

	@Override
	public boolean read(DataInput in) {
		try {
			src = in.readByte();
			dst = in.readByte();
			from = in.readByte();
			to = in.readByte();
			id = in.readByte();
			type = in.readInt();
			len = in.readInt();
			data = IOTool.readByteArray(in);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public MessageData newObject() {
		return new MessageData();
	}

	@Override
	public MessageData[] newArray(int length) {
		return new MessageData[length];
	}

	/**
	 * 
	 * @param msg
	 * @return null / MessageData
	 */
	public static MessageData processMessage(byte[] msg, IntRef endOff) {
		return processMessage(msg, 0, msg.length, endOff);
	}

	/**
	 * 
	 * @param msg
	 * @return null / MessageData
	 */
	public static MessageData processMessage(byte[] msg, int off, int length,
			IntRef endOff) {
		// The last MSG_HEAD seen before the first MSG_TAIL that follows a head wins, so bytes
		// before a newer head are skipped. When a tail is found, length becomes the frame size
		// including head and tail, and endOff points just past the tail. Otherwise length and end
		// keep the caller's values.
		int headOff = -1;
		int end = off + length;
		for (int i = off; i < end; ++i) {
			int b = msg[i];
			if (b == MessageData.MSG_HEAD) {
				headOff = i;
			} else if (b == MessageData.MSG_TAIL) {
				if (headOff >= 0) {
					length = i - headOff + 1;
					if (endOff != null) {
						endOff.value = i + 1;
					}
					end = i;
					break;
				}
			}
		}
		// 11 is the smallest frame: head, eight header bytes, checksum and tail.
		if (length < 11) {
			Log.e(TAG, "too small msg size = %d", length - headOff);
			return null;
		}
		if (headOff >= 0) {
			int ret;
			int noff = 0;
			// unescape in place from the start of msg, skipping sub packet headers
			for (int i = headOff + 1; i < end; ++i) {
				ret = msg[i];
				switch (ret) {
				// An escaped value is restored by setting its high bits, so FE 5D gives 0xFD. If a
				// sub packet boundary falls between 0xFE and its value, the 0xFC and the five
				// header bytes after it are skipped first.
				case (byte) 0xFE: 
					if (i + 1 >= end) {
						Log.e(TAG, "转义失败");
						return null;
					}
					++i;
					ret = msg[i];
					if (ret == MessageData.MSG_PACKAGEMIDDLE) {
						if (i + 6 >= end) {
							Log.e(TAG, "跳过子包失败");
							return null;
						}
						i += 6;
						ret = msg[i];
					}
					ret |= 0xF0;
					break;
				// A raw 0xFC starts a six-byte sub packet header. This skip of five plus the loop
				// increment drops the 0xFC, the four addresses and the packet number.
				case MessageData.MSG_PACKAGEMIDDLE: //子包
					if (i >= end - 5) {
						Log.e(TAG, "跳过子包失败");
						return null;
					}
					i += 5;
					continue;
				}
				// Decoded bytes overwrite msg from index 0, not from off, and noff counts the
				// decoded length.
				msg[noff++] = (byte) ret;
			}
			// Nine covers the eight header bytes plus the checksum.
			if (noff < 9) {
				Log.e(TAG, "too small msg size = %d", noff);
				return null;
			}
			MessageData data = new MessageData();
			// Decoded layout: to, from, dst, src, id, type, a 16-bit big-endian length, the
			// payload, then one checksum byte.
			data.setTo(msg[0]);
			data.setFrom(msg[1]);
			data.setDst(msg[2]);
			data.setSrc(msg[3]);
			data.setId(msg[4]);
			data.setType(msg[5] & 0xFF);
			int len = ((msg[6] & 0xFF) << 8) | (msg[7] & 0xFF);
			data.setLen(len);
			if (len > 0) {
				// For example, len 3 requires noff 12: eight header bytes, three payload bytes and
				// the checksum. A zero length skips this check.
				if (noff != len + 9) {
					Log.i(TAG, "data size err len=%d noff=%d msg=%s", len, noff, NumTool.byteArrayToString(msg, noff));
					return null;
				}
				byte[] d = new byte[len];
				System.arraycopy(msg, 8, d, 0, len);
				data.setData(d);
			}
			// The last decoded byte is the checksum. With no payload getCheckSum is 0, so only a
			// zero byte passes.
			ret = msg[noff - 1];
			if (ret != data.getCheckSum()) {
				Log.e(TAG, "checkSum fail need = %d  real = %d",
						data.getCheckSum(), ret);
				Log.e(TAG, "md=%s", data);
				return null;
			}
			return data;
		} else {
			Log.e(TAG, "not found msg_head");
			return null;
		}
	}
}

/*
 * Holds the Wx module's settings and moves them to and from binary and JSON form. The plain binary
 * read and write handle all fourteen fields in one fixed order, which matches the newest versioned
 * layout. The versioned pair adds field groups by version threshold so that older stored records
 * stay readable. READER serves as a factory for reads, and every serializer catches all errors and
 * reports failure through its result instead of throwing.
 */
package com.px.wx;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 微信配置
 */
public class WxSet extends Saveable<WxSet> {
	public static final WxSet READER = new WxSet();

	/**
	 * These are the values of localWxType checked in WxModuleImpl.startLocalWx, where any value
	 * other than 0, 1 or 2 picks automatic matching.
	 */
	public static final int WX_TYPE_COMM = 0;//串口
	public static final int WX_TYPE_NET = 1;//局域网
	public static final int WX_TYPE_USB = 2;//USB
	public static final int WX_TYPE_AUTO = 3;//自动匹配
	
	/**
	 * type selects the text model in WxModuleImpl.startOtherWx, which has cases for 0 through 7,
	 * not only for these constants.
	 */
	private int type = WX_TYPE_COMM;
	private int useType = WX_TYPE_COMM;
	private String wxPath = "";
	private String txtPath = "";
	private boolean enableOtherWx = true;// 启用外接微信

	private boolean enableLocalWx = true;// 启用本地微信
	private int localWxType = 0;// 本地通信方式 0 串口 1 局域网 2 USB
	/**
	 * WxModuleImpl.setWxSet raises values under 10000 to 10000; this field's own setter does no
	 * check.
	 */
	private long localWxCheckTime = 50000;// 检测间隔(毫秒)

	private String netLocalWxIp = "";// 局域网本地微信ip
	private int netLocalWxPort = 4568; // 默认4568
	/**
	 * Passed to ApTask together with the check time when the local link starts.
	 */
	private long heartBeatWait = 20000;// 心跳时间

	/**
	 * Passed to UsbSerialManager for the USB and automatic link types.
	 */
	private String usbVid = "vid_28e9";
	private String usbPid = "pid_028a";
	
	private boolean localWxMulti=false;	// 是否多打印机

	@Override
	public WxSet newObject() {
		return new WxSet();
	}

	@Override
	public WxSet[] newArray(int len) {
		return new WxSet[len];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean ok = false;
		try {
			dout.writeInt(type);
			dout.writeInt(useType);
			dout.writeUTF(wxPath);
			dout.writeUTF(txtPath);
			dout.writeBoolean(enableOtherWx);

			dout.writeBoolean(enableLocalWx);
			dout.writeInt(localWxType);
			dout.writeLong(localWxCheckTime);

			dout.writeUTF(netLocalWxIp);
			dout.writeInt(netLocalWxPort);
			dout.writeLong(heartBeatWait);

			dout.writeUTF(usbVid);
			dout.writeUTF(usbPid);
			dout.writeBoolean(localWxMulti);
			ok = true;
		} catch (Throwable e) {

		}
		return ok;
	}

	@Override
	public boolean write(DataOutput dout, int version) {

		boolean ok = false;
		try {
			dout.writeInt(type);
			dout.writeInt(useType);
			dout.writeUTF(wxPath);
			dout.writeUTF(txtPath);
			dout.writeBoolean(enableOtherWx);
			dout.writeBoolean(enableLocalWx);

			// Groups by version: above 38 come link type, check time, IP and port; above 39 the
			// heartbeat; above 42 the USB ids; above 71 localWxMulti. Example: version 40 writes
			// the six base fields, the link group and the heartbeat, but no USB ids.
			if (version > 38) {
				dout.writeInt(localWxType);
				dout.writeLong(localWxCheckTime);

				dout.writeUTF(netLocalWxIp);
				dout.writeInt(netLocalWxPort);
			}

			if (version > 39) {
				dout.writeLong(heartBeatWait);
			}

			if (version > 42) {
				dout.writeUTF(usbVid);
				dout.writeUTF(usbPid);
			}
			
			if (version > 71) {
				dout.writeBoolean(localWxMulti);
			}
			ok = true;
		} catch (Throwable e) {

		}
		return ok;
	}

	@Override
	public boolean read(DataInput din) {
		// On failure, fields read before the error keep their new values, so the object can be
		// left half updated.
		boolean ok = false;
		try {
			type = din.readInt();
			useType = din.readInt();
			wxPath = din.readUTF();
			txtPath = din.readUTF();
			enableOtherWx = din.readBoolean();

			enableLocalWx = din.readBoolean();
			localWxType = din.readInt();
			localWxCheckTime = din.readLong();

			netLocalWxIp = din.readUTF();
			netLocalWxPort = din.readInt();

			heartBeatWait = din.readLong();
			usbVid = din.readUTF();
			usbPid = din.readUTF();
			localWxMulti = din.readBoolean();
			ok = true;
		} catch (Throwable e) {

		}
		return ok;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean ok = false;
		try {
			type = din.readInt();
			useType = din.readInt();
			wxPath = din.readUTF();
			txtPath = din.readUTF();
			enableOtherWx = din.readBoolean();
			enableLocalWx = din.readBoolean();

			// Fields a version lacks keep their current values, which for a fresh object are the
			// initializers; for example, reading version 38 leaves the port at 4568 and the
			// heartbeat at 20000.
			if (version > 38) {
				localWxType = din.readInt();
				localWxCheckTime = din.readLong();

				netLocalWxIp = din.readUTF();
				netLocalWxPort = din.readInt();
			}
			if (version > 39) {
				heartBeatWait = din.readLong();
			}

			if (version > 42) {
				usbVid = din.readUTF();
				usbPid = din.readUTF();
			}
			
			// None of the fallback versions WxModuleImpl.loadSet tries (43, 40 and 38) carries
			// this field.
			if (version > 71) {
				localWxMulti = din.readBoolean();
			}
			ok = true;
		} catch (Throwable e) {

		}
		return ok;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("type", type);
			dout.put("useType", useType);
			dout.put("wxPath", wxPath);
			dout.put("txtPath", txtPath);
			dout.put("enableOtherWx", enableOtherWx);
			dout.put("enableLocalWx", enableLocalWx);
			dout.put("localWxType", localWxType);
			dout.put("localWxCheckTime", localWxCheckTime);
			dout.put("netLocalWxIp", netLocalWxIp);
			dout.put("netLocalWxPort", netLocalWxPort);
			dout.put("heartBeatWait", heartBeatWait);
			dout.put("usbVid", usbVid);
			dout.put("usbPid", usbPid);
			dout.put("localWxMulti", localWxMulti);
		} catch (Throwable e) {
			// On any error the JSON form returns null instead of a partly filled object.
			dout = null;
		}
		return dout;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUseType() {
		return useType;
	}

	public void setUseType(int useType) {
		this.useType = useType;
	}

	public String getWxPath() {
		return wxPath;
	}

	public void setWxPath(String wxPath) {
		this.wxPath = wxPath;
	}

	public String getTxtPath() {
		return txtPath;
	}

	public void setTxtPath(String txtPath) {
		this.txtPath = txtPath;
	}

	public boolean isEnableOtherWx() {
		return enableOtherWx;
	}

	public void setEnableOtherWx(boolean enableOtherWx) {
		this.enableOtherWx = enableOtherWx;
	}

	public boolean isEnableLocalWx() {
		return enableLocalWx;
	}

	public void setEnableLocalWx(boolean enableLocalWx) {
		this.enableLocalWx = enableLocalWx;
	}

	public int getLocalWxType() {
		return localWxType;
	}

	public void setLocalWxType(int localWxType) {
		this.localWxType = localWxType;
	}

	public long getLocalWxCheckTime() {
		return localWxCheckTime;
	}

	public void setLocalWxCheckTime(long localWxCheckTime) {
		this.localWxCheckTime = localWxCheckTime;
	}

	public String getNetLocalWxIp() {
		return netLocalWxIp;
	}

	public void setNetLocalWxIp(String netLocalWxIp) {
		this.netLocalWxIp = netLocalWxIp;
	}

	public int getNetLocalWxPort() {
		return netLocalWxPort;
	}

	public void setNetLocalWxPort(int netLocalWxPort) {
		this.netLocalWxPort = netLocalWxPort;
	}

	public long getHeartBeatWait() {
		return heartBeatWait;
	}

	public void setHeartBeatWait(long heartBeatWait) {
		this.heartBeatWait = heartBeatWait;
	}

	public String getUsbVid() {
		return usbVid;
	}

	public void setUsbVid(String usbVid) {
		this.usbVid = usbVid;
	}

	public String getUsbPid() {
		return usbPid;
	}

	public void setUsbPid(String usbPid) {
		this.usbPid = usbPid;
	}

	public boolean isLocalWxMulti() {
		return localWxMulti;
	}

	public void setLocalWxMulti(boolean localWxMulti) {
		this.localWxMulti = localWxMulti;
	}
}

/*
 * Describes one printer (name, address, ports, placement and on/off state) together with the
 * OldPrintDetail rules that route jobs to it, and saves it in the Saveable binary format. Each
 * read mirrors the write of the same kind field for field, and the versioned pair drops placeName
 * at version 9 and below, so writer and reader must agree on the version. write and read never
 * touch runState or tag. checkArea and checkType scan the rules to decide whether a job goes to
 * this printer, and isDrv classifies the address by its prefix.
 */
package com.px.print.old;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.ArrayTool;
import com.chen.util.Saveable;

public class OldPrint extends Saveable<OldPrint> {
	/**
	 * Current format version; OldPrintDetail writes its last optional field, tmpId, only above
	 * version 61, so 62 carries every versioned field of both classes.
	 */
	public static final int VERSION = 62;
	/**
	 * Shared prototype whose newObject and newArray let Saveable helpers build instances, as read
	 * does with OldPrintDetail.READER.
	 */
	public static final OldPrint READER = new OldPrint();
	/**
	 * Mutable global switch: when false, isDrv stops counting drv: and jrv: addresses, while dmg:
	 * addresses still count.
	 */
	public static boolean USE_DRV_MODEL = true;
	public static int LABEL_BORDER_40 = 4;
	public static int LABEL_BORDER_50 = 8;
	public static final int DRV_FONT_BASE = 12;
	public static final int DRV_FONT_BASE_58 = 14;

	public static final int SIZE_58_WIDTH = 192;// 58的宽度
	public static final int SIZE_80_WIDTH = 288;// 80的宽度。80纸张
	public static final int SIZE_40_WIDTH = 160;// 40的宽度。40纸张
	public static final int SIZE_50_WIDTH = 200;// 50的宽度。50纸张

	public static int RUN_STATE_OK = 0;// 正常运行
	public static int RUN_STATE_ERR = 1;// 出错，不可用
	public static int STATE_DISABLE = 0;
	public static int STATE_ENABLE = 1;

	private String name = "";
	private String ip = "";
	private String memo = "";// 打印机的位置
	private int dataPort = 0;
	private int cmdPort = 0;
	private int place = 0;// 放置的位置：0不打
	private int id = 0;// 客户端ID
	private int state = 0;// 状态
	/**
	 * checkArea and checkType read prints.length directly, so this must be set, possibly to an
	 * empty array, before either is called.
	 */
	private OldPrintDetail[] prints;
	private String placeName = "";
	private int runState = 0;
	private Object tag;

	@Override
	public boolean write(DataOutput dout) {
		// ok becomes true only after the last field; any Throwable leaves it false, and bytes
		// already written stay in the output.
		boolean ok = false;
		try {

			dout.writeUTF(name);
			dout.writeUTF(ip);
			dout.writeUTF(memo);
			dout.writeInt(dataPort);
			dout.writeInt(cmdPort);
			dout.writeInt(place);
			dout.writeInt(id);
			dout.writeInt(state);
			Saveable.writeSaveableArray(dout, prints);
			dout.writeUTF(placeName);
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		boolean ok = false;
		try {
			dout.writeUTF(name);
			dout.writeUTF(ip);
			dout.writeUTF(memo);
			dout.writeInt(dataPort);
			dout.writeInt(cmdPort);
			dout.writeInt(place);
			dout.writeInt(id);
			dout.writeInt(state);
			Saveable.writeSaveableArray(dout, prints, version);
			// placeName exists only in formats above version 9; read(din, version) uses the same
			// threshold, and a mismatch would shift every later field.
			if (version > 9) {
				dout.writeUTF(placeName);

			}
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	@Override
	public boolean read(DataInput din) {
		boolean ok = false;
		try {

			name = din.readUTF();
			ip = din.readUTF();
			memo = din.readUTF();
			dataPort = din.readInt();
			cmdPort = din.readInt();
			place = din.readInt();
			id = din.readInt();
			state = din.readInt();
			prints = OldPrintDetail.READER.readArray(din);
			placeName = din.readUTF();
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean ok = false;
		try {
			name = din.readUTF();
			ip = din.readUTF();
			memo = din.readUTF();
			dataPort = din.readInt();
			cmdPort = din.readInt();
			place = din.readInt();
			id = din.readInt();
			state = din.readInt();
			prints = OldPrintDetail.READER.readArray(din, version);
			if (version > 9)
				placeName = din.readUTF();
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}

	public String getMemo() {
		return memo;
	}

	public int getDataPort() {
		return dataPort;
	}

	public int getCmdPort() {
		return cmdPort;
	}

	public int getPlace() {
		return place;
	}

	public int getId() {
		return id;
	}

	public int getState() {
		return state;
	}

	public OldPrintDetail[] getPrints() {
		return prints;
	}

	public int getRunState() {
		return runState;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setDataPort(int dataPort) {
		this.dataPort = dataPort;
	}

	public void setCmdPort(int cmdPort) {
		this.cmdPort = cmdPort;
	}

	public void setPlace(int place) {
		// The cast keeps only the low 16 bits with sign, so 70000 is stored as 4464 and 40000 as
		// -25536.
		this.place = (short) place;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setPrints(OldPrintDetail[] prints) {
		this.prints = prints;
	}

	public void setRunState(int runState) {
		this.runState = runState;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	@Override
	public OldPrint newObject() {
		return new OldPrint();
	}

	@Override
	public OldPrint[] newArray(int size) {
		return new OldPrint[size];
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void addPrintDetails(OldPrintDetail[] pds) {
		// Combines the current rules with pds through mergeArray on the READER prototype and
		// stores the result in prints.
		prints = OldPrintDetail.READER.mergeArray(prints, pds);
	}

	/**
	 * Returns true at the first detail that accepts the area: a detail accepts when id is in its
	 * areaIds, or, with OPTION_AREA_OPPOSE set, when it is not. For example, areaIds {"A1"}
	 * accepts "A1", but with the oppose bit it rejects "A1" and accepts "B2". An empty prints
	 * array gives false.
	 */
	public boolean checkArea(String id) {
		boolean result = true;
		OldPrintDetail[] mprints = prints;
		for (int i = 0; i < mprints.length; i++) {
			OldPrintDetail p = mprints[i];
			boolean areaOk;
			if (ArrayTool.findObj(p.getAreaIds(), id) >= 0)
				areaOk = true;
			else
				areaOk = false;
			if ((p.getOption() & OldPrintDetail.OPTION_AREA_OPPOSE) > 0) {
				if (areaOk == false)
					areaOk = true;
				else
					areaOk = false;
			}
			if (areaOk) {
				return result;
			}
		}
		return false;
	}

	/**
	 * Same rule as checkArea applied to types and OPTION_TYPE_OPPOSE: true if any detail lists
	 * type, or omits it when its oppose bit is set.
	 */
	public boolean checkType(int type) {
		boolean result = true;
		OldPrintDetail[] mprints = prints;
		for (int i = 0; i < mprints.length; i++) {
			OldPrintDetail p = mprints[i];
			boolean typeOk;
			if (ArrayTool.findInt(p.getTypes(), type) >= 0)
				typeOk = true;
			else
				typeOk = false;
			if ((p.getOption() & OldPrintDetail.OPTION_TYPE_OPPOSE) > 0) {
				if (typeOk == false)
					typeOk = true;
				else
					typeOk = false;
			}
			if (typeOk) {
				return result;
			}
		}
		return false;
	}

	/**
	 * dmg: counts as a driver address on its own; drv: and jrv: count only while USE_DRV_MODEL is
	 * on; null or any other prefix gives false.
	 */
	private boolean isDrv(String ip, boolean checkPos) {
		boolean result = true;
		if (ip != null) {
			if (ip.startsWith("dmg:"))
				return result;
			if (USE_DRV_MODEL && (ip.startsWith("drv:") || ip.startsWith("jrv:")))
				return result;
			// "pos:<x>:<ip>" wraps another address; check the part after the second colon
			if (checkPos && ip.startsWith("pos:")) {
				// Searching from index 4 skips the "pos:" prefix; for "pos:1:drv:x" the colon is
				// found at 5, leaving "drv:x". The recursive call passes false, so a nested pos:
				// is not unwrapped again.
				int off = ip.indexOf(':', 4);
				if (off > 0) {
					String mip = ip.substring(off + 1);
					return isDrv(mip, false);
				}
			}
		}
		return false;

	}

	public boolean isDrv() {
		return isDrv(ip, true);

	}

	public boolean isUsing() {
		// Any nonzero state counts as in use, not only STATE_ENABLE.
		return state != 0;
	}

	@Override
	public String toString() {
		return "Print{" + "name=" + name + ", ip=" + ip + ", memo=" + memo + ", dataPort=" + dataPort + ", cmdPort="
				+ cmdPort + ", place=" + place + ", id=" + id + ", state=" + state + ", prints=" + prints
				+ ", placeName=" + placeName + ", runState=" + runState + ", tag=" + tag + '}';
	}

}

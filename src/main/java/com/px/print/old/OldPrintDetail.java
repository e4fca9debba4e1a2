/*
 * Holds one routing rule for a printer: which areas, print types, food categories and items it
 * covers, how many copies to print, and a bit field of options whose oppose flags turn each
 * matching list into an exclusion list. Binary write and read keep one field order; the versioned
 * pair adds count above version 21, id through placeName above 29 and tmpId above 61, so older
 * streams leave those fields at their current values. The option bits, including a beep byte in
 * bits 16 to 23, are read back by the is helpers and packed by getOption(boolean, int, int).
 */
package com.px.print.old;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class OldPrintDetail extends Saveable<OldPrintDetail> {

	/**
	 * Display names indexed by print type code, so PRINT_TYPE_NANES[TYPE_BILL] is the entry at
	 * index 2; blank strings mark codes the table leaves unnamed.
	 */
	public static final String[] PRINT_TYPE_NANES = {
			// 0 1 2
			"", "交班", "结账单",
			// 3 4 5 6 7 8 9 10 11 12 13 14
			"预结算", "客单", "点菜整单", "点菜分单", "换台", "并台", "撤单", "整桌催菜", "单品催菜", "单品退菜", "会员卡充值",
			"会员卡消费",
			// 15 16 17 18 19 20 21 22 23 24
			"外卖", "转菜", "单品赠菜", "", "", "", "", "", "日报表", "交班",
			// 25 26 27 28 29 30 31 32 33 34
			"菜品销售", "", "", "", "等叫单", "挂账", "条形码", "补打结账单", "取消退菜", "外卖单" };

	public static final int TYPE_DUTY_SWITCH = 1;// 换班单
	public static final int TYPE_BILL = 2;// 结账单
	public static final int TYPE_PRE_BILL = 3;// 预结算单
	public static final int TYPE_LIST = 4;// 客单
	public static final int TYPE_FOOD = 5;// 菜单整单
	public static final int TYPE_FOOD_SPLIT = 6;// 单品
	public static final int TYPE_SWITCH_TABLE = 7;// 换台
	public static final int TYPE_MERGE_TABLE = 8;// 并台
	public static final int TYPE_CANCEL_ORDER = 9;// 撤单
	public static final int TYPE_FOOD_URGE_TABLE = 10;// 整桌催菜
	public static final int TYPE_FOOD_URGE_FOOD = 11;// 单品催菜
	public static final int TYPE_FOOD_CANCEL_FOOD = 12;// 单品退菜
	public static final int TYPE_VIP_CHARGE = 13;// 会员卡充值
	public static final int TYPE_VIP_PAY = 14;// 会员卡消费
	public static final int TYPE_TAKE_OUT = 15;// 外卖
	public static final int TYPE_SWITCH_FOOD = 16;// 转菜
	public static final int TYPE_FOOD_GIFT_FOOD = 17;// 单品赠送
	public static final int TYPE_DAY_SHEET = 23;// 日报表
	public static final int TYPE_DUTY_SHEET = 24;// 交班
	public static final int TYPE_FOOD_SELL_SHEET = 25;// 菜品销售
	public static final int TYPE_FOOD_GIFT_SHEET = 26;// 菜品赠送
	public static final int TYPE_FOOD_CANCEL_SHEET = 27;// 菜品退菜
	public static final int TYPE_FOOD_CANCEL_WAIT = 29;// 等叫单

	public static final int TYPE_CREDIT_PAY = 30;// 挂账
	public static final int TYPE_FOOD_LABEL = 31;// 条形码
	public static final int TYPE_BILL_REPRINT = 32;// 补打结账单
	public static final int TYPE_FOOD_CANCEL_CANCEL_FOOD = 33;// 取消退菜
	public static final int TYPE_OUT_ORDER = 34;// 外卖单打印
	public static final int TYPE_TIME_FOOD_SHEET = 35;// 时段销售

	/**
	 * Single-bit flags in option; the four OPPOSE bits invert the matching test for areas, types,
	 * food types and foods, as OldPrint.checkArea and checkType do for the first two.
	 */
	public static final int OPTION_AREA_OPPOSE = 0x0001;
	public static final int OPTION_TYPE_OPPOSE = 0x0002;
	public static final int OPTION_TYPE_FOOD_TYPE_OPPOSE = 0x0004;
	public static final int OPTION_TYPE_FOOD_OPPOSE = 0x0008;
	public static final int OPTION_58 = 0x0010;
	public static final int OPTION_FULL_SPLIT_BY_FOOD_TYPE = 0x0020;
	public static final int OPTION_RONGDA = 0x0040;
	public static final int OPTION_BILL_MERGE = 0x0080;
	public static final int OPTION_FOOD_SPLIT = 0x0100;
	public static final int OPTION_HAVE_OPEN_BOX = 0x0200;

	/**
	 * All four start as null; getSplit checks types for null, while the writers hand them straight
	 * to IOTool and the JSON object.
	 */
	private String[] areaIds = null;// 区域
	private int[] types = null;// 类型
	private String[] foodTypes = null;// 类别
	private String[] foodIds = null;// 单品

	private int option = 0;// 选项
	private long id = 0;// ID
	private String name = "虚拟";// 打印名称
	private int count = 1;// 份数
	private boolean useDrvMode = false;
	private boolean enable = true;
	private String placeName = "";
	/**
	 * Written and read only for versions above 61, so it stays -1 when an older format is read
	 * into a fresh object.
	 */
	private int tmpId = -1;

	public static final OldPrintDetail READER = new OldPrintDetail();

	public OldPrintDetail() {
	}

	@Override
	public OldPrintDetail newObject() {
		return new OldPrintDetail();
	}

	@Override
	public OldPrintDetail[] newArray(int size) {
		return new OldPrintDetail[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean ok = false;
		try {
			IOTool.writeStringArray(dout, areaIds);
			IOTool.writeIntArray(dout, types);
			IOTool.writeStringArray(dout, foodTypes);
			IOTool.writeStringArray(dout, foodIds);

			dout.writeInt(option);
			dout.writeUTF(name);
			dout.writeInt(count);
			dout.writeLong(id);
			dout.writeBoolean(useDrvMode);
			dout.writeBoolean(enable);
			dout.writeUTF(placeName);
			dout.writeInt(tmpId);

			ok = true;
		} catch (Throwable e) {
		}

		return ok;
	}

	@Override
	public boolean read(DataInput din) {
		// Mirrors write(dout) field for field, so a change to one must be made in the other.
		boolean ok = false;
		try {
			areaIds = IOTool.readStringArray(din);
			types = IOTool.readIntArray(din);
			foodTypes = IOTool.readStringArray(din);
			foodIds = IOTool.readStringArray(din);

			option = din.readInt();
			name = din.readUTF();
			count = din.readInt();
			id = din.readLong();
			useDrvMode = din.readBoolean();
			enable = din.readBoolean();
			placeName = din.readUTF();
			tmpId = din.readInt();

			ok = true;
		} catch (Throwable e) {
		}

		return ok;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		boolean ok = false;
		try {
			IOTool.writeStringArray(dout, areaIds);
			IOTool.writeIntArray(dout, types);
			IOTool.writeStringArray(dout, foodTypes);
			IOTool.writeStringArray(dout, foodIds);

			dout.writeInt(option);
			dout.writeUTF(name);
			// Each threshold must match read(din, version); at version 25, for example, count is
			// written but id through tmpId are not, and a reader at version 25 stops after count.
			if (version > 21)
				dout.writeInt(count);
			if (version > 29) {
				dout.writeLong(id);
				dout.writeBoolean(useDrvMode);
				dout.writeBoolean(enable);
				dout.writeUTF(placeName);
			}
			if (version > 61)
				dout.writeInt(tmpId);

			ok = true;
		} catch (Throwable e) {
		}

		return ok;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean ok = false;
		try {
			areaIds = IOTool.readStringArray(din);
			types = IOTool.readIntArray(din);
			foodTypes = IOTool.readStringArray(din);
			foodIds = IOTool.readStringArray(din);

			option = din.readInt();
			name = din.readUTF();
			// Fields skipped here keep their existing values, so reading version 25 into a fresh
			// object leaves id 0, enable true, placeName empty and tmpId -1.
			if (version > 21)
				count = din.readInt();
			if (version > 29) {
				id = din.readLong();
				useDrvMode = din.readBoolean();
				enable = din.readBoolean();
				placeName = din.readUTF();
			}
			if (version > 61)
				tmpId = din.readInt();

			ok = true;
		} catch (Throwable e) {
		}

		return ok;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getAreaIds() {
		return areaIds;
	}

	public int[] getTypes() {
		return types;
	}

	public String[] getFoodTypes() {
		return foodTypes;
	}

	public void setFoodTypes(String[] foodTypes) {
		this.foodTypes = foodTypes;
	}

	public int getOption() {
		return option;
	}

	public void setOption(int option) {
		this.option = option;
	}

	public String[] getFoodIds() {
		return foodIds;
	}

	public void setFoodIds(String[] foodIds) {
		this.foodIds = foodIds;
	}

	public void setAreaIds(String[] areaIds) {
		this.areaIds = areaIds;
	}

	public void setTypes(int[] types) {
		this.types = types;
	}

	public int getTmpId() {
		return tmpId;
	}

	public void setTmpId(int tmpId) {
		this.tmpId = tmpId;
	}

	/**
	 * Bit 0 is set when types holds TYPE_FOOD (5) and bit 1 when it holds TYPE_FOOD_SPLIT (6), so
	 * a rule with both returns 3 and null types returns 0.
	 */
	public int getSplit() {

		int ret = 0;
		if (types != null) {
			if (ArrayTool.findInt(types, TYPE_FOOD) >= 0)
				ret |= 0x01;
			if (ArrayTool.findInt(types, TYPE_FOOD_SPLIT) >= 0)
				ret |= 0x02;
		}
		return ret;
	}

	// beep settings live in bits 16-23 of option
	public int getBeep() {
		// Returns the whole beep byte as packed by getOption: high nibble count, low nibble time,
		// e.g. 0x32 for count 3 and time 2.
		return (option >> 16) & 0x00ff;
	}

	/**
	 * Builds a new option value without changing this object: split sets bit 8, the
	 * OPTION_FOOD_SPLIT bit, and the beep byte goes to bits 16-23, with every other flag clear.
	 * Only the low 4 bits of count and time are kept, so 18 becomes 2. Example: true, 3, 2 gives
	 * 0x100 | 0x32 << 16 = 0x320100.
	 */
	public int getOption(boolean split, int beepCount, int beepTime) {

		beepCount = (beepCount & 0x0f);
		beepTime = (beepTime & 0x0f);
		int beep = (beepCount << 4) | beepTime;
		return (split ? 1 : 0) << 8 | (beep << 16);
	}

	public boolean isSplit() {
		return (option & OPTION_FOOD_SPLIT) > 0;
	}

	public boolean isBillMerge() {
		return (option & OPTION_BILL_MERGE) > 0;
	}

	public boolean isAreaOppose() {
		return (option & OPTION_AREA_OPPOSE) > 0;

	}

	public boolean isTypeOppose() {
		return (option & OPTION_TYPE_OPPOSE) > 0;
	}

	public boolean isFoodTypeOppose() {
		return (option & OPTION_TYPE_FOOD_TYPE_OPPOSE) > 0;
	}

	public boolean isFoodOppose() {
		return (option & OPTION_TYPE_FOOD_OPPOSE) > 0;

	}

	public boolean is58() {
		return (option & OPTION_58) > 0;

	}

	public boolean isFullSplit() {
		// 0x20 is the OPTION_FULL_SPLIT_BY_FOOD_TYPE bit.
		return (option & 0x20) > 0;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isRongda() {
		// 0x40 is the OPTION_RONGDA bit.
		return (option & 0x40) > 0;
	}

	public boolean isUseDrvMode() {
		return useDrvMode;
	}

	public void setUseDrvMode(boolean useDrvMode) {
		this.useDrvMode = useDrvMode;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public boolean isOpenBox() {
		// 0x200 is the OPTION_HAVE_OPEN_BOX bit.
		return (option & 0x200) > 0;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		// Unlike the versioned binary writer, the JSON output always includes every field; on any
		// Throwable the method returns null instead of the partly filled object, so callers must
		// check for null.
		try {
			dout.put("areaIds", areaIds);
			dout.put("types", types);
			dout.put("foodTypes", foodTypes);
			dout.put("foodIds", foodIds);

			dout.put("option", option);
			dout.put("name", name);
			dout.put("count", count);
			dout.put("id", id);
			dout.put("useDrvMode", useDrvMode);
			dout.put("enable", enable);

			dout.put("placeName", placeName);
			dout.put("tmpId", tmpId);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

}

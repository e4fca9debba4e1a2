/*
 * Holds one print configuration: the areas, print types with per-type copy counts, food types,
 * print categories and foods it covers, the paper width and printer type, and an int bit mask of
 * options. It writes all fields to a binary stream in one fixed order, in two forms: a full form
 * and a versioned form that leaves out fields newer than the given version. It also writes a
 * subset of the fields to JSON. Accessors decode the option mask into flags, a page size code and
 * beep settings, and food ids are derived lazily from the print categories when none were set.
 */
package com.px.print;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Saveable;
import com.px.cloud.db.PrintCategory;

import java.util.HashMap;

public class PrintDetail extends Saveable<PrintDetail> {
	
	public static final int TYPE_DUTY_SWITCH = 1;
	public static final int TYPE_BILL = 2;
	public static final int TYPE_PRE_BILL = 3;
	public static final int TYPE_LIST = 4;
	public static final int TYPE_FOOD = 5;
	public static final int TYPE_FOOD_SPLIT = 6;
	public static final int TYPE_SWITCH_TABLE = 7;
	public static final int TYPE_MERGE_TABLE = 8;
	public static final int TYPE_CANCEL_ORDER = 9;
	public static final int TYPE_FOOD_URGE_TABLE = 10;
	public static final int TYPE_FOOD_URGE_FOOD = 11;
	public static final int TYPE_FOOD_CANCEL_FOOD = 12;
	public static final int TYPE_VIP_CHARGE = 13;
	public static final int TYPE_VIP_PAY = 14;
	public static final int TYPE_TAKE_OUT = 15;
	public static final int TYPE_SWITCH_FOOD = 16;
	public static final int TYPE_FOOD_GIFT_FOOD = 17;
	public static final int TYPE_FOOD_GIFT_SHEET = 26;
	public static final int TYPE_FOOD_CANCEL_SHEET = 27;
	
	public static final int TYPE_DAY_SHEET = 23;
	public static final int TYPE_DUTY_SHEET = 24;
	public static final int TYPE_FOOD_SELL_SHEET = 25;
	
	public static final int TYPE_TABLE_INFO_LABEL = 53;
	public static final int TYPE_FOOD_INFO_LABEL = 52;
	public static final int TYPE_DEPOSIT = 55;

	public static final int TYPE_BILL_REPRINT = 32;
	public static final int TYPE_FOOD_LABEL = 31;
	public static final int TYPE_CREDIT_PAY = 30;
	public static final int TYPE_FOOD_CANCEL_WAIT = 29;
	public static final int TYPE_CREDIT_STRIKE = 36;
	public static final int TYPE_CREDIT_FREE = 37;
	public static final int TYPE_CREDIT_TRANSFER = 38;
	public static final int TYPE_FOOD_CANCEL_FULL = 39;
	
	public static final int TYPE_TIME_FOOD_SHEET = 35;
	public static final int TYPE_OUT_ORDER = 34;
	public static final int TYPE_FOOD_CANCEL_CANCEL_FOOD = 33;
	
	
	public static final String[] PRINT_TYPE_STR={"打印客户小票","打印厨房小票","打印标签小票","自定义"};
	/**
	 * Labels indexed directly by the TYPE_ codes: the 56 entries cover codes 0 to 55, so
	 * PRINT_TYPE_NANES[TYPE_BILL] is the entry at index 2. Codes without a label, such as 0, 18 to
	 * 22, 26 to 28 and 40 to 51, hold empty strings.
	 */
	public static final String[] PRINT_TYPE_NANES=new String[]{"","交班","结账单","预结算","客单","点菜整单","点菜分单","换台","并台","撤单",
		"整桌催菜","单品催菜","退菜单","会员卡充值","会员卡消费","外卖","转菜","单品赠菜","","","","","",
		"日报表","交班","菜品销售","","","","等叫单","挂账","标签单","补打结账单","取消退菜","外卖单","时段菜品报表",
		"挂账还款单","挂账免账单","挂账转账单","整单退菜","","","","","","","","","","","","",
		"菜品码","桌台码","","押金单"};

	
	//协议代码
	public static final int VERSION = 63 ;
	

	/**
	 * Single-bit masks tested against option with &, and several may be set together.
	 * getOption(boolean, int, int) builds a value whose split bit is 0x100, the same bit as
	 * OPTION_FOOD_SPLIT, and puts a beep byte in bits 16 to 23.
	 */
	public static final int OPTION_AREA_OPPOSE=0x1;
	public static final int OPTION_TYPE_FOOD_TYPE_OPPOSE=0x4;
	public static final int OPTION_TYPE_OPPOSE=0x2;
	public static final int OPTION_TYPE_FOOD_OPPOSE=0x8;
	public static final int OPTION_58=0x10;
	public static final int OPTION_FULL_SPLIT_BY_FOOD_TYPE=0x20;
	public static final int OPTION_RONGDA=0x40;
	public static final int OPTION_BILL_MERGE=0x80;
	public static final int OPTION_FOOD_SPLIT=0x100;
	public static final int OPTION_HAVE_OPEN_BOX=0x200;
	public static final int OPTION_76=0x400;
	public static final int OPTION_BY=0x800;
	public static final int OPTION_FONT=0x1000;
	public static final int OPTION_FOOD_MERGE=0x2000;
	public static final int OPTION_FOOD_NORMAL=0x4000;
	
	
	public static final int OPTION_SUNMI=0x8000;
	public static final int OPTION_LABEL=0x10000;
	
	
	/**
	 * Codes 1 to 3 returned by getPrintPageSize.
	 */
	public static final int PAGE_SIZE_58=1;
	public static final int PAGE_SIZE_76=2;
	public static final int PAGE_SIZE_80=3;



	/**
	 * Shared prototype whose newObject and newArray let Saveable build instances, in the same way
	 * read uses PrintCategory.READER.readArray.
	 */
	public static final PrintDetail READER = new PrintDetail();
	
	@Override
	public PrintDetail newObject() {
		return new PrintDetail();
	}
	
	@Override
	public PrintDetail[] newArray(int size) {
		return new PrintDetail[size];
	}
	
	private String[] areaIds = null;
	private String paperWidth = "";
	private String printerType = "";
	/**
	 * Parallel to counts: counts[i] is the copy count for types[i], and count fills in when counts
	 * is null or shorter than types (see getCountsMap).
	 */
	private int[] types = null;
	private String[] foodTypes = null;
	private PrintCategory[] printCategories = null;
	/**
	 * Null means not set; getFoodIds then derives it from printCategories.
	 */
	private String[] foodIds = null;
	private int option = 0;
	private long id = 0;
	private String name = "虚拟";
	private int count = 1;
	private boolean useDrvMode = false;
	private boolean enable = true;
	private String placeName = "";
	private int tmpId = -1;
	private int[] counts = null;
	
	/**
	 * Full form: every field in one fixed order that read(DataInput) must follow exactly. Any
	 * Throwable returns false, possibly after part of the record was already written.
	 */
	@Override
	public boolean write(DataOutput dout) {
		try {
			IOTool.writeStringArray(dout, areaIds);
			dout.writeUTF(paperWidth);
			dout.writeUTF(printerType);
			IOTool.writeIntArray(dout, types);
			IOTool.writeIntArray(dout, counts);
			IOTool.writeStringArray(dout, foodTypes);
			writeSaveableArray(dout, printCategories);
			IOTool.writeStringArray(dout, foodIds);
			dout.writeInt(option);
			dout.writeUTF(name);
			dout.writeInt(count);
			dout.writeLong(id);
			dout.writeBoolean(useDrvMode);
			dout.writeBoolean(enable);
			dout.writeUTF(placeName);
			dout.writeInt(tmpId);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * On failure returns false with the fields read so far already replaced, so the object can be
	 * left half updated.
	 */
	@Override
	public boolean read(DataInput din) {
		try {
			areaIds = IOTool.readStringArray(din);
			paperWidth = din.readUTF();
			printerType = din.readUTF();
			types = IOTool.readIntArray(din);
			counts = IOTool.readIntArray(din);
			foodTypes = IOTool.readStringArray(din);
			printCategories = PrintCategory.READER.readArray(din);
			foodIds = IOTool.readStringArray(din);
			option = din.readInt();
			name = din.readUTF();
			count = din.readInt();
			id = din.readLong();
			useDrvMode = din.readBoolean();
			enable = din.readBoolean();
			placeName = din.readUTF();
			tmpId = din.readInt();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	
	/**
	 * Same order as write(DataOutput), but the later fields are gated by version, and
	 * read(DataInput, int) must use the same thresholds. For example, version 25 writes count but
	 * stops before id, and tmpId needs at least 62.
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			IOTool.writeStringArray(dout, areaIds);
			dout.writeUTF(paperWidth);
			dout.writeUTF(printerType);
			IOTool.writeIntArray(dout, types);
			IOTool.writeIntArray(dout, counts);
			IOTool.writeStringArray(dout, foodTypes);
			writeSaveableArray(dout, printCategories);
			IOTool.writeStringArray(dout, foodIds);
			dout.writeInt(option);
			dout.writeUTF(name);
			if(version > 21) {
				dout.writeInt(count);
			}
			if(version > 29) {
				dout.writeLong(id);
				dout.writeBoolean(useDrvMode);
				dout.writeBoolean(enable);
				dout.writeUTF(placeName);
			}
			if(version > 61) {
				dout.writeInt(tmpId);
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			areaIds = IOTool.readStringArray(din);
			paperWidth = din.readUTF();
			printerType = din.readUTF();
			types = IOTool.readIntArray(din);
			counts = IOTool.readIntArray(din);
			foodTypes = IOTool.readStringArray(din);
			printCategories = PrintCategory.READER.readArray(din);
			foodIds = IOTool.readStringArray(din);
			option = din.readInt();
			name = din.readUTF();
			
			// Fields skipped for an older version keep their current values, which for a fresh
			// object are count 1, id 0, useDrvMode false, enable true, an empty placeName and
			// tmpId -1.
			if(version > 21) {
				count = din.readInt();
			}
			if(version > 29) {
				id = din.readLong();
				useDrvMode = din.readBoolean();
				enable = din.readBoolean();
				placeName = din.readUTF();
			}
			if(version > 61) {
				tmpId = din.readInt();
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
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
	
	/**
	 * Joins all but the last two area ids with a full-width comma. For {a, b, c, d} the loop
	 * appends "，a，b" and cutting the leading separator gives "a，b". With three ids only the first
	 * is returned, and with two or fewer the result is empty.
	 */
	public String getAreaStr(){
		String splite = "，";
		StringBuilder sb = new StringBuilder();
		String ret = "";
		int size = ArrayTool.arrayLength(areaIds);
		if(size==2){
			return ret;
		}else{
			for(int i=0;i<size-2;i++){
				sb.append(splite);
				sb.append(areaIds[i]);
			}
			ret = sb.length() > 0 ? sb.toString().substring(1) : "";
		}
		return ret;
	}
	
	public String getPaperWidth() {
		return paperWidth;
	}
	
	public void setPaperWidth(String paperWidth) {
		this.paperWidth = paperWidth;
	}

	public String getPrinterType() {
		return printerType;
	}

	public void setPrinterType(String printerType) {
		this.printerType = printerType;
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
	
	public PrintCategory[] getPrintCategories() {
		return printCategories;
	}
	
	public void setPrintCategories(PrintCategory[] printCategories) {
		this.printCategories = printCategories;
	}
	
	public int getOption() {
		return option;
	}
	
	public void setOption(int option) {
		this.option = option;
	}

	//未设置时由打印分类汇总生成
	public String[] getFoodIds() {
		// The derived value is cached in foodIds, but with no print categories it stays null, so
		// the derivation repeats on the next call.
		if(foodIds == null)  {
			setFoodIds(printCategories);
		}
		return foodIds;
	}
	
	public void setFoodIds(String[] foodIds) {
		this.foodIds = foodIds;	
	}
	
	/**
	 * Concatenates each category's food ids with ArrayTool.mergeArray, starting from null. It sets
	 * only foodIds and leaves the printCategories field as it was.
	 */
	public void setFoodIds(PrintCategory[] printCategories) {
		String[] ret = null;
		int size = ArrayTool.arrayLength(printCategories);
		for(int i = 0;i < size;i ++){
			ret = ArrayTool.mergeArray(ret, printCategories[i].getFoodIds());
		}
		this.foodIds = ret;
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

	public void setTmpId(int tmp) {
		tmpId = tmp;
	}

	/**
	 * Sets bit 0x01 when types contains TYPE_FOOD and 0x02 when it contains TYPE_FOOD_SPLIT: types
	 * {2, 5, 6} gives 3, and null types gives 0.
	 */
	public int getSplit() {
		int ret = 0;
		if (types != null) {
			if (ArrayTool.findInt( types, TYPE_FOOD) >= 0) {
				ret |= 0x01;
			}
			if (ArrayTool.findInt( types,TYPE_FOOD_SPLIT) >= 0) {
				ret |= 0x02;
			}
		}
		return ret;
	}
	
	public void setCounts(int[] counts) {
		this.counts = counts;
	}
	
	/**
	 * Returns 0 when types is null or empty or does not list the type; the map is rebuilt on every
	 * call.
	 */
	public int getCount(int type) {
		HashMap<Integer, Integer> map = getCountsMap();
		if (map == null) {
			return 0;
		}
		Integer value = map.get(type);
		return value == null ? 0 : value;
	}
	
	/**
	 * Maps each type to the count at the same index, falling back to count: types {2, 5} with
	 * counts {3} and count 1 gives {2=3, 5=1}. A type listed twice keeps the count from its later
	 * position, and null is returned when types is null or empty.
	 */
	public HashMap<Integer, Integer> getCountsMap() {
		HashMap<Integer, Integer> ret = null;
		if(types != null && types.length > 0) {
			int size = types.length;
			ret = new HashMap<Integer, Integer>();
			for(int i = 0;i < size;i ++) {
				ret.put(types[i], counts == null || counts.length <= i ? count : counts[i]);
			}
		}
		return ret;
	}
	
	public int getBeep() {
		// Shift binds tighter than &, so this reads bits 16 to 23 of option: an option of 0x320100
		// gives 0x32.
		return option >> 16 & 0xFF;
	}

	/**
	 * Builds a fresh option value without reading or changing this.option. The low four bits of
	 * beepCount go to bits 20 to 23, those of beepTime to bits 16 to 19, and split sets 0x100. For
	 * example (true, 3, 2) gives 0x320100, which getBeep reads back as 0x32 and isSplit as true.
	 */
	public int getOption(boolean split, int beepCount, int beepTime) {
		int beep = (beepCount & 0xF) << 4 | beepTime & 0xF;
		int ret = split ? 1 : 0;
		ret <<= 8;
		ret |= beep << 16;
		return ret;
	}
	
	//是否分单
	public boolean isSplit(){
		return  (option & OPTION_FOOD_SPLIT) > 0;
	}
	
	//是否合并打印
	public boolean isMerge() {
		return (option & OPTION_FOOD_MERGE) > 0;
	}
	
	//是否正常打印
	public boolean isNormal() {
		return (option & OPTION_FOOD_NORMAL) > 0;
	}
	
	//是否整单合并打印
	public boolean isBillMerge() {
		return (option & OPTION_BILL_MERGE) > 0;
	}
	//是否按区域反选
	public boolean isAreaOppose() {
		return (option & OPTION_AREA_OPPOSE) > 0;
	}
	
	
	
	//是否按菜品类型反选
	public boolean isTypeOppose() {
		return (option & OPTION_TYPE_OPPOSE) > 0;
	}
	
	//是否按菜品所属类型反选
	public boolean isFoodTypeOppose() {
		return (option & OPTION_TYPE_FOOD_TYPE_OPPOSE) > 0;
	}
	
	public boolean isFoodOppose() {
		return (option & OPTION_TYPE_FOOD_OPPOSE) > 0;
	}
	
	/**
	 * OPTION_58 takes precedence over OPTION_76; with neither bit set the PAGE_SIZE_80 code is
	 * returned.
	 */
	public int getPrintPageSize() {
		return is58() ? PAGE_SIZE_58 : (is76() ? PAGE_SIZE_76 : PAGE_SIZE_80);
	}
	
	public boolean is58() {
		return (option & OPTION_58) > 0;
	}
	
	public boolean is76() {
		return (option & OPTION_76) > 0;
	}
	
	public boolean isFullSplit() {
		return (option & OPTION_FULL_SPLIT_BY_FOOD_TYPE) > 0;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public boolean isRongda() {
		return (option & OPTION_RONGDA) > 0;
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
		return (option & OPTION_HAVE_OPEN_BOX) > 0;
	}

	public boolean isFontPrint() {
		return (option & OPTION_FONT) > 0;
	}


	/**
	 * Writes only these twelve keys; paperWidth, printerType, counts and printCategories are left
	 * out. foodIds is the raw field, so it is null unless it was set or already derived. Returns
	 * null if any put throws.
	 */
	@Override
	public JsonObject write(JsonObject dout) {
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
			return dout;
		} catch (Throwable e) {
		}
		return null;
	}

	
}

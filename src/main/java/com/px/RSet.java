/*
 * Holds one set of point-of-sale settings as plain fields and converts it to and from a binary
 * stream and a JSON object under the Saveable contract. All four binary methods share one fixed
 * field order, with the two nested saveables (realCalc and dutyTimes) in the middle and pay_url
 * and moneyBoxPermission last, so each reader must consume exactly what its matching writer
 * produced. The versioned pair passes the version on to the nested objects, and the unversioned
 * read accepts a stream that ends early. Setting or loading a non-empty pay URL also writes the
 * static HttpTool.pay_url, so that value is shared across the process and not held only by this
 * instance.
 */
package com.px;

import com.chen.http.HttpTool;
import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.duty.DutyTime;
import com.px.order.PayRealCalc;

/**
 * A settings record made of flat fields with getters and setters, plus the Saveable hooks that
 * create, write and read instances; apart from the pay URL hooks, no method checks ranges or
 * enforces rules between fields.
 */
public class RSet extends Saveable<RSet>{

	
	/**
	 * A shared template whose newObject and newArray let the Saveable helpers build fresh
	 * instances; reading data into this instance itself would change the settings every caller
	 * sees through READER.
	 */
	public static final RSet READER = new RSet();
	private int wipe = 0; // 抹零
	private int autoClean = 0; // 自动清台
	private int moneyBoxPermission = 0; // 钱箱权限
	private float maxWipe = 0; // 自动抹零金额（减免）
	private int startTime = 0; // 1 0时风格  0 6起始风格
	private boolean autoSwitch = false; // 自动转台换单
	private boolean autoBill = false; // 自动结账
	private boolean autoOpen = false; // 自动开台
	private boolean snack = false; // 全局零点
	private boolean useCard = false; // 刷卡
	private boolean multiDuty = false; // 至少多帐及以上
	private boolean useDrvModel = false; // 自动同步设备
	private boolean sortFood = false; // 排序菜品
	private boolean autoUpdate = false; // 自动更新菜品库
	private int type = 0; // 收银模式
	/**
	 * Default 120000, stored and serialized as a 32-bit int, so values above Integer.MAX_VALUE
	 * cannot be kept.
	 */
	private int sessionCheckTime = 120000; // 自改session超时时间
	private boolean debugJson = false; // json打印
	private boolean debugMessage = false; // 短信的弹出
	private boolean useMq = true; // 推送服务
	private boolean readVipCard = true; // 读取VIPID
	private boolean cancelReason = true; // 退单原因
	private boolean giftReason = true; // 赠送原因
	private boolean freeReason = true; // 挂账原因
	private boolean showQuickFinishId = false;//台号简写
	private boolean showQuickFinishCode = false;//品码简写
	private boolean autoUrgeFood = false;//是否自动催菜
	/**
	 * A long that is written and read with writeLong/readLong; its default of 0 is kept by the
	 * unversioned read when the stream ends before this field.
	 */
	private long finishFoodTimeOut = 0;//没有这么久的完成菜的自动催菜
	private String tabelUrl = "";//编号
	private boolean printFinishiFoodUrlOnGuest = false;//顾客信显示菜二维码
	/**
	 * Starts null; it stays null unless a read or setCheckFinishFoods assigns it.
	 */
	private String[] checkFinishFoods;//催菜检查
	private int scriptOption = 0;//脚本1 0不支持 1 vip 2 下单    
	private boolean logToConsole = false; //全局日志  
	private boolean reoptPrint = true; //重打印小票
	private boolean deposit = false; //押金
	private boolean tempFood = false; //比照
	private boolean chain = false; //是否连锁
	private long hotelId = 0; //餐厅
	private boolean kickbackTest = false; //反结账
	private boolean keepAliveJson = true; //心跳json
	/**
	 * Nested saveable that is serialized in the middle of the field sequence, so its encoded
	 * length sets where every later field starts in the stream.
	 */
	private PayRealCalc realCalc; //实收计算方式
	private DutyTime[] dutyTimes; //班次
	private boolean uploadData = true; //数据上传
	private boolean interfaceMonitor = false; //监控
	private boolean checkServerNet = false;
	private boolean slowTest = false;
	/**
	 * Default 500, serialized as an int directly after slowTest.
	 */
	private int slowTestTime = 500 ;
	/**
	 * Has no initializer, so it starts false.
	 */
	private boolean fastFoodNeedPersonNum; // 快餐是否需要人数
	/**
	 * Starts null; getPay_url replaces an empty value with a fixed default host when reading it
	 * back.
	 */
	private String pay_url ; //支付域名
	/**
	 * Returns the stored URL unless StringTool.isEmpty reports it empty, in which case the fixed
	 * default is returned, so the field can stay empty while callers still get a host.
	 */
	public String getPay_url() {
		return StringTool.isEmpty(pay_url) ? "pay.example" :  pay_url;
	}
	/**
	 * Only a non-empty value is copied to the static HttpTool.pay_url; an empty value clears this
	 * field but leaves HttpTool's earlier URL in place, so afterwards getPay_url returns the
	 * default while HttpTool still holds the old one.
	 */
	public void setPay_url(String pay_url) {
		if(!StringTool.isEmpty(pay_url)){
			HttpTool.pay_url = pay_url;
		}
		this.pay_url = pay_url;
	}
	
	@Override
	public RSet newObject() {
		return new RSet();
	}

	@Override
	public RSet[] newArray(int size) {
		return new RSet[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		// ok becomes true only after the last write succeeds, so an exception at any step returns
		// false, even though the fields before it are already in dout.
		boolean ok = false;
		try {
			dout.writeInt(wipe);
			dout.writeInt(autoClean);
			dout.writeFloat(maxWipe);
			dout.writeInt(startTime);
			dout.writeBoolean(autoSwitch);
			dout.writeBoolean(autoBill);
			dout.writeBoolean(autoOpen);
			dout.writeBoolean(snack);
			dout.writeBoolean(useCard);
			dout.writeBoolean(multiDuty);
			dout.writeBoolean(useDrvModel);
			dout.writeBoolean(sortFood);
			dout.writeBoolean(autoUpdate);
			dout.writeInt(type);
			dout.writeInt(sessionCheckTime);
			dout.writeBoolean(debugJson);
			dout.writeBoolean(debugMessage);
			dout.writeBoolean(useMq);
			dout.writeBoolean(readVipCard);
			dout.writeBoolean(cancelReason);
			dout.writeBoolean(giftReason);
			dout.writeBoolean(freeReason);
			dout.writeBoolean(showQuickFinishId);
			dout.writeBoolean(showQuickFinishCode);
			dout.writeBoolean(autoUrgeFood);
			dout.writeLong(finishFoodTimeOut);
			dout.writeUTF(tabelUrl);
			dout.writeBoolean(printFinishiFoodUrlOnGuest);
			IOTool.writeStringArray(dout, checkFinishFoods);
			dout.writeInt(scriptOption);
			dout.writeBoolean(logToConsole);
			dout.writeBoolean(reoptPrint);
			dout.writeBoolean(deposit);
			dout.writeBoolean(tempFood);
			dout.writeBoolean(chain);
			dout.writeLong(hotelId);
			dout.writeBoolean(kickbackTest);
			// The nested calc is written at this point in the sequence, and read(DataInput) reads
			// it back at the same point through PayRealCalc.READER.readCheckObject.
			writeSaveable(dout, realCalc);
			dout.writeBoolean(keepAliveJson);
			// dutyTimes is written as a saveable array here; DutyTime.READER.readArray reads it at
			// the same position.
			writeSaveableArray(dout, dutyTimes);
			dout.writeBoolean(uploadData);
			dout.writeBoolean(interfaceMonitor);
			dout.writeBoolean(checkServerNet);
			dout.writeBoolean(slowTest);
			dout.writeInt(slowTestTime);
			dout.writeBoolean(fastFoodNeedPersonNum);
			// pay_url and moneyBoxPermission are the last two entries, so a stream that stops
			// before them is still read field by field up to that point by read(DataInput).
			dout.writeUTF(pay_url);
			dout.writeInt(moneyBoxPermission);
			ok = true;
		}catch(Throwable ex){}
		return ok;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		boolean ok = false;
		try {
			dout.writeInt(wipe);
			dout.writeInt(autoClean);
			dout.writeFloat(maxWipe);
			dout.writeInt(startTime);
			dout.writeBoolean(autoSwitch);
			dout.writeBoolean(autoBill);
			dout.writeBoolean(autoOpen);
			dout.writeBoolean(snack);
			dout.writeBoolean(useCard);
			dout.writeBoolean(multiDuty);
			dout.writeBoolean(useDrvModel);
			dout.writeBoolean(sortFood);
			dout.writeBoolean(autoUpdate);
			dout.writeInt(type);
			dout.writeInt(sessionCheckTime);
			dout.writeBoolean(debugJson);
			dout.writeBoolean(debugMessage);
			dout.writeBoolean(useMq);
			dout.writeBoolean(readVipCard);
			dout.writeBoolean(cancelReason);
			dout.writeBoolean(giftReason);
			dout.writeBoolean(freeReason);
			dout.writeBoolean(showQuickFinishId);
			dout.writeBoolean(showQuickFinishCode);
			dout.writeBoolean(autoUrgeFood);
			dout.writeLong(finishFoodTimeOut);
			dout.writeUTF(tabelUrl);
			dout.writeBoolean(printFinishiFoodUrlOnGuest);
			IOTool.writeStringArray(dout, checkFinishFoods);
			dout.writeInt(scriptOption);
			dout.writeBoolean(logToConsole);
			dout.writeBoolean(reoptPrint);
			dout.writeBoolean(deposit);
			dout.writeBoolean(tempFood);
			dout.writeBoolean(chain);
			dout.writeLong(hotelId);
			dout.writeBoolean(kickbackTest);
			writeSaveable(dout, realCalc, version);
			dout.writeBoolean(keepAliveJson);
			writeSaveableArray(dout, dutyTimes, version);
			dout.writeBoolean(uploadData);
			dout.writeBoolean(interfaceMonitor);
			dout.writeBoolean(checkServerNet);
			dout.writeBoolean(slowTest);
			dout.writeInt(slowTestTime);
			dout.writeBoolean(fastFoodNeedPersonNum);
			dout.writeUTF(pay_url);
			dout.writeInt(moneyBoxPermission);
			ok = true;
		}catch(Throwable ex){}
		return ok;
	}

	@Override
	public boolean read(DataInput din) {
		boolean ok = false;
		try{
			wipe = din.readInt();
			// The first phase stops here, so a stream too short to hold these two ints leaves
			// every later field as it was.
			autoClean = din.readInt();
		}catch(Throwable ex){return ok;}
		// older data may end early; whatever was read is kept
		try{
			maxWipe = din.readFloat();
			startTime = din.readInt();
			autoSwitch = din.readBoolean();
			autoBill = din.readBoolean();
			autoOpen = din.readBoolean();
			snack = din.readBoolean();
			useCard = din.readBoolean();
			multiDuty = din.readBoolean();
			useDrvModel = din.readBoolean();
			sortFood = din.readBoolean();
			autoUpdate = din.readBoolean();
			type = din.readInt();
			sessionCheckTime = din.readInt();
			debugJson = din.readBoolean();
			debugMessage = din.readBoolean();
			useMq = din.readBoolean();
			readVipCard = din.readBoolean();
			cancelReason = din.readBoolean();
			giftReason = din.readBoolean();
			freeReason = din.readBoolean();
			showQuickFinishId = din.readBoolean();
			showQuickFinishCode = din.readBoolean();
			autoUrgeFood = din.readBoolean();
			finishFoodTimeOut = din.readLong();
			tabelUrl = din.readUTF();
			printFinishiFoodUrlOnGuest = din.readBoolean();
			checkFinishFoods = IOTool.readStringArray(din);
			scriptOption = din.readInt();
			logToConsole = din.readBoolean();
			reoptPrint = din.readBoolean();
			deposit = din.readBoolean();
			tempFood = din.readBoolean();
			chain = din.readBoolean();
			hotelId = din.readLong();
			kickbackTest = din.readBoolean();
			// readCheckObject is the nested read for the calc, taken at the position where write
			// puts writeSaveable's output.
			realCalc = PayRealCalc.READER.readCheckObject(din);
			keepAliveJson = din.readBoolean();
			dutyTimes = DutyTime.READER.readArray(din);
			uploadData = din.readBoolean();
			interfaceMonitor = din.readBoolean();
			checkServerNet = din.readBoolean();
			slowTest = din.readBoolean();
			slowTestTime = din.readInt();
			fastFoodNeedPersonNum = din.readBoolean();
			pay_url = din.readUTF();
			// The static HttpTool URL is updated as soon as a non-empty pay_url is read, before
			// moneyBoxPermission, so a stream that ends after pay_url still applies the URL.
			if(!StringTool.isEmpty(pay_url)){
				HttpTool.pay_url = pay_url;
			}
			moneyBoxPermission = din.readInt();
		}catch(Throwable ex){}
		// Returns true even when the second phase stopped early, so a short stream counts as a
		// successful load.
		return true;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean ok = false;
		try{
			wipe = din.readInt();
			autoClean = din.readInt();
			maxWipe = din.readFloat();
			startTime = din.readInt();
			autoSwitch = din.readBoolean();
			autoBill = din.readBoolean();
			autoOpen = din.readBoolean();
			snack = din.readBoolean();
			useCard = din.readBoolean();
			multiDuty = din.readBoolean();
			useDrvModel = din.readBoolean();
			sortFood = din.readBoolean();
			autoUpdate = din.readBoolean();
			type = din.readInt();
			sessionCheckTime = din.readInt();
			debugJson = din.readBoolean();
			debugMessage = din.readBoolean();
			useMq = din.readBoolean();
			readVipCard = din.readBoolean();
			cancelReason = din.readBoolean();
			giftReason = din.readBoolean();
			freeReason = din.readBoolean();
			showQuickFinishId = din.readBoolean();
			showQuickFinishCode = din.readBoolean();
			autoUrgeFood = din.readBoolean();
			finishFoodTimeOut = din.readLong();
			tabelUrl = din.readUTF();
			printFinishiFoodUrlOnGuest = din.readBoolean();
			checkFinishFoods = IOTool.readStringArray(din);
			scriptOption = din.readInt();
			logToConsole = din.readBoolean();
			reoptPrint = din.readBoolean();
			deposit = din.readBoolean();
			tempFood = din.readBoolean();
			chain = din.readBoolean();
			hotelId = din.readLong();
			kickbackTest = din.readBoolean();
			// The version is forwarded to the nested reads here and at dutyTimes, in step with
			// write(DataOutput, int).
			realCalc = PayRealCalc.READER.readCheckObject(din, version);
			keepAliveJson = din.readBoolean();
			dutyTimes = DutyTime.READER.readArray(din, version);
			uploadData = din.readBoolean();
			interfaceMonitor = din.readBoolean();
			checkServerNet = din.readBoolean();
			slowTest = din.readBoolean();
			slowTestTime = din.readInt();
			fastFoodNeedPersonNum = din.readBoolean();
			pay_url = din.readUTF();
			moneyBoxPermission = din.readInt();
			ok = true;
		}catch(Throwable ex){}
		return ok;
	}
	@Override
	public JsonObject read(JsonObject din) {
		try{
			wipe = din.readInt("wipe");
			autoClean = din.readInt("autoClean");
			maxWipe = din.readFloat("maxWipe");
			startTime = din.readInt("startTime");
			autoSwitch = din.readBoolean("autoSwitch");
			autoBill = din.readBoolean("autoBill");
			autoOpen = din.readBoolean("autoOpen");
			snack = din.readBoolean("snack");
			useCard = din.readBoolean("useCard");
			multiDuty = din.readBoolean("multiDuty");
			useDrvModel = din.readBoolean("useDrvModel");
			sortFood = din.readBoolean("sortFood");
			autoUpdate = din.readBoolean("autoUpdate");
			type = din.readInt("type");
			sessionCheckTime = din.readInt("sessionCheckTime");
			debugJson = din.readBoolean("debugJson");
			debugMessage = din.readBoolean("debugMessage");
			useMq = din.readBoolean("useMq");
			readVipCard = din.readBoolean("readVipCard");
			cancelReason = din.readBoolean("cancelReason");
			giftReason = din.readBoolean("giftReason");
			freeReason = din.readBoolean("freeReason");
			showQuickFinishId = din.readBoolean("showQuickFinishId");
			showQuickFinishCode = din.readBoolean("showQuickFinishCode");
			autoUrgeFood = din.readBoolean("autoUrgeFood");
			finishFoodTimeOut = din.readLong("finishFoodTimeOut");
			tabelUrl = din.readUTF("tabelUrl");
			printFinishiFoodUrlOnGuest = din.readBoolean("printFinishiFoodUrlOnGuest");
			checkFinishFoods = din.readStringArray("checkFinishFoods");
			scriptOption = din.readInt("scriptOption");
			logToConsole = din.readBoolean("logToConsole");
			reoptPrint = din.readBoolean("reoptPrint");
			deposit = din.readBoolean("deposit");
			tempFood = din.readBoolean("tempFood");
			chain = din.readBoolean("chain");
			hotelId = din.readLong("hotelId");
			kickbackTest = din.readBoolean("kickbackTest");
			// realCalc and dutyTimes are rebuilt through the nested readers' own JSON handling.
			realCalc = din.readSaveable("realCalc", PayRealCalc.READER);
			keepAliveJson = din.readBoolean("keepAliveJson");
			dutyTimes = din.readSaveableArray("dutyTimes", DutyTime.READER);
			uploadData = din.readBoolean("uploadData");
			interfaceMonitor = din.readBoolean("interfaceMonitor");
			checkServerNet = din.readBoolean("checkServerNet");
			slowTest = din.readBoolean("slowTest");
			slowTestTime = din.readInt("slowTestTime");
			fastFoodNeedPersonNum = din.readBoolean("fastFoodNeedPersonNum");
			moneyBoxPermission = din.readInt("moneyBoxPermission");
		}catch(Throwable ex){
			// null is the failure signal to the caller; the partly applied field values are not
			// rolled back.
			din = null;
		}
		return din;
	}
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("wipe", wipe);
			dout.put("autoClean", autoClean);
			dout.put("maxWipe", maxWipe);
			dout.put("startTime", startTime);
			dout.put("autoSwitch", autoSwitch);
			dout.put("autoBill", autoBill);
			dout.put("autoOpen", autoOpen);
			dout.put("snack", snack);
			dout.put("useCard", useCard);
			dout.put("multiDuty", multiDuty);
			dout.put("useDrvModel", useDrvModel);
			dout.put("sortFood", sortFood);
			dout.put("autoUpdate", autoUpdate);
			dout.put("type", type);
			dout.put("sessionCheckTime", sessionCheckTime);
			dout.put("debugJson", debugJson);
			dout.put("debugMessage", debugMessage);
			dout.put("useMq", useMq);
			dout.put("readVipCard", readVipCard);
			dout.put("cancelReason", cancelReason);
			dout.put("giftReason", giftReason);
			dout.put("freeReason", freeReason);
			dout.put("showQuickFinishId", showQuickFinishId);
			dout.put("showQuickFinishCode", showQuickFinishCode);
			dout.put("autoUrgeFood", autoUrgeFood);
			dout.put("finishFoodTimeOut", finishFoodTimeOut);
			dout.put("tabelUrl", tabelUrl);
			dout.put("printFinishiFoodUrlOnGuest", printFinishiFoodUrlOnGuest);
			// The arrays and nested saveables are handed to put as they are; how they are encoded
			// is left to JsonObject.put.
			dout.put("checkFinishFoods", checkFinishFoods);
			dout.put("scriptOption", scriptOption);
			dout.put("logToConsole", logToConsole);
			dout.put("reoptPrint", reoptPrint);
			dout.put("deposit", deposit);
			dout.put("tempFood", tempFood);
			dout.put("chain", chain);
			dout.put("hotelId", hotelId);
			dout.put("kickbackTest", kickbackTest);
			dout.put("realCalc", realCalc);
			dout.put("keepAliveJson", keepAliveJson);
			dout.put("dutyTimes", dutyTimes);
			dout.put("uploadData", uploadData);
			dout.put("interfaceMonitor", interfaceMonitor);
			dout.put("checkServerNet", checkServerNet);
			dout.put("slowTest", slowTest);
			dout.put("slowTestTime", slowTestTime);
			dout.put("fastFoodNeedPersonNum", fastFoodNeedPersonNum);
			dout.put("moneyBoxPermission", moneyBoxPermission);
		} catch (Throwable ex) {
			// Replacing dout with null means the caller cannot tell how many keys were already
			// written.
			dout = null;
		}
		return dout;
	}
	public int getWipe() {
		return wipe;
	}
	public void setWipe(int wipe) {
		this.wipe = wipe;
	}
	public int getAutoClean() {
		return autoClean;
	}
	public void setAutoClean(int autoClean) {
		this.autoClean = autoClean;
	}
	public int getMoneyBoxPermission() {
		return moneyBoxPermission;
	}
	/**
	 * Stores the value as given; nothing checks its range.
	 */
	public void setMoneyBoxPermission(int box) {
		this.moneyBoxPermission = box;
	}
	
	
	public float getMaxWipe() {
		return maxWipe;
	}
	/**
	 * maxWipe is a float and is serialized with writeFloat/readFloat.
	 */
	public void setMaxWipe(float maxWipe) {
		this.maxWipe = maxWipe;
	}
	public int getStartTime() {
		return startTime;
	}
	/**
	 * No range check is made here; the value is stored exactly as passed.
	 */
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
	public boolean isAutoSwitch() {
		return autoSwitch;
	}
	public void setAutoSwitch(boolean autoSwitch) {
		this.autoSwitch = autoSwitch;
	}
	public boolean isAutoBill() {
		return autoBill;
	}
	public void setAutoBill(boolean autoBill) {
		this.autoBill = autoBill;
	}
	public boolean isAutoOpen() {
		return autoOpen;
	}
	public void setAutoOpen(boolean autoOpen) {
		this.autoOpen = autoOpen;
	}
	public boolean isSnack() {
		return snack;
	}
	public void setSnack(boolean snack) {
		this.snack = snack;
	}
	public boolean isUseCard() {
		return useCard;
	}
	public void setUseCard(boolean useCard) {
		this.useCard = useCard;
	}
	public boolean isMultiDuty() {
		return multiDuty;
	}
	public void setMultiDuty(boolean multiDuty) {
		this.multiDuty = multiDuty;
	}
	public boolean isUseDrvModel() {
		return useDrvModel;
	}
	public void setUseDrvModel(boolean useDrvModel) {
		this.useDrvModel = useDrvModel;
	}
	public boolean isSortFood() {
		return sortFood;
	}
	public void setSortFood(boolean sortFood) {
		this.sortFood = sortFood;
	}
	public boolean isAutoUpdate() {
		return autoUpdate;
	}
	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getSessionCheckTime() {
		return sessionCheckTime;
	}
	/**
	 * Stored as an int with no lower bound check, so 0 or negative values are kept as given.
	 */
	public void setSessionCheckTime(int sessionCheckTime) {
		this.sessionCheckTime = sessionCheckTime;
	}
	public boolean isDebugJson() {
		return debugJson;
	}
	public void setDebugJson(boolean debugJson) {
		this.debugJson = debugJson;
	}
	public boolean isDebugMessage() {
		return debugMessage;
	}
	public void setDebugMessage(boolean debugMessage) {
		this.debugMessage = debugMessage;
	}
	public boolean isUseMq() {
		return useMq;
	}
	public void setUseMq(boolean useMq) {
		this.useMq = useMq;
	}
	public boolean isReadVipCard() {
		return readVipCard;
	}
	public void setReadVipCard(boolean readVipCard) {
		this.readVipCard = readVipCard;
	}
	public boolean isCancelReason() {
		return cancelReason;
	}
	public void setCancelReason(boolean cancelReason) {
		this.cancelReason = cancelReason;
	}
	public boolean isGiftReason() {
		return giftReason;
	}
	public void setGiftReason(boolean giftReason) {
		this.giftReason = giftReason;
	}
	public boolean isFreeReason() {
		return freeReason;
	}
	public void setFreeReason(boolean freeReason) {
		this.freeReason = freeReason;
	}
	public boolean isShowQuickFinishId() {
		return showQuickFinishId;
	}
	public void setShowQuickFinishId(boolean showQuickFinishId) {
		this.showQuickFinishId = showQuickFinishId;
	}
	public boolean isShowQuickFinishCode() {
		return showQuickFinishCode;
	}
	public void setShowQuickFinishCode(boolean showQuickFinishCode) {
		this.showQuickFinishCode = showQuickFinishCode;
	}
	public boolean isAutoUrgeFood() {
		return autoUrgeFood;
	}
	public void setAutoUrgeFood(boolean autoUrgeFood) {
		this.autoUrgeFood = autoUrgeFood;
	}
	public long getFinishFoodTimeOut() {
		return finishFoodTimeOut;
	}
	/**
	 * Accepts any long, including negatives.
	 */
	public void setFinishFoodTimeOut(long finishFoodTimeOut) {
		this.finishFoodTimeOut = finishFoodTimeOut;
	}
	public String getTabelUrl() {
		return tabelUrl;
	}
	/**
	 * The value is stored as given. Both binary writers later pass it to writeUTF.
	 */
	public void setTabelUrl(String tabelUrl) {
		this.tabelUrl = tabelUrl;
	}
	public boolean isPrintFinishiFoodUrlOnGuest() {
		return printFinishiFoodUrlOnGuest;
	}
	public void setPrintFinishiFoodUrlOnGuest(boolean printFinishiFoodUrlOnGuest) {
		this.printFinishiFoodUrlOnGuest = printFinishiFoodUrlOnGuest;
	}
	/**
	 * Returns the stored array itself, so changing its elements changes this settings object and
	 * what the next write serializes.
	 */
	public String[] getCheckFinishFoods() {
		return checkFinishFoods;
	}
	/**
	 * Keeps the caller's array reference instead of copying it, so later changes the caller makes
	 * to that array show up here.
	 */
	public void setCheckFinishFoods(String[] checkFinishFoods) {
		this.checkFinishFoods = checkFinishFoods;
	}
	public int getScriptOption() {
		return scriptOption;
	}
	public void setScriptOption(int scriptOption) {
		this.scriptOption = scriptOption;
	}
	public boolean isLogToConsole() {
		return logToConsole;
	}
	public void setLogToConsole(boolean logToConsole) {
		this.logToConsole = logToConsole;
	}
	public boolean isReoptPrint() {
		return reoptPrint;
	}
	public void setReoptPrint(boolean reoptPrint) {
		this.reoptPrint = reoptPrint;
	}
	public boolean isDeposit() {
		return deposit;
	}
	public void setDeposit(boolean deposit) {
		this.deposit = deposit;
	}
	public boolean isTempFood() {
		return tempFood;
	}
	public void setTempFood(boolean tempFood) {
		this.tempFood = tempFood;
	}
	public boolean isChain() {
		return chain;
	}
	public void setChain(boolean chain) {
		this.chain = chain;
	}
	/**
	 * hotelId is written and read as a long in every format.
	 */
	public long getHotelId() {
		return hotelId;
	}
	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}
	public boolean isKickbackTest() {
		return kickbackTest;
	}
	public void setKickbackTest(boolean kickbackTest) {
		this.kickbackTest = kickbackTest;
	}
	public PayRealCalc getRealCalc() {
		return realCalc;
	}
	/**
	 * The instance passed here is the one write later serializes through writeSaveable or put.
	 */
	public void setRealCalc(PayRealCalc realCalc) {
		this.realCalc = realCalc;
	}
	public boolean isKeepAliveJson() {
		return keepAliveJson;
	}
	public void setKeepAliveJson(boolean keepAliveJson) {
		this.keepAliveJson = keepAliveJson;
	}
	/**
	 * Returns the live array, so changes made through it show up in the next write.
	 */
	public DutyTime[] getDutyTimes() {
		return dutyTimes;
	}
	/**
	 * Stores the array reference exactly as passed.
	 */
	public void setDutyTimes(DutyTime[] dutyTimes) {
		this.dutyTimes = dutyTimes;
	}
	public boolean isUploadData() {
		return uploadData;
	}
	public void setUploadData(boolean uploadData) {
		this.uploadData = uploadData;
	}
	public boolean isInterfaceMonitor() {
		return interfaceMonitor;
	}
	public void setInterfaceMonitor(boolean interfaceMonitor) {
		this.interfaceMonitor = interfaceMonitor;
	}
	public boolean isCheckServerNet() {
		return checkServerNet;
	}
	public void setCheckServerNet(boolean checkServerNet) {
		this.checkServerNet = checkServerNet;
	}
	public boolean isSlowTest() {
		return slowTest;
	}
	public void setSlowTest(boolean slowTest) {
		this.slowTest = slowTest;
	}
	public int getSlowTestTime() {
		return slowTestTime;
	}
	/**
	 * Any int is accepted; the default is 500 until it is set or read.
	 */
	public void setSlowTestTime(int slowTestTime) {
		this.slowTestTime = slowTestTime;
	}
	/**
	 * snackPeople is not read or written by any method here, so its value exists only in memory
	 * and starts false on every new instance, including those built during a read.
	 */
	private boolean snackPeople = false;
	public boolean isSnackPeople() {
		 return snackPeople; 
	}
	/**
	 * Changes only the in-memory flag; the value is not saved in any of the formats above.
	 */
	public void setSnackPeople(boolean snackPeople) {
		this.snackPeople = snackPeople;
	}
	/**
	 * Serialized right after slowTestTime and before pay_url in both binary formats, and under its
	 * own key in JSON.
	 */
	public boolean isFastFoodNeedPersonNum() {
		return fastFoodNeedPersonNum;
	}
	/**
	 * Assigns the flag straight from the needPersonNum argument.
	 */
	public void setFastFoodNeedPersonNum(boolean needPersonNum) {
		this.fastFoodNeedPersonNum = needPersonNum;
	}

}

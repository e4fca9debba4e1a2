/*
 * Holds one phone order with its dish lines, combo dishes and an optional preorder, and converts
 * it to and from a binary stream or a JsonObject through the Saveable hooks. The binary form has
 * two layouts. The plain write/read pair handles every field in one fixed order. The
 * version-taking pair writes a base block and then adds groups of fields only when the version
 * passes each threshold, so lower versions get a shorter record. Nested arrays and the Preordain
 * are handled through their classes' READER instances, and every method catches any Throwable and
 * returns false or null instead.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class PhoneOrder extends Saveable<PhoneOrder>
{
	/**
	 * The versioned methods include comboFoods only when the version is above 72, so 73 is the
	 * lowest value whose records carry it.
	 */
	public static final int VERSION = 73;		//增加套餐字段
	
	public static final int STATE_GET = 1;
	public static final int STATE_CONFIRM = 2;
	public static final int STATE_TIME_OUT = 3;
	public static final int STATE_CANCEL = 4;
	public static final int STATE_ERR = 5;
	
	public static final int STATE_PRE_ORDER = 11;
	
	/**
	 * Shared instance whose newObject and newArray create fresh PhoneOrder objects and arrays, in
	 * the same way this class uses PhoneSingleOrder.READER and Preordain.READER for nested data.
	 */
	public static final PhoneOrder READER = new PhoneOrder();
	@Override
	public PhoneOrder newObject()
	{
		return new PhoneOrder();
	}
	
	@Override
	public PhoneOrder[] newArray(int length)
	{
		return new PhoneOrder[length];
	}
	
	/** 记录id*/
	private long id = 0;
	/** 订单号*/
	private String orderNo = "";
	/** 订单时间*/
	private String orderTime = "";
	/** 用户手机号*/
	private String telephone = "";
	/** 酒店编码*/
	private String hotelinfoCode = "";
	/** 桌号*/
	private String tableNo = "";
	/** 桌号名称*/
	private String tableName = "";
	/** 流水号*/
	private String serialNumber = "";
	/** 服务员名称*/
	private String waiterName = "";
	/** 订单来源 默认为空*/
	private String source = "";
	/** 订单总额 */
	private float totalAmt = 0;
	/** 关键字字段 */
	private String keyWord = "";
	/** 订单详情 */
	private PhoneSingleOrder[] detailList = null;
	/** 人数*/
	private int number = 0;
	/** 发票类型*/
	private String invoiceType = "";
	/** 发票抬头*/
	private String invoiceTitle = "";
	/** 用来做关联的唯一id*/
	private String mainWxId = "";
	/** 预点餐信息*/
	private Preordain preordain = null;
	/** 备注*/
	private String memo = "";
	/** 套餐信息*/
	private PhoneComboOrder[] comboFoods = null;
	
	
	
	/**
	 * Unversioned layout, with comboFoods written straight after detailList and every field always
	 * present. It must be read back with read(DataInput), because the versioned reader expects
	 * comboFoods at the end.
	 */
	@Override
	public boolean write(DataOutput dout)
	{
		boolean result = false;
		try
		{
			dout.writeLong(id);
			dout.writeUTF(orderNo);
			dout.writeUTF(orderTime);
			dout.writeUTF(telephone);
			dout.writeUTF(hotelinfoCode);
			dout.writeUTF(tableNo);
			dout.writeUTF(tableName);
			dout.writeUTF(serialNumber);
			dout.writeUTF(waiterName);
			dout.writeUTF(source);
			dout.writeFloat(totalAmt);
			dout.writeUTF(keyWord);
			writeSaveableArray(dout, detailList);
			writeSaveableArray(dout, comboFoods);
			dout.writeInt(number);
			dout.writeUTF(invoiceType);
			dout.writeUTF(invoiceTitle);
			dout.writeUTF(mainWxId);
			writeSaveable(dout, preordain);
			dout.writeUTF(memo);
			// Reached only when every write succeeded; a Throwable on the way leaves result false
			// and may leave a partly written record behind.
			result = true;
		}catch(Throwable e){}
		return result;
	}
	
	/**
	 * The first twelve fields and detailList are always written; each later group is written only
	 * when version exceeds its threshold. For example, version 60 writes number, the invoice
	 * fields, mainWxId, preordain and memo but not comboFoods, while version 2 stops after
	 * invoiceTitle.
	 */
	@Override
	public boolean write(DataOutput dout , final int version)
	{
		boolean result = false;
		try
		{
			dout.writeLong(id);
			dout.writeUTF(orderNo);
			dout.writeUTF(orderTime);
			dout.writeUTF(telephone);
			dout.writeUTF(hotelinfoCode);
			dout.writeUTF(tableNo);
			dout.writeUTF(tableName);
			dout.writeUTF(serialNumber);
			dout.writeUTF(waiterName);
			dout.writeUTF(source);
			dout.writeFloat(totalAmt);
			dout.writeUTF(keyWord);
			// Passing the version on lets each PhoneSingleOrder write only the fields that version
			// has.
			writeSaveableArray(dout, detailList, version);
			if(version > 1)
			{
				dout.writeInt(number);
				dout.writeUTF(invoiceType);
				dout.writeUTF(invoiceTitle);
			}
			if(version > 2)
			{
				dout.writeUTF(mainWxId);
			}
			if(version > 51)
			{
				writeSaveable(dout, preordain, version);
				dout.writeUTF(memo);
			}
			if(version > 72)
			{
				// Appended after memo here, whereas write(DataOutput) places comboFoods right
				// after detailList.
				writeSaveableArray(dout, comboFoods, version);
			}
			result = true;
		}catch(Throwable e){}
		return result;
	}
	
	/**
	 * Mirror of write(DataOutput), with the same fields in the same order. On failure it returns
	 * false: fields read before the error hold new values and the rest keep their old ones.
	 */
	@Override
	public boolean read(DataInput din)
	{
		boolean result = false;
		try
		{
			id = din.readLong();
			orderNo = din.readUTF();
			orderTime = din.readUTF();
			telephone = din.readUTF();
			hotelinfoCode = din.readUTF();
			tableNo = din.readUTF();
			tableName = din.readUTF();
			serialNumber = din.readUTF();
			waiterName = din.readUTF();
			source = din.readUTF();
			totalAmt = din.readFloat();
			keyWord = din.readUTF();
			detailList = PhoneSingleOrder.READER.readArray(din);
			comboFoods = PhoneComboOrder.READER.readArray(din);
			number = din.readInt();
			invoiceType = din.readUTF();
			invoiceTitle = din.readUTF();
			mainWxId = din.readUTF();
			preordain = Preordain.READER.readCheckObject(din);
			memo = din.readUTF();
			result = true;
		}catch(Throwable e){}
		return result;
	}
	
	/**
	 * Must be given the version the record was written with, since a mismatch shifts every later
	 * field. Groups skipped for a low version keep this object's current values; version 2, for
	 * example, leaves mainWxId, preordain, memo and comboFoods untouched.
	 */
	@Override
	public boolean read(DataInput din , final int version)
	{
		boolean result = false;
		try
		{
			id = din.readLong();
			orderNo = din.readUTF();
			orderTime = din.readUTF();
			telephone = din.readUTF();
			hotelinfoCode = din.readUTF();
			tableNo = din.readUTF();
			tableName = din.readUTF();
			serialNumber = din.readUTF();
			waiterName = din.readUTF();
			source = din.readUTF();
			totalAmt = din.readFloat();
			keyWord = din.readUTF();
			detailList = PhoneSingleOrder.READER.readArray(din, version);
			if(version > 1)
			{
				number = din.readInt();
				invoiceType = din.readUTF();
				invoiceTitle = din.readUTF();
			}
			if(version > 2)
			{
				mainWxId = din.readUTF();
			}
			if(version > 51)
			{
				preordain = Preordain.READER.readCheckObject(din, version);
				memo = din.readUTF();
			}
			if(version > 72)
			{
				comboFoods = PhoneComboOrder.READER.readArray(din, version);
			}
			result = true;
		}catch(Throwable e){}
		return result;
	}
	
	/**
	 * Reads every field by name with no version checks. Returns the same JsonObject on success, or
	 * null if any lookup throws, with earlier fields already assigned.
	 */
	@Override
	public JsonObject read(JsonObject din)
	{
		try
		{
			id = din.readLong("id");
			orderNo = din.readUTF("orderNo");
			orderTime = din.readUTF("orderTime");
			telephone = din.readUTF("telephone");
			hotelinfoCode = din.readUTF("hotelinfoCode");
			tableNo = din.readUTF("tableNo");
			tableName = din.readUTF("tableName");
			serialNumber = din.readUTF("serialNumber");
			waiterName = din.readUTF("waiterName");
			source = din.readUTF("source");
			totalAmt = din.readFloat("totalAmt");
			keyWord = din.readUTF("keyWord");
			detailList = din.readSaveableArray("detailList", PhoneSingleOrder.READER);
			comboFoods = din.readSaveableArray("comboFoods", PhoneComboOrder.READER);
			number = din.readInt("number");
			invoiceType = din.readUTF("invoiceType");
			invoiceTitle = din.readUTF("invoiceTitle");
			mainWxId = din.readUTF("mainWxId");
			preordain = din.readSaveable("preordain", Preordain.READER);
			memo = din.readUTF("memo");
			return din;
		}
		catch(Throwable e){}
		return null;
	}
	
	/**
	 * Keys match the field names that read(JsonObject) looks up; the arrays and preordain are
	 * passed to put as they are, including null.
	 */
	@Override
	public JsonObject write(JsonObject dout)
	{
		try
		{
			dout.put("id", id);
			dout.put("orderNo", orderNo);
			dout.put("orderTime", orderTime);
			dout.put("telephone", telephone);
			dout.put("hotelinfoCode", hotelinfoCode);
			dout.put("tableNo", tableNo);
			dout.put("tableName", tableName);
			dout.put("serialNumber", serialNumber);
			dout.put("waiterName", waiterName);
			dout.put("source", source);
			dout.put("totalAmt", totalAmt);
			dout.put("keyWord", keyWord);
			dout.put("detailList", detailList);
			dout.put("comboFoods", comboFoods);
			dout.put("number", number);
			dout.put("invoiceType", invoiceType);
			dout.put("invoiceTitle", invoiceTitle);
			dout.put("mainWxId", mainWxId);
			dout.put("preordain", preordain);
			dout.put("memo", memo);
			return dout;
		}
		catch(Throwable e){}
		return null;
	}



	public long getId() {
		return id;
	}



	public void setId(long id) {
		this.id = id;
	}



	public String getOrderNo() {
		return orderNo;
	}



	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}



	public String getOrderTime() {
		return orderTime;
	}



	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}



	public String getTelephone() {
		return telephone;
	}



	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}



	public String getHotelinfoCode() {
		return hotelinfoCode;
	}



	public void setHotelinfoCode(String hotelinfoCode) {
		this.hotelinfoCode = hotelinfoCode;
	}



	public String getTableNo() {
		return tableNo;
	}



	public void setTableNo(String tableNo) {
		this.tableNo = tableNo;
	}



	public String getTableName() {
		return tableName;
	}



	public void setTableName(String tableName) {
		this.tableName = tableName;
	}



	public String getSerialNumber() {
		return serialNumber;
	}



	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}



	public String getWaiterName() {
		return waiterName;
	}



	public void setWaiterName(String waiterName) {
		this.waiterName = waiterName;
	}



	public String getSource() {
		return source;
	}



	public void setSource(String source) {
		this.source = source;
	}



	public float getTotalAmt() {
		return totalAmt;
	}



	public void setTotalAmt(float totalAmt) {
		this.totalAmt = totalAmt;
	}



	public String getKeyWord() {
		return keyWord;
	}



	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}



	/**
	 * Returns the array itself, so changes made through it change this order.
	 */
	public PhoneSingleOrder[] getDetailList() {
		return detailList;
	}



	public void setDetailList(PhoneSingleOrder[] detailList) {
		this.detailList = detailList;
	}



	public int getNumber() {
		return number;
	}



	public void setNumber(int number) {
		this.number = number;
	}



	public String getInvoiceType() {
		return invoiceType;
	}



	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}



	public String getInvoiceTitle() {
		return invoiceTitle;
	}



	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}



	public String getMainWxId() {
		return mainWxId;
	}



	public void setMainWxId(String mainWxId) {
		this.mainWxId = mainWxId;
	}



	public Preordain getPreordain() {
		return preordain;
	}



	public void setPreordain(Preordain preordain) {
		this.preordain = preordain;
	}



	public String getMemo() {
		return memo;
	}



	public void setMemo(String memo) {
		this.memo = memo;
	}



	public PhoneComboOrder[] getComboFoods() {
		return comboFoods;
	}



	public void setComboFoods(PhoneComboOrder[] comboFoods) {
		this.comboFoods = comboFoods;
	}

}

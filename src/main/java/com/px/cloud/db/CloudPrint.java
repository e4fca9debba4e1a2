/*
 * Holds one printer's settings for a store: a text ip and int port, print and paper options, a
 * printer category, and a list of CloudPrintFood entries. It serializes them through the Saveable
 * contract. Both binary write/read pairs share one fixed order of twenty-one scalar fields, then
 * the CloudPrintFood array, then tempFoodNum; the versioned pair differs only in passing the
 * version to that array. The JSON pair uses keys equal to the field names. Every serialization
 * method catches any Throwable and reports failure by returning false or null.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * <p>Description: 打印机设置 </p>
 */
public class CloudPrint extends Saveable<CloudPrint> {
	/**
	 * Shared prototype instance that produces fresh objects and arrays through newObject and
	 * newArray.
	 */
	public static final CloudPrint READER = new CloudPrint();

	private long id = 0;

	private String area = "";

	/**
	 * Spelled categary throughout, including its JSON key, so renaming the field means changing
	 * the key in both JSON methods or existing JSON stops matching.
	 */
	private String categary = "";

	private long hotelinfoId = 0;

	private String ip = "";

	private String name = "";

	private int port = 0;

	private String type = "";

	/**
	 * Kept as text, not as a number, in every format, as is beepcounts.
	 */
	private String beep = "";

	private String beepcounts = "";

	private int splitmenu = 0;

	private int combinemenu = 0;

	private int openmoneybox = 0;

	private int isrdno = 0;

	private int widthpage = 0;

	private int printertype = 0;

	private int typeprint = 0;

	private String memo = "";

	private int printcounts = 0;

	private String printerCategoryCode = "";

	private String printerCategoryName = "";

	/**
	 * Starts null until set or read, and sits between printerCategoryName and tempFoodNum in both
	 * binary layouts.
	 */
	private CloudPrintFood[] foodCodeList;

	/**
	 * Defaults to -1 rather than 0 and is carried through every format unchanged, so a reader sees
	 * -1 whenever it was never set.
	 */
	private int tempFoodNum = -1;

	@Override
	public CloudPrint newObject() {
		return new CloudPrint();
	}

	@Override
	public CloudPrint[] newArray(int size) {
		return new CloudPrint[size];
	}

	/**
	 * Order must mirror read(DataInput) exactly; because the food array comes just before
	 * tempFoodNum, any change in how the array is encoded also shifts tempFoodNum.
	 */
	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeUTF(area);
			dout.writeUTF(categary);
			dout.writeLong(hotelinfoId);
			dout.writeUTF(ip);
			dout.writeUTF(name);
			dout.writeInt(port);
			dout.writeUTF(type);
			dout.writeUTF(beep);
			dout.writeUTF(beepcounts);
			dout.writeInt(splitmenu);
			dout.writeInt(combinemenu);
			dout.writeInt(openmoneybox);
			dout.writeInt(isrdno);
			dout.writeInt(widthpage);
			dout.writeInt(printertype);
			dout.writeInt(typeprint);
			dout.writeUTF(memo);
			dout.writeInt(printcounts);
			dout.writeUTF(printerCategoryCode);
			dout.writeUTF(printerCategoryName);
			writeSaveableArray(dout,  foodCodeList);
			dout.writeInt(tempFoodNum);
		}
		catch (Throwable e) {
			return false;
		}
		return true;
	}

	/**
	 * Same layout as write(DataOutput); only the food array receives the version.
	 */
	@Override
	public boolean write(DataOutput dout,int version) {
		try {
			dout.writeLong(id);
			dout.writeUTF(area);
			dout.writeUTF(categary);
			dout.writeLong(hotelinfoId);
			dout.writeUTF(ip);
			dout.writeUTF(name);
			dout.writeInt(port);
			dout.writeUTF(type);
			dout.writeUTF(beep);
			dout.writeUTF(beepcounts);
			dout.writeInt(splitmenu);
			dout.writeInt(combinemenu);
			dout.writeInt(openmoneybox);
			dout.writeInt(isrdno);
			dout.writeInt(widthpage);
			dout.writeInt(printertype);
			dout.writeInt(typeprint);
			dout.writeUTF(memo);
			dout.writeInt(printcounts);
			dout.writeUTF(printerCategoryCode);
			dout.writeUTF(printerCategoryName);
			writeSaveableArray(dout,  foodCodeList,version);
			dout.writeInt(tempFoodNum);
		}
		catch (Throwable e) {
			return false;
		}
		return true;
	}

	/**
	 * Assigns each field as it is read. If the stream ends or fails mid-way, earlier fields keep
	 * the new values, later ones keep the old, and false is returned.
	 */
	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readLong();
			area = din.readUTF();
			categary = din.readUTF();
			hotelinfoId = din.readLong();
			ip = din.readUTF();
			name = din.readUTF();
			port = din.readInt();
			type = din.readUTF();
			beep = din.readUTF();
			beepcounts = din.readUTF();
			splitmenu = din.readInt();
			combinemenu = din.readInt();
			openmoneybox = din.readInt();
			isrdno = din.readInt();
			widthpage = din.readInt();
			printertype = din.readInt();
			typeprint = din.readInt();
			memo = din.readUTF();
			printcounts = din.readInt();
			printerCategoryCode = din.readUTF();
			printerCategoryName = din.readUTF();
			// Pairs with writeSaveableArray in write(DataOutput); tempFoodNum can be read
			// correctly only after this call has consumed the whole array.
			foodCodeList=CloudPrintFood.READER.readArray(din);
			tempFoodNum = din.readInt();
		}
		catch (Throwable e) {
			return false;
		}
		return true;
	}
	/**
	 * Versioned counterpart of read(DataInput); the scalar fields are read identically, and the
	 * version affects only the food array.
	 */
	@Override
	public boolean read(DataInput din, int version) {
		try {
			id = din.readLong();
			area = din.readUTF();
			categary = din.readUTF();
			hotelinfoId = din.readLong();
			ip = din.readUTF();
			name = din.readUTF();
			port = din.readInt();
			type = din.readUTF();
			beep = din.readUTF();
			beepcounts = din.readUTF();
			splitmenu = din.readInt();
			combinemenu = din.readInt();
			openmoneybox = din.readInt();
			isrdno = din.readInt();
			widthpage = din.readInt();
			printertype = din.readInt();
			typeprint = din.readInt();
			memo = din.readUTF();
			printcounts = din.readInt();
			printerCategoryCode = din.readUTF();
			printerCategoryName = din.readUTF();
			foodCodeList=CloudPrintFood.READER.readArray(din,version);
			tempFoodNum = din.readInt();
		}
		catch (Throwable e) {
			return false;
		}
		return true;
	}
	/**
	 * Reads by key, so order is free, but names must equal those put by write(JsonObject). Returns
	 * the same JsonObject, or null if any read throws.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try{
			id = din.readLong("id");
			area = din.readUTF("area");
			categary = din.readUTF("categary");
			hotelinfoId = din.readLong("hotelinfoId");
			ip = din.readUTF("ip");
			name = din.readUTF("name");
			port = din.readInt("port");
			type = din.readUTF("type");
			beep = din.readUTF("beep");
			beepcounts = din.readUTF("beepcounts");
			splitmenu = din.readInt("splitmenu");
			combinemenu = din.readInt("combinemenu");
			openmoneybox = din.readInt("openmoneybox");
			isrdno = din.readInt("isrdno");
			widthpage = din.readInt("widthpage");
			printertype = din.readInt("printertype");
			typeprint = din.readInt("typeprint");
			memo = din.readUTF("memo");
			printcounts = din.readInt("printcounts");
			printerCategoryCode = din.readUTF("printerCategoryCode");
			printerCategoryName = din.readUTF("printerCategoryName");
			// The array is rebuilt through CloudPrintFood.READER from the array put under the same
			// key in write(JsonObject).
			foodCodeList=din.readSaveableArray("foodCodeList",CloudPrintFood.READER);
			tempFoodNum = din.readInt("tempFoodNum");
		}catch(Throwable e){
			return null;
		}
		return din;
	}

	/**
	 * Puts every field under its own name, including the food array as is. Any failure returns
	 * null, and keys put before the failure stay in dout.
	 */
	@Override
	public JsonObject write(JsonObject dout) {
		try{
			dout.put("id",id);
			dout.put("area",area);
			dout.put("categary",categary);
			dout.put("hotelinfoId",hotelinfoId);
			dout.put("ip",ip);
			dout.put("name",name);
			dout.put("port",port);
			dout.put("type",type);
			dout.put("beep",beep);
			dout.put("beepcounts",beepcounts);
			dout.put("splitmenu",splitmenu);
			dout.put("combinemenu",combinemenu);
			dout.put("openmoneybox",openmoneybox);
			dout.put("isrdno",isrdno);
			dout.put("widthpage",widthpage);
			dout.put("printertype",printertype);
			dout.put("typeprint",typeprint);
			dout.put("memo",memo);
			dout.put("printcounts",printcounts);
			dout.put("printerCategoryCode",printerCategoryCode);
			dout.put("printerCategoryName",printerCategoryName);
			dout.put("foodCodeList",foodCodeList);
			dout.put("tempFoodNum",tempFoodNum);
		}catch(Throwable e){
			return null;
		}
		return dout;
	}

	public CloudPrint() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCategary() {
		return categary;
	}

	public void setCategary(String categary) {
		this.categary = categary;
	}

	public long getHotelinfoId() {
		return hotelinfoId;
	}

	public void setHotelinfoId(long hotelinfoId) {
		this.hotelinfoId = hotelinfoId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBeep() {
		return beep;
	}

	public void setBeep(String beep) {
		this.beep = beep;
	}

	public String getBeepcounts() {
		return beepcounts;
	}

	public void setBeepcounts(String beepcounts) {
		this.beepcounts = beepcounts;
	}

	public int getSplitmenu() {
		return splitmenu;
	}

	public void setSplitmenu(int splitmenu) {
		this.splitmenu = splitmenu;
	}

	public int getCombinemenu() {
		return combinemenu;
	}

	public void setCombinemenu(int combinemenu) {
		this.combinemenu = combinemenu;
	}

	public int getOpenmoneybox() {
		return openmoneybox;
	}

	public void setOpenmoneybox(int openmoneybox) {
		this.openmoneybox = openmoneybox;
	}

	public int getIsrdno() {
		return isrdno;
	}

	public void setIsrdno(int isrdno) {
		this.isrdno = isrdno;
	}

	public int getWidthpage() {
		return widthpage;
	}

	public void setWidthpage(int widthpage) {
		this.widthpage = widthpage;
	}

	public int getPrintertype() {
		return printertype;
	}

	public void setPrintertype(int printertype) {
		this.printertype = printertype;
	}

	public int getTypeprint() {
		return typeprint;
	}

	public void setTypeprint(int typeprint) {
		this.typeprint = typeprint;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getPrintcounts() {
		return printcounts;
	}

	public void setPrintcounts(int printcounts) {
		this.printcounts = printcounts;
	}

	public String getPrinterCategoryCode() {
		return printerCategoryCode;
	}

	public void setPrinterCategoryCode(String printerCategoryCode) {
		this.printerCategoryCode = printerCategoryCode;
	}

	public String getPrinterCategoryName() {
		return printerCategoryName;
	}

	public void setPrinterCategoryName(String printerCategoryName) {
		this.printerCategoryName = printerCategoryName;
	}

	/**
	 * Returns the held array itself, so changes to its elements are seen by this object and by
	 * later serialization.
	 */
	public CloudPrintFood[] getFoodCodeList() {
		return foodCodeList;
	}

	public void setFoodCodeList(CloudPrintFood[] foodCodeList) {
		this.foodCodeList = foodCodeList;
	}

	public int getTempFoodNum() {
		return tempFoodNum;
	}

	public void setTempFoodNum(int tempFoodNum) {
		this.tempFoodNum = tempFoodNum;
	}
}

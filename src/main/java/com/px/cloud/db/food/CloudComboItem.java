/*
 * Serializes one entry of a combo dish, holding its food reference, prices, count, selection
 * flags, options and an array of CloudComboSubItem, in both a binary stream format and a keyed
 * JSON format. The binary write and read methods must handle fields in exactly the same sequence,
 * because the stream carries no field names, while the JSON pair matches fields by key.
 * CloudComboFood reads these entries through READER. Every read and write catches any Throwable
 * and reports failure through its return value, false or null, instead of throwing.
 */
package com.px.cloud.db.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class CloudComboItem extends Saveable<CloudComboItem>
{
	/**
	 * Shared instance that other code, such as CloudComboFood, uses to read arrays of entries.
	 * Calling read on it overwrites its own fields, so it should only act as a factory.
	 */
	public static final CloudComboItem READER = new CloudComboItem();
	
	private long id = 0;
	private long foodid = 0;
	private String foodname = "";
	private float comboprice = 0.0f;
	private float originalprice = 0.0f;
	/**
	 * Stored as a float, so a fractional quantity such as 0.5 passes through both formats
	 * unchanged.
	 */
	private float count = 0.0f;
	/**
	 * Kept as a free string, not a boolean, and copied through both formats without any parsing.
	 */
	private String isnoselect = "";
	private String isnodefault = ""; 
	private String norms = "";
	private String[] practices;		//菜品做法1,菜品做法2
	private String groupName = "";			//套餐分组的名称
	private int isRepeatable = 0;			//该套餐明细是否可重复，0-不可重复（数量只能为1），1-可重复
	private int itemId = 0;					//套餐详情和套餐配置条目id
	
	/**
	 * Starts as null until a read or setCdatList assigns it.
	 */
	private CloudComboSubItem[] cdatList;

	/**
	 * Returns a blank entry for the base class to fill when it reads entries one by one.
	 */
	@Override
	public CloudComboItem newObject() {
		return new CloudComboItem();
	}

	/**
	 * Returns an empty typed array of the given size, sized to hold the entries that are read into
	 * it.
	 */
	@Override
	public CloudComboItem[] newArray(int size) {
		return new CloudComboItem[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		// Stays false unless every field is written. A failure part-way leaves the bytes already
		// written in dout.
		boolean ret = false;
		
		try 
		{
			dout.writeLong(id);
			dout.writeLong(foodid);
			dout.writeUTF(foodname);
			dout.writeFloat(comboprice);
			dout.writeFloat(originalprice);
			dout.writeFloat(count);
			dout.writeUTF(isnoselect);
			dout.writeUTF(isnodefault);
			// The sub-item array sits between isnodefault and norms rather than at the end. Moving
			// it would misalign every field after it for data already stored in this layout.
			writeSaveableArray(dout, cdatList);
			dout.writeUTF(norms);
			
			// The string array goes through IOTool, not through the Saveable array helpers used
			// for cdatList.
			IOTool.writeStringArray(dout, practices);
			
			dout.writeUTF(groupName);
			dout.writeInt(isRepeatable);
			dout.writeInt(itemId);			
			
			ret = true;
		}
		catch (Throwable e) 
		{
			
		}
		
		return ret;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		boolean ret = false;
		
		try 
		{
			dout.writeLong(id);
			dout.writeLong(foodid);
			dout.writeUTF(foodname);
			dout.writeFloat(comboprice);
			dout.writeFloat(originalprice);
			dout.writeFloat(count);
			dout.writeUTF(isnoselect);
			dout.writeUTF(isnodefault);
			// The version reaches only the nested sub-items. Every scalar field here is written
			// identically whatever the version.
			writeSaveableArray(dout, cdatList, version);
			dout.writeUTF(norms);
			
			// Even in the versioned path, practices is written without the version, matching the
			// read at 1090.
			IOTool.writeStringArray(dout, practices);
			
			dout.writeUTF(groupName);
			dout.writeInt(isRepeatable);
			dout.writeInt(itemId);			
			
			ret = true;
		}
		catch (Throwable e) 
		{
			
		}
		
		return ret;
	}

	@Override
	public boolean read(DataInput din) {
		boolean ret = false;
		
		try 
		{
			// Fields are assigned as they are read. If the stream ends early, the object holds new
			// values up to that point and old ones after it, and the method returns false.
			id = din.readLong();
			foodid = din.readLong();
			foodname = din.readUTF();
			comboprice = din.readFloat();
			originalprice = din.readFloat();
			count = din.readFloat();
			isnoselect = din.readUTF();
			isnodefault = din.readUTF();
			// Must be read at exactly this position, after isnodefault, to mirror the write at
			// 988.
			cdatList = CloudComboSubItem.READER.readArray(din);
			norms = din.readUTF();
			
			practices = IOTool.readStringArray(din);
			
			groupName = din.readUTF();
			isRepeatable = din.readInt();			
			itemId = din.readInt();
			
			ret = true;
		}
		catch (Throwable e) 
		{
			
		}
		
		return ret;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean ret = false;
		
		try 
		{
			id = din.readLong();
			foodid = din.readLong();
			foodname = din.readUTF();
			comboprice = din.readFloat();
			originalprice = din.readFloat();
			count = din.readFloat();
			isnoselect = din.readUTF();
			isnodefault = din.readUTF();
			// Hands the version down so that sub-items decode with the same layout they were
			// written with.
			cdatList = CloudComboSubItem.READER.readArray(din, version);
			norms = din.readUTF();
			
			practices = IOTool.readStringArray(din);
			
			groupName = din.readUTF();
			isRepeatable = din.readInt();
			itemId = din.readInt();
			
			ret = true;
		}
		catch (Throwable e) 
		{
			
		}
		
		return ret;
	}

	/**
	 * Matches fields by key, so unlike the binary read the order of keys in the object does not
	 * matter. On failure, null is returned in place of the object, but fields assigned before the
	 * failure keep their new values.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try 
		{
			id = din.readLong("id");
			foodid = din.readLong("foodid");
			foodname = din.readUTF("foodname");
			comboprice = din.readFloat("comboprice");
			originalprice = din.readFloat("originalprice");
			count = din.readFloat("count");
			isnoselect = din.readUTF("isnoselect");
			isnodefault = din.readUTF("isnodefault");
			// READER of the sub-item class supplies the instances for each element of the nested
			// JSON array.
			cdatList = din.readSaveableArray("cdatList", CloudComboSubItem.READER);
			norms = din.readUTF("norms");
			
			practices = din.readStringArray("practices");
			
			groupName = din.readUTF("groupName");
			isRepeatable = din.readInt("isRepeatable");
			itemId = din.readInt("itemId");
		}
		catch (Throwable e) 
		{
			// Setting din to null is what signals failure to the caller, since the same variable
			// is returned.
			din = null;
		}
		
		return din;
	}

	/**
	 * Returns the same object it was given, now filled, or null if any put throws. Callers must
	 * check for null before using the result.
	 */
	@Override
	public JsonObject write(JsonObject dout) {
		try 
		{
			dout.put("id", id);
			dout.put("foodid", foodid);
			dout.put("foodname", foodname);
			dout.put("comboprice", comboprice);
			dout.put("originalprice", originalprice);
			dout.put("count", count);
			dout.put("isnoselect", isnoselect);
			dout.put("isnodefault", isnodefault);
			// Passes the sub-item array as is, and the JsonObject decides how to encode it.
			dout.put("cdatList", cdatList);
			dout.put("norms", norms);
			
			// Written as a plain string array under "practices", which read(JsonObject) recovers
			// with readStringArray.
			dout.put("practices", practices);
			
			dout.put("groupName", groupName);
			dout.put("isRepeatable", isRepeatable);
			dout.put("itemId", itemId);
		}
		catch (Throwable e) 
		{
			dout = null;
		}
		
		return dout;
	}

	/**
	 * id 
	 *
	 * @return  the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * foodid 
	 *
	 * @return  the foodid
	 */
	public long getFoodid() {
		return foodid;
	}

	/**
	 * @param foodid the foodid to set
	 */
	public void setFoodid(long foodid) {
		this.foodid = foodid;
	}

	/**
	 * foodname 
	 *
	 * @return  the foodname
	 */
	public String getFoodname() {
		return foodname;
	}

	/**
	 * @param foodname the foodname to set
	 */
	public void setFoodname(String foodname) {
		this.foodname = foodname;
	}

	/**
	 * comboprice 
	 *
	 * @return  the comboprice
	 */
	public float getComboprice() {
		return comboprice;
	}

	/**
	 * @param comboprice the comboprice to set
	 */
	public void setComboprice(float comboprice) {
		this.comboprice = comboprice;
	}

	/**
	 * originalprice 
	 *
	 * @return  the originalprice
	 */
	public float getOriginalprice() {
		return originalprice;
	}

	/**
	 * @param originalprice the originalprice to set
	 */
	public void setOriginalprice(float originalprice) {
		this.originalprice = originalprice;
	}

	/**
	 * count 
	 *
	 * @return  the count
	 */
	public float getCount() {
		return count;
	}

	/**
	 * @param count the count to set
	 */
	public void setCount(float count) {
		this.count = count;
	}

	/**
	 * isnoselect 
	 *
	 * @return  the isnoselect
	 */
	public String getIsnoselect() {
		return isnoselect;
	}

	/**
	 * @param isnoselect the isnoselect to set
	 */
	public void setIsnoselect(String isnoselect) {
		this.isnoselect = isnoselect;
	}

	/**
	 * isnodefault 
	 *
	 * @return  the isnodefault
	 */
	public String getIsnodefault() {
		return isnodefault;
	}

	/**
	 * @param isnodefault the isnodefault to set
	 */
	public void setIsnodefault(String isnodefault) {
		this.isnodefault = isnodefault;
	}

	/**
	 * cdatList 
	 *
	 * @return  the cdatList
	 */
	public CloudComboSubItem[] getCdatList() {
		return cdatList;
	}

	/**
	 * @param cdatList the cdatList to set
	 */
	public void setCdatList(CloudComboSubItem[] cdatList) {
		this.cdatList = cdatList;
	}

	/**
	 * norms 
	 *
	 * @return  the norms
	 */
	public String getNorms() {
		return norms;
	}

	/**
	 * @param norms the norms to set
	 */
	public void setNorms(String norms) {
		this.norms = norms;
	}

	/**
	 * practices 
	 *
	 * @return  the practices
	 */
	public String[] getPractices() {
		return practices;
	}

	/**
	 * @param practices the practices to set
	 */
	public void setPractices(String[] practices) {
		this.practices = practices;
	}

	/**
	 * groupName 
	 *
	 * @return  the groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @param groupName the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * isRepeatable 
	 *
	 * @return  the isRepeatable
	 */
	public int getIsRepeatable() {
		return isRepeatable;
	}

	/**
	 * @param isRepeatable the isRepeatable to set
	 */
	public void setIsRepeatable(int isRepeatable) {
		this.isRepeatable = isRepeatable;
	}

	/**
	 * itemId 
	 *
	 * @return  the itemId
	 */
	public int getItemId() {
		return itemId;
	}

	/**
	 * @param itemId the itemId to set
	 */
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	
	
}

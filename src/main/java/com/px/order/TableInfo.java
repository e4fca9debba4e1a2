/*
 * Holds one table's id, names, area, two counters, commission and service-charge id, and writes
 * them in a fixed field order as binary, with or without a version, or as JSON. The versioned read
 * and write must mirror each other: commission is present only above version 18 and
 * serviceChargeId only above version 70, so older data leaves those fields at their defaults. The
 * unversioned forms always carry all eight fields. Any exception becomes false, or null for JSON.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.db.Commission;

public class TableInfo extends Saveable<TableInfo>{
	/**
	 * Shared prototype used to call read, newObject and newArray; it is not a real table.
	 */
	public static final TableInfo READER = new TableInfo();
	private String id = "";
	private String name = "";
	private String areaName = "";
	private String displayName = "";
	private int number = 0 ;
	private int real = 0 ;
	private Commission commission;
	private long serviceChargeId = 0;
	public TableInfo() {

	}
	
	@Override
	public TableInfo newObject() {
		return new TableInfo();
	}

	@Override
	public TableInfo[] newArray(int size) {
		return new TableInfo[size];
	}

	@Override
	public boolean write(DataOutput dout){
		try {
			dout.writeUTF(id);
			dout.writeUTF(name);
			dout.writeUTF(areaName);
			dout.writeUTF(displayName);
			dout.writeInt(number);
			dout.writeInt(real);
			writeSaveable(dout, commission);
			dout.writeLong(serviceChargeId);
			return true ;
		} catch (Throwable e) {
			// Returns false on any error, but bytes written before the failure stay in dout.
			return false ;
		}
	}
	
	@Override
	public boolean write(DataOutput dout , int version){
		try {
			dout.writeUTF(id);
			dout.writeUTF(name);
			dout.writeUTF(areaName);
			dout.writeUTF(displayName);
			dout.writeInt(number);
			dout.writeInt(real);
			// With version 49, for example, commission is written but serviceChargeId is not.
			if(version > 18 ){
				writeSaveable(dout, commission, version);
			}
			if(version > 70 ) {
				dout.writeLong(serviceChargeId);
			}
			return true ;
		} catch (Throwable e) {
			return false ;
		}
	}
	
	@Override
	public boolean read(DataInput din){
		try {
			id = din.readUTF();
			name = din.readUTF();
			areaName = din.readUTF();
			displayName = din.readUTF();
			number = din.readInt();
			real = din.readInt();
			// Must follow the same order as write(DataOutput), with commission before
			// serviceChargeId.
			commission = Commission. READER.readCheckObject(din);
			serviceChargeId = din.readLong(); 
			return true ;
		} catch (Throwable e) {
			return false ;
		}
	}
	
	@Override
	public boolean read(DataInput din, int version){
		try {
			id = din.readUTF();
			name = din.readUTF();
			areaName = din.readUTF();
			displayName = din.readUTF();
			number = din.readInt();
			real = din.readInt();
			if(version > 18 ){
				commission = Commission. READER.readCheckObject(din, version);
			}
			// Readers with version 70 or lower leave serviceChargeId at 0, matching what the
			// versioned write emits.
			if(version > 70 ) {
				serviceChargeId = din.readLong(); 
			}
			return true ;
		} catch (Throwable e) {
			return false ;
		}
	}

	@Override
	public JsonObject write(JsonObject dout ) {
		try {
			dout.put("id", id);
			dout.put("name", name);
			dout.put("areaName", areaName);
			dout.put("displayName", displayName); 
			dout.put("number", number);
			dout.put("real", real);
			// commission goes in as an object value, which may be null.
			dout.put("commission", commission);
			dout.put("serviceChargeId", serviceChargeId);
			return dout ;
		} catch (Throwable e) {
			return null ;
		}
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getReal() {
		return real;
	}

	public void setReal(int real) {
		this.real = real;
	}

	public Commission getCommission() {
		return commission;
	}

	public void setCommission(Commission commission) {
		this.commission = commission;
	}


	public long getServiceChargeId() {
		return serviceChargeId;
	}

	public void setServiceChargeId(long serviceChargeId) {
		this.serviceChargeId = serviceChargeId;
	}
	
	
}

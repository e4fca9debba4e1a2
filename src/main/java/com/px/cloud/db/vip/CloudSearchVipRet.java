/*
 * Carries the result of a member search across a binary stream or a JSON object: a success flag,
 * an error code and message, three paging integers (total, start, size) and an array of Vip
 * records. The static READER instance serves as the factory through newObject and newArray. Binary
 * writes emit the six scalar fields in a fixed order and then hand the array to writeVipArray, and
 * the read methods mirror this by reading the same scalars and passing the array to Vip.READER.
 * Every read and write catches any Throwable and reports failure through its return value instead
 * of throwing.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.vip.Vip;

import java.io.IOException;

public class CloudSearchVipRet extends Saveable<CloudSearchVipRet>{
		public static final CloudSearchVipRet READER = new CloudSearchVipRet();
		@Override
		public CloudSearchVipRet newObject() {
			return new CloudSearchVipRet();
		}

		@Override
		public CloudSearchVipRet[] newArray(int size) {
			return new CloudSearchVipRet[size];
		}
		
		private boolean success = false;
		private int errorCode = 0;
		private String errorMsg = "";
		private int total = 0;
		private int start = 0;
		private int size = 0;
		
		private Vip[] vips;
		
		
		/**
		 * Writes a count followed by each non-null entry, so nulls are dropped from the stream
		 * rather than leaving holes; for [a, null, b] it writes 2, then a, then b. A null or empty
		 * array writes only the count 0. Each entry is written with the given version and a fixed
		 * third argument of 1.
		 */
		public static void writeVipArray(DataOutput dout, Vip[] objs, int version)throws IOException{
			if(objs==null||objs.length<1){
				dout.writeInt(0);
				return;
			}
			
			// count only non-null entries
			int size = objs.length;
			int end = size;
			// The first pass lowers size by one for each null, so the count written equals the
			// number of entries the second loop emits.
			for(int i=0;i<end;i++){
				if(objs[i]==null){
					--size;
				}
			}
			
			dout.writeInt(size);
			for(int i=0;i<end;i++){
				if(objs[i]==null){
					continue;
				}
				
				objs[i].write(dout, version, 1);
			}
		}

		@Override
		public boolean write(DataOutput dout) {
			try {
				dout.writeBoolean(success);
				dout.writeInt(errorCode);
				dout.writeUTF(errorMsg);
				dout.writeInt(total);
				dout.writeInt(start);
				dout.writeInt(size);
				
				// The unversioned write passes Integer.MAX_VALUE, so the array is written as if
				// for the highest version.
				writeVipArray(dout, vips, Integer.MAX_VALUE);
				
				return true;
			} catch (Throwable e) {
				
			}
			return false;
		}
		
		@Override
		public boolean write(DataOutput dout, int version) {
			try {
				dout.writeBoolean(success);
				dout.writeInt(errorCode);
				dout.writeUTF(errorMsg);
				dout.writeInt(total);
				dout.writeInt(start);
				dout.writeInt(size);
				writeVipArray(dout, vips, version);
				
				return true;
			} catch (Throwable e) {
				
			}
			return false;
		}

	
		
		@Override
		public boolean read(DataInput din) {
			try {
				success = din.readBoolean();
				errorCode = din.readInt();
				errorMsg = din.readUTF();
				total = din.readInt();
				start = din.readInt();
				size = din.readInt();
				// The field order here must match write exactly; a failure midway leaves the
				// earlier fields already overwritten while the method returns false.
				vips = Vip.READER.readArray(din);
				return true;
			} catch (Throwable e) {
				
			}
			return false;
		}
		
		@Override
		public boolean read(DataInput din, int version) {
			try {
				success = din.readBoolean();
				errorCode = din.readInt();
				errorMsg = din.readUTF();
				total = din.readInt();
				start = din.readInt();
				size = din.readInt();
				vips = Vip.READER.readArray(din, version);
				return true;
			} catch (Throwable e) {
				
			}
			return false;
		}

		@Override
		public JsonObject read(JsonObject din) {
			try {
				success = din.readBoolean("success");
				errorCode = din.readInt("errorCode");
				errorMsg = din.readUTF("errorMsg");
				total = din.readInt("total");
				start = din.readInt("start");
				size = din.readInt("size");
				vips = din.readSaveableArray("vips", Vip.READER);
			} catch (Throwable e) {
				return null;
			}
			return din;
		}

		@Override
		public JsonObject write(JsonObject dout) {
			try {
				dout.put("success", success);
				dout.put("errorCode", errorCode);
				dout.put("errorMsg", errorMsg);
				dout.put("total", total);
				dout.put("start", start);
				dout.put("size", size);
				dout.put("vips", vips);
			} catch (Throwable e) {
				return null;
			}
			return dout;
		}
		

		public boolean isSuccess() {
			return success;
		}



		public void setSuccess(boolean success) {
			this.success = success;
		}



		public int getErrorCode() {
			return errorCode;
		}



		public void setErrorCode(int errorCode) {
			this.errorCode = errorCode;
		}



		public String getErrorMsg() {
			return errorMsg;
		}



		public void setErrorMsg(String errorMsg) {
			this.errorMsg = errorMsg;
		}



		public int getTotal() {
			return total;
		}



		public void setTotal(int total) {
			this.total = total;
		}



		public int getStart() {
			return start;
		}



		public void setStart(int start) {
			this.start = start;
		}



		public int getSize() {
			return size;
		}



		public void setSize(int size) {
			this.size = size;
		}

		public Vip[] getVips() {
			return vips;
		}

		public void setVips(Vip[] vips) {
			this.vips = vips;
		}

}

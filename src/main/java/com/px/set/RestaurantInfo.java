/*
 * Keeps a fixed array of 19 shop settings, with name, phone, welcome text, address and WeChat at
 * fixed indices. The array is stored as one encoded message, in Base64, under a single key of the
 * given DB. getHotelInfor decodes it once and caches it; the setters change one slot and write the
 * whole array back through put.
 */
package com.px.set;

import com.chen.db.DB;
import com.chen.message.Message;
import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Log;
import com.chen.util.StringArrayList;

public class RestaurantInfo {
private static final String TAG="RestaurantInfo";
private static final String KEY="restaurant_info";
public static final int NAME=0;//饭店名字
public static final int AD=8;//欢迎词
public static final int PHONE=4;
public static final int ADDRESS=9;
public static final int WEI_XING=18;//微信
private static final int INFO_LENGTH=19;
private final DB sdb;
private String[] values=null;

	public RestaurantInfo(DB sdb){
		this.sdb=sdb;
	}

	/**
	 * Does nothing without a DB; otherwise encodes, stores and saves, then caches the given array.
	 */
	private boolean put(String... infos){
		boolean ret=false;
		if(sdb!=null){
			AccessOut ao=Message.encodeMessage(null, 0, "set", null, infos);
			sdb.put(KEY, BASE64.encode(ao.getBuf(),ao.size()));
			sdb.save();
			values=infos;
			ret=true;
		}
		return ret;
	}
	/**更改饭店信息
	 * @param infos 饭店信息
	 * @return 是否保存成功
	 */
	public boolean updateHotelInfor(String... infos){
		boolean ret=false;
		// Only an array of exactly INFO_LENGTH entries is accepted; any other length returns false
		// without writing.
		if(infos.length==INFO_LENGTH){
			ret=put(infos);
		}
		return ret;
	}
	
	/**获取饭店信息
	 * @return 饭店信息
	 */
	public String[] getHotelInfor(){
		synchronized(TAG){
		if(values==null){
			StringArrayList ret=new StringArrayList(32);
			if(sdb!=null){
			try{
				String base64=sdb.get(KEY,null);
				if(base64!=null){
						byte[] data=BASE64.decode(base64);
						if(data!=null){
							Message.decodeMessage(data,"set",ret);
						}
				}
			}catch(Throwable e){
				Log.e(TAG,e);
			}
			}
			// Pads short or missing data with empty strings so indices 0 to 18 are readable; with
			// no DB the result is 19 blanks.
			while(ret.size()<INFO_LENGTH){
				ret.add("");
			}
			values=ret.toArray(new String[ret.size()]);
		}
		}
		return values;
	}

	public String getName(){
		return getValue(NAME);
	}

	public static int getSize() {
		return INFO_LENGTH;
	}

	private String getValue(int id) {
		String[] infos=getHotelInfor();
		String ret=null;
		if(infos!=null&&infos.length>id){
			ret=infos[id];
		}
		// The default name appears only when the slot is null or out of range, since loaded slots
		// are padded with "".
		if(ret==null){
			ret="演示门店";
		}
		return ret;
	}

	private void setValue(int id,String value){
		if(value!=null){
			String[] infos=getHotelInfor();
			//保证容量正确
			if(infos!=null&&infos.length>id){
			}else{
				infos=new String[INFO_LENGTH];
				for(int i=0;i<INFO_LENGTH;i++){
					infos[i]="";
				}
			}
			// Edits the cached array in place, so the new value shows in later reads even when put
			// stores nothing for lack of a DB.
			infos[id]=value;
			put(infos);
		}
	}
	public void setName(String name){
		setValue(NAME,name);
	}

	public void setAddress(String address) {
		setValue(ADDRESS,address);
	}
	public void setPhone(String phone) {
		setValue(PHONE,phone);
	}

	public String getAddress() {
		return getValue(ADDRESS);
	}

	public String getPhone() {
		return getValue(PHONE);
	}

	public void setAd(String ad) {
		setValue(AD,ad);
	}

	public String getAd() {
		return getValue(AD);
	}

	public String getWeiXing() {
		return getValue(WEI_XING);
	}

	public void setWeiXing(String weiXing) {
		setValue(WEI_XING,weiXing);
	}
	
}

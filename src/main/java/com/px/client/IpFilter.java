/*
 * Holds a named, saveable rule that decides whether a client IP passes, built from a list of IP
 * strings and a bit-flag option. write and read stream name, memo, the IP array and option in one
 * fixed order, so the two must change together. checkIp looks the address up exactly or through
 * ArrayTool.findMatch, depending on the match bit. It then inverts the result when the oppose bit
 * is set. getIpStr joins the list one entry per line.
 */
package com.px.client;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class IpFilter extends Saveable<IpFilter>{
	public IpFilter(){
	}
	public static final int VERSION=1;
	private String name="";
	private String memo="";
	private String[] ips;
	private int option=0;
	
	/**
	 * Option bits combine with OR, so option 3 sets both oppose and match; isOppose and isMatch
	 * each test one bit on its own.
	 */
	public static final int OPTION_OPPOSE=1; //相反筛选
	public static final int OPTION_MATCH=2; //模糊匹配
	@Override
	public IpFilter newObject() {
		return new IpFilter();
	}
	@Override
	public IpFilter[] newArray(int size) {
		return new IpFilter[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean success=false;
		// Any exception ends the attempt with success still false, so callers only see the
		// boolean.
		do{
			try{
				dout.writeUTF(name);
				dout.writeUTF(memo);
				IOTool.writeStringArray(dout, ips);
				dout.writeInt(option);
				success=true;
			}catch(Throwable t){break;}
		}while(false);
		return success;
	}
	@Override
	public boolean read(DataInput din) {
		boolean success=false;
		do{
			try{
				this.name=din.readUTF();
				this.memo=din.readUTF();
				this.ips=IOTool.readStringArray(din);
				this.option=din.readInt();
				success=true;
			}catch(Throwable t){break;}
		}while(false);
		return success;
	}

	public static final IpFilter READER=new IpFilter();
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}
	/**
	 * @return the ips
	 */
	public String[] getIps() {
		return ips;
	}
	/**
	 * @return the option
	 */
	public int getOption() {
		return option;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param memo the memo to set
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}
	/**
	 * @param ips the ips to set
	 */
	public void setIps(String[] ips) {
		this.ips = ips;
	}
	/**
	 * @param option the option to set
	 */
	public void setOption(int option) {
		this.option = option;
	}
	
	public boolean isOppose(){
		return (option&OPTION_OPPOSE)>0;
	}
	public boolean isMatch(){
		return (option&OPTION_MATCH)>0;
	}
	
	/**
	 * 检测ip是否通过
	 */
	public boolean checkIp(String sip){
		boolean hasIp=false;
		if(isMatch()){ //匹配筛选
			if(ArrayTool.findMatch(getIps(), sip)>=0)
				hasIp=true;
		}else{ //完全匹配
			if(ArrayTool.findObj(getIps(), sip)>=0)
				hasIp=true;
		}
		// With OPTION_OPPOSE set, an address found in the list fails and any other address passes.
		if(isOppose()){ //相反筛选,有ip是不能访问
			hasIp= hasIp?false:true;
		}
		
		return hasIp;
	}
	
	public String getIpStr(){
		String str="";
		// A null or empty list gives an empty string, never null. Every entry, the last included,
		// is followed by a newline, so {a, b} gives "a\nb\n".
		if(ips!=null && ips.length>=1){
			StringBuilder sb=new StringBuilder();
			for(int i=0;i<ips.length;i++)
				sb.append(ips[i]).append('\n');
			str=sb.toString();
		}
		return str;
	}
}

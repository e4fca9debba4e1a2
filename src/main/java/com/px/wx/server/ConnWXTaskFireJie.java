/*
 * Serves a fixed-width text protocol for ordering terminals. process reads a four-character
 * operation code, maps it to an index through ConnWXTaskZiMe.OPS, and passes the request bytes to
 * a handler or inline case that slices fields at fixed offsets, calls the Processor and builds a
 * GBK reply whose first line is usually a code plus the first request field. Replies are gzipped,
 * BASE64-encoded and sent through the WxMessageSender to the request's apid. devLogin fills the
 * two user maps that most later handlers must find a user in, so login comes first.
 * processDownload separately sends five reference tables with their names and lengths.
 */
package com.px.wx.server;

import com.chen.io.DataOutput;
import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.BASE64;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringArrayList;
import com.chen.util.TimeTool;
import com.px.dic.Dic;
import com.px.food.Food;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.table.Table;
import com.px.user.User;
import com.px.wx.WxMessageSender;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ConnWXTaskFireJie implements WxConn {
	
	private static final String TAG = "ConnWXTaskFireJie";
	
	/**
	 * Keys of orders already accepted, each the trimmed employee number followed by the trimmed
	 * serial number; takingOrder_xd adds a key only after a successful order, so a failed order
	 * can be resent with the same serial.
	 */
	private StringArrayList preventOrderRepeat = new StringArrayList();
	
	/**
	 * Logged-in users keyed by the trimmed user number from the login request; devOpenTable looks
	 * users up here.
	 */
	private HashMap<String, User> teMap = new HashMap<String, User>();
	/**
	 * Logged-in users keyed by the trimmed three-byte terminal field of the login request.
	 * terminalUser reads this map, and most handlers pass it their own first three-byte field, so
	 * that field must carry the value used at login.
	 */
	private HashMap<String, User> terminalMap = new HashMap<String, User>();
	/**
	 * Trimmed user number of the most recent successful login.
	 */
	private String empNo = null;;
	/**
	 * apid of the request being handled, overwritten on each process call.
	 */
	private int apId = 0;
	private WxMessageSender ms;
	private final PxModuleManager context;
	private Processor processor;
	/**
	 * The Processor is built once from the module manager; setMs can later swap the sender used
	 * for every reply.
	 */
	public ConnWXTaskFireJie(WxMessageSender ms, PxModuleManager context) {
		super();
		this.ms = ms;
		this.context = context;
		this.processor = new ProcessorImpl(context);
	}
	
	@Override
	public WxMessageSender getMs() {
		return ms;
	}
	public void setMs(WxMessageSender ms) {
		this.ms = ms;
	}
	/**
	 * Builds the five table texts in a fixed order and joins them into one buffer in which each
	 * segment starts one byte before the end of the previous one. The last byte of each of the
	 * first four segments is therefore overwritten and dropped, and the first four segments must
	 * be non-empty or arraycopy gets a negative position.
	 */
	@Override
	public void processDownload() {
		try {
			byte[] f0 =this.processDownFood();
			byte[] f1 = this.processDownFoodTypes();
			byte[] f2 = this.processDownTables();
			byte[] f3 = this.processDownCustomerRequest();
			byte[] f4 = this.processDownBackFoodReason();
			
			// Sized to the full sum, so after the four one-byte overlaps its last four bytes stay
			// zero and are still sent, because the length passed below is bytes.length.
			byte[] bytes = new byte[f0.length+f1.length+f2.length+f3.length+f4.length];
			
			System.arraycopy(f0, 0, bytes, 0, f0.length);
			// Worked example: with f0 of 10 bytes and f1 of 6, f1 starts at index 9 and f2 at 10 +
			// 6 - 2 = 14, which is 9 reported bytes for f0 plus 5 for f1.
			System.arraycopy(f1, 0, bytes, f0.length-1, f1.length);
			System.arraycopy(f2, 0, bytes, f0.length+f1.length-2, f2.length);
			System.arraycopy(f3, 0, bytes, f0.length+f1.length+f2.length-3, f3.length);
			System.arraycopy(f4, 0, bytes, f0.length+f1.length+f2.length+f3.length-4, f4.length);
			
			// File names and lengths are paired by position, so this order must match f0 to f4
			// above; the last table keeps its full length because nothing overlaps it.
			this.responseDownLoadMessage(new String[]{
					"菜品表.txt",
					"菜品类别表.txt",
					"包房名称表.txt",
					"客户要求表.txt",
					"退菜理由表.txt",
			}, new int[]{
					f0.length-1,
					f1.length-1,
					f2.length-1,
					f3.length-1,
					f4.length,
			}, bytes, 0, bytes.length);

		} catch (UnsupportedEncodingException e) {
			// Only the GBK encoding calls can throw this, and then nothing is sent.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Emits one line per back-food reason: the code right-aligned with '0' in two bytes, then the
	 * text space-filled or cut to 20 GBK bytes, then CRLF. A failed or empty result replaces the
	 * whole table with a single failure message, which is still sent as that table's content.
	 */
	private byte[] processDownBackFoodReason() throws UnsupportedEncodingException {
		Result<List<Dic>> result = processor.devDownFoodBackReasons();
		String str = "";
		if(result.isSuccess()){
			List<Dic> dics = result.getResulstObj();
			if(dics!=null&&dics.size()>0){
				for (int i = 0; i < dics.size(); i++) {
					Dic dic = dics.get(i);
					// A row that fails to encode is skipped and the loop goes on with the next
					// one.
					try {
						str += fitGbkField(getFoodType(dic.getCode(),2),2)
								+fitGbkField(dic.getContent(), 20)+"\r\n";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}else{
				str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
			}
		}else{
			str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
		}
		return str.getBytes("GBK");
	}
	
	/**
	 * Same layout as the back-food reasons but from the food taste dictionary and with a
	 * three-byte code.
	 */
	private byte[] processDownCustomerRequest() throws UnsupportedEncodingException {
		Result<List<Dic>> result = processor.devDownFoodTastes();
		String str = "";
		if(result.isSuccess()){
			List<Dic> dics = result.getResulstObj();
			if(dics!=null&&dics.size()>0){
				for (int i = 0; i < dics.size(); i++) {
					Dic dic = dics.get(i);
					try {
						str += fitGbkField(getFoodType(dic.getCode(),3),3)+fitGbkField(dic.getContent(), 20)+"\r\n";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}else{
				str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
			}
		}else{
			str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
		}
		return str.getBytes("GBK");
	}


	/**
	 * When every field fits, each food becomes 100 bytes plus CRLF: id 5, type code 2, name 20,
	 * price 9, unit name 4, four spaces, the digit 0, 45 spaces, and code 10. The price can run
	 * past 9 bytes for large values, since formatPriceField never truncates.
	 */
	public byte[] processDownFood() throws UnsupportedEncodingException {
		Result<Food[]> result = processor.devDownFoods();
		String str = "";
		if(result.isSuccess()){
			Food[] foods = result.getResulstObj();
			if(foods!=null&&foods.length>0){
				for (int i = 0; i < foods.length; i++) {
					Food f = foods[i];
					try {
						str += fitGbkField(f.getId(),5)+fitGbkField(getFoodType(f.getFoodType(),2),2)+fitGbkField(f.getName(), 20)
								+formatPriceField(f.getPrice(),9)+fitGbkField(getUnit(f.getUnit()),4)+fitGbkField(" ",4)
								+fitGbkField("0", 1)+fitGbkField("  ", 45)+fitGbkField(f.getCode(), 10)+"\r\n";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}else{
				str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
			}
		}else{
			str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
		}
		return str.getBytes("GBK");
	}
	
	/**
	 * Food types as a two-byte zero-padded code followed by a 10-byte name.
	 */
	public byte[] processDownFoodTypes() throws UnsupportedEncodingException {
		Result<List<Dic>> result = processor.devDownFoodTypes();
		String str = "";
		if(result.isSuccess()){
			List<Dic> dics = result.getResulstObj();
			if(dics!=null&&dics.size()>0){
				for (int i = 0; i < dics.size(); i++) {
					Dic dic = dics.get(i);
					try {
						str += fitGbkField(getFoodType(dic.getCode(),2),2)+fitGbkField(dic.getContent(), 10)+"\r\n";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}else{
				str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
			}
		}else{
			str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
		}
		return str.getBytes("GBK");
	}
	
	/**
	 * Right-aligns a trimmed code within len GBK bytes by filling with '0': for len 2, '7' becomes
	 * '07' and '12' stays '12', while a code longer than len collapses to all zeros, so '123'
	 * becomes '00'. null is returned only when GBK encoding is unavailable.
	 */
	private String getFoodType(String t, int len) {
		byte[] b0 = new byte[len];
		for (int i = 0; i < b0.length; i++) {
			b0[i] = (byte)'0';
		}
		String n = null;
		try {
			byte[] b1 = t.trim().getBytes("GBK");
			if(b1.length==len){
				return new String(b1,"GBK");
			}else if(b1.length<len){
				System.arraycopy(b1, 0, b0, len-b1.length, b1.length);
				return new String(b0,"GBK");
			}else{
				return new String(b0, "GBK");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return n;
	}

	/**
	 * Each table becomes its name in 4 bytes and its display name in 10 bytes, both space-filled
	 * or cut.
	 */
	public byte[] processDownTables() throws UnsupportedEncodingException {
		Result<Table[]> result = processor.devDownTables();
		String str = "";
		if(result.isSuccess()){
			Table[] tables = result.getResulstObj();
			if(tables!=null&&tables.length>0){
				for (int i = 0; i < tables.length; i++) {
					Table t = tables[i];
					String name = "";
					try {
						name = fitGbkField(t.getName(), 4);
						name += fitGbkField(t.getDisplayName(), 10)+"\r\n";
						str += name;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}else{
				str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
			}
		}else{
			str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
		}
		return str.getBytes("GBK");
	}
	
	/**
	 * Dispatches one request by operation index. Index 2 is accepted but sends no reply, and an
	 * index with no case, such as 9, gets the default reply naming the code. Where a handler
	 * parses numbers with Float.valueOf or Integer.valueOf, a NumberFormatException escapes from
	 * here and no reply is sent.
	 */
	@Override
	public void process(int apid, byte[] data) {
		this.apId = apid;
		int sp = 0;
		if(data!=null&&data.length>0){
			byte[] buff_type = null;
			// Arrays.copyOfRange zero-fills past the end of data, so a short request yields NUL
			// characters rather than an exception; the trim calls throughout remove them, since
			// trim strips every character up to the space. The code is decoded with the platform
			// default charset, and sp = 5 then skips it plus one separator byte.
			buff_type = Arrays.copyOfRange(data, sp, sp+4);
			String type = new String(buff_type);
			String text = type.trim();
			sp+=5;
			switch (ArrayTool.find(ConnWXTaskZiMe.OPS, text)) {
				case 0:
					freshTables(apid, data, sp);
					break;
					
				case 1:
					try {
						listSoldOut(apid, data, sp);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
					
				case 2:
					
					break;
					
				case 3:
					devLogin(apid, data, sp);
					break;
					
				case 4:
					modifyPwd(apid, data, sp);
					break;
					
				case 5:
					devOpenTable(apid, data, sp);
					break;
					
				case 6:
					swithTable(apid, data, sp);
					break;

				case 7:
					try {
						billQuery(apid, data, sp);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
					
				case 8:
					cancelFood(apid, data, sp);
					break;
					
				case 10:
					mergeTable(apid, data, sp);
					break;
					
				case 11:
					cancelTable(apid, data, sp);
					break;
					
					
				case 12:
					modifyTable(apid, data, sp);
					break;
					
				case 13:
					prePrintBill(apid, data, sp);
					break;
					
				case 14:
					urgeAllTableFood(apid, data, sp);
					break;
					
				case 15:
					urgeFoodByTable(apid, data, sp);
					break;
					
				case 16:// 赠菜
					giftFoodByTable(apid, data, sp);
					break;
					
					
				case 17: // 赠菜，带更多字段的请求格式
					String empno = null;
					String tableno = null;
					String foodno = null;
					String num = null;
					String giftid = null;
					String skip0 = null;
					String ftime = null;
					String skip1 = null;
					String skip2 = null;
					// Relative to sp: employee 0-2, table 5-8, food 13-17 and quantity 39-42 are
					// the fields that reach the processor. The checks and reply match
					// giftFoodByTable, so a blank or non-numeric quantity throws out of process.
					int offset = 0;
					empno = new String(Arrays.copyOfRange(data, sp+offset, sp + offset + 3));
					offset += 3;
					
					offset += 2;
					tableno = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
					offset += 4;

					offset += 4;
					foodno = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 5));
					offset += 5;
					
					offset += 1;
					skip0 = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
					offset += 4;
					
					offset += 1;
					skip2 = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 14));
					offset += 14;
					
					offset += 1;
					num = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
					offset += 4;
					
					offset += 1;
					giftid = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
					offset += 4;
					
					offset += 1;
					skip1 = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 1));
					offset += 1;
					
					offset += 1;
					skip1 = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 12));
					offset += 12;
					
					offset += 9;
					ftime = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 8));
					offset += 8;
					
					
					User u = null;
					u = terminalUser(empno);
					String res = "ZC   "+empno+"\r\n";
					if(u!=null){
						Result<String> result = processor.giftFoodByTable(empno.trim(), tableno.trim(), foodno.trim(), Float.valueOf(num.trim()),u);
						if(result.isSuccess()){
							res += tableno.trim()+"台的"+foodno+" 赠菜"+num+"份成功！\r\n";
						}else{
							res += tableno.trim()+"台的"+foodno+" 赠菜"+num+"份失败！\r\n";
						}
					}else{
						res += tableno.trim()+"台的"+foodno+" 赠菜"+num+"份失败！\r\n";
					}
					this.responseApMessage(apid, WxService.getGBKData(res));
					
					break;
				case 18:
					takingOrder_xd(apid, data, sp);
					break;
				default:
					Log.w("other wx", "unsuport type %s", type);
					byte[] bs = WxService.getGBKData(type+" \n暂不支持该操作");
					this.responseApMessage(apid, bs);
					break;
			}
		}
	}
	
	/**
	 * 赠菜接口
	 * 
	 * 
	 * @param apid
	 * @param data
	 * @param sp
	 */
	private void giftFoodByTable(int apid, byte[] data, int sp) {
		// Relative to sp: employee bytes 0-2, table 5-8, food 13-17 and quantity 24-27. The
		// quantity goes through Float.valueOf after trimming, so a blank value throws
		// NumberFormatException. Processor failure and a missing login give the same failure line.
		String empno = null;
		String tableno = null;
		String foodno = null;
		String num = null;
		String giftid = null;
		
		int offset = 0;
		empno = new String(Arrays.copyOfRange(data, sp+offset, sp + offset + 3));
		offset += 3;
		
		offset += 2;
		tableno = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
		offset += 4;

		offset += 4;
		foodno = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 5));
		offset += 5;
		
		offset += 6;
		num = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
		offset += 4;
		
		offset += 18;
		giftid = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 8));
		offset += 8;
		
		
		User u = null;
		u = terminalUser(empno);
		String res = "ZC   "+empno+"\r\n";
		if(u!=null){
			Result<String> result = processor.giftFoodByTable(empno.trim(), tableno.trim(), foodno.trim(), Float.valueOf(num.trim()),u);
			if(result.isSuccess()){
				res += tableno.trim()+"台的"+foodno+" 赠菜"+num+"份成功！\r\n";
			}else{
				res += tableno.trim()+"台的"+foodno+" 赠菜"+num+"份失败！\r\n";
			}
		}else{
			res += tableno.trim()+"台的"+foodno+" 赠菜"+num+"份失败！\r\n";
		}
		this.responseApMessage(apid, WxService.getGBKData(res));
	}
	
	
	/**
	 * 催菜接口
	 * 
	 */
	private void urgeFoodByTable(int apid, byte[] data, int sp) {
		// Reads employee bytes 0-2, table 5-8 and food 13-17 relative to sp and asks the processor
		// to urge that one food; the untrimmed food field is echoed in the reply.
		int offset = 0;
		String empno = null;
		String tableno = null;
		String foodno = null;
		String tem = new String(Arrays.copyOfRange(data, sp+offset, sp + offset + 3));
		empno = tem;
		offset += 3;
		
		offset += 2;
		tableno = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
		offset += 4;

		offset += 4;
		foodno = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 5));
		offset += 5;
		
		User u = null;
		u = terminalUser(empno);
		String res = "CPCC "+empno+"\r\n";
		if(u!=null){
			Result<String> result = processor.urgeFoodByTable(empno.trim(), tableno.trim(), foodno.trim(), u);
			if(result.isSuccess()){
				res += tableno.trim()+"的"+foodno+" 催菜成功！\r\n";
			}else{
				res += tableno.trim()+"的"+foodno+" 催菜失败！\r\n";
			}
		}else{
			res += tableno.trim()+"的"+foodno+" 催菜失败！\r\n";
		}
		this.responseApMessage(apid, WxService.getGBKData(res));
	}
	
	/**
	 * Whole-table urge: only employee 0-2 and table 5-8 are read, and the processor overload
	 * without a food number is called.
	 */
	private void urgeAllTableFood(int apid, byte[] data, int sp) {
		int offset = 0;
		String empno = null;
		String tableno = null;
		empno = new String(Arrays.copyOfRange(data, sp+offset, sp + offset + 3));
		offset += 3;
		
		offset += 2;
		tableno = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
		offset += 4;

		User u = null;
		u = terminalUser(empno);
		String res = "ZZCC "+empno+"\r\n";
		if(u!=null){
			Result<String> result = processor.urgeFoodByTable(empno.trim(), tableno.trim(), u);
			if(result.isSuccess()){
				res += tableno.trim()+"整桌催菜成功！\r\n";
			}else{
				res += tableno.trim()+"整桌催菜失败！\r\n";
			}
		}else{
			res += tableno.trim()+"整桌催菜失败！\r\n";
		}
		this.responseApMessage(apid, WxService.getGBKData(res));
		
	}
	
	
	/**
	 * Asks the processor to print the consumption slip for the table at bytes 5-8; the reply
	 * header code is DXFD.
	 */
	private void prePrintBill(int apid, byte[] data, int sp) {
		int offset = 0;
		String empno = null;
		String tableno = null;
		empno = new String(Arrays.copyOfRange(data, sp+offset, sp + offset + 3));
		offset += 3;
		
		offset += 2;
		tableno = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
		offset += 4;

		User u = null;
		u = terminalUser(empno);
		String res = "DXFD "+empno+"\r\n";
		if(u!=null){
			Result<String> result = processor.printConsumeOrder(empno.trim(), tableno.trim(), u);
			if(result.isSuccess()){
				res += tableno.trim()+"打印消费单成功！\r\n";
			}else{
				res += tableno.trim()+"打印消费单失败！\r\n";
			}
		}else{
			res += tableno.trim()+"打印消费单失败！\r\n";
		}
		this.responseApMessage(apid, WxService.getGBKData(res));
	}
	
	/**
	 * After the table at 5-8, reads a two-byte count at 13-14 and a five-byte target at 16-20. The
	 * count goes through Integer.valueOf, so a blank or non-numeric count throws before any reply.
	 */
	private void modifyTable(int apid, byte[] data, int sp) {
		int offset = 0;
		String empno = null;
		String tableno = null;
		String num = null;
		String modifytableno = null;
		
		empno = new String(Arrays.copyOfRange(data, sp+offset, sp + offset + 3));
		offset += 3;
		
		offset += 2;
		tableno = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
		offset += 4;

		offset += 4;
		num = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 2));
		offset += 2;
		
		offset += 1;
		modifytableno = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 5));
		offset += 5;
		
		User u = null;
		u = terminalUser(empno);
		String res = "XGTT "+empno+"\r\n";
		if(u!=null){
			Result<String> result = processor.modifyTable(empno.trim(), tableno.trim(), Integer.valueOf(num.trim()),modifytableno.trim() ,u);
			if(result.isSuccess()){
				res += tableno.trim()+"修改台头成功！\r\n";
			}else{
				res += tableno.trim()+"修改台头失败！\r\n";
			}
		}else{
			res += tableno.trim()+"修改台头失败！\r\n";
		}
		this.responseApMessage(apid, WxService.getGBKData(res));
	}
	
	/**
	 * Cancels the table at bytes 5-8 when the terminal has a logged-in user.
	 */
	private void cancelTable(int apid, byte[] data, int sp) {
		int offset = 0;
		String empno = null;
		String tableno = null;
		empno = new String(Arrays.copyOfRange(data, sp+offset, sp + offset + 3));
		offset += 3;
		
		offset += 2;
		tableno = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
		offset += 4;

		User u = null;
		u = terminalUser(empno);
		String res = "CT   "+empno+"\r\n";
		if(u!=null){
			Result<String> result = processor.cancelTable(empno.trim(), tableno.trim(), u);
			if(result.isSuccess()){
				res += tableno.trim()+"撤台成功！\r\n";
			}else{
				res += tableno.trim()+"撤台失败！\r\n";
			}
		}else{
			res += tableno.trim()+"撤台失败！\r\n";
		}
		this.responseApMessage(apid, WxService.getGBKData(res));
	}
	
	
	
	
	/**
	 * Merges the table at bytes 5-8 into the one at 13-16. Unlike the other handlers, the
	 * processor takes the two tables before the employee number, and a missing login gets its own
	 * reply text.
	 */
	private void mergeTable(int apid, byte[] data, int sp) {
		int offset = 0;
		String empno = null;
		String tableno = null;
		String comTableno = null;
		empno = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 3));
		offset += 3;
		
		offset += 2;
		tableno = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
		offset += 4;

		offset += 4;
		comTableno = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
		offset += 4;
		
		User u = null;
		
		u = terminalUser(empno);
		String res = "BT   "+empno+"\r\n";
		if(u!=null){
			Result<String> result = processor.mergeTable(tableno.trim(), comTableno.trim(),empno.trim(),u);
			if(result.isSuccess()){
				res += "并台成功！\r\n"+tableno.trim()+"台客人已经并到"+comTableno.trim()+"台\r\n";
			}else{
				res += "并台失败！\r\n";
			}
		}else{
			res += "并台失败！ 未登录\r\n";
		}
		
		this.responseApMessage(apid, WxService.getGBKData(res));
	}


	/**
	 * Relative to sp: employee 0-2, table 5-8, food 13-22 (ten bytes), quantity 24-27, a four-byte
	 * field at 29-32 and reason 34-43. Quantity and reason are passed as trimmed strings, so no
	 * number parsing happens here.
	 */
	private void cancelFood(int apid, byte[] data, int sp) {
		int offset = 0;
		String empno = null;
		String tableno = null;
		String food = null;
		String num = null;
		String giftNum = null;
		String reason = null;
		
			empno = new String(Arrays.copyOfRange(data, sp+offset, sp + offset + 3));
		offset += 3;
		
		offset += 2;
			tableno = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
		offset += 4;

		offset += 4;
			food = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 10));
		offset += 10;
		
		offset += 1;
        num = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
		offset += 4;

		offset += 1;
			giftNum = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
		offset += 4;
		
		offset += 1;
			reason = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 10));
		offset += 11;
		
		User u = null;
		u = terminalUser(empno);
		String res = "TC   "+empno+"\r\n";
		if(u!=null){
			Result<String> result = processor.cancelDis(empno.trim(), tableno.trim(),food.trim(), num.trim() ,reason.trim(), u);
			if(result.isSuccess()){
				res += "退菜成功\r\n";
			}else{
				res += "退菜失败\r\n";
			}
		}else{
			res += "退菜失败,服务员没有登录\r\n";
		}
		this.responseApMessage(apid, WxService.getGBKData(res));
	}

	/**
	 * 换台
	 */
	private void swithTable(int apid, byte[] data, int sp) {
		// Moves guests from the table at bytes 5-8 to the one at 13-16; both numbers appear in the
		// success reply.
		int offset = 0;
		String empno = null;
		String oldTableNum = null;
		String newTableNum = null;
		
		empno = new String(Arrays.copyOfRange(data, sp+offset, sp + offset + 3));
		offset += 3;
		
		offset += 2;
		oldTableNum = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
		offset += 4;

		offset += 4;
		newTableNum = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
		offset += 1;
		User u = null;
		u = terminalUser(empno);
		String res = "HT   "+empno+"\r\n";
		if(u!=null){
			Result<String> result = processor.switchTable(empno.trim(), oldTableNum.trim(), newTableNum.trim(),u);
			if(result.isSuccess()){
				res += "换台成功！\r\n"+oldTableNum.trim()+"台客人已经换到"+newTableNum.trim()+"台\r\n";
			}else{
				res += "换台失败！\r\n";
			}
		}else{
			res += "换台失败！\r\n";
		}
		this.responseApMessage(apid,WxService.getGBKData(res));
	}
	
	
	/**
	 * The new password at bytes 5-12 and its repeat at 14-21 are compared untrimmed, so their
	 * padding must match too. The reply line is 1 or 0 followed by the entered password, and 1
	 * needs a match, a logged-in user and processor success. The current password handed to the
	 * processor comes from the logged-in User, not from the request.
	 */
	private void modifyPwd(int apid, byte[] data, int sp) {
		int offset = 0;
		String empno = null;
		String pwd = null;
		String reInputPwd = null;
		
		empno = new String(Arrays.copyOfRange(data, sp+offset, sp + offset + 3));
		offset += 3;
		
		offset += 2;
		pwd = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 8));
		offset += 8;

		offset += 1;
		reInputPwd = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 8));
		offset += 1;
		
		String str = "SGMM "+empno+"\r\n";
		if(pwd.equals(reInputPwd)){
			if(empno!=null){
				User u = terminalUser(empno);
				if(u!=null){
					Result<String> result = processor.modifyPwd(u.getDevPassword(), pwd, empno, u);
					boolean success = result.isSuccess();
					str+=(success?"1":"0")+" "+pwd+"\r\n";
					this.responseApMessage(apid, WxService.getGBKData(str));
				}else{
					str+="0 "+pwd+"\r\n";
					this.responseApMessage(apid, WxService.getGBKData(str));
				}
			}else{
				str+="0 "+pwd+"\r\n";
				this.responseApMessage(apid, WxService.getGBKData(str));
			}
		}else{
			str+="0 "+pwd+"\r\n";
			this.responseApMessage(apid, WxService.getGBKData(str));
		}
	}

	/**
	 * Requires more than 7 bytes, enough for the code, separator and a three-byte terminal number.
	 * On success it lists only foods whose sold-out state is set, as the id padded to 5, a space
	 * and the remaining count padded to 2, so id 12 with 3 left gives '12    3 '.
	 */
	private void listSoldOut(int apid, byte[] data, int sp) throws UnsupportedEncodingException {
		String str = null;
		String teno = null;
		if(data.length>7){
			teno = new String(Arrays.copyOfRange(data, sp, sp + 3));
			sp += 3;
			sp++;
			
			Result<Food[]> result = processor.listSoldOut(teno, null);
			
			str = "GQLB "+teno+"\r\n";
			if(result.isSuccess()){
				str+="1 估清请求成功\r\n";
				Food[] foods = result.getResulstObj();
				if(foods.length>0){
					for (int i = 0; i < foods.length; i++) {
						Food f = foods[i];
						if(f.isSoldOutState()){
							str += padTextRight(f.getId(),5)+" "+padTextRight(String.valueOf(f.getSoldOutRemain()),2)+"\r\n";
						}
					}
				}
			}else{
				str+="0 估清请求失败\r\n";
			}
		}else{
			str = "请求数据参数有误";
		}
		
		this.responseApMessage(apid, WxService.getGBKData(str));
	}

	/**
	 * Uses the same length check as listSoldOut. The reply has the status and the processor's
	 * reason, then one line per table: name padded to 4, state as 0 or 1, and the guest count
	 * padded to 2, or 0 when the table has no order.
	 */
	private void freshTables(int apid, byte[] data,int sp) {
		String teno = null;
		if(data.length>7){
			teno = new String(Arrays.copyOfRange(data, sp, sp + 3));
			Result<Table[]> result = processor.freshTable(teno);
			String str = "SXCT "+teno+"\r\n";
			str+=(result.isSuccess()?"1":"0")+" "+result.getReason()+"\r\n";
			Table[] tables = result.getResulstObj();
			for (int i = 0; i < tables.length; i++) {
				Table t = tables[i];
				try {
					str+=padTextRight(t.getName(), 4)+" "+padTextRight(tableStateText(t.getState()),1)+" "
							+(t.getOrder()==null?"0":padTextRight(String.valueOf(t.getOrder().getPeople()),2))+"\r\n";
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			this.responseApMessage(apid, WxService.getGBKData(str));
		}else{
			this.responseApMessage(apid, WxService.getGBKData("SXCT "+teno+"\r\n0 请求数据格式错误！\r\n"));
		}
	}

	
	/**
	 * Parses an order in two passes. Header fields are sliced from the bytes (employee 0-2, table
	 * 5-8, serial number 42-49 relative to sp), while dish lines are cut from the whole request
	 * decoded as GBK, so their positions count characters from the start of the message, op code
	 * included.
	 */
	private void takingOrder_xd(int apid, byte[] data, int sp) {
		String str=null;
		try {
			str = new String(data,"GBK" );
		} catch (UnsupportedEncodingException e) {
		}
		String empno = null;
		String tableno = null;

		String serialNum = null;
		String num = null;
		String skip2 = null;
		
		int offset = 0;
		empno = new String(Arrays.copyOfRange(data, sp+offset, sp + offset + 3));
		offset += 3;
		
		offset += 2;
			tableno = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
		offset += 4;
		offset += 4;
		offset += 11;
		
		skip2 = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 12));
		offset += 12;
		
		offset += 6;//流水号
		serialNum = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 8));
		offset += 8;
		
		// 菜品行从报文头之后的第一个换行开始
		offset = str.indexOf("\r\n",12);
		// Skips the CRLF itself, so lastPoint is the first character of the first dish line; the
		// search began at character 12 of the whole message.
		offset+=2;
		int lastPoint = offset; 
		ArrayList<SingleOrder> sos = new ArrayList<SingleOrder>();
		SingleOrder so = null;
		boolean f = true;
		// Each pass re-bases str at lastPoint and reads one line by fixed character positions:
		// food 8-12, quantity 14-17 (blank means 0), up to four three-digit method codes in 19-30,
		// and an option digit at 35 (blank means 0). A remainder of 53 characters or fewer ends
		// the loop and is not parsed as a line.
		while(str.substring(lastPoint).length()>53){
			so = new SingleOrder();
			
			str = str.substring(lastPoint);
			
			offset = 0;
			offset += 8;
			String foodno = str.substring(offset, offset+5).trim();
			so.setFoodId(foodno);
			offset += 5;
			
			offset += 1;
				num = str.substring(offset, offset+4);
			so.setNum(Float.valueOf((num.trim().isEmpty()?"0":num.trim())));
			offset += 4;
			
			offset += 1;
				String kouweizhu = str.substring(offset, offset+12).trim();
			so.setMethod(getFM(kouweizhu));
			offset += 12;
			offset += 4;
			
			String timee = str.substring(offset, offset+1);
			so.setOption(Integer.valueOf((timee.trim().isEmpty()?"0":timee.trim())));
			offset += 1;
			
			offset += 10;
			offset += 4;
			// Both branches below leave lastPoint at 52, and the next line then starts just after
			// the first CRLF found from there.
			lastPoint = offset;
			if(f){
				offset += 2;
				str.substring(lastPoint, offset);
				f = false;
				lastPoint = offset;
			}else{
				lastPoint +=2;
			}
			lastPoint = str.indexOf("\r\n",lastPoint)+2;
			
			so.setStartTime(TimeTool.currentTimeMillis());
			sos.add(so);
		}
		// Zero parsed lines means the request did not match the expected line layout, and nothing
		// is sent to the processor.
		if(sos.size()>0){
			User u = null;
			u = terminalUser(empno);
			if(u!=null){
				// The duplicate key joins the trimmed employee and serial numbers, so '001' and
				// '00000012' give '00100000012'; a repeat of an accepted key is answered without
				// ordering again.
				if(!isOrderRepeate(empno.trim()+serialNum.trim())){
					Result<String> result = processor.takingOrder(empno.trim(), tableno.trim(), sos, " ", u);
					
					boolean success = result.isSuccess();
					if(!success){
						this.responseApMessage(apid, WxService.getGBKData("DC   "+empno+"\r\n下单失败！\r\n"));
					}else{
						this.preventOrderRepeat.add(empno.trim()+serialNum.trim());
						this.responseApMessage(apid, WxService.getGBKData("DC   "+empno+"\r\n下单成功！\r\n"));
					}
				}else{
					this.responseApMessage(apid, WxService.getGBKData("DC   "+empno+"\r\n已经下单，无需重复下单！ \r\n"));
				}
			}else{
				this.responseApMessage(apid, WxService.getGBKData("DC   "+empno+"\r\n操作员没有登录！ \r\n"));
			}
		}else{
			this.responseApMessage(apid, WxService.getGBKData("DC   "+empno+"\r\n系统中菜品数据与点菜机不一致！ \r\n"));
		}
	}
	
	/**
	 * Linear scan with String.equals over every recorded key.
	 */
	private boolean isOrderRepeate(String id) {
		for (int i = 0; i < this.preventOrderRepeat.size(); i++) {
			String string = this.preventOrderRepeat.get(i);
			if(string.equals(id)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Employee at bytes 0-2 and table at 5-8. A successful query writes the total, then one line
	 * per ordered food: name padded to 20, a space, the quantity text padded to 4 and the unit
	 * name padded to 4, with the unit found through the food module by food id. Not logged in, a
	 * failed query and a null order all give the same not-opened reply.
	 */
	private void billQuery(int apid, byte[] data, int sp) throws UnsupportedEncodingException {
		String empno = null;
		int offset = 0;
		String tableNo = null;
		empno = new String(Arrays.copyOfRange(data, sp+offset, sp + offset + 3));
		offset += 3;
		
		offset += 2;
			tableNo = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
		
		User u = null;
		u = terminalUser(empno);
		
		String str = "ZDCX "+empno+"\r\n";
		if(u!=null){
			Result<ServerOrder> res = processor.queryBill(empno.trim(), tableNo.trim(), u);
			if(res.isSuccess()){
				ServerOrder order = res.getResulstObj();
				if(order!=null){
					str += tableNo.trim()+"台消费："+order.getMoney()+"\r\n";
					SingleOrder[] sos = order.getFoods();
					if(sos!=null){
						synchronized (this) {
							for (int i = 0; i < sos.length; i++) {
								SingleOrder so = sos[i];
								Food f = context.getFoodModule().findFoodById(so.getFoodId());
								str += padTextRight(so.getName(),20)+" "+padTextRight(String.valueOf(so.getNum()),4)+
										padTextRight(getUnit(f.getUnit()), 4)+"\r\n";
							}
						}
					}
				}else{
					str += "0 该台未开台，暂无账单!\r\n";
				}
			}else{
				str += "0 该台未开台，暂无账单!\r\n";
			}
		}else{
			str += "0 该台未开台，暂无账单!\r\n";
		}
		responseApMessage(apid,WxService.getGBKData(str));
	}


	/**
	 * Trims the id and asks the processor for the unit name; if that fails, the fixed unit text
	 * '例' is used.
	 */
	private String getUnit(String unitId) {
		Result<String> result = processor.getUnitFromDic(unitId.trim());
		return result.isSuccess()?result.getResulstObj():"例";
	}

	/**
	 * Maps 0, 1 and 2 to three labels; any other value gets the label for 0.
	 */
	private String getTag(int time) {
		switch (time) {
			case 0:
				return "即起";
			case 1:
				return "等叫";
			case 2:
				return "加急";
			default:
				break;
		}
		return "即起";
	}

	/**
	 * Maps 4 to '1' and 8 to '2'; anything else becomes a space, character 32.
	 */
	private char getOption(int tag) {
		int s = 32;
		switch (tag) {
			case 4:
				s = '1';
				break;
			case 8:
				s = '2';
				break;
	
			default:
				break;
		}
		
		return (char)s;
	}

	
	/**
	 * Relative to sp: terminal 0-2, a ten-byte field at 5-14, user number 16-19 and password
	 * 21-28, ending at byte 34 of the request. The 29-byte minimum is shorter than that, so the
	 * tail of a short request is zero-filled and then trimmed away. On success the user is stored
	 * in both maps and empNo is set, and every failure gets the wrong-password text.
	 */
	private void devLogin(int apid, byte[] data, int sp) {
		String teno = null;
		if(data.length>=29){
			int offset = 0;
			teno = new String(Arrays.copyOfRange(data, sp+offset, sp + offset + 3));
			offset += 3;
			
			offset +=2;
			String terminalNo = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 10));
			offset += 11;
			
			String userNo = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));
			offset += 5;
			
			String pwd = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 8));
			offset += 8;
			
			Result<User> result = processor.login(userNo.trim(), pwd.trim(),teno.trim());
			if(result.isSuccess()){
				teMap.put(userNo.trim(), result.getResulstObj());
				terminalMap.put(teno.trim(), result.getResulstObj());
				empNo = userNo.trim();
			}
			String str = "DL   "+teno+"\r\n";
			str+=(result.isSuccess()?"1":"0")+" "+(result.isSuccess()?"登录成功":"密码错误")+"\r\n";
			
			responseApMessage(apid, WxService.getGBKData(str));
		}else{
			responseApMessage(apid, WxService.getGBKData("DL   "+teno+"\r\n0 \r\n"));
		}
	}

	/**
	 * Terminal 0-2, table 5-8, two-digit guest count 10-11 and five-byte employee number 13-17.
	 * Unlike most handlers, the user is found in teMap by that employee number, so it must match
	 * the user number given at login. The guest count goes through Integer.valueOf and throws on
	 * blank input, and the reply carries whatever text the processor returns.
	 */
	private void devOpenTable(int apid, byte[] data, int sp) {
		int offset = 0;
		String tableNum,empno,peopleCount;
		String teno = null;
		if(data.length>=20){
			teno = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 3));
			offset += 3;
			offset += 2;
			
			tableNum = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 4));//包厢
			offset += 4;
			
			offset += 1;
			peopleCount = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 2));//人数
			offset += 2;
			
			offset += 1;
			empno = new String(Arrays.copyOfRange(data, sp + offset, sp + offset + 5));//员工编号
			offset += 5;
			
			User u = teMap.get(empno.trim());
			if(u!=null){
				Result<String> result = processor.openTable(tableNum.trim(),Integer.valueOf(peopleCount.trim()),empno.trim(),teno.trim(),teMap.get(empno.trim()));
				responseApMessage(apid, 
						WxService.getGBKData("KT   "+teno+"\r\n"+result.getResulstObj()+"\r\n"));

			}else{
				responseApMessage(apid, 
						WxService.getGBKData("KT   "+teno+"\r\n用户没有登录！\r\n"));
			}
		}else{
			responseApMessage(apid, WxService.getGBKData("KT   "+teno+"\r\n请求数据非法\r\n"));
		}
	}
	/**
	 * Trims before the lookup and returns null for a null key or for a terminal that has not
	 * logged in.
	 */
	private User terminalUser(String teno) {
		return teno == null ? null : terminalMap.get(teno.trim());
	}

	private void responseApMessage(int apid, byte[] bs) {
		this.responseApMessage(apid, bs,0,bs.length);
	}
	/**
	 * Gzips the slice, BASE64-encodes it and sends it as command 164, 13 to apid; every reply
	 * except the download goes out here.
	 */
	private void responseApMessage(int apid, byte[] bs, int off, int len) {
		String msg = BASE64.encode(Gzip.encrypt2(bs, off, len));
		this.ms.sendCommand(164, 13, apid, msg);
	}
	
	/**
	 * Sends only the written part of the buffer, size() bytes, not its whole capacity.
	 */
	private void responseApMessage(int apid, AccessOut ao) {
		this.responseApMessage(apid,ao.getBuf(),0,ao.size());
	}
	
	/**
	 * Two payloads are sent together, each gzipped and BASE64-encoded on its own: a header holding
	 * the file names as written by writeGBKStringArray followed by the length array, and the data
	 * buffer. A failure while writing the header is logged, and whatever was written is still
	 * sent.
	 */
	private void responseDownLoadMessage(String[] fileNames,int[] len,byte[] bs, int off,int len2) {
		AccessOut ao = new AccessOut(256);
		try {
			writeGBKStringArray(ao, fileNames);
			IOTool.writeIntArray(ao, len);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		
		String msg1 = BASE64.encode(Gzip.encrypt2(ao.getBuf(),0,ao.size()));
		String msg2 = BASE64.encode(Gzip.encrypt2(bs, off, len2));
		this.ms.sendCommand(164, 17, msg1,msg2);
	}
	
	/**
	 * Writes an int count, then for each string a short byte length and its GBK bytes; a null or
	 * empty element writes length 0 and no bytes, and a null or empty array writes only count 0.
	 * For example '菜品表.txt' takes 2 + 10 bytes: three two-byte characters plus four ASCII ones.
	 */
	public static void writeGBKStringArray(DataOutput dout, String[] strs)
			throws IOException {
		if (strs!=null) {
			if (strs.length <= 0) {
				dout.writeInt(0);
			} else {
				dout.writeInt(strs.length);
				for (int i = 0; i < strs.length; i++) {
					if (strs[i] != null&&strs[i].length()>=1) {
						byte[] b = strs[i].getBytes("GBK");
						dout.writeShort(b.length);
						dout.write(b);
					} else {
						dout.writeShort(0);
					}
				}
			}
		}else{
			dout.writeInt(0);
		}
	}
	
	/**
	 * Copies the trimmed text's GBK bytes left-aligned into a len-byte buffer of spaces, cutting
	 * at len bytes when longer, so 'AB' with 4 gives 'AB  '. A cut can fall inside a two-byte
	 * character, which then decodes as a single replacement character.
	 */
	private String fitGbkField(String l,int len) throws UnsupportedEncodingException{
		byte[] b0 = new byte[len];
		for (int i = 0; i < b0.length; i++) {
			b0[i] = (byte)' ';
		}
		byte[] b = l.trim().getBytes("GBK");
		
		if(b.length<=len){
			System.arraycopy(b, 0, b0, 0, b.length);
		}else{
			System.arraycopy(b, 0, b0, 0, len);
		}
		return new String(b0,"GBK");
	}
	/**
	 * d is in hundredths: it is divided by 100, formatted with two decimals and no forced leading
	 * zero, then left-padded with spaces to len bytes and never truncated. With len 9, 1250 gives
	 * '    12.50' and 50 gives '      .50'.
	 */
	private String formatPriceField(int d,int len) throws UnsupportedEncodingException{
		
		 DecimalFormat  df = new   DecimalFormat("#.00");
		 String p = df.format(d/100.0);
		 byte[] bs = p.getBytes("GBK");
		 if(bs.length<len){
			 for (int i = 0; i < len-bs.length; i++) {
				 p = " "+p;
			 }
		 }
		 return p;
	}
	
	/**
	 * Appends spaces until the trimmed text is len GBK bytes, and returns longer text whole; '12'
	 * with 4 gives '12  ', and a two-byte character counts as two.
	 */
	private String padTextRight(String t, int len) throws UnsupportedEncodingException {
		String dd = "";
		byte[] b = t.trim().getBytes("GBK");
		if(b.length>=len){
			return new String(b,"GBK");
		}else{
			int cp = len-b.length;
			for (int i = 0; i < cp; i++) {
				dd+=" ";
			}
			return new String(b,"GBK")+dd;
		}
	}

	/**
	 * 0 and 1 pass through as text; every other state is reported as 1.
	 */
	private String tableStateText(int tableStateId) {
		switch (tableStateId) {
			case 0:
			case 1:
				return String.valueOf(tableStateId);
		}
		return "1";
	}

	/**
	 * Returns the dictionary text for an id and type, or an empty string when the lookup fails.
	 */
	private String getContentByDicId(String dicId, int type) {
		Result<String> result = this.processor.getDicById(dicId, type);
		String str = "";
		if(result.isSuccess()){
			str = result.getResulstObj();
		}
		return str;
	}

	/**
	 * Splits the trimmed method field into three-character dictionary ids and concatenates their
	 * type-4 texts with no separator, so '001002' gives the text for 001 followed by that for 002.
	 * A chunk of spaces is skipped, a trimmed length that is not a multiple of 3 gives an empty
	 * result, and a non-numeric id throws NumberFormatException.
	 */
	private String getFM(String kouweizhu) {
		String methods = kouweizhu.trim();
		int len = methods.length();
		String str = "";
		if(len%3==0){
			for (int i = 0; i < len; i+=3) {
				String dicId = methods.substring(i, i+3).trim();
				dicId = (dicId.isEmpty()?"-1":dicId);
				if(Integer.valueOf(dicId)!=-1){
					str +=getContentByDicId(dicId,4);
				}
			}
		}
		return str;
	}

}

/*
 * Connects a WeChat message channel to the ordering back end for a handheld-terminal protocol.
 * process decodes a GBK text request whose first line holds an operation name and a terminal
 * number, runs a handler that calls the Processor, and sends a GBK reply through the
 * WxMessageSender. processDownload builds seven fixed-width GBK text sections and sends them in
 * one payload with a header of names and lengths. The handlers share teMap (employee number to
 * User) and sEmpNo (terminal number to employee number), which only devLogin fills, plus
 * preventOrderRepeat for resubmitted orders. A terminal must log in before the handlers that look
 * up a User will act.
 */
package com.px.wx.server;

import com.chen.io.DataOutput;
import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.BASE64;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.PinYin;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.dic.Dic;
import com.px.food.Food;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.table.Area;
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

/*
 * 易点微信对接
 */
public class ConnWXTaskEasyOrder implements WxConn{
	/**
	 * Log tag used when writing the download header fails.
	 */
	private static final String TAG="ConnWXTaskEasyOrder";
	/**
	 * Outgoing channel for every reply; setMs can replace it, and later sends use the sender set
	 * last.
	 */
	private WxMessageSender ms;
	private final PxModuleManager context;
	/**
	 * Back-end facade built once from context; handlers and download sections get all data through
	 * it and read success from each Result.
	 */
	private Processor processor;
	
	public ConnWXTaskEasyOrder(WxMessageSender ms,PxModuleManager context){
		this.ms=ms;
		this.context=context;
		processor=new ProcessorImpl(context);
	}
	
	private void responseApMessage(int apid,byte datas[],int pos,int count){
		// Compresses datas[pos, pos+count) with Gzip.encrypt, Base64-encodes it and sends it as
		// command 164/13 to apid, the id the request came from.
		ms.sendCommand(164, 13, apid, BASE64.encode(Gzip.encrypt(datas, pos, count)));
	}
	private void responseDownLoadMessage(String str[],int sCount[],byte datas[],int pos,int count){
		// The header holds a GBK string array of section names followed by an int array of section
		// byte counts, so the receiver can split the single payload.
		AccessOut ao=new AccessOut(256);
		try{
			writeGBKStringArray(ao, str);
			IOTool.writeIntArray(ao, sCount);
		}catch(Throwable e){
			Log.e(TAG,e);
		}
		// Unlike per-request replies, command 164/17 carries no apid and has two separately
		// compressed, Base64-encoded parts: the header first, the payload second.
		ms.sendCommand(164, 17,BASE64.encode(Gzip.encrypt(ao.getBuf(), 0, ao.size())),BASE64.encode(Gzip.encrypt(datas, pos, count)));
	}
	
	private void responseApMessage(int apid,byte datas[]){
		// datas must be non-null because its length is read.
		responseApMessage(apid, datas, 0, datas.length);
	}
	
	private void responseApMessage(int apid,AccessOut ao){
		// Sends only the bytes written so far (ao.size()), not the whole backing buffer.
		responseApMessage(apid, ao.getBuf(), 0, ao.size());
	}
	@Override
	public WxMessageSender getMs() {
		return ms;
	}
	public void setMs(WxMessageSender ms) {
		this.ms = ms;
	}
	/*
	 * 数据不足len ,的不足部分用空格补齐
	 */
	private String padGbkTrailing(String s,int len) throws UnsupportedEncodingException{
		// Appends spaces after the trimmed text until its GBK byte length reaches len; longer text
		// is returned trimmed but not cut. Example: "12" with len 5 gives "12   ".
		String t="";
		byte bs[]=s.trim().getBytes("GBK");
		if(bs.length<len){
			int i,j=len-bs.length;
			for(i=0;i<j;i++){
				t+=" ";
			}
		}
		return new String(bs,"GBK")+t;
	}
	/*
	 * 获取一个定长的字符串(以字节为单位来比较)
	 */
	private String padGbkFixedWidth(String s,int len) throws UnsupportedEncodingException{
		// Starts from len spaces and overlays the trimmed GBK bytes, so the result is always len
		// bytes: short input is right-padded and long input is cut at byte len. Example: "A1" with
		// len 5 gives "A1   ".
		byte datas[]=new byte[len];
		for(int i=0;i<datas.length;i++){
			datas[i]=(byte)' ';
		}
		byte bs[]=s.trim().getBytes("GBK");
		if(bs.length<=len){
			System.arraycopy(bs, 0, datas, 0, bs.length);
		}else{
			System.arraycopy(bs, 0, datas, 0, len);
		}
		return new String(datas,"GBK");
	}
	/*
	 * 保留两位小数,该函数主要实现不足len时在前面补全空格
	 */
	private String formatPriceLeftPadded(int price,int len) throws UnsupportedEncodingException{
		// Price is in cents. 1250 formats as "12.50" (5 bytes), so with len 9 four spaces are put
		// in front: "    12.50". The "#.00" pattern drops the leading zero, so 50 cents becomes
		// ".50". Text longer than len is returned unchanged.
		DecimalFormat df = new DecimalFormat("#.00");
		String s =df.format(price/100.0);
		byte[] bs=s.getBytes("GBK");
		if(bs.length<len){
			for(int i=0;i<len-bs.length;i++){
				s=" "+s;
			}
		}
		return s;
	}
	/*
	 * 易点菜单是由7部分来组成，recipes.txt，recipesCategory.txt，room.txt，taste.txt，tc.txt，roomtype.txt，tastetype.txt
	 */
	@Override
	public void processDownload(){
		try {
			// The sections are built in the same order as the file names sent below.
			byte[] fs=processDownFood();
			byte[] fts=processDownFoodTypes();
			byte[] ts=processDownTables();
			byte[] cr=processDownCustomerRequest();
			byte[] fbr=processDownBackFoodReason();
			
			byte[] tts=processDownTablesTypes();
			byte[] crt=processDownCustomerRequestTypes();
			
			// This is the sum of all seven sections; the array is five bytes shorter because each
			// of the first five sections loses its last byte in the copies below.
			int len=fs.length+fts.length+ts.length+cr.length+fbr.length+tts.length+crt.length;
			byte[] datas=new byte[len-5];
			System.arraycopy(fs, 0, datas, 0, fs.length);
			// Each of the first five sections after fs starts one byte before the end of the data
			// copied so far, so it overwrites that section's last byte. When a section ends with
			// "\r\n", the byte lost is the final '\n'. Example: an fs of 90 bytes and an fts of 30
			// bytes puts fts at offset 89, which leaves 89 bytes of fs.
			System.arraycopy(fts, 0, datas, fs.length-1, fts.length);
			System.arraycopy(ts, 0, datas, fs.length+fts.length-2, ts.length);
			System.arraycopy(cr, 0, datas, fs.length+fts.length+ts.length-3, cr.length);
			System.arraycopy(fbr, 0, datas, fs.length+fts.length+ts.length+cr.length-4, fbr.length);
			// tts overwrites the last byte of fbr, but crt starts right after tts, so tts and crt
			// are both kept whole.
			System.arraycopy(tts, 0, datas, fs.length+fts.length+ts.length+cr.length+fbr.length-5, tts.length);
			// crt ends exactly at len-5, which is datas.length.
			System.arraycopy(crt, 0, datas, fs.length+fts.length+ts.length+cr.length+fbr.length+tts.length-5, crt.length);
			
			// The counts follow the copy layout: length-1 for the first five sections and full
			// length for the last two, so together they sum to datas.length.
			responseDownLoadMessage(new String[]{"recipes.txt","recipesCategory.txt","room.txt","taste.txt","tc.txt","roomtype.txt","tastetype.txt"}, 
							new int[]{fs.length-1,fts.length-1,ts.length-1,cr.length-1,fbr.length-1,tts.length,crt.length},datas,0,datas.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理口味分类信息
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private byte[] processDownCustomerRequestTypes() throws UnsupportedEncodingException {
		String str="" ;
		//默认给一个口味分类
		 str="01-->口味分类1-->1\r\n";
		return str.getBytes("GBK");
	}
	
	/**
	 * 处理餐台分类信息
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private byte[] processDownTablesTypes() throws UnsupportedEncodingException {
		// Each row holds the area id zero-padded to 2 bytes, the name in 20 bytes and the 1-based
		// array position in 2 bytes, joined by "-->" and ended by "\r\n".
		Result<Area[]> r=processor.getAreas();
		String str="" ;
		if(r.isSuccess()){
			Area[] areas=r.getResulstObj();
			if(areas!=null&&areas.length>0){
				Area area;
				for(int i=0,len=areas.length;i<len;i++){
					area=areas[i];
					// If a row fails to encode, only that row is skipped and the loop goes on.
					try {
						str+=padGbkFixedWidth(getFoodType(area.getId(),2),2)+"-->"+padGbkFixedWidth(area.getName(),20)+"-->"+padGbkFixedWidth(String.valueOf(i+1),2)+"\r\n";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}else{
			   // An empty list or a failed Result replaces the whole section with one GBK error
			   // message, which is still sent as this section; the other download sections do the
			   // same.
			   str="数据下载失败! 云端没有配置数据或没有同步到服务器！";
			}
		}else{
			 str="数据下载失败! 云端没有配置数据或没有同步到服务器！";
		}
		return str.getBytes("GBK");
	}
	
	/**
	 * 处理退菜原因信息
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private byte[] processDownBackFoodReason() throws UnsupportedEncodingException {
		// Each row holds the reason code zero-padded to 2 bytes and the reason text in 20 bytes;
		// there is no position column here, unlike the category and area sections.
		Result<List<Dic>> r=processor.devDownFoodBackReasons();
		String str="" ;
		if(r.isSuccess()){
			List<Dic> fts=r.getResulstObj();
			if(fts!=null&&fts.size()>0){
				Dic ft;
				for(int i=0,len=fts.size();i<len;i++){
					ft=fts.get(i);
					try {
						str+=padGbkFixedWidth(getFoodType(ft.getCode(),2),2)+"-->"+padGbkFixedWidth(ft.getContent(),20)+"\r\n";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}else{
			   str="数据下载失败! 云端没有配置数据或没有同步到服务器！";
			}
		}else{
			 str="数据下载失败! 云端没有配置数据或没有同步到服务器！";
		}
		return str.getBytes("GBK");
	}
	/**
	 * 处理口味信息
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private byte[] processDownCustomerRequest() throws UnsupportedEncodingException {
		Result<List<Dic>> r=processor.devDownFoodTastes();
		String str="" ;
		if(r.isSuccess()){
			List<Dic> fts=r.getResulstObj();
			if(fts!=null&&fts.size()>0){
				Dic ft;
				for(int i=0,len=fts.size();i<len;i++){
					ft=fts.get(i);
					try {
						// Every taste goes under category "01", padded to 4 bytes ("01  "). The
						// taste code is written without padding, and the text is cut or padded to
						// 16 bytes.
						str+=padGbkFixedWidth("01",4)+"-->"+ft.getCode()+"-->"+padGbkFixedWidth(ft.getContent(),16)+"\r\n";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}else{
			   str="数据下载失败! 云端没有配置数据或没有同步到服务器！";
			}
		}else{
			 str="数据下载失败! 云端没有配置数据或没有同步到服务器！";
		}
		return str.getBytes("GBK");
	}
	
	/*
	 * 菜品类别、菜编号、菜名、拼音码、价格、计量单位、备注说明
	 */
	public byte[] processDownFood() throws UnsupportedEncodingException {
		Result<Food[]> r= processor.devDownFoods();
		String str = "" ;
		if(r.isSuccess()){
		    Food[] fs=r.getResulstObj();
		    if(fs!=null&&fs.length>0){
		    	Food f;
		    	for(int i=0,len=fs.length;i<len;i++){
		    		f=fs[i];
					try {
						// Row widths in bytes are category 2, id 5, name 20, code 10, price 9
						// right-aligned, unit 4 and memo 20. With six "-->" and "\r\n", a row is
						// 90 bytes when the price fits in 9 bytes. The unit comes from getUnit,
						// which falls back to "例".
						str+=padGbkFixedWidth(getFoodType(f.getFoodType(),2),2)+"-->"+padGbkFixedWidth(f.getId(),5)+"-->"+padGbkFixedWidth(f.getName(),20)+"-->"+
								padGbkFixedWidth(f.getCode(),10)+"-->"+formatPriceLeftPadded(f.getPrice(),9)+"-->"+padGbkFixedWidth(getUnit(f.getUnit()),4)+"-->"+padGbkFixedWidth(f.getMemo(),20)+"\r\n";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						}
		    	}
		    }else{
		       str="数据下载失败! 云端没有配置数据或没有同步到服务器！";
		    }
		}else{
			 str="数据下载失败! 云端没有配置数据或没有同步到服务器！";
		}
		return str.getBytes("GBK");
	}
	/*
	 * 返回菜单分类下载信息
	 */
	public byte[] processDownFoodTypes() throws UnsupportedEncodingException {
		Result<List<Dic>>r=processor.devDownFoodTypes();
		String str="" ;
		if(r.isSuccess()){
			List<Dic> fts=r.getResulstObj();
			if(fts!=null&&fts.size()>0){
				Dic ft;
				for(int i=0,len=fts.size();i<len;i++){
					ft=fts.get(i);
					try {
						// Each row holds the category code zero-padded to 2 bytes, the name in 20
						// bytes and the 1-based list position in 2 bytes.
						str+=padGbkFixedWidth(getFoodType(ft.getCode(),2),2)+"-->"+padGbkFixedWidth(ft.getContent(),20)+"-->"+padGbkFixedWidth(String.valueOf(i+1),2)+"\r\n";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}else{
			   str="数据下载失败! 云端没有配置数据或没有同步到服务器！";
			}
		}else{
			 str="数据下载失败! 云端没有配置数据或没有同步到服务器！";
		}
		return str.getBytes("GBK");
	}
	
	/**
	 * 将菜的分类进行转换，不足len时在前面补0，总长度为len;如传入1,2,则返回01
	 * @param id
	 * @param len
	 * @return
	 */
	private String getFoodType(String id,int len){
		String s=null;
		// The buffer is filled with '0' first, so shorter ids are right-aligned behind zeros: "1"
		// with len 2 lands in the last byte and gives "01".
		byte[] datas=new byte[len];
		for(int i=0;i<datas.length;i++){
			datas[i]=(byte)'0';
		}
		try {
			// id must be non-null because trim is called on it. If the GBK encoding fails, the
			// method returns null.
			byte[] ts = id.trim().getBytes("GBK");
			// An id that is already len bytes long is returned as it is.
			if(ts.length==len){
				s=new String(ts,"GBK");
			}else if(ts.length<len){
				System.arraycopy(ts, 0, datas, len-ts.length, ts.length);
				s=new String(datas,"GBK");
			}else{//长度大于预期长度，返回全0
				s=new String(datas,"GBK");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	/*
	 * 区域编号、台号、人数、台名
	 */
	public byte[] processDownTables() throws UnsupportedEncodingException {
		Result<Table[]>r=processor.devDownTables();
		String str="" ;
		if(r.isSuccess()){
			Table[] ts=r.getResulstObj();
			if(ts!=null&&ts.length>0){
				Table t;
				for(int i=0,len=ts.length;i<len;i++){
					t=ts[i];
					try {
						// Each row holds the area id zero-padded to 2 bytes, the table name in 4,
						// the seat number in 4 and the display name in 10. Every table's area must
						// be non-null because its id is read.
						str+=padGbkFixedWidth(getFoodType(t.getArea().getId(),2),2)+"-->"+padGbkFixedWidth(t.getName(),4)+"-->"+padGbkFixedWidth(String.valueOf(t.getNumber()),4)+"-->"+padGbkFixedWidth(t.getDisplayName(),10)+"\r\n";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}else{
			   str="数据下载失败! 云端没有配置数据或没有同步到服务器！";
			}
		}else{
			 str="数据下载失败! 云端没有配置数据或没有同步到服务器！";
		}
		return str.getBytes("GBK");
	}
	
	@Override
	public void process(int apid, byte[] buffer) {
	   String srcStr="";
	    // A null or empty buffer gets no reply at all.
	    if(buffer!=null&&buffer.length>0){
	    	try {
				srcStr=new String(buffer,"GBK");
			} catch (UnsupportedEncodingException e1) {
				// If decoding fails, srcStr stays empty, the first line has one field, and the
				// request gets the format-error reply.
				e1.printStackTrace();
			}
	    	// Requests are CRLF-separated lines. The first line is "type\tterminalNo", and the
	    	// handlers read their arguments from lines[1] onward.
	    	String lines[]=srcStr.split("\r\n");
	    	String data[]=lines[0].split("\t");
	    	if(data.length>=2){
	    		String type=data[0].trim();
	    		String teNO=data[1].trim();
	    		// The handler is chosen by the position ArrayTool.find reports for type within
	    		// ConnWXTaskZiMe.OPS. Positions with no case here go to the unsupported-operation
	    		// reply.
	    		switch(ArrayTool.find(ConnWXTaskZiMe.OPS, type)){
	    		case 1://沽清
	    			try {
						listSoldOut(apid,teNO,lines,type);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
	    			break;
	    		case 3://设备登录
	    			devLogin(apid, teNO, lines,type);
	    			break;
	    		case 5://设备开台
	    			devOpenTable(apid, teNO, lines,type);
	    			break;
	    		case 6://换台
	    			swithTable(apid,teNO,lines,type);
	    			break;
	    		case 7://账单查询
	    			try {
						billQuery(apid,teNO,lines,type);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
	    			break;
	    		case 8://退菜
	    			cancelFood(apid,teNO,lines,type);
	    		    break;
	    		case 10://并台
	    			mergeTable(apid,teNO,lines,type);
	    			break;
	    		case 11://清台
	    			clearTable(apid, teNO, lines,type);
	    			break;
	    		case 12://修改台头
	    			modifyTable(apid,teNO,lines,type);
	    		    break;
	    		case 14://整桌催菜
	    			urgeAllTableFood(apid, teNO, lines,type);
	    			break;
	    		case 15://按菜品催菜
	    			urgeFoodByTable(apid, teNO, lines,type);
	    			break;
	    		case 17://添加无价菜
	    			addTempFood(apid,teNO,lines,type);
	    		    break;
	    		case 18://下单
	    			takingOrder_xd(apid, teNO, lines,type);
	    			break;
	    		case 19://打印消费单
	    			prePrintBill(apid, teNO, lines,type);
	    			break;
	    		case 20://空台列表
	    			freeTableQuery(apid, teNO, lines,type);
	    		    break;
	    		default:
	    			Log.w("other wx","unsuport type %s",type);
	    			// This reply puts only "\n" after the type, not the "\t"+terminal header that
	    			// the handlers use.
	    			String str=type+" \n暂不支持该操作";
	    			byte[] d=WxService.getGBKData(str);
	    			responseApMessage(apid, d);
	    			break;
	    		}
	    	}else{
	    		byte[] d=WxService.getGBKData("请求数据参数或者格式有误\r\n");
	    		responseApMessage(apid, d);
	    	}
	    }
	}
	private void addTempFood(int apid,String teNO,String lines[],String type) {
		// lines[1] needs at least 10 tab fields: tables, food id, unit, name, quantity, price,
		// option, method, field 8 (not read further) and employee number.
		String data[]=lines[1].split("\t");
        if(data.length>=10){
      	  Food f=new Food();
      	  SingleOrder so=new SingleOrder();
      	  String tableNos=data[0].trim();
      	  String pid=data[1].trim();
      	  String unit=data[2].trim();
      	  String name=data[3].trim();
      	  String num=data[4].trim();
      	  String price=data[5].trim();
      	  String doption=data[6].trim();
      	  String mark=data[7].trim();
      	  String custover=data[8].trim();
      	  String empNo = data[9].trim();
      	  
      	  f.setId(pid);
      	  f.setUnit(unit);
      	  f.setName(name);
      	  // The price arrives in whole currency units and is stored in cents; a price that is not
      	  // an integer throws NumberFormatException.
      	  f.setPrice(Integer.valueOf(price.trim())*100);
      	  f.setCode(PinYin.getPinYin(name));
      	  
      	  so.setFoodId(pid);
      	  so.setName(name);
      	  so.setNum(Float.valueOf(num.trim()));
      	  // need is the line amount in currency units. Quantity 2 at price "15" gives 1500 cents,
      	  // so need is 2*1500/100 = 30.0.
      	  so.setNeed(so.getNum()*f.getPrice()/100.0F);
      	  so.setOption(Integer.valueOf(doption.trim()));
      	  so.setMethod(mark);
      	  so.setStartTime(TimeTool.currentTimeMillis());
      	  so.setPrintState(0);
      	  so.setWaiterId(empNo);
      	  // Unlike the other user-bound handlers, the dish is submitted even when the employee
      	  // number is empty or not logged in; in that case tempDis gets a null user.
      	  User user = null;
      	  if(!empNo.isEmpty())
      		  user = teMap.get(empNo);
      	  Result<String> r = processor.tempDis(teNO, tableNos, so, f, user);
      	  String str=type+"\t"+teNO+"\r\n";
  		  if(r.isSuccess()){
  			  str+="加菜成功！\r\n";
  		  }else{
  			  str+="加菜失败！\r\n";
  		  }
  		  responseApMessage(apid, WxService.getGBKData(str));
        }else{
      	  responseApMessage(apid,WxService.getGBKData(type+"\t"+teNO+"\r\n0\t请求数据参数或者格式有误\r\n"));
        }
	}

	private void freeTableQuery(int apid, String teNo, String[] lines, String type) {
		String str=type+"\t"+teNo+"\r\n";
		// The user comes from the employee logged in on this terminal (sEmpNo, then teMap), not
		// from the request.
		User user = null;
		if(!sEmpNo.isEmpty())
			user=teMap.get(sEmpNo.get(teNo));
		if(user!=null){
			Result<ArrayList<Table>> r = processor.getFreeTables(teNo, user);
			if(r.isSuccess()){
				ArrayList<Table> list = r.getResulstObj();
				if(list!=null&&list.size()>0){
					// Names are joined with commas. "\r\n" is added after the last name only when
					// there are two or more, so a single free table has no line break. An empty or
					// failed result sends only the header.
					for(int i=0;i<list.size();i++){
						Table t = list.get(i);
						if(i==0)
							str+=t.getName();
						else if(i==list.size()-1)
							str+=","+t.getName()+"\r\n";
						else
							str+=","+t.getName();
					}
				}
			}
			responseApMessage(apid, WxService.getGBKData(str));
		}else{
			 responseApMessage(apid, WxService.getGBKData(str+"用户没有登录，请登录！"));
		}
	}

	private void devLogin(int apid,String teNO,String lines[],String type) {
		// In lines[1], field 0 is ignored, field 1 is the employee number and field 2 is the
		// password; the header's terminal number also goes to login.
		String data[]=lines[1].split("\t");
        if(data.length>=3){
      	  String empNo = data[1].trim();
      	  String pwd = data[2].trim();
      	  Result<User> r = processor.login(empNo.trim(), pwd.trim(), teNO.trim());
      	  if(r.isSuccess()){
      		  // A successful login fills both maps, replacing any earlier User for this employee
      		  // and any earlier employee for this terminal. The other handlers use these maps to
      		  // decide whether the operator is logged in.
      		  teMap.put(empNo.trim(), r.getResulstObj());
      		  sEmpNo.put(teNO, empNo.trim());
      	  }
      	  // Every failed login is reported as "0" with the wrong-password text.
      	  responseApMessage(apid, WxService.getGBKData(type+"\t"+teNO+"\r\n"+(r.isSuccess()?'1':'0')+"\t"+(r.isSuccess()?"登录成功":"密码错误")+"\r\n"));
        }else{
      	  responseApMessage(apid,WxService.getGBKData(type+"\t"+teNO+"\r\n0\t请求数据参数或者格式有误\r\n"));
        }
	}
	/*
	 * 终端号（3位） 跳过2位 桌台号（4位） 跳过4位 菜品编号（5位）
	 * 跳过6位 数量（4位） 跳过18位 工号（8位）
	 */
	private void giftFoodByTable(int apid,byte datas[],int index){
         // Reads fixed-width fields from index, moving index1 past each one. From index 0 they
         // are: terminal at bytes 0-2, table at 5-8, food at 13-17, quantity at 24-27 and operator
         // at 46-53, so datas needs at least index+54 bytes. new String decodes with the platform
         // default charset.
         int index1=index,len=3;
         String teNO=new String(Arrays.copyOfRange(datas, index1, index1+=len));
             len=2;
             String t=new String(Arrays.copyOfRange(datas, index1, index1+=len));
         len=4;
         String tableNO=new String(Arrays.copyOfRange(datas, index1, index1+=len));
         len=4;
         index1+=len;
         len=5;
         String foodNO=new String(Arrays.copyOfRange(datas, index1, index1+=len));
         len=6;
         index1+=len;
         len=4;
         String num=new String(Arrays.copyOfRange(datas, index1, index1+=len));
         len=18;
         index1+=len;
         len=8;
         String operator=new String(Arrays.copyOfRange(datas, index1, index1+=len));
         User user=null;
       	 // The user is the employee logged in on the parsed terminal, not the operator field.
       	 if(sEmpNo!=null)
       		 user=teMap.get(sEmpNo.get(teNO.trim()));
         // The reply header is "ZC", three spaces and the untrimmed terminal text.
         String str="ZC   "+teNO+"\r\n";
         if(user!=null){
        	 Result<String> r=processor.giftFoodByTable(teNO.trim(),tableNO.trim(), foodNO.trim(), Float.valueOf(num.trim()), user);
        	 if(r.isSuccess()){
          	   str+=tableNO.trim()+"台的"+foodNO+" 赠菜"+num+"份成功！\r\n";
        	 }else{
          	   str+=tableNO.trim()+"台的"+foodNO+" 赠菜"+num+"份失败！\r\n";
        	 }
         }else{
      	   str+=tableNO.trim()+"台的"+foodNO+" 赠菜"+num+"份失败！\r\n";
         }
         responseApMessage(apid, WxService.getGBKData(str));
	}
	
	/*
	 * 桌台号 菜品编号 操作员编号
	 */
	private void urgeFoodByTable(int apid,String teNo,String lines[],String type){
		// lines[1] holds the table, the food id and the employee number, and that employee must be
		// in teMap.
		String data[]=lines[1].split("\t");
        if(data.length>=3){
      	  String tableNo=data[0].trim();
      	  String foodId=data[1].trim();
      	  String empNo = data[2].trim();
      	  User user=null;
      	  if(!empNo.isEmpty())
      		  user=teMap.get(empNo);
      	  String str=type+"\t"+teNo+"\r\n";
      	  if(user!=null){
      		 // This overload names one dish; urgeAllTableFood uses the overload without a food id,
      		 // which covers the whole table.
      		 Result<String> r = processor.urgeFoodByTable(teNo, tableNo, foodId, user);
      		 if(r.isSuccess()){
      			str+=tableNo+"的"+foodId+" 催菜成功！\r\n";
      		 }else{
      			str+=tableNo+"的"+foodId+" 催菜失败！\r\n";
      		 }
      	  }else{
      		 str+=tableNo+"的"+foodId+" 催菜失败！\r\n";
      	  }
      	  responseApMessage(apid, WxService.getGBKData(str));
        }else{
      	  responseApMessage(apid,WxService.getGBKData(type+"\t"+teNo+"\r\n0\t请求数据参数或者格式有误\r\n"));
        }
	}
	
	private void urgeAllTableFood(int apid,String teNo,String lines[],String type){
		// lines[1] holds the table number and the employee number.
		String data[]=lines[1].split("\t");
      	if(data.length>=2){
	  	  String tableNo=data[0].trim();
	  	  String empNo = data[1].trim();
	  	  User user=null;
	  	  if(!empNo.isEmpty())
	  		  user=teMap.get(empNo);
	  	  String str=type+"\t"+teNo+"\r\n";
	  	  if(user!=null){
	  		 Result<String> r = processor.urgeFoodByTable(teNo, tableNo, user);
	  		 if(r.isSuccess()){
	  			str+=tableNo+"整桌催菜成功！\r\n";
	  		 }else{
	  			str+=tableNo+"整桌催菜失败！\r\n";
	  		 }
	  	  }else{
	  		 str+=tableNo+"整桌催菜失败！\r\n";
	  	  }
	  	  responseApMessage(apid, WxService.getGBKData(str));
      	}else{
      	  responseApMessage(apid,WxService.getGBKData(type+"\t"+teNo+"\r\n0\t请求数据参数或者格式有误\r\n"));
      	}
	}
	
	
	/*
	 * 桌台号
	 */
	private void prePrintBill(int apid,String teNO,String lines[],String type) {
		// The whole second line is the table number; an empty line gets the format-error reply.
		String tableNo = lines[1].trim();
		if(!tableNo.isEmpty()){
			User user=null;
			if(sEmpNo!=null)
				user=teMap.get(sEmpNo.get(teNO));
			String str=type+"\t"+teNO+"\r\n";
			if(user!=null){
				Result<String> r = processor.printConsumeOrder(teNO.trim(), tableNo, user);
				if(r.isSuccess()){
					str+=tableNo+"打印消费单成功！\r\n";
				}else{
					str+=tableNo+"打印消费单失败！\r\n";
				}
			}else{
				str+=tableNo+"打印消费单失败！\r\n";
			}
			responseApMessage(apid, WxService.getGBKData(str));
		}else{
			responseApMessage(apid, WxService.getGBKData(type+"\t"+teNO+"\r\n \t请求数据参数或者格式有误"));
		}
	}

	/*
	 * 桌台号    新台头    操作人员编号
	 */
	private void modifyTable(int apid,String teNO,String lines[],String type) {
		// lines[1] holds the table, the new guest count and the employee number. The count must
		// parse as an int, or NumberFormatException leaves the handler.
		String data[]=lines[1].split("\t");
        if(data.length>=3){
	      	  String tableNO=data[0].trim();
	      	  String num=data[1].trim();
	      	  String empNO = data[2].trim();
	      	  // Login is checked by the employee number in the request, not by the terminal.
	      	  User user = teMap.get(empNO);
	      	  String str=type+"\t"+teNO+"\r\n";
	      	  if(user!=null){
	      		  Result<String> r = processor.modifyTable(teNO, tableNO, Integer.valueOf(num), empNO, user);
	      		  if(r.isSuccess()){
	      			  str+=tableNO+"修改台头成功！\r\n";
	      		  }else {
	  				  str+=tableNO+"修改台头失败！\r\n";
	  			  }
	      	  }else{
	    		  str+=tableNO+"修改台头失败！\r\n";
	    	  }
	      	  responseApMessage(apid, WxService.getGBKData(str));
        }else{
        	responseApMessage(apid, WxService.getGBKData(type+"\t"+teNO+"\r\n \t请求数据参数或者格式有误"));
        }

	}
	
	/*
	 * 终端号（3位） 跳过2位 撤台号（4位）
	 */
	private void cancelTable(int apid,byte datas[],int index){
     // Reads the terminal from bytes [index, index+3), skips 2, and reads the table from [index+5,
     // index+9). The reply header is "CT" followed by three spaces.
     int index1=index,len=3;
     String teNO=new String(Arrays.copyOfRange(datas, index1, index1+=len));
         len=2;
         String t=new String(Arrays.copyOfRange(datas, index1, index1+=len));
     len=4;
     String cTableNO=new String(Arrays.copyOfRange(datas, index1, index1+=len));
     User user=null;
   	 if(sEmpNo!=null)
   		 user=teMap.get(sEmpNo.get(teNO.trim()));
     String str="CT   "+teNO+"\r\n";
     if(user!=null){
    	 Result<String> r=processor.cancelTable(teNO.trim(), cTableNO.trim(), user);
    	 if(r.isSuccess()){
      	   str+=cTableNO.trim()+"撤台成功！\r\n";
    	 }else{
      	   str+=cTableNO.trim()+"撤台失败！\r\n";
    	 }
     }else{
  	   str+=cTableNO.trim()+"撤台失败！\r\n";
     }
     responseApMessage(apid, WxService.getGBKData(str));
	}
	
	/*
	 * 桌台号  操作员编号在第5个字段
	 */
	private void clearTable(int apid,String teNO,String lines[],String type){
		// Needs at least five fields but reads only field 0 (table) and field 4 (employee).
		String data[]=lines[1].split("\t");
		if(data.length>=5){
			String tableNO=data[0].trim();
			String empNO=data[4].trim();
			User u=teMap.get(empNO);
			if(u!=null){
				// Clearing a table uses processor.cancelTable.
				Result<String> r=processor.cancelTable(teNO, tableNO, u);
				responseApMessage(apid, WxService.getGBKData(type+"\t"+teNO+"\r\n"+tableNO+"\t"+(r.isSuccess()?"清台成功！":"清台失败！")+"\r\n"));
			}else{
				responseApMessage(apid, WxService.getGBKData(type+"\t"+teNO+"\r\n"+tableNO+"\t用户没有登录！\r\n"));
			}
		}else{
			responseApMessage(apid,WxService.getGBKData(type+"\t"+teNO+"\r\n \t请求数据参数或者格式有误"));
		}
	}
	
	/*
	 * 原台号    新台号    操作人员编号
	 */
	private void mergeTable(int apid,String teNO,String lines[],String type){
		String data[]=lines[1].split("\t");
		if(data.length>=3){
			String oriTableNO=data[0].trim();
			String newTableNO=data[1].trim();
			String empNO=data[2].trim();
			User user=teMap.get(empNO);
			String str=type+"\t"+teNO+"\r\n";
			if(user!=null){
				// The argument order here (old table, new table, terminal, user) differs from
				// switchTable's (terminal, old table, new table, user).
				Result<String> r=processor.mergeTable(oriTableNO, newTableNO, teNO, user);
				if(r.isSuccess()){
					str+="并台成功！\r\n"+oriTableNO+"台客人已经并到"+newTableNO+"台\r\n";
				}else{
					str+="并台失败！\r\n";
				}
			}else{
				str+="并台失败！ 未登录\r\n";
			}
			responseApMessage(apid, WxService.getGBKData(str));
		}else{
			responseApMessage(apid,WxService.getGBKData(type+"\t"+teNO+"\r\n \t请求数据参数或者格式有误"));
		}
	}
	
	/*
	 * 桌台号 菜品编号 数量 退菜原因 ... 操作员编号(第6个字段)
	 */
	private void cancelFood(int apid,String teNo,String lines[],String type){
		// The fields are table, food id, quantity (passed on as text), reason, an unread field 4,
		// and the employee number at field 5.
		String data[]=lines[1].split("\t");
		if(data.length>=6){
			String tableNo=data[0].trim();
			String foodId=data[1].trim();
			String num=data[2].trim();
			String reason=data[3].trim();
			String empNo=data[5].trim();
			User user=teMap.get(empNo);
			String str=type+"\t"+teNo+"\r\n";
			if(user!=null){
				Result<String> r=processor.cancelDis(teNo, tableNo, foodId, num, reason, user);
				if(r.isSuccess()){
					str+="退菜成功\r\n";
				}else{
					str+="退菜失败\r\n";
				}
			}else{
				str+="退菜失败,服务员没有登录\r\n";
			}
			responseApMessage(apid, WxService.getGBKData(str));
		}else{
			responseApMessage(apid,WxService.getGBKData(type+"\t"+teNo+"\r\n0\t请求数据参数或者格式有误\r\n"));
		}
	}
	
	/*
	 * 原台号    新台号    操作人员编号
	 */
	private void swithTable(int apid,String teNO,String lines[],String type){
		String data[]=lines[1].split("\t");
		if(data.length>=3){
			String oriTableNO=data[0].trim();
			String newTableNO=data[1].trim();
			String empNO=data[2].trim();
			User user=teMap.get(empNO);
			String str=type+"\t"+teNO+"\r\n";
			if(user!=null){
				// The terminal number comes first here, unlike in mergeTable.
				Result<String> r=processor.switchTable(teNO, oriTableNO, newTableNO, user);
				if(r.isSuccess()){
					str+="换台成功！\r\n"+oriTableNO+"台客人已经换到"+newTableNO+"台\r\n";
				}else{
					str+="换台失败！\r\n";
				}
			}else{
				str+="换台失败！\r\n";
			}
			responseApMessage(apid, WxService.getGBKData(str));
		}else{
			responseApMessage(apid,WxService.getGBKData(type+"\t"+teNO+"\r\n \t请求数据参数或者格式有误"));
		}
	}
	
	/*
	 * 终端号（3位） 跳过2位
	 * 新密码(8位) 跳过1位 确认新密码（8位）
	 */
	private void modifyPwd(int apid,byte datas[],int index){
     // Reads the terminal in 3 bytes, skips 2, reads the new password from bytes index+5 to
     // index+12, skips 1, and reads the confirmation from index+14 to index+21. The passwords are
     // not trimmed, so they must match byte for byte, including padding spaces.
     int index1=index,len=3;
     String teNO=new String(Arrays.copyOfRange(datas, index1, index1+=len));
         len=2;
         String t=new String(Arrays.copyOfRange(datas, index1, index1+=len));
     len=8;
     String newPwd=new String(Arrays.copyOfRange(datas, index1, index1+=len));
         len=1;
         String tt=new String(Arrays.copyOfRange(datas, index1, index1+=len));
     len=8;
     String confirmNewPwd=new String(Arrays.copyOfRange(datas, index1, index1+=len));
         len=1;
         index1+=len;
     String str="SGMM "+teNO+"\r\n";
     if(newPwd.equals(confirmNewPwd)&&sEmpNo!=null){
    	 User u=teMap.get(sEmpNo.get(teNO.trim()));
    	 if(u!=null){
    		 // The old password is taken from the logged-in User, so the request carries only the
    		 // new one. The reply echoes the new password after 1 or 0.
    		 Result<String> r=processor.modifyPwd(u.getDevPassword(), newPwd, teNO, u);
    		 responseApMessage(apid, WxService.getGBKData(str+(r.isSuccess()?"1":"0")+" "+newPwd+"\r\n"));
    	 }else{
    		 responseApMessage(apid, WxService.getGBKData(str+"0 "+newPwd+"\r\n")); 
    	 }
     }else{
    	 responseApMessage(apid, WxService.getGBKData(str+"0 "+newPwd+"\r\n"));
     }
	}
	
	/*
	 * 返回沽清商品列表：菜品编号 | 菜名 | 剩余份数
	 */
	private void listSoldOut(int apid,String teNO,String lines[],String type) throws UnsupportedEncodingException {
		// Called with null as the second argument. Only foods flagged sold out are listed, each as
		// the id padded to 5 bytes, the name, and the remaining count padded to 2, separated by
		// tabs. A failed Result sends only the header.
		Result<Food[]> r = processor.listSoldOut(teNO,null);
		String str = type+"\t"+teNO+"\r\n";
		if(r.isSuccess()){
			Food fs[]=r.getResulstObj();
			if(fs.length>0){
				Food f;
				for(int i=0;i<fs.length;i++){
					f=fs[i];
					if(f.isSoldOutState()){
						str+=padGbkTrailing(f.getId(),5)+"\t"+f.getName()+"\t"+
								padGbkTrailing(String.valueOf(f.getSoldOutRemain()), 2)+"\r\n";
					}
				}
			}
		}
		responseApMessage(apid, WxService.getGBKData(str));
	}
	
	/*
	 * 首行：餐桌号、整单做法代码、整单备注、流水号
	 * 其后每行一个菜品：菜品代码、数量、做法代码、备注、...、选项、是否等叫、...、服务员工号
	 */
	private void takingOrder_xd(int apid,String teNO,String lines[],String type){
		// lines[1] needs at least four fields: table, whole-order method code, free-text memo and
		// serial number.
		String data[]=lines[1].split("\t");
    	if(data.length>=4){
	   	  String tableNO=data[0].trim();
	   	  String allOrderMemo=data[1].trim();
	   	    // The order method code is replaced by its type-4 dictionary text, or "" if the lookup
	   	    // fails. That text is later joined directly to the free-text memo with no separator.
	   	    if(allOrderMemo!=null&&!allOrderMemo.isEmpty())
	   	    	allOrderMemo=getContentByDicId(allOrderMemo,4);
	   	  String allOrderMemo2=data[2].trim();
	   	  String serialNo=data[3].trim();
	   	  ArrayList<SingleOrder>sos=new ArrayList<SingleOrder>();
	   	  String empNo="";
	   	  StringBuilder sb=new StringBuilder();
	   	  // Each later line is one dish. Lines with fewer than 11 fields are skipped without
	   	  // notice, and field 0 is not read.
	   	  for (int i=2; i < lines.length; i++) {
	   		  SingleOrder so=new SingleOrder();
	   		  data=lines[i].split("\t");
			  if(data.length>=11){
				  String foodId=data[1].trim();
				  so.setFoodId(foodId);
				  String num=data[2].trim();
				  so.setNum(Float.valueOf(num));
				  String method=data[3].trim();
				    if(method!=null&&!method.isEmpty())
		   	    		method=getContentByDicId(method,4);
				  String memo=data[4].trim();
				  // The method text and the memo are joined with a comma: method "A" and memo "B"
				  // give "A,B", and a memo alone gives "B".
				  sb.setLength(0);
				  if(StringTool.isNotEmpty(method))
					  sb.append(method);
				  if(StringTool.isNotEmpty(memo)){
					if(sb.length()>0)
						sb.append(",");
					sb.append(memo);
				  }
				  so.setMethod(sb.toString());
				  String option=data[7].trim();
				  so.setOption(Integer.valueOf(option));
				  // A 1 in field 8 replaces the field-7 option with 4, the value getOption maps to
				  // '1'. Non-numeric fields throw NumberFormatException.
				  if(Integer.valueOf(data[8].trim())==1)
					   so.setOption(4);
				  // empNo is overwritten on each line, so the operator comes from the last valid
				  // dish line.
				  empNo=data[10].trim();
				  so.setWaiterId(empNo);
				  sos.add(so);
			  }
	   	  }
	   	  // If no dish line parses, no reply is sent.
	   	  if(sos.size()>0){
	   		  User user=null;
	   		  if(!empNo.isEmpty())
	   			  user=teMap.get(empNo);
	   		  if(user!=null){
	   			  // The duplicate key is the terminal number joined to the serial. It is recorded
	   			  // only after a successful order, so a failed order can be sent again with the
	   			  // same serial.
	   			  if(!isOrderRepeate(teNO.trim()+serialNo.trim())){
	   				  Result<String> r = processor.takingOrder(teNO, tableNO, sos, allOrderMemo+allOrderMemo2, user);
	   				  if(false==r.isSuccess()){
		   				  String str=type+"\t"+teNO+"\r\n下单失败！\r\n";
		      			  responseApMessage(apid, WxService.getGBKData(str));
	      			  }else{
		      			  preventOrderRepeat.add(teNO.trim()+serialNo.trim());
		      			  String str=type+"\t"+teNO+"\r\n"+(r.isSuccess()?"下单成功！":"")+"\r\n";
		      			  responseApMessage(apid, WxService.getGBKData(str));
	      			  }
	   			  }else{
	   				  responseApMessage(apid, WxService.getGBKData(type+"\t"+teNO+"\r\n已经下单无需重复！ \r\n"));
	   			  }
	   		  }else{
	   			  responseApMessage(apid, WxService.getGBKData(type+"\t"+teNO+"\r\n操作员没有登录！ \r\n"));
	   		  }
	   	  }
    	}else{
       	  responseApMessage(apid,WxService.getGBKData(type+"\t"+teNO+"\r\n请求数据参数或者格式有误！ \r\n"));
    	}
	}
 private String getContentByDicId(String id,int type){
	 String str="";
	 // Returns "" when the Processor lookup fails; the order code uses type 4.
	 Result<String> r=processor.getDicById(id,type);
	 if(r.isSuccess()){
		 str=r.getResulstObj();
	 }
	 return str;
	}


	/*
	 * 餐桌号
	 */
	private void billQuery(int apid,String teNo,String lines[],String type) throws UnsupportedEncodingException {
      // Needs a second line holding the table number. The user comes from the employee logged in
      // on this terminal.
      if(lines.length>=2){
    	  String tableNo=lines[1].trim();
    	  User user=null;
    	  if(!sEmpNo.isEmpty())
    		  user=teMap.get(sEmpNo.get(teNo));
    	  String str=type+"\t"+teNo+"\r\n";
    	  if(user!=null){
    		  Result<ServerOrder> r = processor.queryBill(teNo, tableNo, user);
    		  if(r.isSuccess()){
    			  ServerOrder order = r.getResulstObj();
    			  if(order!=null){
    				  SingleOrder foods[] = order.getFoods();
    				  // A line with the total is followed by one row per dish: id in 5 bytes, name
    				  // in 20, quantity in 4, unit in 4 and amount in 9, separated by tabs. The
    				  // unit comes from the food module's entry for the dish id.
    				  str+="总计"+order.getMoney()+"\r\n";
    				  if(foods!=null){
    					synchronized (this) {
    						for(int i=0;i<foods.length;i++){
    							SingleOrder food=foods[i];
    							Food f=context.getFoodModule().findFoodById(food.getFoodId());
    							str+=padGbkTrailing(food.getFoodId(),5)+"\t"+
    							padGbkTrailing(food.getName(),20)+"\t"+
    							padGbkTrailing(String.valueOf(food.getNum()), 4)+"\t"+
    							padGbkTrailing(getUnit(f.getUnit()), 4)+"\t"+
    							padGbkTrailing(String.valueOf(food.getNeed()), 9)+"\r\n";
    						}
						}
    				  }
    			  }else{
    				  // A null order and a failed query get the same "not opened" reply.
    				  str+="0\t该台未开台，暂无账单!\r\n";
    			  }
    		  }else{
    			  str+="0\t该台未开台，暂无账单!\r\n";
    		  }
    	  }else{
    		 str+="0\t用户没有登录，请登录！\r\n";
    	  }
    	  responseApMessage(apid, WxService.getGBKData(str));
      }else{
    	  responseApMessage(apid,WxService.getGBKData(type+"\t"+teNo+"\r\n0\t请求数据参数或者格式有误\r\n"));
      }
	}
	private String getUnit(String unit) {
		// The unit is trimmed, so it must be non-null; "例" is returned when the dictionary lookup
		// fails.
		Result<String> r = processor.getUnitFromDic(unit.trim());
		return r.isSuccess()?r.getResulstObj():"例";
	}

	private String getTag(int option) {
		// Options 0, 1 and 2 map to labels, and any other value gets the same label as 0.
		switch(option){
		case 0:
			return "即起";
		case 1:
			return "等叫";
		case 2:
			return "加急";
		}
		return "即起";
	}
	
	private char getOption(int option){
		// Option 4 maps to '1', 8 to '2', and anything else to a space.
		switch(option){
		case 4:
			return '1';
		case 8:
			return '2';
		}
		return ' ';
	}

	/*
	 *  台号    人数   员工号
	 */
	private void devOpenTable(int apid,String teNO,String lines[],String type){
		// lines[1] holds the table, the guest count (must parse as an int) and the employee
		// number.
		String data[]=lines[1].split("\t");
		if(data.length>=3){
			String tableNO=data[0].trim();
			String num=data[1].trim();
			String empNO = data[2].trim();
			User u = teMap.get(empNO);
			if(u!=null){
				Result<String> r=processor.openTable(tableNO, Integer.valueOf(num), empNO, teNO, u);
				// The reply carries the Result's payload text whether or not the call succeeded.
				responseApMessage(apid, WxService.getGBKData(type+"\t"+teNO+"\r\n"+tableNO+"\t"+r.getResulstObj()+"\r\n"));
			}else{
				responseApMessage(apid, WxService.getGBKData(type+"\t"+teNO+"\r\n"+tableNO+"\t用户没有登录！\r\n"));
			}
		}else{
			responseApMessage(apid,WxService.getGBKData(type+"\t"+teNO+"\r\n \t请求数据参数或者格式有误"));
		}
	}
	
	public static void writeGBKStringArray(DataOutput dout,String[]value)throws IOException{
		// Writes an int count, then for each string a short byte length and its GBK bytes. A null
		// or empty array writes just a 0 count.
		if(value!=null&&value.length>0){
			dout.writeInt(value.length);
			for(int i=0;i<value.length;i++){
				String s=value[i];
				// Null and empty entries are both written as length 0, so the receiver cannot tell
				// them apart.
				if(s==null||s.length()<1){
					dout.writeShort(0);
				}else{
					byte datas[]=value[i].getBytes("GBK");
					dout.writeShort(datas.length);
					dout.write(datas);
				}
			}
		}else{
			dout.writeInt(0);
		}
	}
	/**
	 * Holds the terminal+serial keys of accepted orders. In this class entries are only ever
	 * added, and isOrderRepeate searches them one by one.
	 */
	private StringArrayList preventOrderRepeat=new StringArrayList();
	
	private boolean isOrderRepeate(String serialNo){
		for(int i=0;i<preventOrderRepeat.size();i++){
			String str=preventOrderRepeat.get(i);
			if(str.equals(serialNo))
				return true;
		}
		return false;
	}
	/**
	 * Maps employee number to the User from devLogin. Because the key is the employee alone, a
	 * second login on another terminal replaces the User, while the first terminal's sEmpNo entry
	 * still points to that employee.
	 */
	private HashMap<String, User> teMap=new HashMap<String, User>();
	// 终端号->在该终端登录的工号
	private final HashMap<String, String> sEmpNo = new HashMap<String, String>();
}

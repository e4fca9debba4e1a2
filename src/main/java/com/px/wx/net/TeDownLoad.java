/*
 * Builds a byte image of the menu for download. It starts with sections that end at fixed offsets
 * and are padded with zeros: version, restaurant name and URL, food classes, letter buckets,
 * cancel reasons, units, flavors and gift reasons. Next come a by-number index, a by-letter index,
 * one record per dish and the combo dishes, and a two-byte checksum closes the image. Dish
 * addresses are worked out from the dish count and getDishSize before anything is written.
 * Subclasses that override writeDishInfo must keep the record length equal to getDishSize.
 */
package com.px.wx.net;

import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.dic.Dic;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.module.DicModule;
import com.px.module.PxModuleManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeDownLoad {
	/**
	 * Equals the bytes writeDishInfo writes per dish: 5 + 10 + 20 + 9 + 4 = 48.
	 */
	private static final int DISHDATA_PERLENGTH = 48;
	private static final int DISHDATA_STARTINDEX = 0x93800;
	/**
	 * Neither index constant is read directly; their sum, 25, is the per-dish index size used when
	 * addresses are computed.
	 */
	private static final int DISHLETTERINDEX_PERLENGTH = 15;
	private static final int DISHNUMBERINDEX_PERLENGTH = 10;
	/**
	 * Used only by write(); writeHex and the version string use the platform default charset.
	 */
	private static final String CHARSET = "GBK";
	private static final String TAG = "TeDownLoad";

	public byte[] genDownLoadData(PxModuleManager context) {
		long init=TimeTool.localTime();
		DicModule dm = context.getDicModule();
		byte[] buf;
		try {
			// The dictionary numbers map by position to foods, cancels, gift reasons, flavors and
			// units; number 1 is also the one used later to look up unit text.
			buf = createTeDownLoadData(context, dm.list(3), dm.list(5), dm.list(6), dm.list(4), dm.list(1));
			Log.d(TAG, "create download data time=%d", TimeTool.localTime()-init);
		} catch (Throwable e) {
			Log.e(TAG, e);
			// Any failure yields an empty array rather than an exception.
			buf = new byte[0];
		}
		return buf;
	}

	protected String getVersion() {
		return "DishData_V1.0";
	}

	protected int getDishSize() {
		return DISHDATA_PERLENGTH;
	}

	public byte[] createTeDownLoadData(PxModuleManager	context,
			List<Dic> foods, List<Dic> cancels, List<Dic> giftReasons,
			List<Dic> flavors, List<Dic> units) {
		String name = context.getSetModule().getRestaurantName();
		AccessOut bout = new AccessOut(40960);
		// Kept parallel to foods; a slot stays null when listFood returns null, and writeDic then
		// counts it as zero dishes.
		DFood[][] dishByClass = new DFood[foods.size()][];
		ArrayList<ArrayList<DFood>> dishByLetter = new ArrayList<ArrayList<DFood>>(32);
		ArrayList<DFood> allList=new ArrayList<DFood>(context.getFoodModule().countFood()+8);
		int i;
		for(i=0;i<26;i++){
			dishByLetter.add(new ArrayList<DFood>());
		}
		for(i=0;i<foods.size();i++){
			Food[] temp=context.getFoodModule().listFood(foods.get(i).getCode(), "", 0, 10000);
			if(temp!=null){
				DFood[] dfoods = new DFood[temp.length];
				for(int j=0;j<temp.length;j++){
					DFood dfood=new DFood(temp[j]);
					dfoods[j]=dfood;
					int index;
					String code=dfood.getCode();
					// Buckets are chosen by the first character of the code: "c12" goes to bucket
					// 2, while "B12", "7x" or an empty code go to bucket 0 ('a').
					if(code.length()>0){
						index=code.charAt(0)-'a';
					}else{
						index=0;
					}
					if(index<0||index>25){
						index=0;
					}
					dishByLetter.get(index).add(dfood);
					allList.add(dfood);
				}
				dishByClass[i] = dfoods;
			}
		}
		DFood[] all=allList.toArray(new DFood[allList.size()]);
		// The sorted order decides both the assigned addresses and the order writeDishInfo writes
		// records, so the two must stay the same.
		Arrays.sort(all);
		// 对菜品建立索引: 起始地址后跟两个4字节的索引数量，再跟每个菜品25字节的索引
		int start = DISHDATA_STARTINDEX + 8 + all.length * 25;
		// Addresses skip the two four-character counts (8) and 25 index bytes per dish. With 3
		// dishes the first record is at 0x93800 + 8 + 75 = 0x93853, written as "93853", and the
		// next is at 0x93883.
		int offset=getDishSize();
		for(i=0;i<all.length;i++){
			DFood dfood=all[i];
			dfood.setAddr(String.format("%05x", start));
			start += offset;
		}
		// addr is the absolute end offset of the current fixed section; each writer pads with zero
		// bytes up to it.
		int addr=20;
		try {
			String restaurantTable = context.getSetModule().getSet().getTabelUrl();
			byte[] nameData = name.getBytes(CHARSET);
			byte[] tableData = restaurantTable.getBytes(CHARSET);
			// Layout is "0101", then the name, one zero byte left at index 4 + name length as a
			// separator, then the table URL.
			byte[] restaurantData = new byte[4 + nameData.length + 1 + tableData.length];
			restaurantData[0] = '0';
			restaurantData[1] = '1';
			restaurantData[2] = '0';
			restaurantData[3] = '1';
			System.arraycopy(nameData, 0, restaurantData, 4, nameData.length);
			System.arraycopy(tableData, 0, restaurantData, 5+ nameData.length, tableData.length);
			// 第一部分：版本号
			writePre(bout,addr, getVersion().getBytes());
			addr+=22+200;
			// 第二部分：餐厅名称，餐厅的Url信息
			writePre(bout,addr, restaurantData);
			addr+=2000+2;
			// 第三部分：菜品类型
			writeDic(bout,addr,foods,dishByClass);
			// 第四部分：菜品拼音索引
			addr+=230+6;
			// Writes exactly 2 + 26 × 9 = 236 bytes with no padding, matching the step added to
			// addr above.
			writeDishClassLetter(bout,dishByLetter);
			// 第五部分：分单原因
			addr+=2200+2;
			writeIDic(bout,addr,cancels,2,20,100);
			// 第六部分：单位
			addr+=600+2;
			writeIDic(bout,addr,units,2,4,100);
			// 第七部分：口味
			addr+=5800+65+2;
			writeFlavors(bout,addr,flavors,3,20,255,context,all);
			// 第八部分：赠菜原因
			addr+=2200+2;
			writeIDic(bout,addr,giftReasons,2,20,100);
			// 第九部分： ---
			addr+=900+81+2;
			// Passing null only pads. The section ends add up to 20 + 222 + 2002 + 236 + 2202 +
			// 602 + 5867 + 2202 + 983 = 14336 (0x3800), where the number index begins.
			writePre(bout,addr,null);
			// 第十部分：按编号索引
			writeDishIndexNumber(bout, dishByClass, all.length);
			// 第十一部分：按拼音码索引
			writeDishIndexLetter(bout, dishByLetter, all.length);
			//第十二部分：菜品信息
			writeDishInfo(context,bout,all);
			//第十三部分：多位菜品信息
			writeComboFood(context, bout);
			//第十四部分：券
			writeEmpty(bout,2);
			//第十五部分：休闲类型
			writeEmpty(bout,4);
		} catch (Throwable e) {
			// A failure part-way is only logged; the partial buffer is still checksummed and
			// returned.
			Log.e(TAG, e);
		}
		sumChecknum(bout);
		return bout.toByteArray();
	}

	protected void writeFlavors(AccessOut out, int addr,List<Dic> flavor,int headLen,int contentLen,int limit,PxModuleManager context, DFood[] all )throws IOException {
		writeIDic(out, addr, flavor, headLen, contentLen, limit);
	}

	protected static void writeEmpty(AccessOut out,int size)throws IOException{
		for(;size>0;size--){
			// Writes ASCII '0', so an empty count field reads as hex zero.
			out.write('0');
		}
	}
	protected static void writeHex(AccessOut out,String format,int number){
		out.write(String.format(format, number).getBytes());
	}
	private static void writePre(AccessOut out,int end,byte[]data)throws IOException{
		if(data!=null){
			// Data longer than the room left before end is cut short.
			int len=Math.min(end-out.size(), data.length);
			out.write(data,0,len);
		}
		//最后填 0；
		int left=end-out.size();
		while(left>0){
			out.write(0);
			left--;
		}
	}
	private static void writeDic(AccessOut out,int end,List<Dic> dics,DFood[][] foods)throws IOException{
		// 第三部分：菜品类型
		int len=dics.size();
		writeHex(out,"%02x", len);
		Dic dic;
		int index = 0;
		for (int i = 0; i <dics.size(); i++) {
			dic = dics.get(i);
			String number = String.format("%02d", NumTool.atoi(dic.getCode()));
			write(out, number, 2);
			write(out, dic.getContent(), 10);
			int l=foods[i]==null?0:foods[i].length;
			// Each class records where its dishes start in the by-number index: classes of 4 and 3
			// dishes get starts 00000 and 00004 and counts 004 and 003.
			writeHex(out, "%05x", index);
			index+=l;
			writeHex(out,"%03x",l);
		}
		//最后填 0；
		int left=end-out.size();
		while(left>0){
			out.write(0);
			left--;
		}
	}
	protected static void write(AccessOut out,String data,int len)throws IOException{
		// Empty or null text becomes len zero bytes.
		if (StringTool.isEmpty(data)) {// 为空填0x00
			out.writeSkip(len);
		} else {
			byte[] buf = data.getBytes(CHARSET);
			if(buf.length==len){
				out.write(buf);
			}else{
				// Longer text is cut to len bytes, and shorter text is padded with zero bytes.
				out.write(buf,0,Math.min(buf.length, len));
				if(len>buf.length){
					out.writeSkip(len-buf.length);
				}
			}
		}
	}
	protected static void writeIDic(AccessOut out,int end,List<Dic> dics,int idLen,int dataLen,int limit)throws IOException{
		int len;
		if(dics==null){
			len=0;
		}else{
			len=dics.size();
		}
		writeHex(out,"%02x", len);
		if(dics!=null){
			// At most limit entries are written, and each id is a zero-padded decimal: code "7"
			// with idLen 2 becomes "07".
			len=Math.min(len, limit);
			String format="%0"+idLen+"d";
			for (int i = 0; i < len; i++) {
				Dic dic = dics.get(i);
				String s = String.format(format, NumTool.atoi(dic.getCode()));
				write(out,s,idLen);
				write(out,dic.getContent(),dataLen);
			}
		}
		//最后填 0；
		int left=end-out.size();
		while(left>0){
			out.write(0);
			left--;
		}
	}
	private static void writeDishClassLetter(AccessOut out,ArrayList<ArrayList<DFood>> list)throws IOException{
		// 第四部分：菜品拼音索引
		int size=26;
		writeHex(out,"%02x", size);
		int start=0;
		for(int i=0;i<size;i++){
			int c='a'+i;
			out.write(c);
			int len=list.get(i).size();
			writeHex(out, "%05x", start);
			start+=len;
			writeHex(out,"%03x",len);
		}
	}
	private static void writeDishIndexNumber(AccessOut out,DFood[][]foods,int allLen)throws IOException{
		writeHex(out,"%04x", allLen);
		// Written in class order, which keeps the starts written by writeDic valid.
		for(int i=0;i<foods.length;i++){
			DFood[] dishes = foods[i];
			if(dishes!=null){
				for(int j=0;j<dishes.length;j++){
					DFood dfood = dishes[j];
					write(out,dfood.getId(),5);
					write(out,dfood.getAddr(),5);
				}
			}
		}
	}
	private static void writeDishIndexLetter(AccessOut out,ArrayList<ArrayList<DFood>>list,int allLen)throws IOException{
		writeHex(out,"%04x", allLen);
		// Written in bucket order, which keeps the starts written by writeDishClassLetter valid.
		for(int i=0;i<list.size();i++){
			ArrayList<DFood> dishes=list.get(i);
			for(int j=0;j<dishes.size();j++){
				DFood dfood=dishes.get(j);
				write(out, dfood.getCode(), 10);
				write(out,dfood.getAddr(),5);
			}
		}
	}
	protected void writeDishInfo(PxModuleManager context,AccessOut out,DFood[] foods)throws IOException{
		DicModule dm = context.getDicModule();
		for(int i=0;i<foods.length;i++){
			DFood food = foods[i];
			write(out,food.getId(), 5); // 编号
			write(out,food.getCode(), 10); // 标准编码
			write(out, food.getName(), 20); // 菜品全名称
			write(out,food.getPrice(),9); // 菜品标准价
			write(out, dm.getValue(1, food.getUnit()), 4); // 计价单位
	
		}
	}
	public static void sumChecknum(AccessOut out){
		byte[] data=out.getBuf();
		int size=out.size();
		int sum=0;
		for(int i=0;i<size;i++){
			// Masking adds each byte as unsigned (0 to 255).
			sum+=data[i]&0x000000ff;
		}
		// Appends the total as two bytes, sum and then sum >> 8.
		out.write(sum);
		out.write(sum>>8);
	}
	protected void writeComboFood(PxModuleManager context,AccessOut out)throws IOException{
		ComboFood[]arr=context.getFoodModule().listComboFood();
		ArrayList<ComboFood>mcbs=new ArrayList<ComboFood>();
		int len=ArrayTool.arrayLength(arr);
		int total=0;
		for(int i=0;i<len;i++){
			ComboFood cf=arr[i];
			// Only TYPE_CONST combos are written, and only when every item's food still exists; a
			// combo whose items are null is skipped.
			if(cf.getType()!=ComboFood.TYPE_CONST){
				continue;
			}
			boolean suc=true;
			ComboFoodItem[]cfis=cf.getItems();
			if(cfis!=null){
				for(int j=0;j<cfis.length;j++){
					ComboFoodItem cfi=cfis[j];
					Food food=context.getFoodModule().findFoodById(cfi.getFoodInfo().getId());
					if(food==null){
						suc=false;
						break;
					}
				}
				if(suc){
					total+=cfis.length;
					mcbs.add(cf);
				}
			}
		}
		// With no combos it writes "00" and "0000", the same fields as zero counts.
		if(mcbs.isEmpty()){
			writeEmpty(out, 2);
			writeEmpty(out, 4);
		}else{
			len=mcbs.size();
			writeHex(out,"%02x",len);
			for(int i=0;i<len;i++){
				ComboFood cf=mcbs.get(i);
				write(out,cf.getId(),2);
				write(out,cf.getName(),20);
			}
			// The total item count across the chosen combos, as four hex digits.
			writeHex(out,"%04x",total);
			for(int i=0;i<len;i++){
				ComboFood cf=mcbs.get(i);
				ComboFoodItem[]cfis=cf.getItems();
				for(int j=0;j<cfis.length;j++){
					ComboFoodItem cfi=cfis[j];
					// Cannot be null here, because the same lookup succeeded when the combo was
					// chosen above.
					Food food=context.getFoodModule().findFoodById(cfi.getFoodInfo().getId());
					write(out,cf.getId(),2);
					write(out,food.getId(),5);
					write(out,NumTool.intToFloat(cfi.getNum()),9);
					write(out,NumTool.intToFloat(cfi.getPrice()),9);
					write(out, context.getDicModule().getValue(1, food.getUnit()), 4);
				}
			}
		}
	}
}

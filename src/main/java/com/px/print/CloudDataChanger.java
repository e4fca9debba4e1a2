/*
 * Converts cloud printer records into local objects: a print model decoded from Base64, a print
 * category copied field by field, and a printer with one PrintDetail. The printer conversion turns
 * comma-separated area and category text into arrays, folds its switches into an option bitmask,
 * and wraps the detail in a Print with command port 4000.
 */
package com.px.print;

import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.BASE64;
import com.chen.util.StringTool;
import com.px.cloud.db.CloudPrint;
import com.px.cloud.db.CloudPrintCategory;
import com.px.cloud.db.CloudPrintFood;
import com.px.cloud.db.CloudPrintModel;
import com.px.cloud.db.PrintCategory;
import com.px.print.module.PrintModel;

public class CloudDataChanger {
	private static final String TAG="CloudDataChanger";
	/**
	 * Merged into each converted printer's area ids.
	 */
	private static final String[] autoAreas=new String[]{"自动生成","外卖自动生成"};
	
	private static String[] split(String text){
		// Null gives null; an empty string gives a one-element array holding an empty string.
		return text==null?null:text.split(",");
	}
	public static PrintModel toLocal(CloudPrintModel cmodel) {
		String base64=cmodel.getPrintelementS();
		// Returns null when decoding yields null or the reader returns no model.
		byte[] data=BASE64.decode(base64);
		if(data!=null){
			PrintModel model=PrintModel.READER.readObject(new AccessOut(data),28);
			if(model!=null){
				int type=model.getType();
				// Any driver flag other than "0", null included, sets 0x800.
				if(!"0".equals(cmodel.getIsDriver())){
					type|=0x800;//驱动打印
				}
				if("58".equals(cmodel.getWidthType())){
					type|=0x400;//58宽
				}
				model.setType(type);
				model.setId(cmodel.getId());
				return model;
			}
		}
		return null;
	}
	public static PrintCategory toLocal(CloudPrintCategory cPrintCategory) {
		PrintCategory printCategory=new PrintCategory();
		printCategory.setId(cPrintCategory.getId());
		printCategory.setName(cPrintCategory.getName());
		printCategory.setFoodIds(cPrintCategory.getFoodIds());
		return printCategory;
	}
	public static Print toLocal(CloudPrint cprint) {
		PrintDetail pd=new PrintDetail();
		pd.setAreaIds(ArrayTool.mergeArray(split(cprint.getArea()),autoAreas));
		pd.setPaperWidth(cprint.getWidthpage()+"mm");
		// The index of the cloud type in LogicPrint.PRINTER_TYPE_PINYIN is used in
		// PrintDetail.PRINT_TYPE_STR, so both tables must list types in the same order.
		pd.setPrinterType(PrintDetail.PRINT_TYPE_STR[ArrayTool.find(LogicPrint.PRINTER_TYPE_PINYIN,cprint.getType())]);
		String[] typeStrs=split(cprint.getCategary());
		if(typeStrs!=null&&typeStrs.length>0){
			int[] counts=new int[typeStrs.length];
			int[] types=new int[typeStrs.length];
			for(int j=0;j<typeStrs.length;j++){
				// The cloud name for single-item returns is replaced by the local name before the
				// index lookup; every category gets a count of 1.
				if(StringTool.equals(typeStrs[j],"单品退菜")){
					typeStrs[j]="退菜单";
				}
				types[j]=ArrayTool.find(PrintDetail.PRINT_TYPE_NANES,typeStrs[j]);
				counts[j]=1;
			}
			pd.setTypes(types);
			pd.setCounts(counts);
		}
		{
			boolean split=cprint.getSplitmenu()==1;
			int beepCount=0;
			int beepTime=0;
			if(StringTool.isNotEmpty(cprint.getBeepcounts())){
				// Only the last character is read as a digit, e.g. text ending in "12" gives 2.
				beepCount=cprint.getBeepcounts().charAt(cprint.getBeepcounts().length()-1)-'0';
			}
			if(StringTool.isNotEmpty(cprint.getBeep())){
				beepTime=cprint.getBeep().charAt(cprint.getBeep().length()-1)-'0';
			}

			// getOption gives the base from the split flag and beep values; the flags below are
			// OR-ed on, e.g. 58 mm width with merge adds 0x10|0x80 = 0x90, and 4 is added in every
			// case.
			int option=pd.getOption(split,beepCount,beepTime);

			if(cprint.getWidthpage()==58||cprint.getWidthpage()==40){
				option|=0x10;//窄纸
			}
			if(cprint.getCombinemenu()==1){
				option|=0x80;//合并
			}
			if(cprint.getSplitmenu()==1){
				option|=0x100;//分单
			}
			if(cprint.getTypeprint()==1){
				option|=0x20;
			}
			if(cprint.getOpenmoneybox()==1){
				option|=0x200;//开钱箱
			}
			if(cprint.getIsrdno()==1){
				option|=0x40;
			}
			option|=4;
			pd.setOption(option);
		}
		pd.setTmpId(cprint.getTempFoodNum());
		{
			CloudPrintFood[] foodIds=cprint.getFoodCodeList();
			if(foodIds != null){
				String[] ids=new String[foodIds.length];
				for(int j=0;j<foodIds.length;j++){
					ids[j]=foodIds[j].getCode();
				}
				pd.setFoodIds(ids);
			}
		}
		pd.setName(cprint.getName());
		pd.setId(cprint.getId());
		pd.setEnable(true);
		pd.setUseDrvMode(false);
		pd.setPlaceName(cprint.getMemo());
		pd.setCount(cprint.getPrintcounts());
		{
			Print print=new Print();
			// Printer type 2 is marked by prefixing the address with "drv:".
			print.setIp((cprint.getPrintertype()==2?"drv:":"")+cprint.getIp());
			print.setPlaceName(cprint.getMemo());
			print.setName(cprint.getName());
			print.setDataPort(cprint.getPort());
			print.setCmdPort(4000);
			print.setState(Print.STATE_ENABLE);
			print.setPrints(new PrintDetail[]{pd});
			return print;
		}
	}
}

/*
 * Background task that fetches printer settings from the cloud and hands them to the print module.
 * subRun logs in and calls loadCloudPrint, which reads print categories, maps food codes to
 * categories, reads the printers, renumbers their ids and pushes categories and printers to the
 * print module. Each cloud printer becomes a PrintDetail whose categories come from its food
 * codes, and splitPrintDetail may divide it into label, front and back entries, each its own
 * Print.
 */
package com.px.print;

import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.thread.BaseRunTask;
import com.px.cloud.client.InfoClient;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.CloudPrint;
import com.px.cloud.db.CloudPrintCategory;
import com.px.cloud.db.CloudPrintFood;
import com.px.cloud.db.PrintCategory;
import com.px.module.PxModuleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CloudPrintLoader extends BaseRunTask {
	private static final String TAG="CloudPrintLoader";
	private static final String[] autoAreas=new String[]{"自动生成","外卖自动生成"};

	private final PxModuleManager context;
	/** 打印类型名称,下标即类型 */
	private static final String[] PRINT_TYPE_NANES={
		"","交班","结账单","预结算","客单","点菜整单",
		"点菜分单","换台","并台","撤单","整桌催菜","单品催菜","单品退菜","会员卡充值","会员卡消费","外卖"
		,"转菜","单品赠菜","","","","","","日报表","交班","菜品销售","","","","等叫单","挂账","条形码"
			,"补打结账单","取消退菜","外卖单","时段菜品报表","收款单","免账单","转账单","整单退菜"
		};
	public CloudPrintLoader(PxModuleManager context) {
		this.context=context;
	}

	@Override
	protected void subRun() {
		PxCloudClient pc=context.getCloudModule().newPxCloudClient();
		if(pc!=null){
			// At most ten rounds, stopping early when the runtime quits; a failed login waits 10
			// seconds, but a login followed by a failed load retries at once.
			for(int i=0;i<10&&!context.getRuntimeModule().isQuited();i++){
				String[] loginRet=context.getCloudModule().login(pc);
				if(loginRet!=null&&loginRet.length>0){
					if(loadCloudPrint(pc)){
						break;
					}
				}else{
					Log.w(TAG, "%d loginCloud fail");
					IOTool.safeSleep(10000);//10秒后重试
				}
			}
			// The client is closed whatever the loop's outcome.
			pc.close();
		}else{
			Log.e(TAG, "newPxCloudClient fail");
		}
	}

	
	/**
	 * Maps every food code to the category listing it; when a code is in two categories the later
	 * one wins and the clash is logged.
	 */
	private void initMap(PrintCategory[] categorys,HashMap<String, PrintCategory> foodMap){
		if(categorys!=null){
			for(int i=0;i<categorys.length;i++){
				PrintCategory category=categorys[i];
				if(category!=null){
					if(category.getFoodIds()!=null){
						String[] foodIds=category.getFoodIds();
						for(int j=0;j<foodIds.length;j++){
							PrintCategory old=foodMap.put(foodIds[j], category);
							if(old!=null){
								Log.d(TAG, "%s double PrintCategory %s %s",foodIds[j],old.getName(),category.getName());
							}
						}
					}
				}
			}
		}
	}

	public boolean loadCloudPrint(PxCloudClient pc) {
		InfoClient infoClient=pc.getInfoClient();
		PrintCategory[] categorys=readPrintCategory(infoClient);//读打印分类
		// Category failure is judged by the client state, not by a null result.
		if(pc.getState()!=0){
			Log.w(TAG, "readPrintCategory fail");
			return false;
		}
		HashMap<String, PrintCategory> foodMap=new HashMap<String, PrintCategory>();
		initMap(categorys,foodMap);
		List<Print> prints=readPrint(infoClient,foodMap);//读打印
		if(prints==null){
			return false;
		}
		// Ids run in one sequence across all printers, e.g. a first printer with two details gets
		// details 1 and 2 and printer id 3, and the next starts at 4.
		int id=1;
		for(int i=0;i<prints.size();i++){
			Print p=prints.get(i);
			if(p!=null){
				PrintDetail[] pds=p.getPrints();
				if(pds!=null){
					for(int j=0;j<pds.length;j++){
						PrintDetail detail=pds[j];
						detail.setId(id++);
					}
				}
				p.setId(id++);
			}
		}
		// Categories go before printers; nothing is pushed when either read failed.
		context.getPrintModule().updatePrintCategory(categorys);
		context.getPrintModule().updatePrint(prints);
		return true;
	}
	public List<Print> readPrint(InfoClient infoClient,HashMap<String, PrintCategory> foodMap){
		// Stays null when the list call fails or returns null; an exception while converting stops
		// the loop and keeps the printers converted so far.
		List<Print> prints=null;
		CloudPrint[] cprints=infoClient.listPrints();
		if(infoClient.getState()==0){
			if(cprints!=null){
				// Shared scratch list that toPrintCategory clears for each printer.
				List<PrintCategory> categoryList=new ArrayList<PrintCategory>();
				prints=new ArrayList<Print>(16);
				for(int i=0,size=cprints.length;i<size;i++){
					try {
						readCloudPrint(prints,categoryList,foodMap,cprints[i]);
					} catch (Throwable e) {
						Log.e(TAG, e);
						break;
					}
				}
			}else{
				Log.w(TAG, "readPrints Fail");
			}
		}
		return prints;
	}
	public PrintCategory[] readPrintCategory(InfoClient infoClient){
		CloudPrintCategory[] cprintCategories=infoClient.listPrintCategories();
		if(cprintCategories!=null){
			List<PrintCategory> printCategories=new ArrayList<PrintCategory>(16);
			for(int i=0,size=cprintCategories.length;i<size;i++){
				try {
					PrintCategory printCategory=CloudDataChanger.toLocal(cprintCategories[i]);
					printCategories.add(printCategory);
				} catch (Throwable e) {
					Log.e(TAG, e);
					break;
				}
			}
			// A conversion error cuts the list short at the failing entry.
			return printCategories.toArray(new PrintCategory[printCategories.size()]);
		}else{
			Log.w(TAG, "readPrintCategories Fail");
			return null;
		}
	}
	public String getThreadName() {
		return "打印设置获取线程";
	}
	private static String[] split(String text){
		return text==null?null:text.split(",");
	}

	/**
	 * Returns the distinct categories of the given food codes in first-seen order; codes with no
	 * category add one extra category named 未分配 with id 0, and null codes give null.
	 */
	private PrintCategory[] toPrintCategory(HashMap<String, PrintCategory> foodMap,
			CloudPrintFood[] foodIds,
			List<PrintCategory> categoryList){
		PrintCategory[] categorys;
		if(foodIds!=null){
			categoryList.clear();
			StringArrayList codes=new StringArrayList();
			for(int i=0;i<foodIds.length;i++){
				String code=foodIds[i].getCode();
				PrintCategory ct=foodMap.get(code);
				if(ct==null){
					codes.add(code);
				}else{
					if(!categoryList.contains(ct)){
						categoryList.add(ct);
					}
				}
			}
			if(!codes.isEmpty()){
				Log.w(TAG, "notfond FoodCategory %s",codes);
				PrintCategory ct=new PrintCategory();
				ct.setName("未分配");
				ct.setId(0);
				categoryList.add(ct);
			}
			// A new array is built because categoryList is cleared and refilled for the next
			// printer.
			categorys=categoryList.toArray(new PrintCategory[categoryList.size()]);
		}else{
			categorys=null;
		}
		return categorys;
	}
	private void readCloudPrint(List<Print> prints,
			List<PrintCategory> categoryList,
			HashMap<String, PrintCategory> foodMap,
			CloudPrint cprint) {

		if(cprint!=null){
			PrintDetail pd=new PrintDetail();
			pd.setAreaIds(ArrayTool.mergeArray(split(cprint.getArea()),autoAreas));
			pd.setPaperWidth(cprint.getWidthpage()+"mm");
			String[] typeStrs=split(cprint.getCategary());
			if(typeStrs!=null&&typeStrs.length>0){
				int[] types=new int[typeStrs.length];
				for(int j=0;j<typeStrs.length;j++){
					// 转台 is mapped to the 换台 entry; a type of 0 is only logged and still kept.
					int type=ArrayTool.find(PRINT_TYPE_NANES,typeStrs[j]);
					if(typeStrs[j].equals("转台")){
						type=ArrayTool.find(PRINT_TYPE_NANES,"换台");
					}
					if(type==0){
						Log.d(TAG, "not found Type '%s'",typeStrs[j]);
					}
					
					types[j]=type;
				}
				pd.setTypes(types);
			}
			{
				boolean split=cprint.getSplitmenu()==1;
				int beepCount=0;
				int beepTime=0;
				if(StringTool.isNotEmpty(cprint.getBeepcounts())){
					beepCount=cprint.getBeepcounts().charAt(cprint.getBeepcounts().length()-1)-'0';
				}
				if(StringTool.isNotEmpty(cprint.getBeep())){
					beepTime=cprint.getBeep().charAt(cprint.getBeep().length()-1)-'0';
				}

				// Same bitmask as in CloudDataChanger.toLocal(CloudPrint); unlike it, this path
				// sets no per-type counts and uses categories instead of food ids.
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
				pd.setPrintCategories(toPrintCategory(foodMap, foodIds, categoryList));
			}
			pd.setName(cprint.getName());
			pd.setId(cprint.getId());
			pd.setEnable(true);
			pd.setUseDrvMode(false);
			pd.setPlaceName(cprint.getMemo());
			pd.setCount(cprint.getPrintcounts());
			{
				Print print=new Print();
				print.setIp((cprint.getPrintertype()==2?"drv:":"")+cprint.getIp());
				print.setPlaceName(cprint.getMemo());
				print.setName(cprint.getName());
				print.setDataPort(cprint.getPort());
				print.setCmdPort(4000);
				print.setState(Print.STATE_ENABLE);
				// The detail may turn into several Print entries, all appended to prints.
				splitPrintDetail(prints,print,pd,OldPrintProcess.frontTypes);
			}

		}
	}

	/**
	 * The Print takes its detail's name, so split parts show their suffix.
	 */
	private static void addPrint(List<Print> prints,Print print,PrintDetail pd){
		print.setPrints(new PrintDetail[]{pd});
		print.setName(pd.getName());
		prints.add(print);
	}
	public static void splitPrintDetail(List<Print> prints,Print print,PrintDetail pd,int[] frontTypes){
		if(pd!=null){
			int[] types=pd.getTypes();
			if(types!=null&&types.length>=1){
				// Type 31 makes a label printer: if it is the only type, the whole detail becomes
				// the label printer and nothing else is added; otherwise a copy named -标签 goes on
				// a copy of the Print.
				if(ArrayTool.findInt(types, 31)>=0){//标签
					if(types.length==1){
						addPrint(prints,print,OldPrintProcess.toFoodLabel(pd));
						return;
					}else{
						PrintDetail mpd=pd.copy();
						mpd.setName(pd.getName()+"-标签");
						addPrint(prints,print.copy(),OldPrintProcess.toFoodLabel(mpd));
					}
				}
				{//看前台是否有
					int[] tmp=new int[types.length];
					int off=0;
					for(int i=0;i<types.length;i++){
						int type=types[i];
						// Front types are deduplicated; since tmp starts as zeros, a type of 0
						// always counts as present and is never copied.
						if(ArrayTool.findInt(frontTypes, type)>=0&&ArrayTool.findInt(tmp, type)<0){
							tmp[off++]=type;
						}
					}
					if(off>0){
						// Duplicates keep off below types.length, so e.g. {5,5} with 5 a front
						// type yields a -前台 copy and then no back entry.
						if(types.length==off){
							addPrint(prints,print,OldPrintProcess.toFront(pd,tmp));
							return;
						}else{
							PrintDetail mpd=pd.copy();
							mpd.setName(pd.getName()+"-前台");
							addPrint(prints,print.copy(),OldPrintProcess.toFront(mpd,Arrays.copyOf(tmp, off)));
						}
					}
				}
				{//其他为后台
					int off=0;
					int[] tmp=new int[types.length];
					for(int i=0;i<types.length;i++){
						int type=types[i];
						if(ArrayTool.findInt(frontTypes, type)<0&&ArrayTool.findInt(tmp, type)<0&&type!=31){
							tmp[off++]=type;
						}
					}
					if(off>0){
						// If frontTypes holds 3, types {3,6} give a -前台 copy with {3} and this
						// original detail renamed -后厨 with {6}.
						if(types.length!=off){
							pd.setName(pd.getName()+"-后厨");
						}
						addPrint(prints,print,OldPrintProcess.toBack(pd,Arrays.copyOf(tmp, off)));
					}
				}
			}
		}
	}
}

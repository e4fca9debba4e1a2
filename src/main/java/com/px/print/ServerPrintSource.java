/*
 * Adapts server modules to PrintSource: shop texts, logo and settings come from SetModule,
 * printers and task queuing from PrintManager with the model and data managers passed along,
 * models from PrintModelManager, and food types from DicModule. It holds only references captured
 * in the constructor, which takes SetModule and DicModule from the module manager once.
 */
package com.px.print;

import com.chen.iui.CImage;
import com.px.RSet;
import com.px.dic.Dic;
import com.px.module.DicModule;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.module.PrintModel;

import java.util.List;

public class ServerPrintSource implements PrintSource {
	private static final String TAG="ServerPrintSource";
	
	private final PrintManager printManager;
	private final PrintModelManager printModelManager;
	private final PrintDataManager printDataManager;
	private final SetModule setModule;
	private final PrintModule printModel;
	private final DicModule dicModule;
	
	public ServerPrintSource(PxModuleManager pmm,PrintManager printManager
			,PrintModelManager pnm,PrintDataManager pdm
			,PrintModule pose){
		this.printManager=printManager;
		this.printModelManager=pnm;
		this.printDataManager=pdm;
		this.setModule=pmm.getSetModule();
		this.printModel=pose;
		this.dicModule=pmm.getDicModule();
	}

	@Override
	public String getWeiXing(){
		return setModule.getWeiXing();
	}

	@Override
	public String getAd(){
		return setModule.getAd();
	}

	@Override
	public String getAddress(){
		return setModule.getAddress();
	}

	@Override
	public String getPhone(){
		return setModule.getPhone();
	}
	
	/**
	 * Delegates to the static PrintManager.check, adding the print module held in printModel.
	 */
	@Override
	public PrintDetail check(final Print toPrint
			, PrintData pd, final PrintSession printSession, final ServerOrder order) {
		return PrintManager.check(toPrint,pd,printSession,order,printModel);
	}
	
	@Override
	public boolean checkFood(Print print,String rcId,SingleOrder sof
			,int minute){
		return PrintManager.checkFood(print,rcId,sof,minute);
	}

	@Override
	public void addPrintTask(int printModelType,PrintArgumentBuilder pab,
			PrintData masterPrintData,
			final PrintSession session,
			ServerOrder currentOd) {
		printManager.addPrintTask(printModelType,pab, masterPrintData,session
				, printModelManager,printDataManager,currentOd);
	}

	@Override
	public void addTask(PrintData taskTa,Print toPrint){
		printManager.addTask(taskTa, toPrint, printDataManager);
	}

	@Override
	public Print[] listAllPrint(){
		return printManager.listAll();
	}

	@Override
	public PrintModel getPrintModel(int type,int paperWidth,boolean containPrice){
		return printModelManager.getByType(type,paperWidth,containPrice);
	}

	@Override
	public boolean isPrintGuest(){
		return printManager.isPrintGuest();
	}

	@Override
	public CImage getLogo(){
		return setModule.getLogoImage();
	}
	
	/**
	 * Read from the print module's add-print set on each call, so later changes to that set take
	 * effect.
	 */
	@Override
	public boolean isMergeSameFood(){
		return printModel.getAddPrintSet().isMergeSameFood();
	}

	@Override
	public RSet getSet(){
		return setModule.getSet();
	}

	/**
	 * Same as the other overload but also forwards printId to PrintManager.
	 */
	@Override
	public void addPrintTask(int printModelType, PrintArgumentBuilder pab,
			PrintData masterPrintData, PrintSession session,
			ServerOrder currentOd, int printId) {
		printManager.addPrintTask(printModelType,pab, masterPrintData,session
				, printModelManager,printDataManager,currentOd,printId);
	}

	/**
	 * Returns the DicModule list for category 3 as given.
	 */
	@Override
	public List<Dic> getFoodTypeByCloudSort(){
		return dicModule.list(3);
	}

	@Override
	public String getTableQtTitle(){
		return setModule.getTableQtTitle();
	}

	@Override
	public String getRestaurantName(){
		return setModule.getRestaurantName();
	}
}

/*
 * Static registry of the data managers, which at present holds a single pre-order manager.
 * initManagers must run first: it records DB_DIR, builds the manager array, clears timed-out
 * pre-order data and then creates the OrderService. saveDB, forceSaveDB and closeDB each loop over
 * that array, and clear detaches it. Until initManagers runs, or once clear has run, the array is
 * null and those three loops throw NullPointerException.
 */
package com.px.session;

import com.chen.db.ManagerInfo;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.module.PxModuleManager;
import com.px.order.PreOrderManager;
import com.px.service.OrderService;

public class Managers {
	public static String TAG = "Managers";
	public static String CLOUD_FOOD_DB_FILE = "/cloudFood.db";
	public static String DUTY_DB_FILE = "/duty.db";
	public static String OUT_ORDER_DB_FILE = "/outOrder.db";
	public static String PRE_ORDER_DB_FILE = "/preOrder.db";
	public static String PRINT_MODEL_DB_FILE = "/printModel.db";
	public static String PRINT_DATA_DB_FILE = "/printData.db";
	public static String CLOUD_OPEN_TABLE_DB_FILE = "/cloudOpenTable.db";
	public static String CLOUD_ORDER_DB_FILE = "/cloudOrder.db";
	public static String CLOUD_PAY_DB_FILE = "/cloudPay.db";
	public static int TCP_WAIT_TIME = 120000;  //tcp超时时间
	private static ManagerInfo [] managerInfos;
	public static String DB_DIR = "";
	public static OrderService orderService;
	public static PreOrderManager preOrderManager;

	public Managers(){
	}
	public static void initManagers(String dbDir,PxModuleManager context){
		DB_DIR = dbDir;
		// The database path is dbDir followed by "/preOrder.db". preOrderManager is assigned
		// inside the initializer so that clearTimeOutData on the next line can already use it.
		managerInfos = new ManagerInfo[]{
				new ManagerInfo("PreOrder",preOrderManager = new PreOrderManager(context,dbDir.concat(PRE_ORDER_DB_FILE),1.2f))
		};
		clearTimeOutData();
		orderService = new OrderService(context);
	}
	public static void clearTimeOutData(){
		Log.d(TAG, "clearTimeOutData");
		preOrderManager.clearTimeOutData(1000);
	}
	public static void saveDB(){
		long start = TimeTool.currentTimeMillis();
		long nSave = 0;
		StringBuilder sb = new StringBuilder(256);
		for(int i=0,size=managerInfos.length;i<size;i++){
			ManagerInfo mi = managerInfos[i];
			mi.saveDB();
			long t = TimeTool.currentTimeMillis() - start;
			// Only managers that took measurable time are listed. For example, if the first save
			// ends at 5 ms it is logged with time 5 and total 5. If the second also ends at 5 ms,
			// its difference is 0 and it is skipped.
			if((t - nSave) > 0){
				sb.append("\nsave ").append(mi.getName()).append(" time = ").append(t - nSave).append(" total = ").append(t);
			}
			nSave = t;
		}
		long t = TimeTool.currentTimeMillis() - start;
		// The whole breakdown is logged only when all saves together took more than 3 ms.
		if(t > 3){
			Log.d(TAG,"SaveDB info %s",sb.toString());
			Log.d(TAG,"SaveDB time = %d",t);
		}
	}
	public static void  forceSaveDB(){
		for(int i=0,size=managerInfos.length;i<size;i++){
			ManagerInfo mi = managerInfos[i];
			mi.forceSaveDB();
		}
	}
	public static void closeDB(){
		for(int i=0,size=managerInfos.length;i<size;i++){
			ManagerInfo mi = managerInfos[i];
			mi.closeDB();
		}
	}
	/**
	 * 注意这里将各个数据管理器的数据释放
	 */
	public static void clear(){
		// The field is nulled before the loop runs, so other code stops seeing the managers while
		// they are freed. Null slots are skipped.
		ManagerInfo [] managers = managerInfos;
		managerInfos = null;
		if(managers != null){
			for(int i=0;i<managers.length;i++){
				ManagerInfo mi = managers[i];
				if(mi != null){
					managers[i] = null;
					if(mi.getManager() != null){
						mi.getManager().clearData();
					}
				}
			}
		}
	}
	public static void initTest(){
	}
}

/*
 * Queues a whole-order table switch. The source bill id and table name come from sorder, and the
 * destination area and table name come from dorder. If all four are non-empty, they go into one
 * CXTSwitchTabelArgument, which a CXTArgumentProcessorImpl carries into cxtTask; otherwise the
 * attempt is only logged.
 */
package com.px.libcxtmodule;

import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.libcxtmodule.Processor.CXTArgumentProcessorImpl;
import com.px.libcxtmodule.op.CXTSwitchTabelArgument;
import com.px.order.ServerOrder;
import com.px.order.TableInfo;

/**
 * 整单转台
 */
public class CxtSwitchTabe {
	
	private final String TAG = "CxtSwitchTabe";
	//转出订单
	private ServerOrder sorder;
	//转入订单
	private ServerOrder dorder;
	private CXTTask cxtTask;
	private CxtModuleImpl cxtModuleImpl;
	
	public CxtSwitchTabe(ServerOrder sorder,ServerOrder dorder,CXTTask cxtTask,CxtModuleImpl cxtModuleImpl) {
		super();
		this.sorder = sorder;
		this.dorder = dorder;
		this.cxtTask=cxtTask;
		this.cxtModuleImpl=cxtModuleImpl;		
	}

	/**
	 * 整单转台操作。参数：【sBillId：转出订单id】 【sTabName：转出桌台名称】【dAreaName：转入台区名称】 【dTabName:转入桌台名称】
	 */
	public void switchTabe() {
		// Any exception, such as a null sorder or dorder, is caught and logged here, so the caller
		// never sees a failure.
		try{
			String sBillId = sorder.getBillId();
			TableInfo sTableInfo=sorder.getTableInfo();
			// Defaults to empty, so a missing TableInfo makes isEmpty reject the switch instead of
			// passing null on.
			String sTabName ="";
			if (sTableInfo != null) {
				sTabName = sTableInfo.getName();
			}
			TableInfo dTableInfo=dorder.getTableInfo();
			String dTabName ="";
			String dAreaName ="";
			if (dTableInfo != null) {
				dTabName = dTableInfo.getName();
				dAreaName = dTableInfo.getAreaName();
			}
			Log.d(TAG, "switchTabe.sBillId:%s,sTabName:%s,dAreaName:%s,dTabName:%s", sBillId,sTabName,dAreaName,dTabName);
			boolean isEmpty=isEmpty(sBillId, sTabName,dAreaName,dTabName);		
			if(isEmpty){			
				Log.d(TAG, "switchTabe fail.sBillId:%s,sTabName:%s,dAreaName:%s,dTabName:%s", sBillId,sTabName,dAreaName,dTabName);
			}else{
				//添加转台任务				
				addTask(sBillId, sTabName, dAreaName, dTabName);

			}
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG,"switchTabe fail.");
		}				
	}
	/**
	 * 添加转台任务
	 * @param sBillId 转出订单id
	 * @param sTabName 转出桌台名称
	 * @param dAreaName 转入台区名称
	 * @param dTabName 转入桌台名称
	 */
	public void addTask(String sBillId,String sTabName,String dAreaName,String dTabName){
		CXTSwitchTabelArgument cxtMergeTable=new CXTSwitchTabelArgument();
		cxtMergeTable.setBillID(sBillId);
		cxtMergeTable.setOrgTableNum(sTabName);
		cxtMergeTable.setNewAreaName(dAreaName);
		cxtMergeTable.setNewTableNum(dTabName);
		// The processor takes an array, so the single argument is wrapped in a one-element array.
		CXTSwitchTabelArgument[] cxtSwitchTabelArgument={cxtMergeTable};
		if(cxtSwitchTabelArgument!=null){
			CXTArgumentProcessorImpl impl=new CXTArgumentProcessorImpl(cxtModuleImpl);	
			impl.setSwitchTabe(cxtSwitchTabelArgument);
			cxtTask.AddTask(impl);	
		}		
	}
	/**
	 * 判断转台订单信息是否为空
	 * 
	 * @param sBillId    必须参数!!!转出订单id 
	 * @param sTabName   转出桌台名称
	 * @param dAreaName  转入台区名称
	 * @param dTabName   转入桌台名称
	 * @return
	 */	
	public boolean isEmpty(String sBillId, String sTabName,String dAreaName,String dTabName){
		// Returns true when any of the four values is empty according to StringTool.isEmpty; the
		// bill id alone is not treated differently.
		boolean isEmpty=false;
		if(StringTool.isEmpty(sBillId)
				|| StringTool.isEmpty(sTabName)
				|| StringTool.isEmpty(dAreaName)
				|| StringTool.isEmpty(dTabName)){
			isEmpty=true;
			Log.d(TAG, "mergeTable fail. sBillId：%d,sTabName：%d,dAreaName：%d,dTabName：%d.",sBillId,sTabName,dAreaName,dTabName);
		}
		return isEmpty;
	}

}

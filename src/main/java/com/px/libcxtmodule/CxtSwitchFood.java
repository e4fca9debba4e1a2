/*
 * Queues kitchen table-move requests that move dishes from the source order sorder to the
 * destination order dorder. switchFood acts only when isByDetailId is set. A foodId starting with
 * combo goes through comboTypeSwitchFood, which sends one task per detail returned by
 * Order.getSingleOrder. Any other foodId goes through foodTypeSwitchFood, which sends a single
 * task using foodId itself as the serial number. Both read the bill ID, table name and area from
 * the two orders, substituting empty strings for missing table info, and isParameEmpty gates each
 * request before getCXTSwitchFood builds it.
 */
package com.px.libcxtmodule;

import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.libcxtmodule.Processor.CXTArgumentProcessorImpl;
import com.px.libcxtmodule.op.CXTSwitchFoodArgument;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.TableInfo;

/**单品厨通天部分，移台
 */
public class CxtSwitchFood {


    private final String TAG="CxtSwitchFood";
	private boolean isByDetailId;
	private String foodId;
	private ServerOrder sorder;
	private ServerOrder dorder;
	
	private CXTTask cxtTask;
    private CxtModuleImpl  cxtModuleImpl;
    
    
	public CxtSwitchFood(boolean isByDetailId, String foodId, ServerOrder sorder,
			ServerOrder dorder,CXTTask cxtTask,CxtModuleImpl  cxtModuleImpl) {
		super();
		this.isByDetailId = isByDetailId;
		this.foodId = foodId;
		this.sorder = sorder;
		this.dorder = dorder;
		this.cxtTask=cxtTask;
		this.cxtModuleImpl=cxtModuleImpl;
	}

	
	public void switchFood(){
			// When isByDetailId is false, nothing is sent.
			if (isByDetailId) {								
				if (foodId.startsWith("combo")) {
					comboTypeSwitchFood();
				}else {
					foodTypeSwitchFood();
				}
			}
	}

	/** 移台操作中par是套菜类型
	 */
	public void comboTypeSwitchFood() {
		 
		Log.e(TAG, "单品移台 combo isByDetailId=%s,SwitchFood comboType foodId = %s",isByDetailId,foodId);		
		SingleOrder[] singleOrders = Order.getSingleOrder(sorder,foodId);
		if (singleOrders!=null) {		 
			for(SingleOrder singleOrder:singleOrders){
				CXTSwitchFoodArgument cxtSwitchFood=null;;
				// Each detail's own serial is used here, not foodId.
				String detailId= singleOrder.getDetailId();//getSerialNum 流水号
				String sBillId = sorder.getBillId();
				TableInfo stableInfo = sorder.getTableInfo();
				String sTabName="";
				if (stableInfo!=null) {
					sTabName=stableInfo.getName();
				}
				String dBillId = dorder.getBillId();
				TableInfo dtableInfo = dorder.getTableInfo();;
				String dTabName="";
				if (dtableInfo!=null) {
					dTabName=dtableInfo.getName();
				}
				String dAreaName="";
				if (dtableInfo!=null) {
					dAreaName=dtableInfo.getAreaName();
				}
				Log.d(TAG,"单品移台 singleOrder detailId:%s,sBillId:%s,sTabName:%s,dBillId:%s,dTabName:%s,dAreaName:%s"
						,detailId,sBillId,sTabName,dBillId,dTabName,dAreaName);	
				boolean hasEmpty = isParameEmpty(detailId,sBillId,sTabName,dBillId,dTabName,dAreaName);
				if (hasEmpty) {
					// The first detail with a missing value stops the loop, so the combo's later
					// details are not sent either.
					break;
				}else {
					cxtSwitchFood=getCXTSwitchFood(detailId,sBillId,sTabName,dBillId,
							dTabName,dAreaName);	
				}
				if (cxtSwitchFood!=null) {
				 
					// Each detail is queued as its own one-element task rather than in one batch.
					CXTSwitchFoodArgument[] cxtWitchFoodArguments={cxtSwitchFood};
					addTask(cxtWitchFoodArguments);//添加任务
				}
			}
		}else {
			Log.d(TAG, "单品移台 singleOrders is null , foodId = %s",foodId);
		}		 
	}
	
	/** 移台操作中par是单品类型
	 */
	public void foodTypeSwitchFood(){
		Log.e(TAG, "单品移台 isByDetailId=%s,SwitchFood comboType foodId = %s",isByDetailId,foodId);
		String sBillId = sorder.getBillId();
		TableInfo stableInfo = sorder.getTableInfo();
		String sTabName="";
		if (stableInfo!=null) {
			sTabName=stableInfo.getName();
		}
		String dBillId = dorder.getBillId();
		TableInfo dtableInfo = dorder.getTableInfo();;
		String dTabName="";
		if (dtableInfo!=null) {
			dTabName=dtableInfo.getName();
		}
		String dAreaName="";
		if (dtableInfo!=null) {
			dAreaName=dtableInfo.getAreaName();
		}
		//CXTSwitchFoodArgument单品移台点菜
		Log.e(TAG, "foodTypeSwitchFood isByDetailId=%s,foodId=%s,sBillId=%s,sTabName=%s,dBillId=%s,dTabName=%s,dAreaName=%s"
				,isByDetailId,foodId,sBillId,sTabName,dBillId,dTabName,dAreaName);
		CXTSwitchFoodArgument cxtSwitchFood=null;
		//判断参数值是否有空值
		boolean hasEmpty = isParameEmpty(foodId,sBillId,sTabName,dBillId,dTabName,dAreaName);
		if (!hasEmpty) {
			cxtSwitchFood=getCXTSwitchFood(foodId,sBillId,sTabName,dBillId,
				dTabName,dAreaName);	
		}else {			 
			// Any missing value drops the whole move, with no trace beyond the log written by
			// isParameEmpty.
			return;
		}
		if (cxtSwitchFood!=null) {
		 
			CXTSwitchFoodArgument[] cxtWitchFoodArguments={cxtSwitchFood};
			addTask(cxtWitchFoodArguments);//添加任务
		} 	
	}
	
	/** 判断参数是否空值
	 * @param foodId
	 * @param sBillId
	 * @param sTabName
	 * @param dBillId
	 * @param dTabName
	 * @param dAreaName
	 * @return
	 */
	public boolean isParameEmpty(String foodId,String sBillId,String sTabName,String dBillId,String dTabName,String dAreaName) {
		// Source fields are checked before destination fields, and only the first failing group is
		// logged. The source area is not among the checked values.
		boolean isPEmpty=false;
		if (StringTool.isEmpty(foodId)||StringTool.isEmpty(sBillId)
				||StringTool.isEmpty(sTabName)) {
			isPEmpty=true;
			Log.d(TAG, "单品移台 Parame has Empty. sfoodid:%s,sBillId:%s,sTabName%s."
					,foodId,sBillId,sTabName);
		}else if(StringTool.isEmpty(dBillId)||StringTool.isEmpty(dTabName)
				||StringTool.isEmpty(dAreaName)){
			isPEmpty=true;
			Log.d(TAG, "单品移台 Parame has Empty. dBillId:%s,dTabName:%s,dAreaName:%s."
					  ,dBillId,dTabName,dAreaName);
		}
		return isPEmpty;
	}

	/**
	 * A new processor is created per call, so every addTask makes a separate queue entry.
	 */
	public void addTask(CXTSwitchFoodArgument[]cxtWitchFood){
		CXTArgumentProcessorImpl cxtImpl = new CXTArgumentProcessorImpl(cxtModuleImpl);
		cxtImpl.setSwitchFood(cxtWitchFood);
		cxtTask.AddTask(cxtImpl);
	}
	
	
	/**
	 * The first parameter becomes the serial number: a detail ID in the combo path and foodId in
	 * the single-dish path.
	 */
	public CXTSwitchFoodArgument getCXTSwitchFood(String foodId,String sBillId,String orgTableNum
			,String dBillId,String dTabName,String dAreaName){
		CXTSwitchFoodArgument cxtSwitchFoodArgument=new CXTSwitchFoodArgument();
		cxtSwitchFoodArgument.setSerialNum(foodId);
		cxtSwitchFoodArgument.setOrgBillID(sBillId);
		cxtSwitchFoodArgument.setOrgTableNum(orgTableNum);
		cxtSwitchFoodArgument.setNewBillID(dBillId);
		cxtSwitchFoodArgument.setNewTableNum(dTabName);
		cxtSwitchFoodArgument.setNewAreaName(dAreaName);
		return cxtSwitchFoodArgument;
	}
	
}

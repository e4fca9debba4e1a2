/*
 * Queues a bill-memo change for the kitchen system from the server order given at construction.
 * addOrderMemo strips commas and runs of spaces from the memo and calls addTask only when the bill
 * ID is present. addTask wraps one argument in a processor and adds it to the task queue.
 */
package com.px.libcxtmodule;

import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.libcxtmodule.Processor.CXTArgumentProcessorImpl;
import com.px.libcxtmodule.op.CXTOrderMemoArgument;
import com.px.order.ServerOrder;

/** 修改单头 用餐提醒 备注流程
 */
public class CxtOrderMemo {

    private final String TAG="CxtOrderMemo";
    private CXTTask cxtTask;
    private CxtModuleImpl  cxtModuleImpl;
    
    ServerOrder serverOrder;
    
    public CxtOrderMemo(ServerOrder serverOrder,CXTTask cxtTask,
    		CxtModuleImpl  cxtModuleImpl){
    	this.serverOrder=serverOrder;
    	this.cxtTask=cxtTask;
    	this.cxtModuleImpl=cxtModuleImpl;
    }
    public void addOrderMemo() {
    	try {    		 
    		String memo = serverOrder.getMemo(); 
    		if (!StringTool.isEmpty(memo)) { 
    			 
    			memo = StringMatcher.replaceStr(memo, ",", "") ;
    			memo = StringMatcher.replaceAll(memo, " +", "") ;
    			// A memo that becomes empty after cleaning queues nothing, unlike a memo that was
    			// empty from the start (next branch).
    			if (StringTool.isEmpty(memo)) {
    				Log.d(TAG, "changeOrderMemo memo Empty");
    			}else {
    				String billId = serverOrder.getBillId();
    				if (!StringTool.isEmpty(billId)) {
    					Log.d(TAG, "changeOrderMemo billId Empty");
    					addTask(billId,memo);   					
    				}
    			}
    		}else {
    			
    			// An empty or null memo is still sent unchanged when the bill ID is not empty.
    			String billId = serverOrder.getBillId();
    			if (!StringTool.isEmpty(billId)) {
					Log.d(TAG, "changeOrderMemo billId Empty");
					addTask(billId,memo);
				}
    		}
		} catch (Exception e) {
			Log.e(TAG, "changeOrderMemo fail.");
		}
    	 
    }
    
    
    
    public void addTask(String billId,String memo){
    	CXTOrderMemoArgument cxtOrderMemo=new  CXTOrderMemoArgument();
		cxtOrderMemo.setBillID(billId);
		cxtOrderMemo.setBillMemo(memo);
		CXTOrderMemoArgument[] orderMemoArgument={cxtOrderMemo};
			 
		CXTArgumentProcessorImpl cxtImpl = new CXTArgumentProcessorImpl(cxtModuleImpl);
		cxtImpl.setChangeOrderMemo(orderMemoArgument);
		cxtTask.AddTask(cxtImpl);
    }
}

/*
 * Keeps the client's cached pay methods, discounts and service charges, plus the checker used for
 * group-buy vouchers. init stores the module manager, and onAllModuleAdded picks a first checker
 * and subscribes to event type 99. updatePayData fills the three arrays from a preloaded data
 * group, or from server calls when the group has no pay methods. Either way it passes the
 * group-buy descriptor to updateGrouponCheckInfo, which may swap in a checker class loaded from
 * bytes. Pay-method events patch the array in place, and action 7 queues a full reload as a client
 * task.
 */
package com.px.client.data;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.client.PxClient;
import com.px.client.db.ClientEventListener;
import com.px.client.db.ClientTask;
import com.px.client.module.ClientPayModule;
import com.px.client.module.PxClientModuleManager;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.db.groupon.IGrouponChecker;
import com.px.order.data.ClientOrderCalcContextImpl;
import com.px.pay.ClientServiceCharge;
import com.px.pay.DisCount;
import com.px.pay.GrouponChecker;
import com.px.pay.PayMethod;
import com.px.service.order.bill.OrderCalcContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClientPayModuleImpl implements ClientPayModule,ClientEventListener{
	
	private static final String TAG="ClientPayModuleImpl";
	private PxClientModuleManager context;
	
	private IGrouponChecker iGrouponChecker;
	private final MeituanGrouponChecker meituanChecker=new MeituanGrouponChecker();
	
	private final ClientOrderCalcContextImpl orderCalcContext=new ClientOrderCalcContextImpl();
	
	private PayMethod[] payMethods=null;
	private DisCount[] discounts=null;
	private ClientServiceCharge[] serviceCharges=null;
	
	private final GrouponContext grouponContext=new GrouponContext();

	@Override
	public int init(ModuleManager mm) {
		context=(PxClientModuleManager)mm;
		orderCalcContext.setContext(context);
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public String getType() {
		return "Pay";
	}

	@Override
	public String getName() {
		return "支付";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
		
	}
	
	@Override
	public void onAllModuleAdded(){
		// With the "grouponTest" setting on, a DefaultGrouponChecker is used; otherwise the preset
		// meituanChecker field is used. Either choice gets the shared grouponContext.
		iGrouponChecker=context.getClientSetModule().getSetDb().get("grouponTest", false)
				?new DefaultGrouponChecker():meituanChecker;
		iGrouponChecker.setContext(grouponContext);
		
		// Only type 99 is handled in dataChanged, so this one subscription drives all live
		// pay-method updates.
		context.getClientEventModule().addListener(99, this);
	}
	
	@Override
	public DisCount[] getDiscounts(){
		return discounts;
	}
	
	@Override
	public PayMethod[] getPayMethods(){
		return payMethods;
	}
	
	@Override
	public ClientServiceCharge[] getServiceCharges(){
		return serviceCharges;
	}
	
	/**
	 * A group counts as carrying pay data only when its pay-method array is non-null. Discounts
	 * and service charges are then taken as they are, even if null. Returns false for a null group
	 * so the caller falls back to server calls.
	 */
	private boolean readGroupData(PxSaveableArrayDataGroup dataGroup){
		if(dataGroup!=null){
			PayMethod[] pms=dataGroup.getPayMethods();
			if(pms!=null){
				payMethods=pms;
				discounts=dataGroup.getDiscounts();
				serviceCharges=dataGroup.getServiceCharges();
				
				GrouponChecker grouponChecker=dataGroup.getGrouponChecker();
				updateGrouponCheckInfo(grouponChecker);
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void updatePayData(PxClient pc, PxSaveableArrayDataGroup dataGroup){
		// In the fallback, each of the three lists is fetched with the full range
		// 0..Integer.MAX_VALUE, and each fetch is preceded by upgradePermission. Service charges
		// come from the discount client, not from the pay-method client.
		if(!readGroupData(dataGroup)){
	    	context.getClientTaskModule().upgradePermission(pc);
			PayMethod[] pays=pc.getPayMethodClient().listObj(0, Integer.MAX_VALUE);
			payMethods=pays;
			
	    	context.getClientTaskModule().upgradePermission(pc);
			DisCount[] mDiscounts=pc.getDisCountClient().list(0, Integer.MAX_VALUE);
			discounts=mDiscounts;
			
	    	context.getClientTaskModule().upgradePermission(pc);
			ClientServiceCharge[] mServiceCharges=pc.getDisCountClient().listServiceCharges(0, Integer.MAX_VALUE);
			serviceCharges=mServiceCharges;
			
			GrouponChecker grouponChecker=pc.getPayMethodClient().getGrouponChecker();
			updateGrouponCheckInfo(grouponChecker);
		}
	}
	
	@Override
	public DisCount getDiscount(String discountId){
		// Each lookup reads the field into a local once. Updates replace the whole array, so the
		// loop sees one consistent array even if it is swapped mid-scan. Null slots are skipped,
		// and the first id match wins.
		DisCount[] mDiscounts=discounts;
		if(discountId!=null && mDiscounts!=null){
			for(int i=0;i<mDiscounts.length;i++){
				DisCount count=mDiscounts[i];
				if(count==null)
					continue;
				
				if(discountId.equals(count.getId()))
					return count;
			}
		}
		return null;
	}
	
	@Override
	public PayMethod getPayMethod(String payMethodId){
		PayMethod[] mPayMethods=payMethods;
		if(payMethodId!=null && mPayMethods!=null){
			for(int i=0;i<mPayMethods.length;i++){
				PayMethod method=mPayMethods[i];
				if(method==null)
					continue;
				
				if(payMethodId.equals(method.getId()))
					return method;
			}
		}
		return null;
	}
	
	@Override
	public PayMethod getPayMethodByName(String payMethodName){
		PayMethod[] mPayMethods=payMethods;
		if(payMethodName!=null && mPayMethods!=null){
			for(int i=0;i<mPayMethods.length;i++){
				PayMethod method=mPayMethods[i];
				if(method==null)
					continue;
				
				if(payMethodName.equals(method.getName()))
					return method;
			}
		}
		return null;
	}
	
	/**
	 * Appends into the caller's list, creating one if null, and returns it. A type of -1 matches
	 * every type. Only methods whose enable() is true are added, so with three enabled and one
	 * disabled method, passing -1 adds three.
	 */
	@Override
	public List<PayMethod> listPayMethod(int payMethodType, List<PayMethod> payMethods){
		if(payMethods==null)
			payMethods=new ArrayList<PayMethod>();
		
		PayMethod[] mPayMethods=this.payMethods;
		if(mPayMethods!=null){
			for(int i=0;i<mPayMethods.length;i++){
				PayMethod paymethod=mPayMethods[i];
				if(paymethod==null)
					continue;
				
				if(payMethodType==-1 || paymethod.getRtype()==payMethodType){
					if(paymethod.enable())
						payMethods.add(paymethod);
				}
			}
		}
		return payMethods;
	}
	
	@Override
	public ClientServiceCharge findServiceCharge(long serviceChargeId){
		ClientServiceCharge[] mServiceCharges=serviceCharges;
		// An id of 0 is treated as "no service charge" and returns null without scanning.
		if(serviceChargeId!=0 && mServiceCharges!=null){
			for(int i=0;i<mServiceCharges.length;i++){
				ClientServiceCharge charge=mServiceCharges[i];
				if(charge==null)
					continue;
				
				if(charge.getId()==serviceChargeId)
					return charge;
			}
		}
		return null;
	}
	
	@Override
	public IGrouponChecker getGrouponChecker(){
	    return iGrouponChecker;
	}

	@Override
	public Map<String, String> getGrouponCheckArg(int checkType){
	    return grouponContext.getGrouponCheckArg(checkType);
	}

	@Override
	public GrouponContext getGrouponContext(){
        return grouponContext;
    }

    private void updateGrouponCheckInfo(GrouponChecker grouponChecker){
	    // The context always receives the new descriptor, even a null one. The active checker is
	    // replaced only below, when the descriptor is non-null and test mode is off; otherwise the
	    // current checker stays.
	    grouponContext.setGrouponChecker(grouponChecker);
	    
	    if(grouponChecker!=null 
	            && !context.getClientSetModule().getSetDb().get("grouponTest", false)){
	        iGrouponChecker=null;
	        try{
	            // The class is loaded from the descriptor's app data only on non-Android UIs and
	            // only when that data is non-empty. newInstance needs an accessible no-arg
	            // constructor. Any failure, including a failed cast to IGrouponChecker, is caught
	            // and logged.
	            if(!context.getUiBuilder().isAndroid()){
    	            byte[] data=grouponChecker.getAppData();
    	            if(data!=null && data.length>0){
        	            GrouponAppLoader loader=new GrouponAppLoader(getClass().getClassLoader());
        	            java.lang.Class clazz=loader.loadApp(data);
        	            if(clazz!=null){
        	                Object obj=clazz.newInstance();
        	                iGrouponChecker=(IGrouponChecker)obj;
        	            }
    	            }
	            }
	        }catch(Throwable e){
	            Log.e(TAG, e);
	        }
	        
            // When nothing was loaded, the preset checker is used, so iGrouponChecker is non-null
            // before setContext runs.
            if(iGrouponChecker==null){
                iGrouponChecker=meituanChecker;
            }
            
            iGrouponChecker.setContext(grouponContext);
	    }
	}
	
	@Override
	public OrderCalcContext getOrderCalcContext(){
		return orderCalcContext;
	}
	
	@Override
	public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data){
		// Null data is ignored. Any type other than 99 falls through the switch with no effect.
		if(data==null)
			return;
		
		switch(type){
		case 99:
			onPayMethodChanged(action, (PayMethod)data);
			break;
		}
	}
	
	private void onPayMethodChanged(int action, PayMethod payMethod){
		// Actions 1 and 5 insert or update, 3 removes, and 7 queues a task that fetches data
		// groups 15–18 and reloads through updatePayData. Other actions are ignored.
		switch(action){
		case 1:
		case 5:
			onPayMethodChanged(payMethod);
			break;
		case 3:
			onPayMethodRemoved(payMethod);
			break;
		case 7:{
			context.getClientTaskModule().addClientTask(new ClientTask(){

				@Override
				public void doTask(PxClient pc){
					PxSaveableArrayDataGroup dataGroup=pc.getServiceClient().getDatas(new int[]{
							15,
							16,
							17,
							18
					});
					
					updatePayData(pc, dataGroup);
				}
				
			});
			break;
		}
			
		}
	}
	
	/**
	 * An existing method with the same id has the new data copied into it, so holders of that
	 * object see the change. Otherwise the array returned by add replaces the field. Both mutators
	 * lock this module, so an add and a remove cannot interleave.
	 */
	private synchronized void onPayMethodChanged(PayMethod payMethod){
		String id=payMethod.getId();
		PayMethod old=getPayMethod(id);
		if(old!=null){
			Log.d(TAG, "copy PayMethod %s", payMethod);
			old.copyData(payMethod);
		}else{
			Log.d(TAG, "add PayMethod %s", payMethod);
			payMethods=payMethod.add(payMethods, payMethods.length, payMethod);
		}
	}
	
	private synchronized void onPayMethodRemoved(PayMethod payMethod){
		String id=payMethod.getId();
		PayMethod old=getPayMethod(id);
		if(old!=null){
			Log.d(TAG, "remove PayMethod %s", old);
			// The array returned by del replaces the field. An event for an id that is not cached
			// does nothing.
			payMethods=old.del(payMethods, old);
		}
	}
}

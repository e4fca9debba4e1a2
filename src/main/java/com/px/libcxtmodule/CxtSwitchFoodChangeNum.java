/*
 * Moves part or all of one dish or set meal from the source order to the destination order, and
 * only acts when isByDetailId is true. If the requested num equals the item's current quantity,
 * the move is handed to CxtSwitchFood as a whole-item switch. Otherwise the source item's quantity
 * is reduced through CxtOpFood, and the moved part is re-ordered on dorder through CxtOrderFood
 * tasks. On dorder, arguments are matched to the sos items by detail id. A foodId starting with
 * "combo" selects the set-meal path.
 */
package com.px.libcxtmodule;

import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.libcxtmodule.op.CXTOrderFoodArgument;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CxtSwitchFoodChangeNum {
	private final String TAG="CxtSwitchFood";
	private boolean isByDetailId;
	private String foodId;
	private ServerOrder sorder;
	private ServerOrder dorder;
	private CXTTask cxtTask;
	private CxtSwitchFood cxtSwitchFood;	
	private float num;
	private SingleOrder[] sos ;
	private CxtModuleImpl cxtModuleImpl;
	private PxModuleManager context;
	private SingleOrder switchSrcSingleOrder;
	private Set orderDetailIdSet;
	
	
	
	public CxtSwitchFoodChangeNum(boolean isByDetailId,String foodId,float num, ServerOrder sorder, ServerOrder dorder, SingleOrder [] sos,CXTTask cxtTask,CxtModuleImpl cxtModuleImpl,PxModuleManager context,Set orderDetailIdSet) {
		super();
		this.isByDetailId = isByDetailId;
		this.foodId = foodId;
		this.sorder = sorder;
		this.dorder = dorder;
		this.cxtTask = cxtTask;
		this.num=num;
		this.sos=sos;
		this.cxtModuleImpl=cxtModuleImpl;
		this.context=context;
		// Built eagerly with the same order and task arguments, but only used when the whole
		// quantity moves.
		cxtSwitchFood=new CxtSwitchFood(isByDetailId,foodId,sorder,dorder,cxtTask,cxtModuleImpl);
		this.orderDetailIdSet=orderDetailIdSet;
	}

	public  void switchFood(){
		if(isByDetailId){
			// The "combo" prefix marks a set-meal detail id; Order.getOrder strips its five
			// characters before the lookup and returns null when nothing matches.
			if(foodId.startsWith("combo")){
				
				ComboOrder comboOrder=Order.getOrder(sorder, foodId);
				if( null != comboOrder){
					float srcNum = comboOrder.getNum();
					// This is an exact float comparison, so only an identical quantity counts as a
					// whole move.
					if(srcNum == num){
						Log.e(TAG, "转菜 combo:菜数量==转菜数量 单品移台指令" );
						cxtSwitchFood.comboTypeSwitchFood();
						//转菜 combo转换成single的等数量转菜指令
					}else{
						float old = comboOrder.getNum();
						// changeNum is the quantity left on the source, for example old 3 and num
						// 1 gives 2.
						float changeNum= old-num;
						Log.e(TAG, "SrcOrder 转菜 combo(changeNum) foodId=%s,oldNum=%s,num=%s,changeNum=%s", foodId, old, num, changeNum);
						//转菜 combo,单品修改数量
						SingleOrder[] detail = comboOrder.getDetails();
						if(detail!=null){
							for(SingleOrder order:detail){
								// Each detail is rescaled by its share per set. For example,
								// foodNum 4 in old 2 sets with num 1: changeNum is 1, per set is
								// 2, and the new detail quantity is 2.
								float foodNum=order.getNum();
								//每份套餐中该单品的数量
								float singleNum=foodNum/old;
								//修改数量
								float singleChangeNum=singleNum*changeNum;
								// The detail id is trimmed or zero-padded to eight characters
								// before changeFoodNum; the single-dish path passes foodId
								// unchanged.
								String detailIds =StringMatcher.getSerialNum(order.getDetailId());
								//操作菜品类
								CxtOpFood cxtOpFood=new CxtOpFood(context, sorder,0, cxtTask, cxtModuleImpl);
								cxtOpFood.changeFoodNum(detailIds, singleChangeNum);
							
				           }
						} 
						Log.e(TAG, "DrcOrder 转菜 combo(新点)");
						orderCombFood(old,changeNum);
					}
				}
			}else{
				switchSrcSingleOrder = getSingleOrder(foodId);
				if(null != switchSrcSingleOrder ){
				    float srcNum = switchSrcSingleOrder.getNum();
					if(srcNum == num){
						Log.e(TAG, "转菜:菜数量==转菜数量 单品移台指令" );
						cxtSwitchFood.foodTypeSwitchFood();
						//转菜 single转换成single的等数量转菜指令
					}
					else{
						float old = switchSrcSingleOrder.getNum();
						float changeNum= old-num;
						Log.e(TAG, "SrcOrder 转菜(changeNum) foodId=%s,oldNum=%s,num=%s,changeNum=%s", foodId, old, num, changeNum);
						CxtOpFood cxtOpFood=new CxtOpFood(context, sorder, 0, cxtTask, cxtModuleImpl);
						cxtOpFood.changeFoodNum(foodId, changeNum);					
					    Log.e(TAG, "DrcOrder 转菜(orderFood)");
						orderFood();

					}
				}
				
			}
		}

	}

	public void orderCombFood(float old, float changeNum){
		// Builds order arguments from dorder and keeps only those whose serial number equals the
		// detail id of an item in sos. Each kept argument's amount is set to that sos item's own
		// quantity, so set-meal details keep their per-item counts.
		CxtOrderFood cxtOrderFood=new CxtOrderFood(cxtTask, cxtModuleImpl,context,orderDetailIdSet);
		if(dorder!=null){
			CXTOrderFoodArgument[] orderArray=cxtOrderFood.getCXTOrderFoodArgument(dorder);			if(orderArray != null){
				List<CXTOrderFoodArgument> cxtOrderList=new ArrayList<CXTOrderFoodArgument>();
				for(CXTOrderFoodArgument orderArr:orderArray){
					String serialNum=orderArr.getSerialNum();
					// sos is iterated without a null check, so it must be non-null whenever dorder
					// yields arguments.
					for(SingleOrder sosOrder:sos){
						String detailId=sosOrder.getDetailId();
						if(StringTool.isNotEmpty(detailId)&& StringTool.isNotEmpty(serialNum)&&detailId.equals(serialNum)){
							float foodNum=sosOrder.getNum();
							orderArr.setAmount(foodNum);
							
							Log.i(TAG, "转菜(orderFood) name:%s,serialNum:%s,num:%s",sosOrder.getName(), serialNum, num);
							cxtOrderList.add(orderArr);
						}
					}
				}
				if(cxtOrderList.size()>0){				    
				   CXTOrderFoodArgument[] addOrderArray = cxtOrderList.toArray(new CXTOrderFoodArgument[cxtOrderList.size()]);
				   cxtOrderFood.addCXTOrderFoodTask(addOrderArray);
				}
			}
		}
	}
	
	public void orderFood(){
		// Same matching as orderCombFood, except every matched argument gets the moved quantity
		// num as its amount.
		CxtOrderFood cxtOrderFood=new CxtOrderFood(cxtTask, cxtModuleImpl,context,orderDetailIdSet);
		if(dorder!=null){
			CXTOrderFoodArgument[] orderArray=cxtOrderFood.getCXTOrderFoodArgument(dorder);
			if(orderArray != null){
				List<CXTOrderFoodArgument> cxtOrderList=new ArrayList<CXTOrderFoodArgument>();
				for(CXTOrderFoodArgument orderArr:orderArray){
					String serialNum=orderArr.getSerialNum();
					for(SingleOrder sosOrder:sos){
						String detailId=sosOrder.getDetailId();
						if(StringTool.isNotEmpty(detailId) && StringTool.isNotEmpty(serialNum) && detailId.equals(serialNum)){
							orderArr.setAmount(num);
							Log.e(TAG, "转菜(orderFood) 新点 name:%s,serialNum:%s,num:%s",sosOrder.getName(), serialNum, num);
							cxtOrderList.add(orderArr);
						}
					}
				}
				if(cxtOrderList.size()>0){
					CXTOrderFoodArgument[] addOrderArray=cxtOrderList.toArray(new CXTOrderFoodArgument[cxtOrderList.size()]);
					cxtOrderFood.addCXTOrderFoodTask(addOrderArray);
				}
			}
		}
	}	
	//获取单品
	public SingleOrder getSingleOrder(String detailId){
		// Yields null when the source order has no detail with this id; switchFood then does
		// nothing.
		SingleOrder singleOrder=sorder.findSingleOrderDetail(detailId);
		if(null == singleOrder ){
			return singleOrder=null;
		}
		return singleOrder;
	}


}

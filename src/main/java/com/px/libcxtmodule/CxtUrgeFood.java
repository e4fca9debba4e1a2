/*
 * Changes the serving state of dishes in an order by queuing one CXTChangeFoodStateArgument task
 * per matched item. The type field picks the scope: 1 is the whole order, 3 is by food id and 4 is
 * by detail id; any other value does nothing. Every match goes through singleOrderAddTask, which
 * maps the state through Order.getCallFoodState and skips items without a detail id. It then hands
 * off to addChangeFoodStateTask, which wraps the argument in a processor and adds it to cxtTask.
 * Cancelled and finished items are filtered differently on each path.
 */
package com.px.libcxtmodule;

import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.libcxtmodule.Processor.CXTArgumentProcessorImpl;
import com.px.libcxtmodule.op.CXTChangeFoodStateArgument;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CxtUrgeFood {
    
    private final String TAG="CxtUrgeFood";
    private int type;
    private String urgeId;
    private ServerOrder order;
    private CXTTask cxtTask;
    private CxtModuleImpl cxtModuleImpl;
    /**
     * The requested state; it may be changed per item by Order.getCallFoodState before it is sent.
     */
    private int callFoodState;
    
    public CxtUrgeFood(int type, String urgeId,ServerOrder order, CXTTask cxtTask,CxtModuleImpl cxtModuleImpl,int callFoodState) {
        super();
        this.type = type;
        this.urgeId = urgeId;
        this.cxtTask=cxtTask;
        this.cxtModuleImpl=cxtModuleImpl;
        this.order=order;
        this.callFoodState=callFoodState;
    }

    /**
	 *催菜操作。
	 */
	public void urgeFood() { 	
		// Only types 1, 3 and 4 are handled; other values leave the order untouched.
		if(type==1){
			Log.d(TAG, "改起菜方式  整桌催菜");				
			urgeFood(callFoodState);
		}
		else if(type==3){
			Log.d(TAG, "改起菜方式  菜品催菜");
			urgeFoodByFoodId(order,urgeId,callFoodState);	
		}
		else if(type==4){
			Log.d(TAG, "改起菜方式  菜项催菜");
			
            urgeFoodByDetailId(order, urgeId, callFoodState);
		}
	}	
	
    
    /**
	 * 整桌催菜，跳过已退和已完成的菜
	 */
	
	public void urgeFood(int callFoodStates){	
        SingleOrder [] singleOrders=Order.getAllFoods(order);
        if(singleOrders==null){
            Log.d(TAG, "改起菜方式 urgeFood SingleOrder[] null");
        }else{
            for(SingleOrder singleOrder:singleOrders){
                	// Whole-order urging skips cancelled and finished items.
                	if(!singleOrder.isCancel() && !singleOrder.isFinished()){
                	   singleOrderAddTask(singleOrder,callFoodStates);
                	}
            }
        }
	}	
	
	/**
	 * 催菜单品添加任务
	 * @param singleOrder
	 * @param callFoodStates
	 */
	public void singleOrderAddTask(SingleOrder singleOrder,int callFoodStates){
    	// For example, a requested state of 3 on an item that is waiting becomes 2; other
    	// combinations pass through unchanged.
    	int callFood =Order.getCallFoodState(singleOrder, callFoodStates);	   
	    String detailId=singleOrder.getDetailId();
	    	// Items with an empty detail id get no task, because the task is keyed by that id.
	    	if(StringTool.isNotEmpty(detailId)){
	    	   Log.d(TAG, "改起菜方式-Name=%s,detailId=%s,callFood=%s", singleOrder.getName(), detailId,callFood);
	    	   addChangeFoodStateTask(detailId, callFood);
	    	}
	}
	
	/**
	 * 添加催菜栈队列
	 * @param detailId
	 * @param callFoodState
	 */
	public void addChangeFoodStateTask(String detailId,int callFoodState){
		// Each call queues its own task holding exactly one argument, so urging several items adds
		// several tasks.
		List<CXTChangeFoodStateArgument> foodStateList=new ArrayList<CXTChangeFoodStateArgument>();
		CXTChangeFoodStateArgument foodStateArgument=new CXTChangeFoodStateArgument();
		foodStateArgument.setSerialNum(detailId);
		foodStateArgument.setCallFoodState(callFoodState);
		foodStateList.add(foodStateArgument);
		CXTChangeFoodStateArgument[] cXTChangeFoodStateArguments=foodStateList.toArray(new CXTChangeFoodStateArgument[foodStateList.size()]);
		CXTArgumentProcessorImpl impl=new CXTArgumentProcessorImpl(cxtModuleImpl);
		impl.setChangeFoodStateArgument(cXTChangeFoodStateArguments);
		cxtTask.AddTask(impl);
		
	}

	
	
	
	/**
     * 菜品催菜
     * @param order 订单
     * @param urgeId 催菜id
     * @param callFoodStates 起菜方式
     */	
	public void urgeFoodByFoodId(ServerOrder order,String urgeId,int callFoodStates){		
		// Records whether any top-level dish matched; if none did, urgeId is then treated as a
		// set-meal food id.
		boolean isSingleFood = false;
		if(StringTool.isEmpty(urgeId)){
			Log.d(TAG, "改起菜方式 urgeFoodByFoodId foodId Empty");
		}else{		
		    SingleOrder[] singleOrders=order.getFoods();		
		if(singleOrders!=null){
			for(SingleOrder singleOrder:singleOrders){
					// This path skips cancelled dishes but, unlike the whole-order path, does not
					// skip finished ones.
					if(!singleOrder.isCancel()){
						if(urgeId.equals(singleOrder.getFoodId())){
							isSingleFood = true;
							singleOrderAddTask(singleOrder, callFoodStates);
						}
					}
				}
				// Set-meal details with the same food id are urged as well, even when a top-level
				// dish already matched.
				comboFindFoodIdChangeCallFoodState(order,urgeId,callFoodStates);
				}				
			// When getFoods returns null the flag stays false, so the set-meal fallback still
			// runs.
			if(!isSingleFood){
				comboChangeCallFoodState(order,urgeId,callFoodStates);
			}
		}
	}	
	/**
	 * 催菜有单品foodId
	 * @param order
	 * @param foodId
	 * @param callFoodState
	 */
	public void comboFindFoodIdChangeCallFoodState(ServerOrder order,String foodId, int callFoodState){
		if(order==null){
			Log.d(TAG, "改起菜方式  order is null.");			
		}else if(StringTool.isEmpty(foodId)){
				Log.d(TAG, "改起菜方式  foodId is Empty.");
		}else{		
			ComboOrder[] combos = order.getComboFoods();	
			if(combos!=null){
				for(ComboOrder combo:combos){
					SingleOrder[] details=combo.getDetails();
					if(details==null){
						// A combo with null details ends the whole scan, so later combos are not
						// examined.
						return;
					}
					for(SingleOrder singleOrder:details){
						if(!singleOrder.isCancel()){
							String foodIdStr = singleOrder.getFoodId();
							if((StringTool.isNotEmpty(foodIdStr))&& (foodIdStr.equals(foodId))){
								singleOrderAddTask(singleOrder,callFoodState);																						
							}
						}
					}
				}
			}
		}
	}
	
	public void comboChangeCallFoodState(ServerOrder order,String foodId,int callFoodState){
		if(order!=null){
			if(StringTool.isEmpty(foodId)){
				Log.d(TAG, "combo 改起菜方式  foodId Empty.");
			}else{				
				ComboOrder[] combos = order.getComboFoods();
				if(combos==null){
					Log.d(TAG, "combo 改起菜方式  combos null.");
				}else{
					// Collects the food ids of the non-cancelled details of every combo whose own
					// food id matches. It then urges every item in getAllFoods that shares one of
					// those ids, so the same dish ordered elsewhere is changed too.
					Set<String> foodIdSet = new HashSet<String>();
					for(ComboOrder combo:combos){
						if(combo!=null && foodId.equals(combo.getFoodId())){
							SingleOrder[] details=combo.getDetails();
							if(details==null){
								return;
							}
							for(SingleOrder singleOrder:details){
								if(!singleOrder.isCancel()){
									foodIdSet.add(singleOrder.getFoodId());
								}
							}
						}
					}
					if(foodIdSet != null){
						SingleOrder[] orders = order.getAllFoods();
						for(final String foodIds:foodIdSet){
							if(orders!=null){   
								for(SingleOrder singleorder:orders){
									    if(StringTool.isNotEmpty(foodIds) && (foodIds.equals(singleorder.getFoodId()))){
									    	singleOrderAddTask(singleorder,callFoodState);
									    }							   
									}
								}else{return;}
			     	      }
				     }
			       }
		   }
		}	
	}
	
	/**
     * 菜项催菜
     * @param order 订单
     * @param urgeId 催菜id
     * @param callFoodStates 起菜方式
     */
	public void urgeFoodByDetailId(ServerOrder order,String urgeId,int callFoodStates){
		 if(StringTool.isEmpty(urgeId)){
			 Log.d(TAG, "改起菜方式 urgeFoodByDetailId detailId Empty");
		 }else{
			 String detailIds;
			 // A "combo" prefix is stripped, for example "combo123" becomes "123". The top-level
			 // search still runs with the stripped id before the set-meal search.
			 boolean combo = urgeId.startsWith("combo");
			 if(combo==true){
				 detailIds =  urgeId.substring(5);
			 }else{
				 detailIds = urgeId;
			 }		    
		   SingleOrder[] singleOrders=order.getFoods();	
		   if(singleOrders!=null){
			   for(SingleOrder singleOrder:singleOrders){
			    	if(!singleOrder.isCancel()){  	
			    		if(!singleOrder.isFinished()){
			    			if(detailIds.equals(singleOrder.getDetailId())){ 	
			    				singleOrderAddTask(singleOrder,callFoodStates);		    				  
			    			}
			    		}	           
			    	 }
			   }
		   }
		  
		   if(combo==true){
			   // Calls the overload that takes ComboOrder[], chosen by the argument types.
			   comboChangeCallFoodState(order.getComboFoods(),detailIds,callFoodStates);
		   }
		   
	   }
	
	}
	/**
	 * combo 根据detailID改起菜方式
	 * @param combos
	 * @param detailID
	 * @param callFoodState
	 */
	public void comboChangeCallFoodState(ComboOrder[] combos,String detailID,int callFoodState){
		// Guards on the order field rather than on the combos argument.
		if(order!=null){
			if(StringTool.isEmpty(detailID)){
				Log.d(TAG, "改起菜方式  by detailID Empty.");
			}else{				
				if(combos==null){
					Log.d(TAG, "改起菜方式  by combos null.");
				}else{
					for(ComboOrder combo: combos){
						if(combo != null){
						    // Only the combo whose detail id matches is expanded; its
						    // non-cancelled, unfinished details are urged, and a null detail array
						    // ends the scan.
						    if(detailID.equals(combo.getDetailId())){
							    SingleOrder[] singleorder=combo.getDetails();
							    if(singleorder==null){
								    return;
							    }
		                        for (SingleOrder singleOrder : singleorder) {
		                    	    if(!singleOrder.isCancel()){
		                    		    if(!singleOrder.isFinished()){
		                    			    singleOrderAddTask(singleOrder,callFoodState);		                    			   
		                    		    }
		                    	    }
		                        }				     				    
						    }
						}
					}
				  }
     		 }
    	   }
	}
	


}

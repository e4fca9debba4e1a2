/*
 * Handles two message types for group meal pickup records. Type 11 decodes a base64 record,
 * resolves it against stored records for the same main id or against live web orders, stores it
 * through the module and replies 12. Type 13 lists records, paged for admin users or filtered by
 * user name otherwise, and replies 14. On the add path, add(Session...) delegates to
 * getHistoryGroupTakeMeal and setGroupTakeMealValue when successful records already exist, and to
 * add(String...) otherwise, which fills state, dishes and progress from the matching order.
 */
package com.px.grouptakemealmodule;

import com.chen.db.Manager;
import com.chen.message.MessageSender;
import com.chen.util.AccessOut;
import com.chen.util.Log;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.px.Session;
import com.px.cloud.db.PhoneOrder;
import com.px.cloud.db.PhoneSingleOrder;
import com.px.group.takemeal.GroupTakeMeal;
import com.px.group.takemeal.GroupTakeMealSingleOrder;
import com.px.handler.DataGeter;
import com.px.module.GroupTakeMealModule;
import com.px.module.PxModuleManager;
import com.px.order.HistoryOrderManager;
import com.px.order.ServerOrder;
import com.px.session.BaseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupTakeMealHandler extends BaseHandler{
	private static final String TAG="GroupTakeMealHandler";

	private final GroupTakeMealModule takeMealModule; 
	/**
	 * Orders records by finish time, newest first: with finish times 100 (o1) and 300 (o2), diff
	 * is 200, so compare returns 1 and the 300 record sorts ahead. Returning only the sign of the
	 * long difference keeps large gaps from being truncated to a wrong int.
	 */
	Comparator takeMealSorter; 
	
	public GroupTakeMealHandler(PxModuleManager context) {
		super("167", context);
		this.takeMealModule=context.getGroupTakeMealModule();
		takeMealSorter = new Comparator<GroupTakeMeal>(){
			@Override
			public int compare(GroupTakeMeal o1, GroupTakeMeal o2) {
				long diff = o2.getFinishTime() - o1.getFinishTime();
				if(diff == 0) {
				    return 0;
				} else {
				    return (diff > 0) ? 1 : -1;
				}
			}					
		};
	}

	@Override
	protected int subProcess(Session ci,MessageSender sender,StringArrayList message,int type){
		int rs;
		// Type 11 adds, type 13 lists, and any other type is left to BaseHandler.
		switch(type){
			case 11:
			    rs=add(ci, sender, message);
			    break;
			case 13:
				rs = listGroupTakeMeal(ci, sender, message);
				break;
			default:
				rs=super.subProcess(ci,sender,message,type);
		}
	       return rs;
	}
	
	@Override
	public int add(Session ci,MessageSender sender, StringArrayList message) {
		GroupTakeMealModule groupTakeMealModul=context.getGroupTakeMealModule();
		int rs;
		int type;
		String base64Str = message.get(1);
		GroupTakeMeal groupTakeMeal = GroupTakeMeal.READER.readBase64(base64Str);
		
		if(groupTakeMeal == null) {
			type=10008;
			rs=sender.sendMsg(type);
			return rs;
		}
		String mainWxId = groupTakeMeal.getMainWxId();
		if(StringTool.isEmpty(mainWxId)) {
			Log.i(TAG,"add GroupTakeMeal mainWxId null。");
			type=10243;
			rs=sender.sendMsg(type);
			return rs;
		}		
		try {
			List<GroupTakeMeal> groupTakeMeals = groupTakeMealModul.getGroupTakeMealsByWxId(mainWxId);
			// Only records already in the success state count as history; a main id whose earlier
			// records all failed is resolved again against the live orders.
			List<GroupTakeMeal> historySuccess = getHistoryGroupTakeMeal(groupTakeMeals);
			if(historySuccess.size() > 0) {
				groupTakeMeal.setExsit(true);
				setGroupTakeMealValue(historySuccess, groupTakeMeal);
				context.getGroupTakeMealModule().add(groupTakeMeal);
			}else {				
				groupTakeMeal.setExsit(false);
				add(mainWxId, groupTakeMeal);
				context.getGroupTakeMealModule().add(groupTakeMeal);
			}
		} catch (Throwable e) {
			Log.e(TAG,e);
			type=10004;
			rs=sender.sendMsg(type);
			return rs;
		}
		type = 12;		
		rs = sender.sendMsg(type);
		return rs;
	}
	
	/**
	 * Always returns a new list, empty when the input is null or empty, so callers may sort it
	 * without touching the module's list.
	 */
	public List<GroupTakeMeal> getHistoryGroupTakeMeal(List<GroupTakeMeal> takeMealExistLists) {
		List<GroupTakeMeal> successGroupTakeMeals = new ArrayList<GroupTakeMeal>();
		if(takeMealExistLists != null && !takeMealExistLists.isEmpty()) {
			for (GroupTakeMeal groupTakeMeal : takeMealExistLists) {
				if(groupTakeMeal.getState() == GroupTakeMeal.STATE_SUCCESS) {
					successGroupTakeMeals.add(groupTakeMeal);
				}
			}
		}
		return successGroupTakeMeals;
	}
	
	public void setGroupTakeMealValue(List<GroupTakeMeal> takeMealExistLists, GroupTakeMeal groupTakeMeal) {
		if(takeMealExistLists != null && !takeMealExistLists.isEmpty()) {
			// Sorts in place with takeMealSorter so that index 0 is the record with the latest
			// finish time.
			Collections.sort(takeMealExistLists,takeMealSorter);			

			GroupTakeMeal takeMealExist = takeMealExistLists.get(0);
			if(takeMealExist != null) {
				int state = takeMealExist.getState();
				// Only state 2 changes the new record: it becomes STATE_FAIL_USED and takes the
				// older record's order data. Any other state leaves the decoded record as it is,
				// already marked as existing by the caller.
				switch(state) {
					case 2:
						groupTakeMeal.setState(GroupTakeMeal.STATE_FAIL_USED);
						groupTakeMeal.setExsit(true);
						copyInfo(takeMealExist, groupTakeMeal);
						break;				
				}
			}
		}
	}
		
	/**
	 * Overwrites order, table, schedule, dish, main id, memo and serial fields. State and state
	 * info are not copied, so the state set just before this call stands.
	 */
	public void copyInfo(GroupTakeMeal oldObj, GroupTakeMeal newObj) {
		newObj.setOrderNo(oldObj.getOrderNo());
		newObj.setOrderTime(oldObj.getOrderTime());
		newObj.setMealTime(oldObj.getMealTime());
		newObj.setTableNo(oldObj.getTableNo());
		newObj.setTableName(oldObj.getTableName());
		newObj.setMealSchedule(oldObj.getmealSchedule());	
		newObj.setDetailList(oldObj.getDetailList());
		newObj.setMainWxId(oldObj.getMainWxId());
		newObj.setMemo(oldObj.getMemo());
		newObj.setSerialId(oldObj.getSerialId());
	}
	
	/**
	 * Looks the main id up among the live web orders. A missing order or phone order gives a
	 * failed record with no dishes. Phone order state 2 gives success plus serial id, dishes and
	 * progress. Any other state fails with a different info text but still fills dishes and
	 * progress.
	 */
	public void add(String mainWxId, GroupTakeMeal groupTakeMeal) {		
		Manager<ServerOrder> webOrderManager =context.getPhoneOrderModule().getWebOrderManager();
		ServerOrder serverOrder=getServerOrderByWebId(webOrderManager, mainWxId);
		
		if(serverOrder == null) {
			groupTakeMeal.setState(GroupTakeMeal.STATE_FAIL);
			groupTakeMeal.setStateInfo("划菜码不存在。");
		}else {
			PhoneOrder phoneOrder = serverOrder.getPhoneOrder();
			if(phoneOrder == null) {
				groupTakeMeal.setState(GroupTakeMeal.STATE_FAIL);
				groupTakeMeal.setStateInfo("划菜码不存在。");
			}else {
				if(serverOrder.getPhoneOrderState() == 2) {
					groupTakeMeal.setState(GroupTakeMeal.STATE_SUCCESS);
					groupTakeMeal.setStateInfo("成功");
					setSerialId(mainWxId, groupTakeMeal);
					// Dishes must be set before setMealSchedule, which counts them and leaves the
					// schedule unchanged while the detail list is null.
					setGroupTakeMeal(serverOrder, phoneOrder, groupTakeMeal);
					setMealSchedule(serverOrder, groupTakeMeal);	
				}else {
					groupTakeMeal.setState(GroupTakeMeal.STATE_FAIL);
					groupTakeMeal.setStateInfo("未付款");
					setGroupTakeMeal(serverOrder, phoneOrder, groupTakeMeal);
					setMealSchedule(serverOrder, groupTakeMeal);
				}
			}		
		}
	}
	
	/**
	 * Scans every history order linearly and returns the first with a matching web order id. webID
	 * must not be null because equals is called on it.
	 */
	public ServerOrder getHistoryOrderByWebId(String webID) {
		HistoryOrderManager historyOrderManager= context.getHistoryDataModule().getHistoryOrderManager();
		ServerOrder[] histroyOrders=historyOrderManager.listAll();
		if(histroyOrders != null) {
			for (ServerOrder order : histroyOrders) {
				String histroyID = order.getWebOrderId();
				if(webID.equals(histroyID)) {
					return order;
				}
			}	
		}
		return null;
	}
	
	/**
	 * Same linear first-match scan as the history lookup, but over the live orders held by the
	 * given manager.
	 */
	public ServerOrder getServerOrderByWebId(Manager<ServerOrder> webOrderManager, String webID) {
		List<ServerOrder> serverOrders = webOrderManager.getDatas();
		if(serverOrders != null) {
		    for (ServerOrder order : serverOrders) {
		    	String webOrderId = order.getWebOrderId();
				if(webID.equals(webOrderId)) {
					return order;
				}
		    }
		}
		return null;
	}
	
	/**
	 * The serial id comes from the history order with the same web id. If there is none, the
	 * decoded value is kept.
	 */
	private void setSerialId(String mainWxId, GroupTakeMeal groupTakeMeal) {
		ServerOrder historyOrder = getHistoryOrderByWebId(mainWxId);
		if(historyOrder != null) {
			groupTakeMeal.setSerialId(String.valueOf(historyOrder.getSerialId()));
		}
	}
	
	public void setGroupTakeMeal(ServerOrder serverOrder, PhoneOrder phoneOrder, GroupTakeMeal groupTakeMeal) {
		if(serverOrder != null) {
		    // The pickup record's order time is the order's open time.
		    groupTakeMeal.setOrderTime(serverOrder.getOpenTime());
		}
		 
		if(phoneOrder != null) {		
			setDetailList(phoneOrder, groupTakeMeal);
			groupTakeMeal.setTableNo(phoneOrder.getTableNo());
			groupTakeMeal.setTableName(phoneOrder.getTableName());
		}
	}
	
	/**制作进度
	 * @param serverOrder
	 * @param groupTakeMeal
	 */
	public void setMealSchedule(ServerOrder serverOrder, GroupTakeMeal groupTakeMeal) {
		StringBuilder mealSchedule = new StringBuilder();
		if(serverOrder != null) {
	         
			// A finished order reports every dish done, so three dishes give "3/3"; an unfinished
			// one gives "0/3".
			if(serverOrder.getFinishTime() > 0) {
				if(groupTakeMeal != null && groupTakeMeal.getDetailList() != null) {
					mealSchedule.append(groupTakeMeal.getDetailList().length).append("/").append(groupTakeMeal.getDetailList().length);
					groupTakeMeal.setMealSchedule(mealSchedule.toString());
				}
			}else {
				if(groupTakeMeal != null && groupTakeMeal.getDetailList() != null) {
					mealSchedule.append(0).append("/").append(groupTakeMeal.getDetailList().length);
					groupTakeMeal.setMealSchedule(mealSchedule.toString());
				}
			}
		}		
	}
	
	/**从phoneOrder和groupTakeMeal中获取groupTakeMealSingleOrder
	 * @param phoneOrder
	 * @param groupTakeMeal
	 */
	public void setDetailList(PhoneOrder phoneOrder, GroupTakeMeal groupTakeMeal) {
		GroupTakeMealSingleOrder[] details = getGroupTakeMealSingleOrderArr(phoneOrder, groupTakeMeal);
		groupTakeMeal.setDetailList(details);
	}
	
	
	
	public GroupTakeMealSingleOrder[] getGroupTakeMealSingleOrderArr(PhoneOrder phoneOrder,GroupTakeMeal groupTakeMeal) {
		List<GroupTakeMealSingleOrder> list = getDetailList(phoneOrder, groupTakeMeal);
		// The array has one entry per phone order detail and is empty when the phone order has no
		// details.
		GroupTakeMealSingleOrder[] orderArr = list.toArray(new GroupTakeMealSingleOrder[list.size()]);
        if(orderArr == null) {
        	orderArr = null;
        }
        return orderArr;
	}
	
	/**
	 * Converts each phone dish into a pickup dish, with the food id turned into a string.
	 * phoneOrder must be non-null; setGroupTakeMeal checks this before calling.
	 */
	public List<GroupTakeMealSingleOrder> getDetailList(PhoneOrder phoneOrder,GroupTakeMeal groupTakeMeal){
		List<GroupTakeMealSingleOrder> detailList = new ArrayList<GroupTakeMealSingleOrder>();
		
        PhoneSingleOrder[] phoneOrders = phoneOrder.getDetailList();
        if(phoneOrders != null) {
       	    for (PhoneSingleOrder foodsOrder : phoneOrders) {
       	    	GroupTakeMealSingleOrder singleOrder = new GroupTakeMealSingleOrder();
       	    	singleOrder.setFoodId(String.valueOf(foodsOrder.getFoodId()));
       	    	singleOrder.setFoodName(foodsOrder.getFoodName());
       	    	singleOrder.setQty(foodsOrder.getQty());
       	    	singleOrder.setRemark(foodsOrder.getRemark());
       	    	singleOrder.setSpecification(foodsOrder.getSpecification());
       	    	detailList.add(singleOrder);
			}
        }       
		return detailList;		
	}
	
	private int listGroupTakeMeal(Session ci,MessageSender sender,
			   StringArrayList message){
		
		// Fields are read from index 1 in a fixed order: start, base, user name, then the admin
		// flag.
		message.startRead(1);
		int start=message.readInt();
		int base=message.readInt();
		String username = message.readUTF();
		// The client's admin flag counts only when the session has a user that DataGeter accepts
		// as an admin.
		boolean isAdmin = message.readBoolean() && ci.getUser() != null && DataGeter.isAdminUser(ci.getUser());
		GroupTakeMeal[] vips=null;
	       
		if(isAdmin) {
			// Admins get a page of all records; other callers get only their own records. An empty
			// user name yields nothing.
			vips=takeMealModule.getGroupTakeMealManager().list(start,base);
		}else if(StringTool.isNotEmpty(username)) {
			List<GroupTakeMeal> groupTakeMeals = takeMealModule.getGroupTakeMealsByUserName(username);			
			if(groupTakeMeals != null) {
				vips = groupTakeMeals.toArray(new GroupTakeMeal[groupTakeMeals.size()]);
			}
		}
		int size=vips==null?0:vips.length;
		int rs;
		if(size>0){
			// The buffer starts at about 100 bytes per record. The count is written first, then
			// each record serialized for the client's version, and the whole payload is sent
			// gzipped as type 14.
			AccessOut ao=new AccessOut(100*size);
			ao.writeInt(size);
			for(int i=0;i<size;++i){
				vips[i].write(ao, ci.getVersion());
			}
			rs=sender.sendMsgWithDataGzip(14,ao);
		}else{
		    // An empty result still answers type 14, with four zero values and no record data.
		    rs=sender.sendMsg(14,0,0,0,0);
		}
		return rs;
	}

}

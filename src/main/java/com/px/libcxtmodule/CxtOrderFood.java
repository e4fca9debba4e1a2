/*
 * Turns a server order into the kitchen "new order" arguments and queues them for sending.
 * getCXTOrderFoodArgument collects the combo items first and then the single dishes. An item is
 * kept only when it is not cancelled and has no finish info. getCXTOrderFood maps one dish to a
 * CXTOrderFoodArgument once hasOrderParameterNull has vetted its fields. The detail-ID set passed
 * to the constructor is shared state: a serial is added to it as soon as its argument is built, so
 * a later call skips dishes already collected, and addCXTOrderFoodTask then hands the array to the
 * task queue.
 */
package com.px.libcxtmodule;

import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.db.Commodity;
import com.px.food.ComboFood;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.libcxtmodule.Processor.CXTArgumentProcessorImpl;
import com.px.libcxtmodule.op.CXTOrderFoodArgument;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.TableInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 新点流程  记录已发送到厨通天新点的菜品，
 *    点菜有新点，检索单品菜与套菜，
 *    并发送新点。
 * */
public class CxtOrderFood {

	private final String TAG="CxtOrderFood";
	private CXTTask cxtTask;
    private CxtModuleImpl  cxtModuleImpl;
    private PxModuleManager context;
    /**
     * Serial numbers already collected. The caller owns this set and it is changed here, so the
     * same set must be passed across calls for duplicates to be skipped.
     */
    Set<String> orderDetailIdSet;//已经保存过的明细流水号
    
	 public CxtOrderFood(CXTTask cxtTask,CxtModuleImpl  cxtModuleImpl
			 ,PxModuleManager context,Set<String> orderDetailId) {
		    this.cxtTask=cxtTask;
		    this.cxtModuleImpl=cxtModuleImpl;
		    this.context=context;
		    this.orderDetailIdSet =orderDetailId;
	 }
	
	// 当餐套餐点菜列表
	public List<CXTOrderFoodArgument> getComboFoods(ServerOrder serverOrder){
		ComboOrder[] comboOrders = serverOrder.getComboFoods(); 
		List<CXTOrderFoodArgument> orderList=null;
		// A null combo array yields an empty, modifiable list, so getCXTOrderFoodArgument can
		// still append single dishes to it.
		if (comboOrders!=null) {
			orderList=getCXTOrderFoodArgumentList(comboOrders,serverOrder);
		}else{
			orderList=new ArrayList<CXTOrderFoodArgument>();
		}
		return orderList;
	}

	/**
	 * Flattens each active combo into its detail dishes. Each detail carries the combo's name, or
	 * an empty name when the combo info is null, and the combo's own detail ID as its combo serial
	 * number.
	 */
	public List<CXTOrderFoodArgument> getCXTOrderFoodArgumentList(ComboOrder[] comboOrders,ServerOrder serverOrder){
		List<CXTOrderFoodArgument> orderList = new ArrayList<CXTOrderFoodArgument>();
		for(ComboOrder comboOrder:comboOrders){
			// Cancelled combos and combos with finish info are skipped whole.
			if (comboOrder.isCancel()==false 
					&& comboOrder.getFinishiInfo()==null) {
				ComboFood comboFood = comboOrder.getComboInfo();
				String comboName="";
				if (comboFood!=null) {
					comboName = comboFood.getName();
				}
				SingleOrder []details = comboOrder.getDetails();
				if (details != null){
					for(SingleOrder detail:details){
						// 获取实例化后点菜参数
						CXTOrderFoodArgument singleOrderFood = getCXTOrderFood(serverOrder,detail,comboName,comboOrder.getDetailId());
						if (singleOrderFood!=null) {
							String serial=singleOrderFood.getSerialNum();
							// The first argument with a given serial wins; later ones, in this
							// call or in an earlier call sharing the set, are only logged.
							// Example: serials A, B, A yield two arguments.
							if (!orderDetailIdSet.contains(serial)){
								orderDetailIdSet.add(singleOrderFood.getSerialNum());
								orderList.add(singleOrderFood);
							}
							else {
								Log.e(TAG, "新点流水号存在=%s",serial);
							}

						}
					}
				}
			}
		}
		return orderList;
	}
	
	/**
	 * Returns null rather than an empty array when nothing new was found or an exception occurred;
	 * addCXTOrderFoodTask treats null as nothing to send.
	 */
	public CXTOrderFoodArgument[] getCXTOrderFoodArgument(ServerOrder serverOrder){
		CXTOrderFoodArgument[] orderFoodArgument=null;
		try {
			//list包含单品和套餐扩展分类中的商品
			List<CXTOrderFoodArgument> orderFoodList = getComboFoods(serverOrder);			
			// Single dishes are appended after the combo items, so combo details come first in the
			// array.
			SingleOrder[] singleOrders =serverOrder.getFoods();
			if (singleOrders!=null) {
				List<CXTOrderFoodArgument> orderList = getCXTOrderFoodArgumentList(singleOrders,serverOrder);
				if(orderList!=null && !orderList.isEmpty()){
					orderFoodList.addAll(orderList);
				}				
			}			
			//转为数组传给厨通天API
			orderFoodArgument= 
					orderFoodList.toArray(new CXTOrderFoodArgument[orderFoodList.size()]);
			if (orderFoodArgument==null
					||orderFoodArgument.length<=0 ) {
				orderFoodArgument=null;
			}else {
				return orderFoodArgument;
			}
		} catch (Exception e) {
			// Serials added to the shared set before the exception stay recorded.
			e.printStackTrace();
			Log.e(TAG, "新点失败 设置新点对象值时异常");
		}
		return orderFoodArgument;
	}
	
	// 当餐全部点菜列表--单品菜
	public List<CXTOrderFoodArgument> getCXTOrderFoodArgumentList(SingleOrder[] singleOrders,ServerOrder serverOrder){
		List<CXTOrderFoodArgument> orderList = new ArrayList<CXTOrderFoodArgument>();
		// Uses the same filtering and duplicate check as the combo variant, but passes an empty
		// combo name and an empty combo serial.
		for(SingleOrder singleOrder:singleOrders){
			if (singleOrder.isCancel()==false 
					&& singleOrder.getFinishiInfo()==null) {
				CXTOrderFoodArgument singleOrderFood = getCXTOrderFood(serverOrder,singleOrder,"","");
				if (singleOrderFood!=null) {
					String serial=singleOrderFood.getSerialNum();
					if (!orderDetailIdSet.contains(serial)){
						orderDetailIdSet.add(singleOrderFood.getSerialNum());
						orderList.add(singleOrderFood);
					}
					else {
						Log.e(TAG, "新点流水号存在=%s",serial);
					}
				}
			}
		}
		return orderList;
	}
	
	/**
	 * A null array is ignored; otherwise a new processor carries the array into the task queue.
	 */
	public void addCXTOrderFoodTask(CXTOrderFoodArgument[]orderArray){
		if (orderArray!=null) {
			CXTArgumentProcessorImpl cxtImpl = new CXTArgumentProcessorImpl(cxtModuleImpl);
			cxtImpl.setOrderFoodArgument(orderArray);
			cxtTask.AddTask(cxtImpl);
		}
	}

	/** 获取实例化后点菜参数
	 * @param serverOrder
	 * @param singleOrder
	 * @param comboOrdersName
	 * @param combDetailId
	 */
	public CXTOrderFoodArgument getCXTOrderFood(ServerOrder serverOrder,
			SingleOrder singleOrder,String comboOrdersName,String combDetailId) {
		 
		// Returns null when hasOrderParameterNull rejects the inputs. Otherwise the argument
		// copies the commodity ID, name and unit, the bill, the detail serial, the table name and
		// area, the waiter, the people count and the real price.
		CXTOrderFoodArgument orderFoodPra=null;
		try {
			boolean isEmpty = hasOrderParameterNull(serverOrder,singleOrder);
			if(!isEmpty){
				TableInfo tableInfo =serverOrder.getTableInfo();	 
				Commodity commodity = singleOrder.getFoodInfo();
				orderFoodPra = new CXTOrderFoodArgument();
				orderFoodPra.setFoodID(commodity.getId());
				orderFoodPra.setFoodName(commodity.getName());
				orderFoodPra.setBillID(serverOrder.getBillId());
				orderFoodPra.setSerialNum(singleOrder.getDetailId()); 
				orderFoodPra.setTableNum(tableInfo.getName()); 
				orderFoodPra.setAreaName(tableInfo.getAreaName());				
				 
				String unit = commodity.getUnit();//unit
				// The taste text is built as an optional [specification], then {practice names
				// joined with no separator} when a practice array exists, then the method and the
				// memo. Example: spec Large, practices Spicy and Mild, an empty method and memo
				// Hot give [Large]{SpicyMild}Hot before the comma and space removal below.
				StringBuffer practiceMemoBuf = new StringBuffer();
				FoodSpecification foodSpecifications = singleOrder.getSpecification();
				if (foodSpecifications!=null) {
					String specificationName = foodSpecifications.getName();
					if(StringTool.isNotEmpty(specificationName)){
						practiceMemoBuf.append("[").append(specificationName).append("]");//name
					}
				}
				 
				FoodPractice[] practices = singleOrder.getPractices();
				if (practices!=null) {
					// The braces are written even when the array is empty or every name is empty,
					// giving {}.
					practiceMemoBuf.append("{");
					for(FoodPractice practice:practices){
						String s = practice.getName();
						if(StringTool.isNotEmpty(s)){
							practiceMemoBuf.append(s);//name
						}
					}
					practiceMemoBuf.append("}");
				}
				
				String method=singleOrder.getMethod();
				practiceMemoBuf.append(method);
				
				String memo = singleOrder.getMemo();
				practiceMemoBuf.append(memo);
				
				orderFoodPra.setUnit(unit);//unit
			
				float amount = singleOrder.getNum();
				orderFoodPra.setAmount(amount );
				// The call state is 0 for a normal dish and 1 when the dish is marked to wait.
				int callFoodState = 0;
				boolean waitState = singleOrder.isWait();
				if (waitState) {
					callFoodState = 1;
				}
				
				orderFoodPra.setPrice(singleOrder.getRealPrice());  //获取原价还是当前价格
				orderFoodPra.setPeopleNum(serverOrder.getPeople());//peoples
				String practiceStr = practiceMemoBuf.toString();
				//将practiceStr的空格和，号，去除
				practiceStr = StringMatcher.replaceStr(practiceStr, ",", "") ;
				practiceStr = StringMatcher.replaceAll(practiceStr, " +", "") ;
				orderFoodPra.setCallFoodState(callFoodState);
				orderFoodPra.setTaste(practiceStr);
				orderFoodPra.setWaiterID(serverOrder.getWaiterId());
				orderFoodPra.setComboFoodName(comboOrdersName);
				orderFoodPra.setComboSerialNum(combDetailId);//套菜对应套主键ID
			}
		} catch (Exception e) {
			Log.e(TAG, "设置CXTOrderFoodArgument信息异常。"+e.getMessage());
		}
		return orderFoodPra;
	}

	/** 判断传递的参数实体是否存在为null以及其属性是否存在空值
	 * @param serverOrder
	 * @param singleOrder
	 * @return
	 */
	public boolean hasOrderParameterNull(ServerOrder serverOrder,
			SingleOrder singleOrder) {
		// Returns true when the commodity or the table info is null, or when any of eight required
		// strings is empty. The null checks run first so that the else branch can dereference both
		// objects.
		boolean isEmpty=false;
		Commodity commodity = singleOrder.getFoodInfo();
		TableInfo tableInfo =serverOrder.getTableInfo();	
		if (commodity==null) {
			isEmpty=true;
			Log.e(TAG, "Commodity Parameter Obj is null");
		}else if (tableInfo==null) {
			isEmpty=true;
			Log.e(TAG, "TableInfo Parameter Obj is null");
		}else {
			String commodityID = commodity.getId();
			String commodityName = commodity.getName();
			String billId= serverOrder.getBillId();
			String detailId=singleOrder.getDetailId();
			String tableNum=tableInfo.getName();
			String areaName=tableInfo.getAreaName();
			String unit=commodity.getUnit();
			String WaiterId=serverOrder.getWaiterId();
			if (StringTool.isEmpty(commodityID)||StringTool.isEmpty(commodityName)
					||StringTool.isEmpty(billId)||StringTool.isEmpty(detailId)
					|| StringTool.isEmpty(tableNum)	|| StringTool.isEmpty(areaName)
					|| StringTool.isEmpty(unit)|| StringTool.isEmpty(WaiterId)) {
				isEmpty=true;
				Log.d(TAG, "Commodity Parameter info ID=%s,Name:%s,billId=%s,detailId=%s,tableNum=%s,areaName=%s,unit=%s,WaiterId=%s",
						commodityID,commodityName,billId,detailId,tableNum,areaName,unit,WaiterId);
			}
		}
		return isEmpty;
	}

}

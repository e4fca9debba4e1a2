/*
 * Pulls restaurant data from a cloud service and turns it into local objects gathered in one
 * UpdateData. read() starts one task per update-type bit; each task runs one or more load methods.
 * A load method calls a read method, which lists cloud records through a client, mostly checks the
 * client state, converts the records with CloudDataChanger and stores them in the shared
 * UpdateData. Each step adds 10 to a progress callback whose maximum is 180. Users, foods and
 * combos are kept in id maps while they are read, so tables, combos, activities and discounts read
 * later on the same thread can turn cloud ids into local ids.
 */
package com.px.update;

import com.chen.message.ProcessCallBack;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.StateRunnable;
import com.chen.util.thread.ThreadTool;
import com.px.DevSet;
import com.px.RSet;
import com.px.cloud.client.CloudOrderClient;
import com.px.cloud.client.InfoClient;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.client.VipClient;
import com.px.cloud.client.impl.json.JSonClient;
import com.px.cloud.db.CloudDataChanger;
import com.px.cloud.db.CloudDic;
import com.px.cloud.db.CloudDiscount;
import com.px.cloud.db.CloudPayMethod;
import com.px.cloud.db.CloudPrint;
import com.px.cloud.db.CloudPrintCategory;
import com.px.cloud.db.CloudPrintModel;
import com.px.cloud.db.CloudServiceCharge;
import com.px.cloud.db.CloudSystemSet;
import com.px.cloud.db.CloudTable;
import com.px.cloud.db.CloudUser;
import com.px.cloud.db.CloudUserGroup;
import com.px.cloud.db.HotelInfo;
import com.px.cloud.db.LocalHotelInfo;
import com.px.cloud.db.PrintCategory;
import com.px.cloud.db.event.TypeNum;
import com.px.cloud.db.food.CloudComboFood;
import com.px.cloud.db.food.CloudFood;
import com.px.cloud.db.food.CloudFoodActivity;
import com.px.cloud.db.food.CloudFoodType;
import com.px.cloud.db.food.CloudFoodUnit;
import com.px.dic.Dic;
import com.px.food.CodeGeter;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodActivity;
import com.px.module.PxModuleManager;
import com.px.order.out.OutOrderType;
import com.px.pay.ClientServiceCharge;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.print.Print;
import com.px.print.module.PrintModel;
import com.px.table.Area;
import com.px.table.Table;
import com.px.user.User;
import com.px.usergroup.UserGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads one cloud update and acts as the CodeGeter that converters use to turn a cloud food or
 * combo uuid into a local id; the id maps must be filled before a converter given this reader is
 * called.
 */
public class CloudUpdateDataReader implements CodeGeter {
	private static final String TAG = "CloudUpdateDataReader";
	private static final boolean DEBUG = false;
	/**
	 * Keyed by String.valueOf(food.getUuid()) and filled by readFood; getFoodCode looks here
	 * first.
	 */
	private final HashMap<String,Food> foodIdMap;
	/**
	 * Keyed by String.valueOf(user.getId()) and filled by readUser; readArea uses it to turn a
	 * table's waiter into the user's number id.
	 */
	private final HashMap<String,User> userIdMap;
	/**
	 * Keyed by the combo uuid string and filled by readComboFood; used by getFoodCode and by the
	 * combo-only resolver in readFoodActivity.
	 */
	private final HashMap<String, ComboFood> comboIdMap;
	/**
	 * Set by readHotelInfo and read at the end of read() to derive duty times from the business
	 * time.
	 */
	private HotelInfo hotelInfo;
	private final PxModuleManager context;
	/**
	 * Holds the exception caught by a worker thread; read() clears it before starting and throws
	 * it after the joins.
	 */
	private ReadDataException readException = null;
	/**
	 * Label of the current load step, used only to prefix the "not found" log messages of the id
	 * resolvers.
	 */
	private String process;
	public CloudUpdateDataReader(PxModuleManager m){
		this.context = m;
		foodIdMap = new HashMap<String,Food>(1024);
		userIdMap = new HashMap<String,User>(32);
		comboIdMap = new HashMap<String, ComboFood>(32);
		process = "";
	}
	@Override
	public String getFoodCode(String id){
		Food food = foodIdMap.get(id);
		if(food!=null){
			id = food.getId();
		}else{
			ComboFood comboFood = comboIdMap.get(id);
			if(comboFood!=null){
				id = comboFood.getId();
			}else{
				Log.w(TAG,"%s not fond CloudFood id=%s",process,id);
			}
		}
		return id;
	}
	/**
	 * Finds or creates the area for a name; the name is used as both name and id. A null name
	 * gives null, and a new area is registered in the map so later tables with the same name join
	 * it.
	 */
	private static Area getArea(Map<String,Area> areaMap,String areaName, String floor){
		if(areaName==null) return null;
		Area area = areaMap.get(areaName);
		if(area==null){
			area = new Area();
			area.setFloor(floor);
			area.setName(areaName);
			area.setId(areaName);
			areaMap.put(areaName, area);
		}
		return area;
	}
	
	/**
	 * Same as the name overload, but the name comes from the cloud table, and a newly created area
	 * also takes the table's area uuid. Only the first table seen for a name sets that area's uuid
	 * and floor.
	 */
	private static Area getArea(Map<String,Area> areaMap,CloudTable areaTable, String floor){
		if(areaTable.getAreaName()==null) return null;
		Area area = areaMap.get(areaTable.getAreaName());
		if(area==null){
			area = new Area();
			area.setFloor(floor);
			area.setName(areaTable.getAreaName());
			area.setId(areaTable.getAreaName());
			area.setUuid(areaTable.getArea());
			areaMap.put(areaTable.getAreaName(), area);
		}
		return area;
	}
	@SuppressWarnings("deprecation")
	public Area[] readArea(InfoClient infoClient) throws ReadDataException{
		CloudTable[] tables = infoClient.listTables();
		checkOk(infoClient,"餐台");
		if(tables==null||tables.length<=0) return null;
		Map<String,Area> areaMap = new LinkedHashMap<String,Area>();
		for(CloudTable cloudTable : tables){
			// Every area created here is given floor "1".
			Area area = getArea(areaMap, cloudTable, "1");
			if(area==null){
				//没有指定餐区，不更新餐台
				return null;
			}
			Table table = CloudDataChanger.toLocal(cloudTable);
			table.setArea(area);
			// The waiter on a converted table is a cloud user id; it is swapped for the user's
			// number id only if readUser has already filled userIdMap, otherwise the cloud value
			// stays.
			User user = userIdMap.get(table.getWaiter());
			if(user!=null){
				table.setWaiter(user.getNumberId());
			}
			area.add(table);
		}
		return UpdateDataReader.mapToArray(areaMap, Area.READER);
	}
	
	/**
	 * Converts every cloud food and indexes it by uuid for getFoodCode; returns null for a null or
	 * empty list.
	 */
	public Food[] readFood(InfoClient infoClient) throws ReadDataException{
		CloudFood[] foodInfos = infoClient.listFoods();
		checkOk(infoClient,"菜品");
		Food[] foods = null;
		if(foodInfos!=null&&foodInfos.length>0){
			int size = foodInfos.length;
			foods = new Food[size];
			for(int i=0;i<size;i++){
				Food food = CloudDataChanger.toLocal(foodInfos[i]);
				foods[i] = food;
				foodIdMap.put(String.valueOf(food.getUuid()),food);
			}
		}
		return foods;
	}
	/**
	 * No state check here; the hotel id is also written to the static JSonClient.hotelId, and the
	 * raw info is kept for the duty-time step in read().
	 */
	public LocalHotelInfo readHotelInfo(InfoClient infoClient){
		hotelInfo = infoClient.getHotelInfo();
		JSonClient.hotelId = String.valueOf(hotelInfo.getId());
		return CloudDataChanger.toLocal(hotelInfo);
	}
	private UserGroup[] readUserGroup(InfoClient infoClient) throws ReadDataException {
		CloudUserGroup[] cgroups = infoClient.listUserGroups();
		checkOk(infoClient,"用户组");
		UserGroup[] groups = null;
		if(cgroups!=null){
			groups = new UserGroup[cgroups.length];
			for(int i=0;i<cgroups.length;i++){
				groups[i] = CloudDataChanger.toLocal(cgroups[i]);
			}
		}
		return groups;
	}
	/**
	 * State 0 means success. Any other state throws a message built from the type name, with a
	 * reason added only for 10001 (connection to the cloud server failed), 10003 (network cut or
	 * server timeout) and 10004 (server answered with an error); other codes get the base message
	 * alone.
	 */
	private void checkOk(int state, String type) throws ReadDataException{
		if(state!=0){
			StringBuilder sb = new StringBuilder();
			sb.append("获取").append(type).append("信息失败");
			switch(state){
				case 10001:
					sb.append(",连接云服务器失败");
					break;
				case 10003:
					sb.append(",网络中断或云服务器响应超时");
					break;
				case 10004:
					sb.append(",云服务器响应错误");
					break;
			}
			throw new ReadDataException(sb.toString());
		}
	}
	private void checkOk(InfoClient infoClient, String type) throws ReadDataException{
		checkOk(infoClient.getState(), type);
	}
	private void checkOk(VipClient vipClient, String type) throws ReadDataException{
		checkOk(vipClient.getState(), type);
	}
	/**
	 * Like readFood but for users. A null list is only logged and gives null, so tables then keep
	 * their cloud waiter ids.
	 */
	public User[] readUser(InfoClient infoClient) throws ReadDataException{
		CloudUser[] cusers = infoClient.listUsers();
		checkOk(infoClient,"用户");
		User[] users = null;
		if(cusers!=null){
			users = new User[cusers.length];
			for(int i=0;i<cusers.length;i++){
				CloudUser cuser = cusers[i];
				User user = CloudDataChanger.toLocal(cuser);
				users[i] = user;
				userIdMap.put(String.valueOf(user.getId()),user);
			}
		}else{
			Log.w(TAG,"readUsers Fail");
		}
		return users;
	}
	/**
	 * Merges three lists into one Dic array: dictionary entries first, then food types, then food
	 * units. Each list is fetched and checked before any is converted, so one failed call throws
	 * before conversion starts. It returns an empty array, not null, when all lists are empty.
	 */
	public Dic[] readDic(InfoClient infoClient) throws ReadDataException{
		CloudDic[] cdics = infoClient.listDics();
		checkOk(infoClient,"字典");
		CloudFoodType[] foodTypes = infoClient.listFoodTypes();
		checkOk(infoClient,"菜品分类");
		CloudFoodUnit[] foodUnits = infoClient.listFoodUnits();
		checkOk(infoClient,"菜品单位");
		ArrayList<Dic> dics = new ArrayList<Dic>();
		if(cdics!=null&&cdics.length>0){
			int size = cdics.length;
			for(int i=0;i<size;i++){
				dics.add(CloudDataChanger.toLocal(cdics[i]));
			}
		}
		if(foodTypes!=null){
			for(int i=0;i<foodTypes.length;i++){
				dics.add(CloudDataChanger.toLocal(foodTypes[i]));
			}
		}
		if(foodUnits!=null){
			for(int i=0;i<foodUnits.length;i++){
				dics.add(CloudDataChanger.toLocal(foodUnits[i]));
			}
		}
		return dics.toArray(new Dic[dics.size()]);
	}
	/**
	 * Cloud printers with the same ip and data port become one Print. The first one holds the
	 * merged details, and each merged name is appended after a full-width semicolon. For example,
	 * two entries with key "p_9100" named A and B give one Print named "A；B".
	 */
	public Print[] readPrint(InfoClient infoClient) throws ReadDataException{
		CloudPrint[] cprints = infoClient.listPrints();
		checkOk(infoClient,"打印机");
		if(cprints!=null){
			HashMap<String,Print> map = new HashMap<String,Print>();
			ArrayList<Print> prints = new ArrayList<Print>(16);
			for(CloudPrint cp : cprints){
				try{
					// If a conversion throws, the loop stops and the printers converted so far are
					// still returned.
					Print print = com.px.print.CloudDataChanger.toLocal(cp);
					String key = print.getIp()+"_"+print.getDataPort();
					Print old = map.get(key);
					if(old==null){
						map.put(key,print);
						prints.add(print);
						// Ids are 1-based positions in the merged list, so the third distinct ip
						// and port gets id 3.
						print.setId(prints.size());
					}else{
						old.addPrintDetails(print.getPrints());
						//累加打印名称
						String name = print.getName();
						if(StringTool.isNotEmpty(name)){
							String oldName = old.getName();
							if(StringTool.isEmpty(oldName)){
								old.setName(name);
							}else{
								old.setName(oldName+"；"+name);
							}
						}
					}
				}catch(Throwable t){
					Log.e(TAG,t);
					break;
				}
			}
			return prints.toArray(new Print[prints.size()]);
		}else{
			Log.w(TAG, "readPrints Fail");
		}
		return null;
	}
	/**
	 * Converts print categories until one conversion throws, then returns those done so far; a
	 * null list gives null.
	 */
	public PrintCategory[] readPrintCategory(InfoClient infoClient) throws ReadDataException{
	    CloudPrintCategory[] cprintCategories = infoClient.listPrintCategories();
	    if(cprintCategories!=null){
            ArrayList<PrintCategory> printCategories = new ArrayList<PrintCategory>(16);
            for(CloudPrintCategory cp : cprintCategories){
                try{
                    printCategories.add(com.px.print.CloudDataChanger.toLocal(cp));
                }catch(Throwable t){
                    Log.e(TAG,t);
                    break;
                }
            }
            return printCategories.toArray(new PrintCategory[printCategories.size()]);
	    }else{
	        Log.w(TAG, "readPrintCategories Fail");
	    }
	    return null;
	}
	/**
	 * Null conversions are dropped, so the result can be shorter than the cloud list.
	 */
	public PrintModel[] readPrintModel(InfoClient infoClient) throws ReadDataException{
		CloudPrintModel[] cmodels = infoClient.listPrintModels();
		checkOk(infoClient,"打印模版");
		PrintModel[] models = null;
		if(cmodels!=null){
			final int size = cmodels.length;
			ArrayList<PrintModel> models2 = new ArrayList<PrintModel>();
			for(int i=0;i<size;i++){
				PrintModel model = com.px.print.CloudDataChanger.toLocal(cmodels[i]);
				if(model!=null){
					models2.add(model);
				}
			}
			models = models2.toArray(new PrintModel[models2.size()]);
		}else{
			Log.w(TAG,"readPrintModel Fail");
		}
		return models;
	}
	public PayMethod[] readPayMethod(InfoClient infoClient) throws ReadDataException{
		CloudPayMethod[] pms = infoClient.listPayMethods();
		checkOk(infoClient,"付款方式");
		PayMethod[] methods = null;
		if(pms!=null){
			methods = new PayMethod[pms.length];
			for(int i=0;i<pms.length;i++){
				methods[i] = CloudDataChanger.toLocal(pms[i]);
			}
		}else{
			Log.w(TAG,"readPayMethod fail");
		}
		return methods;
	}
	/**
	 * The array keeps the cloud length; a charge whose status is not "0" leaves its slot null.
	 */
	public ClientServiceCharge[] readServiceCharge(InfoClient infoClient) throws ReadDataException{
		CloudServiceCharge[] cloudServiceCharges = infoClient.listServiceCharge();
		checkOk(infoClient,"服务费");
		ClientServiceCharge[] charges = null;
		if(cloudServiceCharges!=null){
			charges = new ClientServiceCharge[cloudServiceCharges.length];
			for(int i=0;i<cloudServiceCharges.length;i++){
				if(cloudServiceCharges[i].getStatus().equals("0")){//只转换状态为"0"的服务费
					charges[i] = CloudDataChanger.toLocal(cloudServiceCharges[i]);
				}
			}
		}else{
			Log.w(TAG,"readServiceCharge fail");
		}
		return charges;
	}
	/**
	 * Discounts are converted with this reader as CodeGeter, so the food and combo maps must
	 * already be filled; case 4 in read() does this on one thread.
	 */
	public DisCount[] readDiscount(InfoClient infoClient) throws ReadDataException{
		CloudDiscount[] cds = infoClient.listDiscounts();
		checkOk(infoClient,"折扣方案");
		DisCount[] counts = null;
		if(cds!=null){
			counts = new DisCount[cds.length];
			for(int i=0;i<cds.length;i++){
				counts[i] = CloudDataChanger.toLocal(cds[i],this);
			}
		}else{
			Log.w(TAG,"readDiscountFail");
		}
		return counts;
	}
	/**
	 * Besides converting, this switches the shout-message module using the cloud call-service
	 * flag. The cloud settings are merged onto the current local set from the set module.
	 */
	public RSet readRset(InfoClient infoClient) throws ReadDataException{
		CloudSystemSet set = infoClient.getSystemSet();
		checkOk(infoClient,"系统配置");
		RSet set2 = null;
		if(set!=null){
			context.getShoutMessageModule().setShoutOpen(set.getWctcallservice());
			set2 = CloudDataChanger.toLocal(context.getSetModule().getSet(), set);
		}else{
			Log.w(TAG,"readSystemSet Fail");
		}
		return set2;
	}
	/**
	 * Combos are converted with this reader, so their items resolve through foodIdMap; each combo
	 * is then indexed by uuid for later activity and discount reads.
	 */
	public ComboFood[] readComboFood(InfoClient infoClient) throws ReadDataException {
		CloudComboFood[] ccombos = infoClient.listComboFoods();
		checkOk(infoClient,"套餐");
        ComboFood[] foods = null;
		if(ccombos!=null){
			foods = new ComboFood[ccombos.length];
			for(int i=0;i<ccombos.length;i++){
				ComboFood combo = CloudDataChanger.toLocal(ccombos[i],this);
				foods[i] = combo;
				comboIdMap.put(String.valueOf(combo.getUuid()),combo);
			}
		}else{
			Log.w(TAG, "readComboFood Fail");
		}
		return foods;
	}
	/**
	 * Activities get two resolvers: this reader, which tries foods then combos, and one that looks
	 * only in comboIdMap. Both fall back to the raw id and log a warning.
	 */
	public FoodActivity[] readFoodActivity(InfoClient infoClient) throws ReadDataException {
		CloudFoodActivity[] cfoodActivitys = infoClient.listFoodActivity();
		FoodActivity[] activitys = null;
		if(cfoodActivitys!=null){
			activitys = new FoodActivity[cfoodActivitys.length];
			final CodeGeter comboCodeGeter = new CodeGeter() {
				@Override
				public String getFoodCode(String id) {
					ComboFood combo = comboIdMap.get(id);
					if(combo!=null){
						id = combo.getId();
					}else{
						Log.w(TAG,"%s not fond ComboFood id=%s",process,id);
					}
					return id;
				}
			};
			for (int i=0;i<cfoodActivitys.length;i++) {
				activitys[i] = CloudDataChanger.toLocal(cfoodActivitys[i],this,comboCodeGeter);
			}
		}else{
			Log.w(TAG, "readFoodActivity Fail");
		}
		return activitys;
	}
    public OutOrderType[] readOutOrderType(CloudOrderClient cloudOrderClient) {
        return cloudOrderClient.listOutOrderType();
    }
	/**
	 * With the user bit set, progress grows by 10 after users and by 10 after user groups;
	 * otherwise it grows by 20 at once, so this step always counts 20. A false return from
	 * addValue stops the caller's chain.
	 */
	private boolean loadUser(final UpdateData ret,InfoClient infoClient,ProcessCallBack callback,
			UpdateTypeSet set) throws ReadDataException{
		if(set.isChecked(1)){
			callback.setProcess("获取员工信息");
			ret.setUsers(readUser(infoClient));
			if(callback.addValue(10)==false) return false;
			ret.setUserGroups(readUserGroup(infoClient));
			callback.setProcess("获取员工信息完成");
			if(callback.addValue(10)==false) return false;
		}else{
			if(callback.addValue(20)==false) return false;
		}
		return true;
	}
	/**
	 * Progress grows by 10 whether or not the table bit is set; the same pattern holds for the
	 * load methods below.
	 */
	private boolean loadTable(final UpdateData ret,InfoClient infoClient,ProcessCallBack callback,
			UpdateTypeSet set) throws ReadDataException{
		if(set.isChecked(2)){
			callback.setProcess("获取餐台信息");
			ret.setAreas(readArea(infoClient));
			callback.setProcess("获取餐台信息完成");
		}
		if(callback.addValue(10)==false) return false;
		return true;		
	}
	private boolean loadFood(final UpdateData ret,InfoClient infoClient,ProcessCallBack callback,
			UpdateTypeSet set)throws ReadDataException{
		if(set.isChecked(4)){
			callback.setProcess("获取菜品信息");
			ret.setFoods(readFood(infoClient));
			callback.setProcess("获取菜品信息完成");
		}
		if(callback.addValue(10)==false) return false;
		return true;
	}
	private boolean loadHotelInfo(final UpdateData ret,InfoClient infoClient,ProcessCallBack callback,
			UpdateTypeSet set){
		if(set.isChecked(32)){
			callback.setProcess("获取餐厅信息");
			ret.setInfo(readHotelInfo(infoClient));
			callback.setProcess("获取餐厅信息完成");
		}
		if(callback.addValue(10)==false) return false;
		return true;
	}
	/**
	 * The system set and the device number set are read together under bit 64.
	 */
	private boolean loadSystemSet(final UpdateData ret,InfoClient infoClient,ProcessCallBack callback,
			UpdateTypeSet set)throws ReadDataException{
		if(set.isChecked(64)){
			callback.setProcess("获取系统设置信息");
			ret.setSet(readRset(infoClient));
			ret.setDevSet(readDevSet(infoClient));
			callback.setProcess("获取系统设置信息完成");
		}
		if(callback.addValue(10)==false) return false;
		return true;
	}
	private boolean loadPrint(final UpdateData ret,InfoClient infoClient,ProcessCallBack callback,
			UpdateTypeSet set)throws ReadDataException{
		if(set.isChecked(128)){
			callback.setProcess("获取打印机信息");
			ret.setPrints(readPrint(infoClient));
			callback.setProcess("获取打印机信息完成");
		}
		if(callback.addValue(10)==false) return false;
		return true;
	}
    private boolean loadPrintCategory(final UpdateData ret,InfoClient infoClient,ProcessCallBack callback,
            UpdateTypeSet set)throws ReadDataException{
        if(set.isChecked(131072)){
            callback.setProcess("获取打印大类信息");
            ret.setPrintCategory(readPrintCategory(infoClient));
            callback.setProcess("获取打印大类信息完成");
        }
        if(callback.addValue(10)==false) return false;
        return true;
    }
	/**
	 * Only advances progress by 10; nothing is read for print templates.
	 */
	private boolean loadPrintModule(final UpdateData ret,InfoClient infoClient,ProcessCallBack callback,
			UpdateTypeSet set)throws ReadDataException{
		if(callback.addValue(10)==false) return false;
		return true;
	}
	private boolean loadDic(final UpdateData ret,InfoClient infoClient,ProcessCallBack callback,
			UpdateTypeSet set)throws ReadDataException{
		if(set.isChecked(16)){
			callback.setProcess("获取字典信息");
			ret.setDics(readDic(infoClient));
			callback.setProcess("获取字典信息完成");
		}
		if(callback.addValue(10)==false) return false;
		return true;
	}
	private boolean loadPayMethod(final UpdateData ret,InfoClient infoClient,ProcessCallBack callback,
			UpdateTypeSet set)throws ReadDataException{
		if(set.isChecked(512)){
			callback.setProcess("获取付款方式信息");
			ret.setPayMethods(readPayMethod(infoClient));		
			callback.setProcess("获取付款方式信息完成");
		}
		if(callback.addValue(10)==false) return false;
		return true;
	}
	private boolean loadServiceCharge(final UpdateData ret,InfoClient infoClient,ProcessCallBack callback,
			UpdateTypeSet set)throws ReadDataException{
		if(set.isChecked(1024)){
			callback.setProcess("获取服务费信息");
			ret.setServiceCharges(readServiceCharge(infoClient));		
			callback.setProcess("获取服务费信息完成");
		}
		if(callback.addValue(10)==false) return false;
		return true;
	}
	/**
	 * Sets the log label before the bit check, so warnings from getFoodCode during discount
	 * conversion say "Discount".
	 */
	private boolean loadDiscount(final UpdateData ret,InfoClient infoClient,ProcessCallBack callback,
			UpdateTypeSet set)throws ReadDataException{
		process = "Discount";
		if(set.isChecked(2048)){
			callback.setProcess("获取折扣信息");
			ret.setDiscounts(readDiscount(infoClient));	
			callback.setProcess("获取折扣信息完成");
		}
		if(callback.addValue(10)==false) return false;
		return true;
	}	
	private boolean loadComboFood(final UpdateData ret, InfoClient infoClient, ProcessCallBack callback,
			UpdateTypeSet set) throws ReadDataException {
		process = "ComboFood";
		if (set.isChecked(8)) {
			callback.setProcess("获取套餐信息");
			ret.setCombos(readComboFood(infoClient));
			callback.setProcess("获取套餐信息完成");
		}
		if (callback.addValue(10) == false)
			return false;
		return true;
	}
	private boolean loadFoodActivity(final UpdateData ret, InfoClient infoClient, ProcessCallBack callback,
			UpdateTypeSet set) throws ReadDataException {
		process = "FoodActivity";
		if (set.isChecked(32768)) {
			callback.setProcess("获取时段菜信息");
			ret.setFoodActivitys(readFoodActivity(infoClient));
			callback.setProcess("获取时段菜信息完成");
		}
		if (callback.addValue(10) == false)
			return false;
		return true;
	}
    private boolean loadOutOrderInfo(final UpdateData ret, CloudOrderClient cloudOrderClient,
            ProcessCallBack callback, UpdateTypeSet set) throws ReadDataException {
        process = "OutOrderInfo";
        if (set.isChecked(65536)) {
            callback.setProcess("获取外卖信息");
            ret.setOutOrderTypes(readOutOrderType(cloudOrderClient));
            callback.setProcess("获取外卖信息完成");
        }
        if (callback.addValue(10) == false)
            return false;
        return true;
    }
    /**
     * Uses the pay bit 512, so the groupon checker is read together with pay methods.
     */
    private boolean loadGrouponChecker(final UpdateData ret, InfoClient infoClient,
            ProcessCallBack callback, UpdateTypeSet set) throws ReadDataException {
        process = "GrouponChecker";
        if (set.isChecked(512)) {
            callback.setProcess("获取团购验券信息");
            ret.setGrouponChecker(infoClient.getGrouponChecker());
            callback.setProcess("获取团购验券信息完成");
        }
        if (callback.addValue(10) == false)
            return false;
        return true;
    }
	/**
	 * listVip is called with 0L, and the state is checked after the call, so a failed list still
	 * throws.
	 */
	private boolean loadVip(final UpdateData ret,VipClient vipClient,ProcessCallBack callback,UpdateTypeSet set)
	throws ReadDataException{
		if(set.isChecked(8192)){
			callback.setProcess("获取会员信息");
			ret.setVips(vipClient.listVip(0L));
			checkOk(vipClient,"会员");
			callback.setProcess("获取会员信息完成");
		}
		if(callback.addValue(10)==false) return false;
		return true;
	}
	private boolean loadVipCharge(final UpdateData ret,VipClient vipClient,ProcessCallBack callback,UpdateTypeSet set)
	throws ReadDataException{
		if(set.isChecked(16384)){
			callback.setProcess("获取会员充值信息");
			// 864000000 ms is 10 days (864000000 / 86400000), so only charges from the last ten
			// days are asked for.
			ret.setVipCharges(vipClient.listVipCharge(TimeTool.currentTimeMillis()-864000000L));
			checkOk(vipClient,"会员充值");
			callback.setProcess("获取会员充值信息完成");
		}
		if(callback.addValue(10)==false) return false;
		return true;
	}
	private boolean loadCredit(final UpdateData ret,VipClient vipClient,ProcessCallBack callback,UpdateTypeSet set)
	throws ReadDataException{
		if(set.isChecked(4096)){
			callback.setProcess("获取挂账信息");
			// Like loadVip, credits are listed from 0L and the state is checked after the call.
			ret.setCredits(vipClient.listCredit(0L));
			checkOk(vipClient,"挂账");
			callback.setProcess("获取挂账信息完成");
		}
		if(callback.addValue(10)==false) return false;
		return true;
	}
	/**
	 * 读取数据
	 * @param pcCloudClient
	 * @param callback
	 * @param updateSet
	 * @return
	 * @throws ReadDataException
	 */
	public UpdateData read(final PxCloudClient pcCloudClient, //云服务端
			final ProcessCallBack callback, //进度回调
			final UpdateTypeSet updateSet//更新类型设置
			)throws ReadDataException{
		// Starts up to 18 worker threads that each fill part of this one UpdateData. After waiting
		// for them, it throws the exception stored by a failed worker, or returns the data with
		// duty times added when both the system set and hotel info were read.
		final UpdateData updateData = new UpdateData(true);
		// 18 steps of 10 give a maximum of 180, one step per update-type bit; users count twice
		// and print templates once.
		callback.setMax(10+10+10+10+10+10+10+10+10+10+10+10+10+10+10 
		    +10+10+10);	  //总进度
		callback.setValue(0); //当前进度
		readException = null;
		final UpdateData data = updateData;
		StateRunnable task = new StateRunnable(){
			@Override
			public void run(int type) {
				try {
					if (updateSet.isChecked(type)) {
						switch(type) {
							case 1://是否更新员工
								// Tables map their waiters through the users read here, so with both
								// checked the tables are loaded after the users on this thread.
								if(loadUser(data,pcCloudClient.copy().getInfoClient(),callback,updateSet)&&updateSet.isChecked(2)){
									loadTable(data,pcCloudClient.copy().getInfoClient(),callback,updateSet);
								}
								break;
							case 2://是否更新座位
								// With users also checked, the bit-1 thread loads tables, so this
								// thread does nothing.
								if(!updateSet.isChecked(1)){
									loadTable(data,pcCloudClient.copy().getInfoClient(),callback,updateSet);
								}
								break;
							// Foods, combos, activities and discounts share one client and run in
							// this order on one thread, so foodIdMap is full before combos are
							// converted and both maps are full before activities and discounts.
							// Combo (8), activity (32768) and discount (2048) are reached only
							// here.
							case 4://是否更新菜品信息
								InfoClient infoClient = pcCloudClient.copy().getInfoClient();
								if(loadFood(data,infoClient,callback,updateSet)){
									if(!loadComboFood(data,infoClient,callback,updateSet)) break;
									if(!loadFoodActivity(data,infoClient,callback,updateSet)) break;
									if(!loadDiscount(data,infoClient,callback,updateSet)) break;
								}else{
									break;
								}
								break;
							case 16://是否更新字典
								loadDic(data,pcCloudClient.copy().getInfoClient(),callback,updateSet);
								break;
							case 32://是否更新餐厅信息
								loadHotelInfo(data,pcCloudClient.copy().getInfoClient(),callback,updateSet);
								break;
							case 64://是否更新系统设置
								loadSystemSet(data,pcCloudClient.copy().getInfoClient(),callback,updateSet);
								break;
							case 256://是否更新打印模版
								loadPrintModule(data,pcCloudClient.getInfoClient(),callback,updateSet);
								break;
							case 512://是否更新支付信息
								// Pay methods and the groupon checker each use their own copied
								// client.
								infoClient = pcCloudClient.copy().getInfoClient();
								loadPayMethod(data,pcCloudClient.copy().getInfoClient(),callback,updateSet);
								loadGrouponChecker(data,infoClient,callback,updateSet);
								break;
							case 8192://是否更新会员
								loadVip(data,pcCloudClient.copy().getVipClient(),callback,updateSet);
								break;
							case 16384://是否更新会员充值记录
								loadVipCharge(data,pcCloudClient.copy().getVipClient(),callback,updateSet);
								break;
							case 4096://是否挂账信息
								loadCredit(data,pcCloudClient.copy().getVipClient(),callback,updateSet);
								break;
							case 1024://是否更新服务费
								loadServiceCharge(data,pcCloudClient.copy().getInfoClient(),callback,updateSet);
								break;
							case 65536://是否更新外卖信息
							    loadOutOrderInfo(data,pcCloudClient.getCloudOrderClient(),callback,updateSet);
							    break;
							case 131072://是否更新打印大类信息
							    loadPrintCategory(data,pcCloudClient.copy().getInfoClient(),callback,updateSet);
							    break;
						}
					}
				}catch(ReadDataException e){
					readException = e;
				}
			}
		};
		int type = 1;
		List<Thread> threads = new ArrayList<Thread>();
		// Walks the bits 1, 2, 4 … up to 131072 (2^17). Each bit is passed with the shared task to
		// ThreadTool.excute, and the Thread it returns is kept for joining.
		for(int i=0;i<18;i++){
			if(type!=8||type!=32768||type!=2048){
				threads.add(ThreadTool.excute(task, type));
			}
			type<<=1;
		}
		try{
			// Each join waits at most 120 seconds. An interrupted or failed wait is logged and
			// makes read() return null.
			for(int i= threads.size()-1;i>=0;i--){
				threads.get(i).join(120000L);
			}
		}catch(Throwable t){
			Log.e(TAG, t);
			return null;
		}		
		if(readException!=null){
			throw readException;
		}
		// Done after the joins because the set (bit 64) and the hotel info (bit 32) come from
		// different threads.
		RSet set = updateData.getSet();
		HotelInfo info = this.hotelInfo;
		if(set!=null&&info!=null){
			set.setDutyTimes(CloudDataChanger.getDutyTimes(info.getBusinessTime()));
		}
		return updateData;
	}
	/**
	 * Returns null when the cloud gives no device number set; the state is not checked here.
	 */
	private DevSet readDevSet(InfoClient infoClient) {
		TypeNum[] typeNums = infoClient.getDevNumSet();
		return typeNums!=null?CloudDataChanger.toLocal(typeNums):null;
	}
}

/*
 * Uploads local records to cloud routes as JSON and checks for and downloads software updates.
 * Every upload path passes through the uploadData(id, type, ...) switches, which send each type to
 * a private helper. Each helper wraps the records in a "data" field, sends it through the shared
 * client and turns a success reply into an array of ids, or null. Version lookup and download each
 * open their own JSonClient to the account's update server and build the same request with
 * getUpdateArg. getUpdateVersion copies the resulting error code onto the shared client through
 * setState.
 */
package com.px.cloud.client.impl.json;

import com.chen.cloud.Version;
import com.chen.cloud.VersionImpl;
import com.chen.json.JsonArray;
import com.chen.json.JsonObject;
import com.chen.json.JsonString;
import com.chen.json.JsonValue;
import com.chen.message.ProcessCallBack;
import com.chen.util.IOTool;
import com.chen.util.IntRef;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.cloud.client.CloudUpdateClient;
import com.px.cloud.db.CloudDuty;
import com.px.cloud.db.CloudOrderMap;
import com.px.cloud.db.CloudServerOrder;
import com.px.cloud.db.NewCloudExtends;
import com.px.cloud.db.PrintCategory;
import com.px.db.CloudAccount;
import com.px.dic.Dic;
import com.px.duty.Duty;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 更新模块
 */
public class JsonCloudUpdateClientImpl extends JsonAdaptClient implements CloudUpdateClient{
	/**是否是调试模式*/
	private static final boolean DEBUG=true;
	/**日志的TAG*/
	private static final String TAG="JsonCloudUpdateClientImpl";
	/**
	 * These public, non-final statics are joined in sendMessage for both the version lookup and
	 * the download, so a new value applies to every instance and to the static helpers.
	 */
	public static String updateURLPRE="/admin-web/admin/version/pubinterface";
	public static String updateURL="/update.do";
	/**
	 * 构造
	 * @param client 对应的客户端
	 * */
	public JsonCloudUpdateClientImpl(JSonClient client) {
		// The route prefix goes to JsonAdaptClient with the client, and sendMessage(route, arg)
		// calls below go through that superclass. The device upload and the unfinished-order
		// uploads pass their own prefix to client.sendMessage instead.
		super(client,"/irs-iface/om/inf");
	}
	/**
	 * 判断是否有版本更新，若有返回较新的版本的信息
	 * @param type 更新的类型
	 * @param account 更新所用的云帐号
	 * @param currentVersion 当前版本
	 * @param platform 更新平台
	 * @return 若有更新返回Version对象，否则返回null
	 * */
	@Override
	public Version getUpdateVersion(int type,CloudAccount account,String currentVersion,String platform) {
		return getUpdateVersion(null,type,account,currentVersion,platform);
	}

	/**
	 * 上传数据
	 * @param type 类型
	 * @param datas 对应的数据
	 * @param payRealCalc 计算类
	 * @return 成功取回的id
	 * */
	@Override
	public String[] uploadData(String id,int type,Saveable[] datas,PayRealCalc payRealCalc){
		// Types with no case here, such as 2 and 5, leave result null. The array casts need the
		// runtime array type to match, or a ClassCastException is thrown.
		String[] result=null;
		switch(type){
			case 0:
				result=uploadHistoryOrder((ServerOrder[])datas,payRealCalc);
				break;
			case 1:
				result=uploadOrder((ServerOrder[])datas,payRealCalc);
				break;
			case 3:
				result=uploadDuty((Duty[])datas);
				break;
			//保存沽清操作记录  最优套餐操作记录
			case 4:
				result=uploadData("/order/v1/uploadOpInfo",datas);
				break;
			//推送原材料统计
			case 6:
				result=uploadData("/original/v1/uploadOriginalStatistics",datas);
				break;
			//推送微信套餐或赠品
			case 7:
				result=uploadData("/ff/v1/uploadFinishFood",datas);
				break;
			case 8:
				result=uploadData("/food/v1/uploadFoodGuqing",datas);
				break;
			case 9:
				result=uploadUnFinishOrder("/order/v1/uploadUnFinishOrder",(ServerOrder[])datas);
				break;
			case 10:
				result=uploadDeviceData("/settings/deviceInfo/update",datas);
				break;
		}
		return result;
	}
	
	/**
	 * 上传数据
	 * @param type 类型
	 * @param datas 对应的数据
	 * @param payRealCalc 计算类
	 * @return 成功取回的id
	 * */
	@Override
	public String[] uploadData(String id,int type, Saveable[] datas, Saveable[] extraDatas, PayRealCalc payRealCalc) {
		// Only extraDatas reaches the type dispatch, so callers of this overload must put the
		// records to upload there.
		return uploadData(id,type,extraDatas,payRealCalc);
	}
	/**
	 * 上传数据
	 * @param type 类型
	 * @param datas 对应的数据
	 * @param payRealCalc 计算类
	 * @return 成功取回的id
	 * */
	@Override
	public String[] uploadData(int type, Saveable[] datas,PayRealCalc payRealCalc){
		return uploadData(null,type,datas,payRealCalc);
	}
	/**
	 * 上传数据
	 * @param type 类型
	 * @param datas 对应的数据
	 * @param payRealCalc 计算类
	 * @return 成功取回的id
	 * */
	@Override
	public String[] uploadData(int type, Saveable[] datas, Saveable[] extraDatas, PayRealCalc payRealCalc) {
		return uploadData(null,type,datas,extraDatas,payRealCalc);
	}
	@Override
	public String[] uploadData(int type, Saveable[] datas, Saveable[] extraDatas, PayRealCalc payRealCalc,Map<String, NewCloudExtends> newCloudExtendMap, PrintCategory[] printCategoryList, List<User> userList, List<Dic> dicList, PayMethod[] res) {
		// Only type 1 receives the print categories, users, dictionary entries and pay methods.
		// For the other types this behaves like the shorter dispatch applied to extraDatas. Type 2
		// has a case but still returns null.
		String[] result=null;
		switch(type){
			case 1:
				result=uploadOrder((ServerOrder[])extraDatas,payRealCalc,printCategoryList,userList,dicList,res);
				break;
			case 0:
				result=uploadHistoryOrder((ServerOrder[])extraDatas,payRealCalc);
				break;
			case 3:
				result=uploadDuty((Duty[])extraDatas);
				break;
			//保存沽清操作记录  最优套餐操作记录
			case 4:
				result=uploadData("/order/v1/uploadOpInfo",extraDatas);
				break;
			//推送原材料统计
			case 6:
				result=uploadData("/original/v1/uploadOriginalStatistics",extraDatas);
				break;
			//推送微信套餐或赠品
			case 7:
				result=uploadData("/ff/v1/uploadFinishFood",extraDatas);
				break;
			case 8:
				result=uploadData("/food/v1/uploadFoodGuqing",extraDatas);
				break;
			case 9:
				result=uploadUnFinishOrder("/order/v1/uploadUnFinishOrder",(ServerOrder[])extraDatas);
				break;
			case 2:
				break;
			case 10:
				result=uploadDeviceData("/settings/deviceInfo/update",extraDatas);
				break;
		}
		return result;
	}
	/**
	 * 列举出支付方式中的支付方式
	 * @return 支付方式的数组
	 */
	@Override
	public PayMethod[] listPayMethod(String restaurantID) {
		return null;
	}

	@Override
	public PayMethod[] listPayMethod() {
		return listPayMethod(null);
	}
	/**
	 * 获得指定折扣信息
	 * @param restaurantID 商家编码
	 * @return 折扣对象
	 * */
	@Override
	public DisCount[] listDiscount(String restaurantID) {
		return null;
	}
	/**
	 * 获得指定折扣信息
	 * @return 折扣对象
	 * */
	@Override
	public DisCount[] listDiscount() {
		return listDiscount(null);
	}
	/**
	 * 下载更新的数据
	 * @param id 交易模块号  目前不需要这个属性
	 * @param type 类型
	 * @param callBack 回调函数
	 * @param account 更新用的账户
	 * @param currentVersion 当前版本号
	 * @param platform 平台
	 * @return 下载的数据
	 */
	@Override
	public byte[] getUpdateData(String id,int type,ProcessCallBack callBack,CloudAccount account,String currentVersion,String platform) {
		return getUpdateDataImpl(id, type, callBack, account, currentVersion, platform);
	}
	/**
	 * 生成更新参数
	 * @param type 更新类型
	 * @param userName 更新用户名
	 * @param currentVersion 当前版本
	 * @param platform 平台 厂商
	 * @return 参数
	 * */
	private static JsonObject getUpdateArg(int type,String userName,String currentVersion,String platform){
		// Each type maps to a package name, and any type without a case sends "unknow". For
		// example, type 5 becomes "cashier". "version" is fixed at "0.0.0", and the caller's
		// version travels as "cversion".
		JsonObject arg = new JsonObject();
		String pkgType="unknow";
		switch(type){
			case 3:
				//服务器更新 目前是pos机  传server
				pkgType="server";
				break;
			case 6:
				//厨房打印机   传  pcFood
				pkgType="pcFood";
				break;
			case 5:
				//收银软件更新
				pkgType="cashier";
				break;
			case 7:
				//收银手机更新
				pkgType="androidPos";
				break;
		}
		arg.put("pkgtype",pkgType);
		arg.put("userName",userName);
		arg.put("cversion",currentVersion);
		arg.put("version","0.0.0");
		arg.put("platform",platform);
		return arg;
	}
	/**
	 * 下载服务器更新数据
	 * @param restaurantID 商家编码
	 * @param type 更新类型
	 * @param callBack 处理回调
	 * @return 下载的数据
	 * */
	public static byte[] getUpdateDataImpl(String restaurantID,int type,ProcessCallBack callBack,CloudAccount account,String currentVersion,String platform){
		// Type 1 returns before any network work, matching the local short-circuit in
		// getUpdateVersionImpl.
		if(type==1)
			return null;
		// A fresh client is built for each call, so the update server connection never touches the
		// instance's shared client. The ip/domain pair is registered on it before connecting.
		JSonClient jc = new JSonClient();
		jc.addHostMap(account.getUpdateServerIp(),account.getUpdateServerDomain());
		if(!jc.conn(account.getUpdateServerIp(),account.getUpdatePort()))
			return null;
		JsonObject arg = getUpdateArg(type, account.getUser(),currentVersion,platform);
		// The request is the same one the version lookup sends. The download reads only "fileSize"
		// and "downloadUrl" from the reply.
		JsonObject json=jc.sendMessage(updateURLPRE,updateURL, arg, false,false);
		Log.d(TAG,"%d version=%s",type,json);
		if(json!=null){
			int size=json.getIntValue("fileSize");
			String url=json.getString("downloadUrl");
			if(url!=null){
				// A download starts only when a URL is present and the size is positive; otherwise
				// the result is null.
				if(size>0){
					if(callBack!=null){
						//支持终止
						if(callBack.isCancel())
							return null;
						// Cancellation is checked before any bytes are fetched. Progress is then
						// reset so it runs from 0 to the reported size; for example, fileSize 2048
						// gives setMax(2048).
						callBack.setCRC(0);
						callBack.setMax(size);
						callBack.setValue(0);
					}
					return IOTool.downLoad(url,callBack);
				}
			}
		}
		return null;
	}
	/**
	 * 判断是否有版本更新，若有返回较新的版本的信息
	 * @param type 更新的类型
	 * @param account 更新所用的云帐号
	 * @param currentVersion 当前版本
	 * @param platform 平台
	 * @return 若有更新返回Version对象，否则返回null
	 * */
	@Override
	public Version getUpdateVersion(String id,int type,CloudAccount account,String currentVersion,String platform) {
		// The error code is gathered in an IntRef, and it is pushed to the shared client whether
		// or not a version was found.
		IntRef err = new IntRef();
		Version ret = getUpdateVersionImpl(id, type, account, currentVersion,err,platform);
		client.setState(err.value);
		return ret;
	}
	
	/**
	 * 取得最新版本的版本信息，注意：这个过程是阻塞的，若需要可以在重新线程中执行 
	 * @param restaurantID 商家编码
	 * @param type 更新的类型
	 * @param account 更新所用的云帐号
	 * @param currentVersion 当前版本
	 * @param err 错误信息
	 * @param platform 厂商
	 * @return 成功则返回版本信息，否则为null 
	 * */
	public static Version getUpdateVersionImpl(String restaurantID,int type,CloudAccount account,String currentVersion,IntRef err,String platform){
		//本地也为更新设置一个开关
		if(type==1){
			// Type 1 never contacts the server: it gets a placeholder version "0.0.0" with an
			// empty remark, the current time, and zero size, crc and option.
			return new VersionImpl("0.0.0","",TimeTool.currentTimeMillis(), 0, 0, 0);
		}
		JSonClient jc = new JSonClient();
		jc.addHostMap(account.getUpdateServerIp(),account.getUpdateServerDomain());
		if(!jc.conn(account.getUpdateServerIp(),account.getUpdatePort())){
			//连接更新服务器失败
			err.value=10069;
			return null;
		}
		JsonObject arg = getUpdateArg(type, account.getUser(),currentVersion,platform);
		// Up to two sends are made, and a retry happens only when the reply is null or building
		// the version throws. For example, if the first send returns null and the second returns
		// success true, the version comes from the second. A reply with success false returns null
		// at once and leaves err unset.
		for(int i=0;i < 2;i++){
			JsonObject json=jc.sendMessage(updateURLPRE,updateURL, arg, false,false);
			Log.d(TAG,"%d version=%s",type,json);
			try{
				if(json!=null){
					if(!json.getBooleanValue("success"))
						return null;
					// publishDate is parsed with TimeTool.paseTime2. A parse failure is caught
					// below and counts as a failed attempt.
					return new VersionImpl(json.getString("version"),
							json.getString("remark"),
							TimeTool.paseTime2(json.getString("publishDate")),
							json.getIntValue("fileSize"),
							json.getIntValue("crc"),
							json.getIntValue("option")
							);
				}
			}catch(Throwable e){
				if(DEBUG)
					Log.e(TAG, e);
			}
		}
		//获得最新版本信息失败
		err.value=10073;
		return null;
	}
	/**
	 * 上传订单的明细
	 * @param orders 订单
	 * @param payRealCalc 计算类
	 * @return 上传的订单id
	 * */
	private String[] uploadOrder(ServerOrder[] orders, PayRealCalc payRealCalc){
		if(orders==null)
			return null;
		int size=orders.length;
		if(size<=0)
			return null;
		// cos has the same length as orders, and a null input order leaves a null slot at its
		// index. The whole batch goes in one request.
		CloudServerOrder[] cos=new CloudServerOrder[size];
		for(int i=0;i<size;i++){
			ServerOrder order=orders[i];
			if(order==null)
				continue;
			cos[i]=new CloudServerOrder(order,false,payRealCalc);
		}
		JsonObject arg=new JsonObject();
		arg.put("data",cos);
		Log.d(TAG,"upload order=%s",arg);
		JsonObject ret = super.sendMessage("/order/v1/uploadOrderinfo",arg);
		Log.d(TAG,"ret=%s",ret);
		if(client.checkSuccess(ret)){
			JsonArray array=client.getArrayData(ret);
			// Each object element's "billid" is collected, and non-object elements or ones without
			// a billid are skipped.
			if(array!=null){
				ArrayList<String> bills=new ArrayList<String>(16);
				ArrayList<JsonValue> values=array.getDatas();
				for(int i=0;i<values.size();i++){
					JsonValue value=values.get(i);
					// 7 为对象类型
					if(value==null||value.getType()!=JsonValue.TYPE_OBJECT)
						continue;
					try{
						JsonObject json=(JsonObject)value;
						String billid=json.getString("billid");
						if(billid!=null)
							bills.add(billid);
					}catch(Throwable e){
						if(DEBUG)
							Log.e(TAG, e);
					}
				}
				// If the reply array exists but holds no billids, an empty array is returned,
				// which is distinct from the null returned on failure.
				return bills.toArray(new String[bills.size()]);
			}
		}
		return null;
	}
	
	/**
	 * 上传订单的明细
	 * @param orders 订单
	 * @param payRealCalc 计算类
	 * @return 上传的订单id
	 * */
	private String[] uploadOrder(ServerOrder[] orders, PayRealCalc payRealCalc,PrintCategory[] printCategorys, List<User> userList, List<Dic> dicList, PayMethod[] paymethods){
		if(orders==null)
			return null;
		int size=orders.length;
		if(size<=0)
			return null;
		CloudServerOrder[] cos=new CloudServerOrder[size];
		for(int i=0;i<size;i++){
			ServerOrder order=orders[i];
			if(order==null)
				continue;
			// This is the same batch upload as above, except each order is built with the print
			// category, user, dictionary and pay-method tables.
			cos[i]=new CloudServerOrder(order,false,payRealCalc,printCategorys,userList,dicList,paymethods);
		}
		JsonObject arg=new JsonObject();
		arg.put("data",cos);
		Log.d(TAG,"upload order=%s",arg);
		JsonObject ret = super.sendMessage("/order/v1/uploadOrderinfo",arg);
		Log.d(TAG,"ret=%s",ret);
		if(client.checkSuccess(ret)){
			JsonArray array=client.getArrayData(ret);
			if(array!=null){
				ArrayList<String> bills=new ArrayList<String>(16);
				ArrayList<JsonValue> values=array.getDatas();
				for(int i=0;i<values.size();i++){
					JsonValue value=values.get(i);
					// 7 为对象类型
					if(value==null||value.getType()!=JsonValue.TYPE_OBJECT)
						continue;
					try{
						JsonObject json=(JsonObject)value;
						String billid=json.getString("billid");
						if(billid!=null)
							bills.add(billid);
					}catch(Throwable e){
						if(DEBUG)
							Log.e(TAG, e);
					}
				}
				return bills.toArray(new String[bills.size()]);
			}
		}
		return null;
		
	}
	/**
	 * 上传历史订单的明细
	 * @param orders 订单
	 * @return 上传的订单id
	 * */
	private String[] uploadHistoryOrder(ServerOrder[] orders, PayRealCalc payRealCalc){
		if(orders==null)
			return null;
		int size=orders.length;
		if(size<=0)
			return null;
		// Unlike uploadOrder, each order is sent in its own request. The billid is read from the
		// top level of the reply, not from an array.
		CloudServerOrder[] cos=new CloudServerOrder[size];
		ArrayList<String> bills=new ArrayList<String>(16);
		for(int i=0;i<size;i++){
			ServerOrder order=orders[i];
			if(order==null)
				continue;
			try{
				cos[i]=new CloudServerOrder(order,false,payRealCalc);
				// Each request carries a two-slot array, with this order in slot 0.
				CloudServerOrder[] cols=new CloudServerOrder[2];
				cols[0]=cos[i];
				JsonObject arg=new JsonObject();
				arg.put("data",cols);
				JsonObject ret = super.sendMessage("/order/v1/fillOpenInvoice",arg);
				Log.d(TAG,"ret=%s",ret);
				if(client.checkSuccess(ret)){
					String billid=ret.getString("billid");
					if(billid!=null)
						bills.add(billid);
				}
			}catch(Exception e){
				// A failure on one order is logged, and the loop moves on to the next order.
				Log.e(TAG, e.getMessage());
			}
			// Sleeps 500 ms after every order except the last. For example, with 3 orders it
			// sleeps after i=0 and i=1, 1 s in total. A null entry hits the continue above and
			// skips its sleep.
			if(size>=2&&i<=size-2)
				IOTool.safeSleep(500);
		}
		// Returns null rather than an empty array when no billid came back.
		if(bills.size()>0)
			return bills.toArray(new String[bills.size()]);
		return null;
	}
	/**
	 * 上传班次的详细信息
	 * @param dutys 上传的班次
	 * @return 上传成功的id
	 * */
	private String[] uploadDuty(Duty[] dutys){
		if(dutys==null)
			return null;
		int size=dutys.length;
		if(size<=0)
			return null;
		// Null duties leave null slots, and the whole batch goes in one request.
		CloudDuty[] cos=new CloudDuty[size];
		for(int i=0;i<size;i++){
			Duty duty=dutys[i];
			if(duty==null)
				continue;
			cos[i]=new CloudDuty(duty);
		}
		JsonObject arg=new JsonObject();
		arg.put("data",cos);
		JsonObject ret=sendMessage("/order/v1/uploadDutyInfo",arg);
		Log.d(TAG,"ret=%s",ret);
		if(client.checkSuccess(ret)){
			JsonObject json=client.getData(ret);
			if(json!=null){
				// Ids come back as one comma-separated string; for example, "12,15" gives
				// {"12","15"}. An empty or missing value yields null.
				String str=json.getString("ids");
				if(StringTool.isNotEmpty(str))
					return str.split(",");
			}
		}
		return null;
	}
	
	/**
	 * 上传数据
	 * @param url 上传路由
	 * @param objs 上传数据
	 * @return 成功的id
	 * */
	private String[] uploadData(String url,Saveable[] objs){
		if(objs==null)
			return null;
		int size=objs.length;
		if(size<=0)
			return null;
		JsonObject arg=new JsonObject();
		// The records go into "data" as they are, with no conversion.
		arg.put("data",objs);
		JsonObject ret=sendMessage(url,arg);
		Log.d(TAG,"ret=%s",ret);
		if(client.checkSuccess(ret)){
			JsonObject json=client.getData(ret);
			if(json!=null){
				String str=json.getString("ids");
				if(StringTool.isNotEmpty(str))
					return str.split(",");
			}
		}
		return null;
	}
	/**
	 * 上传数据
	 * @param url 上传路由
	 * @param objs 上传数据
	 * @return 成功的id
	 * */
	private String[] uploadDeviceData(String url,Saveable[] objs){
		if(objs==null){
			return null;
		}
		int size=objs.length;
		if(size<=0){
			return null;
		}
		JsonObject arg=new JsonObject();
		arg.put("data",objs);
		
		// This is sent under the "/irs-iface/pos" prefix rather than the class's base route. The
		// method returns null whether or not the server reports success, so type 10 never yields
		// ids.
		JsonObject ret = client.sendMessage("/irs-iface/pos", url, arg);
		Log.d(TAG,"uploadDeviceData ret=%s",ret);
		if(client.checkSuccess(ret)){
		}
		return null;
	}
	
	/**
	 * 判断能否重新结账
	 * @param openTime 开台时间
	 * @param billId billID
	 * @return 结果
	 * */
	@Override
	public StringArrayList reoptOrder(long openTime,String billId){
		JsonObject arg=new JsonObject();
		StringArrayList list=new StringArrayList();
		arg.put("billId", billId);
		arg.put("beginTime",openTime);
		JsonObject ret=sendMessage("/order/v1/reverseAccount",arg);
		Log.d(TAG,"reopt %lld %s ret=%s",openTime,billId,ret);
		// The result list holds 0 on success. On an errorCode of "500" it holds the code and
		// message, and in any other case it holds 10203, which includes a null reply.
		if(client.checkSuccess(ret)){
			list.add(0);
		}else{
			if(ret!=null&&"500".equals(ret.getString("errorCode"))){
				list.add(ret.getString("errorCode"));
				list.add(ret.getString("errorMsg"));
			}else{
				list.add(10203);
			}
		}
		return list;
	}
	
	/**
	 *  上传未结账订单
	 * @param url 上传路由
	 * @param objs 上传数据
	 * @return 成功的id
	 * */
	private String[] uploadUnFinishOrder(String url,ServerOrder[] objs){
		if(objs==null)
			return null;
		int size=objs.length;
		if(size<=0)
			return null;
		JsonObject arg=new JsonObject();
		
		JsonArray array=new JsonArray();
		// Each non-null order becomes a Base64 string from toBase64WithVersion(57), and nulls are
		// dropped, so the array can be shorter than objs. If every entry is null, an empty array
		// is still sent.
		for(int i=0;i<objs.length;i++){
			ServerOrder order=objs[i];
			if(order!=null){
				array.add(new JsonString(order.toBase64WithVersion(57)));
			}
		}
		arg.put("data",array);
		JsonObject ret = client.sendMessage("/irs-iface/om/cashier", url, arg);
		Log.d(TAG,"ret=%s",ret);
		if(client.checkSuccess(ret)){
			JsonObject json=client.getData(ret);
			if(json!=null){
				String str=json.getString("ids");
				if(StringTool.isNotEmpty(str)){
					return str.split(",");
				}
			}
		}
		return null;
	}
	
	/**
	 * 上传未结账订单，并返回云端BillID和MemberCardCode、OpenTime的映射关系  （提供给会员卡服务使用）
	 * @param objs 上传数据
	 * @return 成功的ids(包含cloudBillId)
	 * */
	@Override
	public CloudOrderMap[] uploadUnFinishOrder(ServerOrder[] objs){
		if(objs==null)
			return null;
		int size=objs.length;
		if(size<=0)
			return null;
		JsonObject arg=new JsonObject();
		JsonArray array=new JsonArray();
		for(int i=0;i<objs.length;i++){
			ServerOrder order=objs[i];
			if(order!=null){
				// The route is the same as the private variant, but it uses version argument 74
				// and the reply is an array rather than an ids string.
				array.add(new JsonString(order.toBase64WithVersion(74)));
			}
		}
		arg.put("data",array);
		JsonObject ret = client.sendMessage("/irs-iface/om/cashier", "/order/v1/uploadUnFinishOrder", arg);
		Log.d(TAG,"ret=%s",ret);
		if(client.checkSuccess(ret)){
			JsonArray response=client.getArrayData(ret);
			// A successful reply with no array gives an empty CloudOrderMap array, and a failure
			// gives null.
			return response!=null?CloudOrderMap.READER.readArray(response):new CloudOrderMap[0];
		}
		return null;
	}
	

}

/*
 * Builds a numbered catalogue of remote method groups and their actions, and turns a numeric
 * type/action pair into a readable log line. addPxHandler gives each group a consecutive type
 * number starting at 136. The local builders pass their groups through the four-argument
 * addHandler, which numbers five standard actions and then any extra ones. The resulting handlers
 * are kept both in registration order and in a SparseArray keyed by type. printAction and
 * findMethodAction only read that SparseArray, so they find nothing until addPxHandler or
 * addHandler has run; main registers everything and decodes one sample request.
 */
package com.px.client.action;

import android.util.SparseArray;

import com.chen.db.MethodAction;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;

import java.util.ArrayList;
import java.util.List;

public class PxMethodActionMap {
	private static final String TAG = "PxMethodActionMap";
	/**
	 * Keeps registration order, including handlers whose type repeats an earlier one; getHandlers
	 * returns this list itself.
	 */
	private final List<MethodActionHandler> handlers = new ArrayList<MethodActionHandler>();
	/**
	 * Type-number lookup used by both printAction overloads and findMethodAction. A later handler
	 * with the same type replaces the earlier one here, while the list above keeps both.
	 */
	private final SparseArray<MethodActionHandler> handlerMap = new SparseArray<>();
	
	/**
	 * Both collections are updated on every call so getHandlers and the lookups stay in step. The
	 * handler's type is read once here as the map key, so it must already be set.
	 */
	public final void addHandler(MethodActionHandler handler)
	{
		handlerMap.put(handler.getType(), handler);
		handlers.add(handler);
	}
	
	/**
	 * Hands out the field itself rather than a copy, so a caller that changes it changes what
	 * later callers see, but not the type lookup map.
	 */
	public List<MethodActionHandler> getHandlers()
	{
		return handlers;
	}
	
	public static void main(String args[])
	{
		// Logging is opened before doMain and closed after it; catching Throwable lets closeLog
		// run even when registration or decoding fails.
		Log.initLog(TAG);
		try {
			doMain();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		Log.closeLog();
	}

	private static void doMain() {
		PxMethodActionMap map = new PxMethodActionMap();
		map.addPxHandler();
		StringArrayList args = new StringArrayList();
		// Type 153 is the eighteenth call in addPxHandler (136 + 17), the SERVER_INFO group;
		// action 35 is 11 + 2×12, its thirteenth extra action, SEND_INFO.
		args.add("153");
		args.add(35);
		// A slowTest of 0 is passed as the sleep value, so the sample run is not delayed.
		map.printAction(1, args, 0);
	}

	public void addPxHandler() {
		//类型从136开始，低于136的类型由printAction单独处理
		int type = 136;
		addClient(type++);
		addUser(type++);
		addUserGroup(type++);
		addDuty(type++);
		addRestaurant(type++);
		addArea(type++);
		addTable(type++);
		addOpenTable(type++);
		FoodAction.addFood(type++, this);
		addDiscount(type++);
		addComboFood(type++);
		addDic(type++);
		WxAction.addWx(type++, this);
		addBillDetail(type++);
		addUpdate(type++);
		addSuggestion(type++);
		AdminAction.addAdmin(type++, this);
		addServerInfo(type++);
		addFile(type++);
		ServiceAction.addService(type++, this);
		addPayMethod(type++);
		PrintAction.addPrint(type++, this);
		HistoryOrderAction.addHistoryOrder(type++, this);
		addWebService(type++);
		VipAction.addVip(type++, this);
		addOrder(type++);
		addPreOrder(type++);
		addOutOrder(type++);
		addOtherWx(type++);
		addCustomerDisplay(type++);
		addCredit(type++);
		addGroupTakeMeal(type++);
		addDevUser(type++);//设备连接相关接口
		addLocalSet(type++);
		addCxt(type++);
		JoinTableAction.addJoinTable(type++, this);
	}
	
	/**
	 * Standard actions get the odd numbers 1 to 9, and extra actions continue the odd sequence
	 * from 11, so in the CREDIT group SEARCH becomes 11 and CHECK_CREDIT 13. desc is spliced into
	 * the standard descriptions. A null or empty array yields only the five standard actions.
	 */
	public final void addHandler(int type, String name, String desc, MethodAction actions[])
	{
		MethodActionHandler handler = new MethodActionHandler(type, name, desc);
		handler.addAction(new MethodAction("ADD", "添加" + desc, 1));
		handler.addAction(new MethodAction("REMOVE", "删除" + desc, 3));
		handler.addAction(new MethodAction("MODIFY", "修改" + desc, 5));
		handler.addAction(new MethodAction("LIST", "获取" + desc + "列表", 7));
		handler.addAction(new MethodAction("SIZE", "获取" + desc + "数量", 9));
		if (actions != null) {
			// 扩展操作从11开始，步长为2
			int action = 11;
			for (int j = 0; j < actions.length; j++) {
				// setAction overwrites the number on the caller's object. A MethodAction instance
				// shared by two groups would keep whichever number was assigned last; each builder
				// here passes a freshly created array.
				actions[j].setAction(action);
				action += 2;
			}
			handler.addActions(actions);
		}
		addHandler(handler);
	}

	/**
	 * First group, so type 136. With fifteen extras, GET_SERVER_IP is 11 and
	 * SET_CLIENT_TABLE_QT_TITLE_DATA is 11 + 2×14 = 39.
	 */
	private void addClient(int type) {
		addHandler(type, "CLIENT", "客户端", new MethodAction[]{
				MethodAction.T("GET_SERVER_IP", "获取服务器IP"),
				MethodAction.T("GET_TIME", "获取服务器时间"),
				MethodAction.T("BEAT", "心跳"),
				MethodAction.T("GET_INFO", "获取客户端信息"),
				MethodAction.T("SET_INFO", "修改客户端信息"),
				MethodAction.T("GET_IMAGE_CRC", "获取图片校验码"), 
				MethodAction.T("GET_IMAGE", "获取图片"),
				MethodAction.T("SET_IMAGE", "设置图片"),
				MethodAction.T("SHOW_MSG", "显示信息"), 
				MethodAction.T("GET_LOGO", "获取Logo"),
				MethodAction.T("SET_LOGO", "设置Logo"), 
				MethodAction.T("GET_CLIENT_APP_INFO", "获取客户端App信息"),
				MethodAction.T("GET_CLIENT_APP_DATA", "获取客户端App数据"),
				MethodAction.T("GET_CLIENT_TABLE_QT_TITLE_DATA", "获取桌台二维码标题数据"), 
				MethodAction.T("SET_CLIENT_TABLE_QT_TITLE_DATA", "设置桌台二维码标题数据"), 
		});
	}
	
	private void addUser(int type) {
		addHandler(type, "USER", "用户", new MethodAction[]{
				MethodAction.T("UPDATE_PWD", "修改当前用户密码"),
				MethodAction.T("INFO", "获取用户信息"), 
				MethodAction.T("LOGIN", "用户登录"), 
				MethodAction.T("LIST_USER", "获取用户列表"),
				MethodAction.T("GET_MAX_WIPE", "获取最大抹零金额"),
				MethodAction.T("GET_MAX_DISCOUNT", "获取最大折扣金额"), });
	}

	private void addUserGroup(int type) {
		addHandler(type, "USERGROUP", "用户组", new MethodAction[]{
				MethodAction.T("LIST_USER_GROUP", "获取用户组列表"),
				MethodAction.T("ADD_USER_GROUP", "添加用户组"), 
				MethodAction.T("MODIFY_USER_GROUP", "修改用户组信息"), });
	}

	/**
	 * The empty array gives this group only the standard actions 1 to 9. The same holds for AREA,
	 * OPEN_TABLE, DIC and BILL_DETAIL.
	 */
	private void addDuty(int type) {
		addHandler(type, "DUTY", "交班信息", new MethodAction[]{
				});
	}
	
	private void addRestaurant(int type) {
		addHandler(type, "RESTAURANT", "餐厅信息", new MethodAction[]{
				MethodAction.T("GET_INFO", "获取餐厅信息"),
				MethodAction.T("SET_INFO", "修改餐厅信息"), });
	}

	private void addArea(int type) {
		addHandler(type, "AREA", "餐厅分区", new MethodAction[]{
				});
	}

	/**
	 * Seventh call, so type 142; GET_SNACK_TABLE_NAME is 11 and UNLOCK_TABLE is 19.
	 */
	private void addTable(int type) {
		addHandler(type, "TABLE", "桌台", new MethodAction[] { 
				MethodAction.T("GET_SNACK_TABLE_NAME", "获取快餐桌台名称"), 
				MethodAction.T("ADD_TABLE", "添加桌台"),
				MethodAction.T("MODIFY_TABLE", "修改桌台"),
				MethodAction.T("LOCK_TABLE", "锁定桌台"),
				MethodAction.T("UNLOCK_TABLE", "解锁桌台"), });
	}

	private void addOpenTable(int type) {
		addHandler(type, "OPEN_TABLE", "开台信息", new MethodAction[]{
				});
	}

	private void addDiscount(int type) {
		addHandler(type, "DISCOUNT", "折扣方案", new MethodAction[]{
				MethodAction.T("COUNT_SERVICE_CHARGE", "获取服务费数量"), 
				MethodAction.T("LIST_SERVICE_CHARGE", "获取服务费列表"),
				MethodAction.T("ADD_SERVICE_CHARGE", "添加服务费"), 
				MethodAction.T("REMOVE_SERVICE_CHARGE", "删除服务费"), 
				MethodAction.T("MODIFY_SERVICE_CHARGE", "修改服务费"), 
				});
	}

	private void addComboFood(int type) {
		addHandler(type, "SETMEAL", "套餐", new MethodAction[]{
				MethodAction.T("LIST_DETAIL", "获取套餐明细"),
				MethodAction.T("ADD_DETAIL", "添加套餐明细"), 
				MethodAction.T("REMOVE_DETAIL", "删除套餐明细"),
				MethodAction.T("MODIFY_DETAIL", "修改套餐明细"), });
	}

	private void addDic(int type) {
		addHandler(type, "DIC", "字典", new MethodAction[]{
				});

	}

	private void addBillDetail(int type) {
		addHandler(type, "BILL_DETAIL", "账单明细", new MethodAction[]{
				});
	}

	/**
	 * Extras are numbered in the listed order, so GET_PATCH_INFO ends up at 27; moving an entry
	 * renumbers every entry after it.
	 */
	private void addUpdate(int type) {
		addHandler(type, "UPDATE", "更新", new MethodAction[]{
				MethodAction.T("LOCAL_UPDATE_VERSION", "本地更新"),
				MethodAction.T("NET_UPDATE_VERSION", "在线更新"),
				MethodAction.T("GET_VERSION_INFO", "获取当前版本信息"), 
				MethodAction.T("GET_NET_VERSION_INFO", "获取云端版本信息"), 
				MethodAction.T("GET_UPDATE_STATE", "获取更新状态"),
				MethodAction.T("GET_VERSION_DATA", "获取更新包数据"),
				MethodAction.T("GET_SET_UPDATE_INFO", "获取数据更新信息"),
				MethodAction.T("COMFIRM_SET_UPDATE", "确认数据更新"),
				MethodAction.T("GET_PATCH_INFO", "获取补丁版本信息"),
				});
	}

	private void addSuggestion(int type) {
		addHandler(type, "SUGGESTION", "建议", new MethodAction[]{
				MethodAction.T("READ_SUGGESTION", "读取建议"),
				});
	}

	/**
	 * Type 153, the group decoded by doMain; SEND_INFO, the thirteenth entry, gets 35.
	 */
	private void addServerInfo(int type) {
		addHandler(type, "SERVER_INFO", "服务器信息", new MethodAction[]{
				MethodAction.T("GET_SERVER_INFO", "获取服务器运行信息"),
				MethodAction.T("GET_USER_INFO", "获取用户信息"), 
				MethodAction.T("GET_TV_INFO", "获取电视信息"),
				MethodAction.T("GET_RCU_INFO", "获取Rcu信息"),
				MethodAction.T("GET_THREAD_INFO", "获取线程信息"), 
				MethodAction.T("TEST_PRINT", "打印测试"), 
				MethodAction.T("SCREEN_SHOT", "截屏"), 
				MethodAction.T("SEND_EVENT", "发送控制指令"),
				MethodAction.T("GET_NET_INFO", "获取网卡信息"), 
				MethodAction.T("ADD_LOG_LISTENER", "添加日志监听"), 
				MethodAction.T("GET_LOG", "获取运行日志"), 
				MethodAction.T("GET_CLIENT_INFO", "获取连接的客户端信息"), 
				MethodAction.T("SEND_INFO", "发送客户端信息"),
				MethodAction.T("GET_CLOUD_NET_INFO", "获取服务器与云端的通信状态"), 
				MethodAction.T("GET_METHOD_INVOKE_INFO", "获取接口调用信息"), 
				});
	}

	private void addFile(int type) {
		addHandler(type, "FILE", "文件", new MethodAction[]{
				MethodAction.T("INFO", "获取文件信息"),
				MethodAction.T("GET_DATA", "获取文件数据"), 
				MethodAction.T("PKG_DOWNLOAD", "获取目录打包"), 
				MethodAction.T("GET_TREE", "获取文件目录树"), });
	}
	
	private void addPayMethod(int type) {
		addHandler(type, "PAYMETHOD", "付款方式", new MethodAction[]{
				MethodAction.T("CLOUD_PAY_COUNT", "获取云支付数量"), 
				MethodAction.T("LIST_CLOUD_PAY", "获取云支付列表"), 
				MethodAction.T("GET_CLOUD_PAY", "获取云支付信息"), 
				MethodAction.T("WAIT_PAY_COUNT", "获取等待支付数量"), 
				MethodAction.T("LIST_WAIT_PAY", "获取等待支付列表"), 
				MethodAction.T("COUNT_CLOUD_EVENT", "获取云事件数量"), 
				MethodAction.T("LIST_CLOUD_EVENT", "获取云事件列表"), 
				MethodAction.T("LIST_COUPON", "获取优惠券列表"), 
				MethodAction.T("KICKBACK_PAY", "反扫支付"), 
				MethodAction.T("ADD_PRE_PAY", "添加预支付"), 
				MethodAction.T("GET_GROUPON_CHECKER", "获取外卖参数"),
				MethodAction.T("GET_PAY_URL", "获取支付二维码"),
				MethodAction.T("QUERY_PAY_RESULT", "查询支付结果"),
				});
	}

	private void addWebService(int type) {
		addHandler(type, "WEB_SERVICE", "手机点菜", new MethodAction[]{
				MethodAction.T("URGE_FOOD", "催菜"), 
				MethodAction.T("ORDER", "下单"), 
				MethodAction.T("SEARCH_FOOD", "搜索菜品"), 
				MethodAction.T("ORDER_DETAIL", "获取手机点餐信息"), 
				MethodAction.T("LIST_ORDER", "获取手机点餐账单号列表"), 
				MethodAction.T("DEL_ORDER", "删除手机点餐"), 
				MethodAction.T("DEL_FOOD", "删菜"), 
				MethodAction.T("BILL_INFO", "获取账单信息"), 
				MethodAction.T("CONFIRM_ORDER", "确认手机点餐"), 
				MethodAction.T("LIST_PHONE_ORDER", "获取手机点餐列表"),
				});
	}

	/**
	 * Twenty-sixth call, so type 161. Its eighteen extras run from DAILY_SHEET at 11 to
	 * UPDATE_SERIALID_TO_CUSTOM at 11 + 2×17 = 45.
	 */
	private void addOrder(int type) {
		addHandler(type, "ORDER", "未清台账单", new MethodAction[]{
				MethodAction.T("DAILY_SHEET", "获取日报表"), 
				MethodAction.T("FOOD_SELL_SHEET", "获取菜品销售报表"),
				MethodAction.T("OPFOOD_SHEET", "获取退赠菜报表"), 
				MethodAction.T("BILL_SHEET", "获取账单报表"), 
				MethodAction.T("BILL_INFO", "获取账单信息"),
				MethodAction.T("OPEN_TABLE_INFO", "获取开台信息"), 
				MethodAction.T("GEN_SERIAL", "获取流水号"), 
				MethodAction.T("ADD_TEMP_ORDER", "存单"), 
				MethodAction.T("LIST_TEMP_ORDER", "获取存单列表"), 
				MethodAction.T("SIZE_TEMP_ORDER", "获取存单数量"), 
				MethodAction.T("REMOVE_TEMP_ORDER", "删除存单"), 
				MethodAction.T("LIST_ORDER", "获取指定餐台的账单号列表"), 
				MethodAction.T("LIST_TABLE_ORDER", "获取餐台账单信息"), 
				MethodAction.T("GET_OUT_ORDER_INFO", "获取外卖账单信息"), 
				MethodAction.T("GET_BILL_ORDER", "获取指定餐台账单相关信息"),
				MethodAction.T("SET_CUSTOM_SERIALID", "保存户自定义的快餐流水号"), 
				MethodAction.T("UPDATE_TEMP_SERIALID_TO_CUSTOM", "更新快餐暂存单的流水号信息为用户自定义流水号"), 
				MethodAction.T("UPDATE_SERIALID_TO_CUSTOM", "更新快餐流水号信息为用户自定义流水号"), 
				});
	}

	private void addPreOrder(int type) {
		addHandler(type, "PRE_ORDER", "预订", new MethodAction[]{
				MethodAction.T("CONFIRM", "预定接单"),
				MethodAction.T("SIZE_PREORDAIN", "获取预定单数量"), 
				MethodAction.T("LIST_PREORDAIN", "获取预定单列表"), 
				MethodAction.T("CANCEL_PREORDAIN", "撤消预定单"),
				MethodAction.T("CONFIRM_PREORDAIN", "预定单下单"), 
				MethodAction.T("FINISH_PREORDAIN", "客人到店"), 
				MethodAction.T("MODIFY_PREORDAIN", "修改预定单"), 
				MethodAction.T("FIND_PREORDAIN", "查找预定单"),
				});
	}

	private void addOutOrder(int type) {
		addHandler(type, "OUT_ORDER", "外卖", new MethodAction[]{
				MethodAction.T("CONFIRM", "外卖接单"), 
				MethodAction.T("CANCEL", "取消外卖单"), 
				MethodAction.T("REQUEST_SEND", "请求配送"), 
				MethodAction.T("CONFIRM_SEND", "确认配送"), 
				MethodAction.T("GET_TYPES", "获取外卖类型列表"),
				MethodAction.T("GET_SET", "获取外卖配置"), 
				MethodAction.T("MODIFY_SET", "修改外卖配置"), 
				MethodAction.T("BILL", "外卖结账"), 
				});
	}

	private void addOtherWx(int type) {
		addHandler(type, "OTHER_WX", "其他基站", new MethodAction[]{
				MethodAction.T("ADD_LISTENER", "添加监听器"), 
				MethodAction.T("AP_MSG", "点菜宝消息"), 
				MethodAction.T("LOGIN_MSG", "登录消息"), 
				MethodAction.T("DOWNLOAD_MSG", "下载消息"),
				MethodAction.T("SET_WX_TYPE", "设置第三方基站类型"), 
				MethodAction.T("GET_WX_TYPE", "获取第三方基站类型"), 
				MethodAction.T("GET_WX_SET", "获取基站配置"),
				MethodAction.T("SET_WX_SET", "修改基站配置"), 
				MethodAction.T("GET_EASY_ORDER_SET", "获取易点点配置"), 
				MethodAction.T("SET_EASY_ORDER_SET", "修改易点点配置"), 
				MethodAction.T("UPLOAD_EASY_ORDER_DATA", "易点点数据同步"), 
				});
	}

	private void addCustomerDisplay(int type) {
		addHandler(type, "CUSTOMER_DISPLAY", "客显", new MethodAction[]{
				MethodAction.T("SHOW_MESSAGE", "显示信息"), 
				MethodAction.T("GET_LIGHT_TIME_OUT", "获取灯亮时间"),
				MethodAction.T("SET_LIGHT_TIME_OUT", "设置灯亮时间"), 
				});
	}

	private void addCredit(int type) {
		addHandler(type, "CREDIT", "挂账", new MethodAction[]{
				MethodAction.T("SEARCH", "搜索挂账信息"), 
				MethodAction.T("CHECK_CREDIT", "检查挂账参数"),
				});
	}
	
	/**
	 * The extra action named ADD gets 11 and the standard ADD keeps 1, so the two share a name but
	 * carry different numbers.
	 */
	private void addGroupTakeMeal(int type) {
		addHandler(type, "GROUP_TAKE_MEAL", "团餐取餐", new MethodAction[]{
				MethodAction.T("ADD", "取餐"), 
				MethodAction.T("LISTALL", "获取团餐取餐结果列表"), 
				});
	}
	
	private void addDevUser(int type) {
		addHandler(type, "DEV_USER", "设备用户", new MethodAction[]{
				MethodAction.T("REQUEST_CONFIRM", "请求连接"), 
				MethodAction.T("CHANGE_STATE", "更改状态"), 
				MethodAction.T("PROCESS_CONFIRM_REQUEST", "处理连接请求"), 
				MethodAction.T("CHECK_DEV_PAY", "检查并添加设备支付信息"), 
				MethodAction.T("GET_SERVER_UUID", "获取服务器uuid"), 
				MethodAction.T("DEV_REG", "注册设备"), 
				MethodAction.T("DEV_LOGIN", "登录设备"), 
				MethodAction.T("DEV_MODIFY_NAME", "修改设备名称"), 
				});
	}
	
	private void addLocalSet(int type) {
		addHandler(type, "LOCAL_SET", "本地设置", new MethodAction[]{
				MethodAction.T("DOWN_FOOD_PIC", "下载菜品图片"), 
				MethodAction.T("GET_STATE", "获取下载菜品图片状态"), 
				MethodAction.T("GET_FOOD_PIC_BYTE", "获取菜品图片数据"), 
				});
	}
	
	/**
	 * Thirty-fifth call, so type 170; RECON is 11 and TIPINFO_SET is 19.
	 */
	private void addCxt(int type) {
		addHandler(type, "CXT", "厨信通", new MethodAction[]{
				MethodAction.T("RECON", "重新连接厨信通"), 
				MethodAction.T("DESTORY", "关闭厨信通"), 
				MethodAction.T("MODIFY_SET", "修改厨信通设置"),
				MethodAction.T("GET_SET", "获取厨信通设置"), 
				MethodAction.T("TIPINFO_SET", "厨信通提示信息设置"), 
				});
	}
	
	/**
	 * The first argument is parsed as the type. Values of 136 and above go to the handler lookup,
	 * and lower values are named directly in the switch. The sleep at the end runs only for paths
	 * that reach it: empty args, types of 136 or more, 134, and unrecognised low types. The other
	 * named low types return before sleeping.
	 */
	public void printAction(int id, StringArrayList args, int slowTest)
	{
		Log.d(TAG, "%d slow test sleep %d args=%s", id, slowTest, args);
		if (args.size() > 0) {
			int type = NumTool.atoi(args.get(0));
			if (type >= 136) {
				printAction(id, type, args);
			} else {
				switch (type) {
				case 128:
				case 136:
					Log.d(TAG, "%d 获取服务器时间", id);
					return;
				case 132:
					Log.d(TAG, "%d 获取AES密码", id);
					return;
				case 130:
					Log.d(TAG, "%d 获取RSA密码", id);
					return;
				case 134:
					// Unlike its neighbours this case uses break, so a login request still falls
					// through to the sleep below.
					Log.d(TAG, "%d 用户登录", id);
					break;
				case 118:
					Log.d(TAG, "%d 设置通信版本号", id);
					return;
				case 120:
					Log.d(TAG, "%d 获取服务器最大通信版本号", id);
					return;
				default:
					Log.d(TAG, "%d 未知操作类型 %d", id, type);
					break;
				}
			}
		}
		// slowTest is handed straight to IOTool.safeSleep; doMain passes 0.
		IOTool.safeSleep(slowTest);
	}
	
	/**
	 * The action number is the second argument. A registered type with only the type argument logs
	 * nothing at all.
	 */
	private void printAction(int id, int type, StringArrayList args) {
		MethodActionHandler handler = handlerMap.get(type);
		if (handler != null) {
			if (args.size() > 1) {
				int action = NumTool.atoi(args.get(1));
				MethodAction methodAction = handler.getAction(action);
				// An unmatched action number is replaced by a placeholder with an empty name and
				// the same number, so the log line still shows what was requested instead of null.
				if (methodAction == null) {
					methodAction = new MethodAction("", "未知", action);
				}
				Log.d(TAG, "%d %s(%s) -> %s", id, handler.getDesc(),
						handler.getName(), methodAction);
			}
		} else {
			// Reached for any type of 136 or more that was never registered, including every type
			// when addPxHandler has not run.
			Log.d(TAG, "%d type %d notFoundHandler", id, type);
		}
	}

	/**
	 * Returns null when the type is unregistered. Otherwise it returns whatever getAction yields
	 * for the parsed number, which printAction's check shows can also be null. After addPxHandler,
	 * findMethodAction(153, "35") resolves to SEND_INFO.
	 */
	public MethodAction findMethodAction(int type, String action) {
		Log.d(TAG, "findMethodAction %d %s", type, action);
		MethodActionHandler handler = handlerMap.get(type);
		if (handler != null) {
			int value = NumTool.atoi(action);
			return handler.getAction(value);
		}
		return null;
	}
}

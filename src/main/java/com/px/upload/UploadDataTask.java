/*
 * Moves queued local records of one kind to the cloud in batches, then removes from the local
 * queue the records the cloud accepted. The constructor binds a record type number to the Manager
 * that holds its queue. The type number must be 0 to 10 because it indexes TYPE_NAMES. uploadData
 * pulls batches from the queue, doUpload picks the client call for the type, and
 * processUploadResult removes finished records. Error and slow flags on each instance hold back
 * later calls for a while after an HTTP 403, 404 or 500 reply, and reset clears them. Unfinished
 * bills (type 9) take their own path: recomputed copies are uploaded and the returned cloud order
 * numbers are written back to the stored orders.
 */
package com.px.upload;

import com.chen.db.Manager;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.BillArg;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.CloudOrderMap;
import com.px.cloud.db.NewCloudExtends;
import com.px.cloud.db.NewCloudServerOrder;
import com.px.cloud.db.PrintCategory;
import com.px.dic.Dic;
import com.px.module.OrderModule;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.pay.PayMethod;
import com.px.service.order.bill.ServerBillArg;
import com.px.service.table.BillCalcResult;
import com.px.service.table.BillService;
import com.px.user.User;
import com.px.vip.Vip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云数据上传
 */
public class UploadDataTask {
	private static final String TAG = "UploadDataTask";
	private final boolean DEBUG = false;
	private final PxModuleManager context;
	private final Manager<?> manager;
	private final int type;
	private final String name;

	public UploadDataTask(PxModuleManager context, int type, Manager<?> manager) {
		super();
		this.context = context;
		this.manager = manager;
		this.type = type;
		this.name = getTypeName(type);
	}

	private static final String[] TYPE_NAMES;

	static {
		// The array is indexed directly by type, so any type outside 0 to 10 throws
		// ArrayIndexOutOfBoundsException in the constructor.
		TYPE_NAMES = new String[] { "补打发票", "账单信息", "开台信息", "交班信息", "操作日志", "菜品信息", "实时桌态", "划菜", "估清", "未结账单", "设备信息" };
	}

	/**
	 * Gives the name at that index followed by the number in parentheses; this label is used in
	 * every log line.
	 */
	private String getTypeName(int type) {
		return TYPE_NAMES[type] + "(" + type + ")";
	}

	public String getName() {
		return name;
	}

	/**
	 * Backoff state shared across calls. cloudErr with errTime blocks uploads for one hour after a
	 * 403 or 404. cloudSlow with slowTime and slowWaitTime blocks them for slowWaitTime ms after a
	 * 500.
	 */
	private boolean cloudErr;
	private boolean cloudSlow;
	private long errTime;
	private long slowTime = 0;
	private long slowWaitTime = 0;

	/**
	 * Called after a fresh login and when a normal reply follows an error, so the next uploadData
	 * call is not held back.
	 */
	public void reset() {
		cloudErr = false;
		cloudSlow = false;
		errTime = 0;
		slowTime = 0;
		slowWaitTime = 0;
	}

	/**
	 * Returns true only when records are still queued and the batches changed the queue size. It
	 * returns false when there is no manager, a backoff is active, the runtime has quit, the list
	 * is empty or an HTTP error comes back.
	 */
	public boolean uploadData(PxCloudClient pc) {
		if (manager == null) {
			return false;
		}
		if (cloudErr || cloudSlow) {
			long t = TimeTool.localTime();
			if (cloudErr && t - errTime < 3600000L) {
				return false;
			}
			if (cloudSlow && t - slowTime < slowWaitTime) {
				return false;
			}
		}
		int count = 0;
		int oldSize = manager.size();
		int currentSize = oldSize;
		// Because of the pre-increment, a call sends at most four batches; the loop also stops
		// once the queue is empty.
		while (++count < 5 && currentSize > 0) {
			if (context.getRuntimeModule().isQuited()) {
				return false;
			}
			int version = pc.getClient().getVersion();
			// Batches of bills, invoices and unfinished bills hold 10 records; all other types
			// hold 100.
			int num = type == 1 || type == 0 || type == 9 ? 10 : 100;
			Saveable<?>[] objs = manager.list(0, num);
			// A nonzero size with an empty list counts as a failure and ends the call.
			if (objs == null || objs.length < 1) {
				Log.w(TAG, "%d list上传数据失败", type);
				return false;
			}
			Log.d(TAG, "upload %s totalSize=%d uploadSize=%d ManagerVersion=%d conn version=%d", name, currentSize,
					objs.length, manager.getVersion(), version);
			String[] uploadRet = doUpload(pc, objs);
			String httpResponse = pc.getHttpResponse();
			int state = pc.getState();
			Log.i(TAG, "upload %s state=%d ret='%s' httpResponse='%s'", name, state, NumTool.stringArrayToString(uploadRet),
					httpResponse);
			// Only the start of the status line is checked. An empty response skips the backoff
			// logic, and the result is still processed.
			if (StringTool.isNotEmpty(httpResponse)) {
				if (httpResponse.startsWith("HTTP/1.1 403") || httpResponse.startsWith("HTTP/1.1 404")) {
					cloudErr = true;
					errTime = TimeTool.localTime();
					Log.w(TAG, "%s 出现接口错误", name);
					return false;
				} else if (httpResponse.startsWith("HTTP/1.1 500")) {
					// 接口慢
					if (!cloudSlow) {
						cloudSlow = true;
						slowTime = TimeTool.localTime();
						// The first 500 waits 5 s, and each further 500 doubles the wait up to 10
						// minutes: 5000, 10000, 20000, … 320000, then 600000.
						slowWaitTime = 5000L;
						Log.w(TAG, "%s 出现接口缓慢 等待时间=%d", name, slowWaitTime);
					} else {
						slowTime = TimeTool.localTime();
						slowWaitTime = Math.min(600000L, slowWaitTime * 2);
						Log.w(TAG, "%s 接口依然缓慢 等待时间=%d", name, slowWaitTime);
					}
					return false;
				} else if (cloudSlow || cloudErr) {
					Log.d(TAG, "%s 接口恢复正常", name);
					reset();
				}
			}
			processUploadResult(state, uploadRet, version, objs);
			// Re-read because processUploadResult may have removed records; if none were removed,
			// the next batch lists the same records again.
			currentSize = manager.size();
		}
		return currentSize > 0 && oldSize != currentSize;
	}

	/**
	 * Type 9 returns at once because uploadUnfinishOrder removes those records itself. Below
	 * connection version 10, the whole batch is dropped when state is 0. From version 10, types 0,
	 * 1, 2 and 6 drop only the records whose id the server returned, and a null or empty reply
	 * drops nothing. Other types drop the whole batch when state is 0.
	 */
	private void processUploadResult(int state, String[] uploadRet, int version, Saveable[] objs) {
		if (9 == type) {
			return;
		}
		if (version < 10) {
			if (state == 0) {
				manager.removeAll(objs);
			}
			return;
		}
		if (type == 1 || type == 0 || type == 2 || type == 6) {
			if (uploadRet == null || uploadRet.length <= 0) {
				return;
			}
			ArrayList<Saveable> finish = new ArrayList<>();
			// Each returned id removes at most one record, the first that matches by idEqual; ids
			// with no match are ignored.
			for (int j = 0; j < uploadRet.length; j++) {
				String id = uploadRet[j];
				for (int k = 0; k < objs.length; k++) {
					if (objs[k].idEqual(id)) {
						finish.add(objs[k]);
						break;
					}
				}
			}
			if (finish.size() > 0) {
				manager.removeAll(finish.toArray(new Saveable[finish.size()]));
			}
		} else {
			if (state == 0) {
				manager.removeAll(objs);
			}
		}
	}

	/**
	 * Fills the static hotel id from the settings when it is not yet positive.
	 */
	private void setExtends(PxCloudClient pc, Map<String, NewCloudExtends> cloudExtends, ServerOrder[] objs) {
		if (NewCloudServerOrder.allHotelId <= 0) {
			NewCloudServerOrder.allHotelId = context.getSetModule().getSet().getHotelId();
		}
	}

	/**
	 * Types 1 and 9 need objs to be ServerOrder[] because it is cast. Type 1 sends bills with
	 * print categories, users, dictionary list 3, pay methods and the real-calc setting; type 0
	 * sends the real-calc setting and other types send null. Type 9 returns null, which
	 * processUploadResult ignores for that type.
	 */
	protected String[] doUpload(PxCloudClient pc, @SuppressWarnings("rawtypes") Saveable[] objs) {
		String[] result = null;
		switch (type) {
		case 1:
			checkOrder(objs);
			Map<String, NewCloudExtends> cloudExtends = new HashMap<>();
			setExtends(pc, cloudExtends, (ServerOrder[]) objs);
			PrintCategory[] printCategorys = context.getPrintModule().listAllPrintCategory();
			List<User> newcloudUserCommands = context.getUserModule().listUser();
			List<Dic> foodTypes = context.getDicModule().list(3);
			PayMethod[] payMethods = context.getPayModule().listPayMethod(0, 9999);
			result = pc.getCloudUpdateClient().uploadData(type, null, objs, context.getSetModule().getSet().getRealCalc(), cloudExtends,
					printCategorys, newcloudUserCommands, foodTypes, payMethods);
			break;
		case 9:
			uploadUnfinishOrder(pc, objs);
			break;
		case 0:
			result = pc.getCloudUpdateClient().uploadData(type, objs, context.getSetModule().getSet().getRealCalc());
			break;
		default:
			result = pc.getCloudUpdateClient().uploadData(type, objs, null);
			break;
		}
		return result;
	}

	/**
	 * For each order with VIP pay info, puts that VIP into its calc bill arg and stores the arg
	 * back on the order as Base64 in the order's bill arg version. Null orders and orders without
	 * VIP pay info are skipped.
	 */
	private void checkOrder(@SuppressWarnings("rawtypes") Saveable[] objs) {
		ServerOrder[] orders = (ServerOrder[]) objs;
		int size = orders.length;
		for (int i = 0; i < size; i++) {
			ServerOrder order = orders[i];
			if (order == null || order.getVipPayInfo() == null) {
				continue;
			}
			Vip vip = order.getVipPayInfo().getVip();
			BillArg billArg = order.getCalcBillArg();
			billArg.setVip(vip);
			order.setBillArg(billArg.toBase64(order.getBillArgVersion()));
		}
	}

	private void uploadUnfinishOrder(PxCloudClient pc, @SuppressWarnings("rawtypes") Saveable[] objs) {
		ServerOrder[] orders = (ServerOrder[]) objs;
		int size = orders.length;
		if (size <= 0) {
			return;
		}
		// Change versions are captured before the upload so that edits made while the request runs
		// can be detected afterwards.
		int[] versions = new int[size];
		ServerOrder[] uploads = new ServerOrder[size];
		// updateVipNeedMoney returns a copy, so the upload array holds copies and the originals are
		// not changed.
		for (int i = 0; i < size; i++) {
			ServerOrder order = orders[i];
			if (order != null) {
				versions[i] = order.getChangeVersion();
				uploads[i] = updateVipNeedMoney(order, this.context);
				Log.d(TAG, "orderId=%s, vipNeedMoney=%f", uploads[i].getBillId(), uploads[i].getVipNeedMoney());
			}
		}
		CloudOrderMap[] maps = pc.getCloudUpdateClient().uploadUnFinishOrder(uploads);
		// With no reply or a nonzero state nothing is removed, so the batch is sent again on a
		// later call.
		if (maps == null || pc.getState() != 0) {
			return;
		}
		updateOrderWebId(uploads, maps);
		// orders is the same array as objs. Nulling an entry whose version moved keeps that order
		// queued when removeAll runs, so its newer state is uploaded later.
		for (int i = 0; i < size; i++) {
			ServerOrder order = orders[i];
			if (order != null) {
				int v = order.getChangeVersion();
				if (v != versions[i]) {
					Log.w(TAG, "unfinishOrder %s version change old=%d current=%d", order.getBillId(), versions[i], v);
					orders[i] = null;
				}
			}
		}
		manager.removeAll(objs);
	}

	/**
	 * For each map with an order number, finds the first upload with the same bill id. If that
	 * copy has no web order id, the stored order is reloaded by bill id. If the stored order still
	 * has none, it gets the cloud order number and, as web time, the serial number parsed as a
	 * long, and is then saved.
	 */
	private void updateOrderWebId(ServerOrder[] orders, CloudOrderMap[] maps) {
		if (maps == null || orders == null) {
			return;
		}
		if (maps.length <= 0 || orders.length <= 0) {
			return;
		}
		OrderModule orderModule = context.getOrderModule();
		for (int i = 0; i < maps.length; i++) {
			CloudOrderMap cm = maps[i];
			if (cm == null || StringTool.isEmpty(cm.getOrderNo())) {
				continue;
			}
			String billId = cm.getBillId();
			for (int j = 0; j < orders.length; j++) {
				ServerOrder so = orders[j];
				if (so == null || !so.getBillId().equals(cm.getBillId())) {
					continue;
				}
				if (StringTool.isEmpty(so.getWebOrderId())) {
					so = orderModule.findOrderByBillId(billId);
					if (so != null && StringTool.isEmpty(so.getWebOrderId())) {
						so.setWebOrderId(cm.getOrderNo());
						so.setWebTime(NumTool.atol(cm.getSerialNumber()));
						Log.d(TAG, "%s 更新云账单号 %s %s", billId, cm.getOrderNo(), cm.getSerialNumber());
						orderModule.save(so);
					}
				}
				break;
			}
		}
	}

	/**
	 * Copies the order before calculating, then prices the original with Vip.READER, keeping only
	 * wipe and pays from its calc arg. The wipe-end money becomes the copy's VIP need money, or 0
	 * when calcPrice returns null.
	 */
	public static ServerOrder updateVipNeedMoney(ServerOrder order, PxModuleManager context) {
		ServerOrder old = order.copy();
		BillArg arg = order.getCalcBillArg();
		ServerBillArg billArg = new ServerBillArg();
		if (arg != null) {
			billArg.setWipe(arg.getWipe());
			billArg.setPays(arg.getPays());
		}
		billArg.setVip(Vip.READER);
		BillCalcResult result = BillService.calcPrice(order, billArg, context.getOrderServiceModule().getOrderCalcContext());
		old.setVipNeedMoney(result != null ? result.getWipeEndMoney() : 0);
		// The copy was taken before calcPrice ran on the original. Each original combo's real VIP
		// price is copied onto the copy by position, only when both arrays exist and have the same
		// length.
		ComboOrder[] oldCombos = old.getComboFoods();
		ComboOrder[] newCombos = order.getComboFoods();
		if (oldCombos != null && newCombos != null && oldCombos.length == newCombos.length) {
			for (int i = 0; i < oldCombos.length; i++) {
				ComboOrder oldCombo = oldCombos[i];
				oldCombo.setRealVipPrice(newCombos[i].getRealVipPrice());
			}
		}
		return old;
	}
}

/*
 * Turns fixed-layout text requests into calls on a TxtArgumentProcessor, then turns the results
 * back into bytes. responseData uses the first four bytes of a request as a key and finds the
 * matching TxtModel in the shared TxtModelManager. It parses the bytes into an argument from
 * TxtArgumentFactory, and processTxtArgument dispatches on the model's type and serializes the
 * reply through a response model. getDownloadData builds the bulk files by pairing model types
 * with processor getters. setManager must be called before any request, and setCheckPlus rebuilds
 * the manager's models for plus mode and switches the download types and getters.
 */
package com.px.wx.txt;

import com.chen.db.IFaceInvokeWatcher;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.txt.argument.TxtArgument;
import com.px.txt.argument.TxtArgumentFactory;
import com.px.txt.argument.food.CancelFoodArgument;
import com.px.txt.argument.food.FinishFoodArgument;
import com.px.txt.argument.food.FoodGQTxtArgument;
import com.px.txt.argument.food.GiftFoodArgument;
import com.px.txt.argument.food.ListSoldOutArgument;
import com.px.txt.argument.food.ModifyWeightArgument;
import com.px.txt.argument.food.OrderFoodArgument;
import com.px.txt.argument.food.OrderFoodModifyPriceTxtArgument;
import com.px.txt.argument.food.OrderFoodPlusArgument;
import com.px.txt.argument.food.TempFoodArgument;
import com.px.txt.argument.food.UrgeFoodArgument;
import com.px.txt.argument.food.UrgeFoodTableArgument;
import com.px.txt.argument.food.UrgeFoodTypeArgument;
import com.px.txt.argument.op.LoginArgument;
import com.px.txt.argument.op.MessageArgument;
import com.px.txt.argument.op.ModifyPwdArgument;
import com.px.txt.argument.table.AllTableQueryArgument;
import com.px.txt.argument.table.BillArgument;
import com.px.txt.argument.table.BillQueryArgument;
import com.px.txt.argument.table.CancelTableArgument;
import com.px.txt.argument.table.FreeTableNameQueryArgument;
import com.px.txt.argument.table.FreeTableQueryArgument;
import com.px.txt.argument.table.FreeTableTypeQueryArgument;
import com.px.txt.argument.table.MergeTableArgument;
import com.px.txt.argument.table.ModifyTableArgument;
import com.px.txt.argument.table.OpenTableArgument;
import com.px.txt.argument.table.PreOrderNameQueryArgument;
import com.px.txt.argument.table.PreOrderQueryArgument;
import com.px.txt.argument.table.PrePrintArgument;
import com.px.txt.argument.table.SwitchTableArgument;
import com.px.txt.argument.vip.BillInfoPayTxtArgument;
import com.px.txt.argument.vip.BillVipTxtArgument;
import com.px.txt.argument.vip.QueryVipBillTxtArgument;
import com.px.txt.model.TxtModel;
import com.px.txt.model.TxtModelManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TxtReader {
	private static final String TAG = "TxtReader";
	private static final boolean DEBUG = true;

	/**
	 * Does the actual work for each request type; this class only routes requests and serializes
	 * replies.
	 */
	private final TxtArgumentProcessor process;
	/**
	 * May be null; when set, every responseData call reports its model type and elapsed time to
	 * it.
	 */
	private final IFaceInvokeWatcher watcher;
	/**
	 * Set by setCheckPlus; adds download type 52 and selects the plus variants of the getters in
	 * getDownloadData.
	 */
	private boolean isPlus;
	/**
	 * Shared model registry; until setManager is called, both findModel overloads return null and
	 * every request gets the fallback reply.
	 */
	private TxtModelManager manager;

	public TxtReader(TxtArgumentProcessor process, IFaceInvokeWatcher watcher) {
		this.process = process;
		this.watcher = watcher;
	}

	public TxtModelManager getManager() {
		return manager;
	}

	public void setManager(TxtModelManager manager) {
		this.manager = manager;
	}

	private TxtModel findModel(int type) {
		return manager == null ? null : manager.findModel(type);
	}

	private TxtModel findModel(String key) {
		return manager == null ? null : manager.findModel(key);
	}

	/**
	 * Compares canonical paths, so "..", "." and links are resolved before the test. A separator
	 * is appended to the base before the prefix test, so a sibling such as base "E:\txt" with file
	 * "E:\txt2\a" is not counted as inside, and "E:\txt\..\x" resolves to "E:\x" and returns
	 * false.
	 */
	private static boolean isInsideDir(File base, File file) throws IOException {
		String b = base.getCanonicalPath();
		String p = file.getCanonicalPath();
		return p.equals(b) || p.startsWith(b.endsWith(File.separator) ? b : b + File.separator);
	}

	/**
	 * 设置模块是否有菜品副单
	 * 
	 * @param check
	 *            是否有菜品副单
	 */
	public boolean setCheckPlus(boolean check) {
		// The flag is stored before the rebuild, so it stays set even when the rebuild below
		// fails.
		isPlus = check;
		boolean result = false;
		// Each rebuilt type is removed if present and replaced with a freshly built model, while
		// the other types are changed in place only when present. Any exception, including one
		// from a missing manager, stops the sequence where it is and makes the method return
		// false; models changed before that point stay changed.
		try {
			if (manager.findModel(44) != null) {
				manager.removeModel(44);
			}
			manager.addModel(manager.makeZZSX());
			if (manager.findModel(45) != null) {
				manager.removeModel(45);
			}
			manager.addModel(manager.makeCHYK());
			if (manager.findModel(46) != null) {
				manager.removeModel(46);
			}
			manager.addModel(manager.makeHYZD());
			if (manager.findModel(48) != null) {
				manager.removeModel(48);
			}
			manager.addModel(manager.makeZFSK());
			if (manager.findModel(49) != null) {
				manager.removeModel(49);
			}
			manager.addModel(manager.makeGQ());
			if (manager.findModel(47) != null) {
				manager.removeModel(47);
			}
			manager.addModel(manager.makeXFQD());
			if (manager.findModel(53) != null) {
				manager.removeModel(53);
			}
			manager.addModel(manager.makeZCMD());
			if (manager.findModel(50) != null) {
				manager.removeModel(50);
			}
			manager.addModel(manager.makeZQDC());
			if (manager.findModel(55) != null) {
				manager.removeModel(55);
			}
			manager.addModel(manager.makeXGJG());
			if (manager.findModel(4) != null) {
				manager.modifyModel(4);
			}
			if (manager.findModel(33) != null) {
				manager.modifyModel(33);
			}
			if (manager.findModel(23) != null) {
				manager.modifyModel(23);
			}
			if (manager.findModel(24) != null) {
				manager.modifyModel(24);
			}
			if (manager.findModel(19) != null) {
				manager.modifyModel(19);
			}
			if (manager.findModel(36) != null) {
				manager.modifyModel(36);
			}
			if (manager.findModel(28) != null) {
				manager.modifyModel(28);
			}
			if (manager.findModel(30) != null) {
				manager.modifyModel(30);
			}
			if (manager.findModel(51) != null) {
				manager.removeModel(51);
			}
			manager.addModel(manager.makeFoodSubTypeModel());
			if (this.findModel(22) != null) {
				manager.modifyModel(22);
			}
			if (manager.findModel(56) != null) {
				manager.removeModel(56);
			}
			manager.addModel(manager.makeDYDC());
			if (manager.findModel(26) != null) {
				manager.modifyModel(26);
			}
			if (manager.findModel(37) != null) {
				manager.modifyModel(37);
			}
			// Runs last, only after every model change has succeeded.
			process.getListFoodPractice();
			Log.d(TAG, " Model Plus init Success");
			result = true;
		} catch (Exception e) {
			Log.d(TAG, " Model Plus init Failure");
			result = false;
		}
		return result;
	}

	/**
	 * Download types in output order; type 52 is produced only in plus mode, so the plus list has
	 * nine entries and the other has eight.
	 */
	private int[] getTypes(boolean isPlus) {
		final int[] modelTypes;
		if (isPlus) {
			modelTypes = new int[] { 17, 19, 24, 33, 26, 25, 23, 28, 52 };
		} else {
			modelTypes = new int[] { 17, 19, 24, 33, 26, 25, 23, 28 };
		}
		return modelTypes;
	}

	/**
	 * Builds one DownloadData per listed type that meets three conditions: its model is
	 * registered, its getter returns an argument, and the model serializes that argument to
	 * non-null bytes. Anything else is skipped silently, so the list can be shorter than the type
	 * list or empty. Type 19 uses the plus food array in plus mode, and types 24 and 52 share the
	 * food-type argument but are written through different models and file names.
	 */
	public List<DownloadData> getDownloadData() {
		List<DownloadData> ret = new ArrayList<DownloadData>();
		final int[] modelTypes = getTypes(isPlus);
		for (int i = 0; i < modelTypes.length; i++) {
			int type = modelTypes[i];
			TxtModel model = findModel(type);
			if (model != null) {
				TxtArgument arg = null;
				switch (type) {
				case 17:
					arg = process.getRestaurantArgument();
					break;
				case 19:
					if (!isPlus) {
						arg = process.getFoodArrayArgument();
					} else {
						arg = process.getFoodPlusArrayArgument();
					}
					break;
				case 24:
					arg = process.getFoodTypesArgument();
					break;
				case 33:
					arg = process.getTablesArgument(isPlus);
					break;
				case 26:
					arg = process.getMethodsArgument(isPlus);
					break;
				case 25:
					arg = process.getCancelReasonsArgument();
					break;
				case 23:
					arg = process.getComboFoodsArgument(isPlus);
					break;
				case 28:
					arg = process.getComboFoodItemsArgument();
					break;
				case 52:
					arg = process.getFoodTypesArgument();
					break;
				}
				if (arg != null) {
					byte[] data = model.getData(arg);
					if (data != null) {
						ret.add(new DownloadData(model.getFileName(), data, data.length));
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Runs the processor call for the model's type and serializes its reply. The reply is written
	 * through model 22 by default, through 21 for login (type 18), and through 32 for password
	 * change (type 29); type 49 uses the two-argument getData with 2. A type with no case, an
	 * argument of the wrong class, or any throw from the processor leaves the reply null, so this
	 * returns null.
	 */
	private byte[] processTxtArgument(TxtModel model, TxtArgument argument) {
		TxtArgument response = null;
		TxtModel responseModel = findModel(22);
		try {
			switch (model.getType()) {
			case 6:
				response = process.billQuery((BillQueryArgument) argument);
				break;
			case 44:
				response = process.allTableQuery((AllTableQueryArgument) argument);
				break;
			case 45:
				response = process.allTableQuery((AllTableQueryArgument) argument);
				break;
			case 7:
				response = process.freeTableQuery((FreeTableQueryArgument) argument);
				break;
			case 39:
				response = process.freeTableNameQuery((FreeTableNameQueryArgument) argument);
				break;
			case 38:
				response = process.freeTableTypeQuery((FreeTableTypeQueryArgument) argument);
				break;
			case 40:
				response = process.preOrderQuery((PreOrderQueryArgument) argument);
				break;
			case 41:
				response = process.preOrderNameQuery((PreOrderNameQueryArgument) argument);
				break;
			case 1:
				response = process.openTable((OpenTableArgument) argument);
				break;
			case 2:
				response = process.switchTable((SwitchTableArgument) argument);
				break;
			case 35:
				response = process.bill((BillArgument) argument);
				break;
			case 36:
				response = process.tempFood((TempFoodArgument) argument);
				break;
			case 37:
				response = process.opFoodGift((GiftFoodArgument) argument);
				break;
			case 18:
				response = process.login((LoginArgument) argument);
				responseModel = findModel(21);
				break;
			case 29:
				response = process.modifyPwd((ModifyPwdArgument) argument);
				responseModel = findModel(32);
				break;
			case 10:
				response = process.orderFood((OrderFoodArgument) argument);
				break;
			case 11:
				response = process.cancelFood((CancelFoodArgument) argument);
				break;
			case 9:
				response = process.finishFood((FinishFoodArgument) argument);
				break;
			case 12:
				response = process.urgeFood((UrgeFoodArgument) argument);
				break;
			case 14:
				response = process.urgeFoodType((UrgeFoodTypeArgument) argument);
				break;
			case 13:
				response = process.urgeFoodTable((UrgeFoodTableArgument) argument);
				break;
			case 34:
				response = process.prePrint((PrePrintArgument) argument);
				break;
			case 5:
				response = process.modifyTable((ModifyTableArgument) argument);
				break;
			case 4:
				response = process.cancelTable((CancelTableArgument) argument);
				break;
			case 49:
				response = process.listAllFoodGQ((FoodGQTxtArgument) argument);
				break;
			case 30:
				response = process.modifyWeight((ModifyWeightArgument) argument);
				break;
			case 31:
				response = process.listSoldOut((ListSoldOutArgument) argument);
				break;
			case 3:
				response = process.mergeTable((MergeTableArgument) argument);
				break;
			case 42:
				response = process.sendMessage((MessageArgument) argument);
				break;
			case 46:
				response = process.billVipQuery((QueryVipBillTxtArgument) argument);
				break;
			case 47:
				response = process.billXFQDQuery((BillQueryArgument) argument);
				break;
			case 53:
				response = process.billZCMD((BillInfoPayTxtArgument) argument);
				break;
			case 48:
				response = process.billVipCalcEnd((BillVipTxtArgument) argument);
				break;
			case 50:
				response = process.orderFoodPlus((OrderFoodPlusArgument) argument);
				break;
			case 55:
				response = process.orderFoodModifyPrice((OrderFoodModifyPriceTxtArgument) argument);
				break;
			case 56:
				response = process.printTable((BillArgument) argument);
				break;
			default:
				Log.e(TAG, "unsupport modeType %d", model.getType());
				break;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		if (response != null) {
			byte[] data = null;
			if (model.getType() == 49) {
				data = responseModel.getData(response, 2);
				if (data != null) {
					return data;
				}
			} else {
				data = responseModel.getData(response);
				if (data != null) {
					return data;
				}
			}
		}
		return null;
	}

	/**
	 * Always returns bytes: the serialized reply when a model handled the request, otherwise the
	 * first line of msg followed by a fixed GBK notice. msg is the same request as text; only its
	 * first line is used, as the echo in the fallback.
	 */
	public byte[] responseData(int id, byte[] data, String msg) {
		final long startTime = TimeTool.localTime();
		// Stays 0 when no model matched, so the watcher then records "0" as the method.
		int methodInvoke = 0;
		byte[] responseData = null;

		try {
			final String[] split = msg.split("\n", 2);
			final String head = split[0];
			// Requests shorter than four bytes skip the lookup entirely and get the fallback
			// reply.
			if (data != null && data.length > 3) {
				// Decoded with the platform default charset and trimmed, so a space-padded key
				// such as "AB  " matches "AB".
				String key = new String(data, 0, 4).trim();
				Log.d(TAG, "key=%s", key);
				TxtModel model = findModel(key);
				String state;
				if (model != null) {
					Log.d(TAG, "model = %s", model);
					methodInvoke = model.getType();
					TxtArgument argument = TxtArgumentFactory.getTxtArgument(model.getType());
					// parseData fills the argument in place; its boolean chooses between dispatch
					// and the parse_fail state.
					boolean parseRet = model.parseData(data, argument);
					Log.d(TAG, "parseRet=%s arg=%s", Boolean.toString(parseRet), argument);
					if (parseRet) {
						state = "ok";
						responseData = processTxtArgument(model, argument);
						if (responseData == null) {
							Log.e(TAG, "processTxtArgument return null");
						}
					} else {
						state = "parse_fail";
					}
				} else {
					Log.d(TAG, "no find Model key=%s", key);
					state = "no_model";
				}
				// Keeps a copy of every request in a folder named by its key, with the millisecond
				// time and the state (ok, parse_fail or no_model) in the file name. Because the
				// key comes from request bytes, isInsideDir refuses keys that would resolve
				// outside the base folder. Any failure here is logged and does not change the
				// reply.
				if (DEBUG) {
					try {
						File base = new File("E:\\txt");
						File path = new File(base, key);
						if (isInsideDir(base, path)) {
							path.mkdirs();
							File f = new File(path, System.currentTimeMillis() + "_" + state + ".txt");
							FileTool.writeFile(f, data, 0, data.length);
						} else {
							Log.e(TAG, "invalid key=%s", key);
						}

					} catch (Throwable e) {
						Log.e(TAG, e);
					}
				}
			}
			if (responseData != null) {
				return responseData;
			}
			// If GBK encoding throws, a shorter text in the default charset is used instead.
			try {
				responseData = (head + "\r\n" + "暂不支持该操作" + "\r\n").getBytes("GBK");
			} catch (Throwable e) {
				responseData = (head + "unknow op\r\n").getBytes();
			}
		} finally {
			// Runs on every exit path, including exceptions, so each call is timed.
			if (watcher != null) {
				watcher.logMethodInvoke(String.valueOf(methodInvoke), TimeTool.localTime() - startTime);
			}
		}
		return responseData;
	}
}

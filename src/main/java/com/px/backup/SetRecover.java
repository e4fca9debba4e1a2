/*
 * Restores settings from a backup blob. The static readData(AccessOut) splits the blob into a map
 * of headed gzip sections keyed by section type. recoverSet then walks an option bitmask and calls
 * one private restorer for each set bit. Each restorer decodes its named sections with readData
 * (arrays) or readDataArray (lists) and hands the results to the matching module of the
 * PxModuleManager. Any failure is logged for that bit only, so the remaining bits are still
 * restored.
 */
package com.px.backup;

import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.RSet;
import com.px.cloud.db.LocalHotelInfo;
import com.px.credit.Credit;
import com.px.db.GzipSaveableData;
import com.px.dic.Dics;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodActivity;
import com.px.module.PxModuleManager;
import com.px.pay.ClientServiceCharge;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.print.Print;
import com.px.print.PrintDetail;
import com.px.print.module.PrintModel;
import com.px.table.Area;
import com.px.user.DevUser;
import com.px.user.User;
import com.px.usergroup.UserGroup;
import com.px.vip.Vip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetRecover {
	private static final String TAG = "SetRecover";
	/**
	 * Source of every module the restorers write into; it is fixed at construction.
	 */
	private final PxModuleManager context;

	public SetRecover(PxModuleManager context) {
		super();
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Saveable<T>> T[] readData(Map<String, GzipSaveableData> datas, String type, T t) {
		GzipSaveableData saveableData = datas.get(type);
		byte[] data = saveableData.getData();
		return saveableData.checkData(data) ? t.readArray(new AccessOut(data), saveableData.getVersion()) : (T[]) null;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Saveable<T>> ArrayList<T> readDataArray(Map<String, GzipSaveableData> datas, String type, T t) {
		GzipSaveableData saveableData = datas.get(type);
		if (saveableData == null) {
			return null;
		}
		byte[] data = saveableData.getData();
		if (saveableData.checkData(data)) {
			ArrayList<T> list = new ArrayList<T>();
			if (t.readList(list, new AccessOut(data), saveableData.getVersion())) {
				return list;
			}
		}
		return null;
	}

	/**
	 * The blob starts with one int version, which is applied to every section. Sections follow
	 * until the input is used up or a head fails to read. If a type repeats, the later section
	 * replaces the earlier one in the map. On an exception the map built so far is still returned.
	 */
	public static Map<String, GzipSaveableData> readData(AccessOut in) throws IOException {
		int version = in.readInt();
		Log.d(TAG, "data version = " + version);
		HashMap<String, GzipSaveableData> map = new HashMap<String, GzipSaveableData>();
		try {
			while (in.available() > 0) {
				GzipSaveableData gsd = new GzipSaveableData();
				if (!gsd.readHead(in)) {
					break;
				}
				// The section is given the whole buffer and the current position, the start of its
				// gzip payload, and the skip moves past that payload so the next head is read in
				// place.
				gsd.setGzipData(in.getBuf());
				gsd.setGzipOff(in.getPos());
				gsd.setVersion(version);
				in.skip(gsd.getGzipLen());
				map.put(gsd.getType(), gsd);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return map;
	}

	/**
	 * Each bit of option selects one kind of setting, and restorers run in bit order. For example,
	 * option 5 sets bits 1 and 4, so recoverFood runs and then recoverPrint.
	 */
	public void recoverSet(byte[] data, long option) {
		try {
			AccessOut ao = new AccessOut(data);
			Map<String, GzipSaveableData> datas = readData(ao);
			// Bits 0 to 12 are tested, so bit 4096 (hotel info) is reached by this loop when set in
			// the option mask.
			for (int i = 0; i < 13; i++) {
				int type = (1 << i);
				if ((type & option) > 0) {
					try {
						switch (type) {
							case 1:
								recoverFood(datas);
								break;
							case 2:
								recoverUser(datas);
								break;
							case 4:
								recoverPrint(datas);
								break;
							case 8:
								recoverPrintModel(datas);
								break;
							case 16:
								recoverVip(datas);
								break;
							case 32:
								recoverCredit(datas);
								break;
							case 64:
								recoverPayMethod(datas);
								break;
							case 128:
								recoverDiscount(datas);
								break;
							case 256:
								recoverServiceCharge(datas);
								break;
							case 512:
								recoverFoodActivity(datas);
								break;
							case 1024:
								recoverTable(datas);
								break;
							case 2048:
								recoverSet(datas);
								break;
							case 4096:
								recoverHotelInfo(datas);
								break;
						}
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * Foods, combo foods and dictionaries are restored together under bit 1, and the foods go to
	 * updateFood with the flag true.
	 */
	private void recoverFood(Map<String, GzipSaveableData> datas) {
		ArrayList<Food> foods = readDataArray(datas, "food", Food.READER);
		List<ComboFood> combos = readDataArray(datas, "comboFood", ComboFood.READER);
		Dics[] dics = readData(datas, "dic", Dics.READER);
		context.getFoodModule().updateFood(foods, true);
		context.getFoodModule().updateComboFood(combos);
		context.getDicModule().updateDic(dics);
	}
	
	private void recoverFoodActivity(Map<String, GzipSaveableData> datas) {
		FoodActivity[] foodActivitys = readData(datas, "foodActivitys", FoodActivity.READER);
		context.getFoodModule().updateFoodActivity(foodActivitys);
	}

	private void recoverTable(Map<String, GzipSaveableData> datas) {
		ArrayList<Area> areas = readDataArray(datas, "area", Area.READER);
		context.getTableModule().updateArea(areas);
	}

	private void recoverHotelInfo(Map<String, GzipSaveableData> datas) {
		LocalHotelInfo[] hotelInfos = readData(datas, "hotelInfo", LocalHotelInfo.READER);
		// Only the first decoded hotel info is applied; a null or empty array leaves the current
		// one unchanged.
		if (hotelInfos != null && hotelInfos.length > 0) {
			context.getSetModule().updateLocalHotelInfor(hotelInfos[0]);
		}
	}

	private void recoverSet(Map<String, GzipSaveableData> datas) {
		RSet[] sets = readData(datas, "rset", RSet.READER);
		// As with hotel info, only the first RSet is applied, and only if one was decoded.
		if (sets != null && sets.length > 0) {
			context.getSetModule().setSet(sets[0]);
		}
	}

	private void recoverServiceCharge(Map<String, GzipSaveableData> datas) {
		ClientServiceCharge[] serviceCharges = readData(datas, "serviceCharge", ClientServiceCharge.READER);
		context.getPayModule().updateServiceCharge(serviceCharges);
	}

	private void recoverDiscount(Map<String, GzipSaveableData> datas) {
		DisCount[] discounts = readData(datas, "discounts", DisCount.READER);
		context.getPayModule().updateDiscount(discounts);
	}

	private void recoverPayMethod(Map<String, GzipSaveableData> datas) {
		PayMethod[] pms = readData(datas, "payMethod", PayMethod.READER);
		context.getPayModule().updatePayMethod(pms);
	}

	private void recoverCredit(Map<String, GzipSaveableData> datas) {
		Credit[] credits = readData(datas, "credit", Credit.READER);
		// Existing credits are cleared before the decoded ones are loaded with 0L.
		context.getCreditModule().clearCredit();
		context.getCreditModule().updateCreditInfo(0L, credits);
	}

	private void recoverVip(Map<String, GzipSaveableData> datas) {
		Vip[] vips = readData(datas, "vip", Vip.READER);
		// Existing VIPs are cleared before the decoded ones are loaded with 0L.
		context.getVipModule().clearVip();
		context.getVipModule().updateVipInfo(0L, vips);
	}

	private void recoverPrintModel(Map<String, GzipSaveableData> datas) {
		List<PrintModel> printModels = readDataArray(datas, "printModel", PrintModel.READER);
		context.getPrintModule().updatePrintModule(printModels);
	}

	private void recoverPrint(Map<String, GzipSaveableData> datas) {
		// Print routes are matched against the devices known on this server before they are
		// stored.
		List<Print> prints = readDataArray(datas, "print", Print.READER);
		int printSize = prints == null ? 0 : prints.size();
		if (printSize > 0) {//验证打单机
			DevUser[] devUsers = context.getDevUserModule().getDevUserManager().listAll();
			int devSize = devUsers == null ? 0 : devUsers.length;
			// devIds holds the id of each registered device, in the same order as devUsers.
			String[] devIds = new String[devSize];
			for (int i = 0; i < devSize; i++) {
				devIds[i] = devUsers[i].getDevId();
			}
			for (int i = 0; i < printSize; i++) {
				Print mPrint = prints.get(i);
				PrintDetail[] details = mPrint.getPrints();
				if (details != null) {
					for (int j = 0; j < details.length; j++) {
						PrintDetail detail = details[j];
						// For example, with devIds {"A","B"}, a detail whose place name is "C" is
						// blanked and its Print gets the memo, while "A" is kept. An empty place
						// name is left alone.
						if (detail != null && StringTool.isNotEmpty(detail.getPlaceName()) && ArrayTool.findObj(devIds, detail.getPlaceName()) < 0) {//与当前服务器的打单机信息不匹配,需要清空后再打
							detail.setPlaceName("");
							mPrint.setMemo("服务器");
						}
					}
				}
			}
		}
		// prints is passed on as read, so it may be null when the section is absent.
		context.getPrintModule().updatePrint(prints);
	}

	private void recoverUser(Map<String, GzipSaveableData> datas) {
		List<User> users = readDataArray(datas, "user", User.READER);
		List<UserGroup> userGroups = readDataArray(datas, "userGroup", UserGroup.READER);
		// Users are passed with the flag false, and user groups follow them.
		context.getUserModule().updateUsers(users, false);
		context.getUserGroupModule().update(userGroups);
	}


}

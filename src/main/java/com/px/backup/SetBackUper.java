/*
 * Builds a SetBackup snapshot by gathering configuration from the food, dictionary, table, pay,
 * user, print and settings modules. When data is requested, each group is written as a BackUpTool
 * section into one stream that begins with the version, and the stream becomes the backup's bytes.
 * Every run also fills item counts into the BackUpInfo. With data off, the AccessOut arguments are
 * null, so only counts are gathered. One accumulating stream and two scratch buffers are shared by
 * all sections.
 */
package com.px.backup;

import com.chen.db.Manager;
import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.RSet;
import com.px.cloud.db.LocalHotelInfo;
import com.px.cloud.db.PrintCategory;
import com.px.credit.Credit;
import com.px.db.BackUpInfo;
import com.px.db.SetBackup;
import com.px.dic.Dics;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodActivity;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;
import com.px.pay.ClientServiceCharge;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.print.Print;
import com.px.print.module.PrintModel;
import com.px.table.Area;
import com.px.user.User;
import com.px.usergroup.UserGroup;
import com.px.vip.Vip;

import java.util.ArrayList;
import java.util.List;

public class SetBackUper {
	private static final String TAG = "SetBackUper";
	private final PxModuleManager context;
	private final int version;

	public SetBackUper(PxModuleManager context, int version) {
		this.context = context;
		this.version = version;
	}

	/**
	 * Passing false leaves the data unset and only the counts and time filled in.
	 */
	public SetBackup backUpSet(boolean widthData) {
		SetBackup backUp = new SetBackup();
		doBackUp(backUp, widthData);
		return backUp;
	}

	private void backUpFood(BackUpInfo info, AccessOut ao, AccessOut buf,
			AccessOut gzip) {
		// This is the first step of doBackUp, so the time is stamped before any other group is
		// read.
		info.setTime(TimeTool.currentTimeMillis());
		Food[] foods = this.context.getFoodModule().listFood();
		ComboFood[] combos=this.context.getFoodModule().listComboFood();
		Dics dics = this.context.getDicModule().getDics();
		FoodActivity[] foodActivitys = this.context.getFoodModule()
				.listFoodActivity(0, Integer.MAX_VALUE);
		if (ao != null) {
			BackUpTool.backUp(ao, buf, gzip, version, "dic",
					new Dics[] { dics });
			BackUpTool.backUp(ao, buf, gzip, version, "food", foods);
			BackUpTool.backUp(ao, buf, gzip, version, "comboFood", combos);
			BackUpTool.backUp(ao, buf, gzip, version, "foodActivitys",
					foodActivitys);
		}
		info.setFoodNum(ArrayTool.arrayLength(foods));
		// The dictionary count is the sum of six lists, not one per Dics object.
		info.setDicNum(getDicNum(dics));
		info.setComboNum(ArrayTool.arrayLength(combos));
		info.setFoodActivityNum(ArrayTool.arrayLength(foodActivitys));
	}

	private void backUpTable(BackUpInfo info, AccessOut ao, AccessOut buf,
			AccessOut gzip) {
		Area[] areas = this.context.getTableModule().listArea();
		if (areas != null) {
			int areaNum = 0;
			int tableNum = 0;
			List<Area> areaList=new ArrayList<Area>();
			for (int i = 0; i < areas.length; ++i) {
				Area area = areas[i];
				if (area != null) {
					// Areas with either of these two reserved names are left out of both the
					// counts and the written area section.
					if (!area.getName().equals("反结区")&&!area.getName().equals("自动生成")) {
						areaNum++;
						
						// For example, kept areas with 3 and 5 tables give a tableNum of 8.
						tableNum += listSize(area.getTables());
						areaList.add(area);
					}
				}
			}
			// When listArea returns null, these counts are not set at all.
			info.setAreaNum(areaNum);
			info.setTableNum(tableNum);
			areas=areaList.toArray(new Area[areaList.size()]);
		}
		if (ao != null) {
			BackUpTool.backUp(ao, buf, gzip, version, "area", areas);
		}
	}

	private void backUpUser(BackUpInfo info, AccessOut ao, AccessOut buf,
			AccessOut gzip) {
		List<User> userList=this.context.getUserModule().listUser();
		// A null user list becomes a null array, which gives a user count of 0.
		User[] users=userList==null?null:userList.toArray(new User[userList.size()]);
		UserGroup[] groups = this.context.getUserGroupModule().list(0,
				Integer.MAX_VALUE);
		if (ao != null) {
			BackUpTool.backUp(ao, buf, gzip, version, "user", users);
			BackUpTool.backUp(ao, buf, gzip, version, "userGroup", groups);
		}
		int userCount=0;
		if (users != null) {
			for (int i=0;i<users.length;i++) {
				User user=users[i];
				// Users named root are written to the section but not counted. For example, users
				// root, a and b give a userNum of 2 while all three are backed up.
				if (user!=null&&!StringTool.equals(user.getName(), "root")) {
					userCount++;
				}
			}
		}
		info.setUserNum(userCount);
		info.setUserGroupNum(ArrayTool.arrayLength(groups));
	}

	private void backUpPay(BackUpInfo info, AccessOut ao, AccessOut buf,
			AccessOut gzip) {
		PayMethod[] payMethods = this.context.getPayModule().listPayMethod(0,
				Integer.MAX_VALUE);
		DisCount[] discounts = this.context.getPayModule().listDiscount(0,
				Integer.MAX_VALUE);
		ClientServiceCharge[] serviceCharges = this.context.getPayModule()
				.listServiceCharge(0, Integer.MAX_VALUE);
		if (ao != null) {
			BackUpTool.backUp(ao, buf, gzip, version, "payMethod", payMethods);
			BackUpTool.backUp(ao, buf, gzip, version, "discounts", discounts);
			BackUpTool.backUp(ao, buf, gzip, version, "serviceCharge",
					serviceCharges);
		}
		info.setPayMethodNum(ArrayTool.arrayLength(payMethods));
		info.setDiscountNum(ArrayTool.arrayLength(discounts));
		info.setServiceChargeNum(ArrayTool.arrayLength(serviceCharges));
	}

	private void backUpPrint(BackUpInfo info, AccessOut ao, AccessOut buf,
			AccessOut gzip) {
		Manager<PrintModel> printModuleManager=this.context.getPrintModule().getPrintModelManager();
		Print[] prints = this.context.getPrintModule().listAllPrint();
		// A null manager gives a null array, which counts as 0.
		PrintModel[] models=printModuleManager==null?null:printModuleManager.listAll();
		if (ao != null) {
			BackUpTool.backUp(ao, buf, gzip, version, "print", prints);
			BackUpTool.backUp(ao, buf, gzip, version, "printModel", models);
		}
		// This counts the sub-entries of each Print, not the Print objects. For example, two
		// prints with 2 and 1 entries give 3.
		info.setPrintNum(getPrintNum(prints));
		info.setPrintModuleNum(ArrayTool.arrayLength(models));
	}

	private void backUpVip(BackUpInfo info, AccessOut ao, AccessOut buf,
			AccessOut gzip) {
		Manager<Vip> vipManager=this.context.getVipModule().getVipManager();
		Manager<Credit> creditManager=this.context.getCreditModule().getCreditManager();
		Vip[] vips=vipManager==null?null:vipManager.listAll();
		Credit[] credits=creditManager==null?null:creditManager.listAll();
		if (ao != null) {
			BackUpTool.backUp(ao, buf, gzip, version, "vip", vips);
			BackUpTool.backUp(ao, buf, gzip, version, "credit", credits);
		}
		info.setVipNum(ArrayTool.arrayLength(vips));
		info.setCreditNum(ArrayTool.arrayLength(credits));
	}
	private void backUpPrintCategory(BackUpInfo info, AccessOut ao, AccessOut buf,
			AccessOut gzip) {
		PrintCategory[] printCategories=this.context.getPrintModule().listAllPrintCategory();
		if (ao != null) {
			BackUpTool.backUp(ao, buf, gzip, version, "PrintCategory", printCategories);
		}
		info.setPrintCategoryNum(ArrayTool.arrayLength(printCategories));
	}

	/**
	 * Called only when the stream exists. It writes the current RSet, then a LocalHotelInfo built
	 * from the settings module's ad, address, name and phone.
	 */
	private void backUpSet(AccessOut ao, AccessOut buf, AccessOut gzip) {
		SetModule setModule = this.context.getSetModule();
		BackUpTool.backUp(ao, buf, gzip, version, "rset",
				new RSet[] { setModule.getSet() });
		LocalHotelInfo hotelInfo = new LocalHotelInfo();
		hotelInfo.setAd(setModule.getAd());
		hotelInfo.setAddr(setModule.getAddress());
		hotelInfo.setName(setModule.getName());
		hotelInfo.setPhone(setModule.getPhone());
		BackUpTool.backUp(ao, buf, gzip, version, "hotelInfo",
				new LocalHotelInfo[] { hotelInfo });
	}

	private void doBackUp(SetBackup backUp, boolean backupSign) {
		AccessOut ao = null;
		AccessOut buf = null;
		AccessOut gzip = null;
		if (backupSign) {
			// The version int comes first in the stream, ahead of every section.
			ao = new AccessOut(100 * 1024);
			ao.writeInt(version);
			buf = new AccessOut(100 * 1024);
			gzip = new AccessOut(40 * 1024);
		}
		BackUpInfo info = backUp.getInfo();
		// The call order fixes the order of sections in the stream: dic, food, comboFood,
		// foodActivitys, area, payMethod, discounts, serviceCharge, user, userGroup, print,
		// printModel, PrintCategory, then rset and hotelInfo.
		backUpFood(info, ao, buf, gzip);
		backUpTable(info, ao, buf, gzip);
		backUpPay(info, ao, buf, gzip);
		backUpUser(info, ao, buf, gzip);
		backUpPrint(info, ao, buf, gzip);
		backUpPrintCategory(info, ao, buf, gzip);
		// The settings sections carry no counts, so a count-only run skips them entirely.
		if (ao != null) {
			backUpSet(ao, buf, gzip);
			backUp.setData(ao.toByteArray());
		}
	}

	/**
	 * Null dictionaries and null lists count as 0.
	 */
	public static int getDicNum(Dics dics) {
		int re = 0;
		if (dics != null) {
			re += listSize(dics.getFlavors());
			re += listSize(dics.getGiftReasons());
			re += listSize(dics.getFreeReasons());
			re += listSize(dics.getCancelReasons());
			re += listSize(dics.getReoptReasons());
			re += listSize(dics.getDiscountReasons());
		}
		return re;
	}

	/**
	 * Treats a null list as empty.
	 */
	private static int listSize(List<?> list) {
		return list == null ? 0 : list.size();
	}

	/**
	 * Unlike backUpTable, this counts tables in every non-null area, including the two reserved
	 * names. For example, areas with 3, 5 and 2 tables give 10.
	 */
	public static int getTableNum(Area[] areas) {
		int re = 0;
		if (areas != null) {
			for (int i = 0; i < areas.length; ++i) {
				Area area = areas[i];
				if (area != null) {
					re += listSize(area.getTables());
				}
			}
		}
		return re;
	}

	public static int getPrintNum(Print[] prints) {
		int re = 0;
		if (prints != null) {
			for (int i = 0; i < prints.length; ++i) {
				Print print = prints[i];
				if (print != null) {
					re += ArrayTool.arrayLength(print.getPrints());
				}
			}
		}
		return re;
	}
}

/*
 * Manual test helpers that push sample cloud events and inspect duty and operation history through
 * the module manager. The entry point test has an empty body, so calling it runs none of the
 * helpers. doTest runs checkDuty and then checkOp, and checkOp ends the process, so anything
 * placed after it would never run.
 */
package com.px.serve;

import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.duty.DutyInfo;
import com.px.module.PxModuleManager;
import com.px.order.Op;

/**
 *	测试一些数据
 */
public class DataTest {
	private static final String TAG = "DataTest";

	static void test(PxModuleManager context) {
	}

	private static void doTest(PxModuleManager context) {
		Log.setSendToSystem(true);

		checkDuty(context);

		checkOp(context);
	}

	/**
	 * Clears the web order manager first so the sample order arrives against an empty list. It
	 * then delivers an H5 order event followed by a HONGBAO event whose billid equals the order's
	 * orderNo.
	 */
	private static void testRed(PxModuleManager context) {
		context.getPhoneOrderModule().getWebOrderManager().clear();
		String orderJs = "{\n"
				+ "        \"createtime\": 1488628520326, \n"
				+ "        \"id\": 27083, \n"
				+ "        \"data\": \"{\\\"message\\\":{\\\"code\\\":30001,\\\"data\\\":{\\\"id\\\":1198430,\\\"orderNo\\\":\\\"5204588890759025\\\",\\\"mainWxId\\\":\\\"5204588890759025\\\",\\\"orderTime\\\":\\\"2017-03-07 17:55:20\\\",\\\"hotelinfoId\\\":300000113,\\\"hotelinfoCode\\\":\\\"300000113\\\",\\\"tableNo\\\":\\\"05\\\",\\\"tableName\\\":\\\"05\\\",\\\"serialNumber\\\":\\\"1488628520310\\\",\\\"invoiceType\\\":\\\"0\\\",\\\"invoiceTitle\\\":\\\"请开发票\\\",\\\"number\\\":1,\\\"status\\\":\\\"0\\\",\\\"createTime\\\":1488628520324,\\\"updateTime\\\":1488628520324,\\\"source\\\":\\\"H5\\\",\\\"totalAmt\\\":200.0,\\\"orderDate\\\":1488628520324,\\\"detailList\\\":[{\\\"foodId\\\":4553942,\\\"foodCode\\\":\\\"12345\\\",\\\"foodName\\\":\\\"京酒38度\\\",\\\"price\\\":200,\\\"remark\\\":\\\"\\\",\\\"qty\\\":1}],\\\"isFastFood\\\":false,\\\"reserve\\\":false,\\\"takeout\\\":false,\\\"cardNumber\\\":\\\"05\\\",\\\"needMoney\\\":200.0}}}\", \n"
				+ "        \"type\": \"H5\"\n" + "    }";
		String redJs = "{\n"
				+ "        \"createtime\": 1488628524737, \n"
				+ "        \"id\": 27084, \n"
				+ "        \"data\": \"{\\\"drawArray\\\":[4000.0],\\\"amount\\\":4000.0,\\\"begintime\\\":1488628520310,\\\"hotelid\\\":300000113,\\\"src\\\":\\\"IRS\\\",\\\"type\\\":\\\"HONGBAO\\\",\\\"billid\\\":\\\"5204588890759025\\\"}\", \n"
				+ "        \"type\": \"HONGBAO\"\n" + "    }";
		// The order event is sent before the HONGBAO event, matching the order of their createtime
		// values.
		onRecieveEvent(context, orderJs);
		onRecieveEvent(context, redJs);
	}

	/**
	 * Parses each sample JSON string, turns it into a QueryCloudEvent with READER.readObject and
	 * hands it to the cloud event module's onRecieveEvent; every event helper here goes through
	 * this one path.
	 */
	private static void onRecieveEvent(PxModuleManager context, String js) {
		JsonObject jsObj = JsonObject.parse(js);
		context.getCloudEventModule().onRecieveEvent(
				QueryCloudEvent.READER.readObject(jsObj));
	}

	/**
	 * Clears stored pre-orders, then sends an H5YuDing event carrying a reservation order and a
	 * prePay event whose billid joins the hotel id and that order's number, in that order.
	 */
	private static void testEvent(PxModuleManager context) {
		context.getPreOrderModule().clearPreOrdain();
		// 测试推送新预订单
		String preOrderJs = "{\"createtime\":1488509487247,\"id\":26767,\"data\":\"{\\\"message\\\":{\\\"code\\\":30005,\\\"data\\\":{\\\"id\\\":1197925,\\\"orderNo\\\":\\\"5204467000843088\\\",\\\"mainWxId\\\":\\\"5204467000843088\\\",\\\"orderTime\\\":\\\"2017-03-04 10:51:27\\\",\\\"telephone\\\":\\\"13900000000\\\",\\\"hotelinfoId\\\":300000080,\\\"hotelinfoCode\\\":\\\"300000080\\\",\\\"tableNo\\\":\\\"reserve\\\",\\\"tableName\\\":\\\"reserve\\\",\\\"serialNumber\\\":\\\"1488509487187\\\",\\\"waiterName\\\":\\\"13900000000\\\",\\\"invoiceType\\\":\\\"0\\\",\\\"invoiceTitle\\\":\\\"\\\",\\\"number\\\":1,\\\"status\\\":\\\"0\\\",\\\"createTime\\\":1488509487203,\\\"updateTime\\\":1488509487203,\\\"source\\\":\\\"H5\\\",\\\"totalAmt\\\":32.0,\\\"orderDate\\\":1488509487203,\\\"detailList\\\":[{\\\"foodId\\\":4490024,\\\"foodCode\\\":\\\"105\\\",\\\"foodName\\\":\\\"煎鸡蛋（时价称重）\\\",\\\"price\\\":10,\\\"remark\\\":\\\"\\\",\\\"qty\\\":1},{\\\"foodId\\\":4490083,\\\"foodCode\\\":\\\"192\\\",\\\"foodName\\\":\\\"鱼香肉丝套餐\\\",\\\"price\\\":22,\\\"remark\\\":\\\"\\\",\\\"qty\\\":1}],\\\"isFastFood\\\":false,\\\"reserve\\\":true,\\\"takeout\\\":false,\\\"cardNumber\\\":\\\"reserve\\\",\\\"preordain\\\":{\\\"phone\\\":\\\"13900000000\\\",\\\"sex\\\":\\\"男\\\",\\\"num\\\":\\\"1\\\",\\\"name\\\":\\\"13900000000\\\",\\\"memo\\\":\\\"\\\",\\\"time\\\":1488510000000},\\\"needMoney\\\":32.0}}}\",\"type\":\"H5YuDing\"}";
		String prePayJs = "{\"createtime\":1488509522275,\"id\":26769,\"data\":\"{\\\"begintime\\\":1488509487187,\\\"vipid\\\":1103028,\\\"detailList\\\":[{\\\"id\\\":4490024,\\\"price\\\":10,\\\"foodCode\\\":\\\"105\\\",\\\"discounts\\\":{\\\"singleDiscount\\\":0,\\\"vipDiscount\\\":1,\\\"fullDiscount\\\":0,\\\"timeDiscount\\\":0,\\\"comboDiscount\\\":0,\\\"partDiscount\\\":0},\\\"qty\\\":1},{\\\"id\\\":4490083,\\\"price\\\":22,\\\"foodCode\\\":\\\"192\\\",\\\"discounts\\\":{\\\"singleDiscount\\\":0,\\\"vipDiscount\\\":2.2,\\\"fullDiscount\\\":0,\\\"timeDiscount\\\":0,\\\"comboDiscount\\\":0,\\\"partDiscount\\\":0},\\\"qty\\\":1}],\\\"type\\\":\\\"H5_PAYMENT\\\",\\\"transaction_id\\\":\\\"4002762001201608292509775844\\\",\\\"billid\\\":\\\"300000080_5204467000843088\\\",\\\"payer_id\\\":\\\"\\\",\\\"coupons\\\":[{\\\"share_activitys\\\":[],\\\"exclude_holiday\\\":0,\\\"activity_id\\\":\\\"566\\\",\\\"coupon_id\\\":\\\"22888029\\\",\\\"date_end_activity\\\":\\\"2017-08-31 00:00:00\\\",\\\"coupon_type\\\":\\\"cash\\\",\\\"exclude_monday\\\":0,\\\"coupon_name\\\":\\\"现金券02\\\",\\\"min_fee\\\":0,\\\"date_start_coupon\\\":\\\"2016-08-23 00:00:00\\\",\\\"exclude_sunday\\\":0,\\\"exclude_time_end\\\":\\\"\\\",\\\"exclude_thursday\\\":0,\\\"price\\\":10,\\\"exclude_time_start\\\":\\\"\\\",\\\"date_start_activity\\\":\\\"2016-07-25 00:00:00\\\",\\\"exclude_saturday\\\":0,\\\"date_end_coupon\\\":\\\"2017-08-23 23:59:59\\\",\\\"exclude_wednesday\\\":0,\\\"exclude_friday\\\":0,\\\"exclude_tuesday\\\":0,\\\"payMethod\\\":{\\\"id\\\":0,\\\"price\\\":0,\\\"value\\\":10,\\\"state\\\":0,\\\"type\\\":0}}],\\\"attach\\\":\\\"{\\\\\\\"oid\\\\\\\":\\\\\\\"399085\\\\\\\"}\\\",\\\"total_fee\\\":0,\\\"hotelid\\\":300000080,\\\"pays\\\":[{\\\"payMethodId\\\":1018566,\\\"money\\\":0,\\\"pm\\\":{\\\"id\\\":1018566,\\\"price\\\":0,\\\"memo\\\":\\\"pxwct\\\",\\\"name\\\":\\\"微信支付\\\",\\\"value\\\":0,\\\"state\\\":0,\\\"type\\\":12}},{\\\"payMethodId\\\":1018228,\\\"money\\\":3.2,\\\"pm\\\":{\\\"id\\\":1018228,\\\"price\\\":320,\\\"memo\\\":\\\"pxwct\\\",\\\"name\\\":\\\"红包\\\",\\\"value\\\":0,\\\"state\\\":0,\\\"type\\\":18}},{\\\"payMethodId\\\":1018212,\\\"money\\\":1.42,\\\"pm\\\":{\\\"id\\\":1018212,\\\"price\\\":1560,\\\"memo\\\":\\\"pxwct\\\",\\\"txNo\\\":\\\"1488509522230300000080\\\",\\\"name\\\":\\\"会员储值赠送消费\\\",\\\"value\\\":0,\\\"state\\\":0,\\\"type\\\":22}},{\\\"payMethodId\\\":1018212,\\\"money\\\":14.18,\\\"pm\\\":{\\\"id\\\":1018212,\\\"price\\\":1560,\\\"memo\\\":\\\"pxwct\\\",\\\"txNo\\\":\\\"1488509522230300000080\\\",\\\"name\\\":\\\"会员支付\\\",\\\"value\\\":0,\\\"state\\\":0,\\\"type\\\":8}}],\\\"time_end\\\":1000,\\\"src\\\":\\\"H5\\\",\\\"pay_no\\\":0}\",\"type\":\"prePay\"}";
		onRecieveEvent(context, preOrderJs);
		onRecieveEvent(context, prePayJs);
	}

	/**
	 * Passes a fresh DutyInfo to the history manager for duty "117" at the given time and then
	 * logs it, so the result comes back through di rather than as a return value.
	 */
	private static void checkDuty(PxModuleManager context) {
		DutyInfo di = new DutyInfo();
		context.getHistoryDataModule()
				.getHistoryOrderManager()
				.getDuty("117", TimeTool.paseTime2("2017-01-23 21:37:50"), di);
		Log.d(TAG, "di=%s", di);
	}

	/**
	 * Lists operations between two times and logs only those whose type low byte is 13, 14, 15 or
	 * 34, each prefixed with its formatted time.
	 */
	private static void checkOp(PxModuleManager context) {
		Op[] ops = context
				.getOpModule()
				.list(TimeTool.paseTime2("2017-01-22 21:37:50"),
						TimeTool.paseTime2("2017-01-25 14:60:29"));
		for (int i = 0; i < ops.length; i++) {
			Op op = ops[i];
			// Masking with 0xff keeps only the lowest eight bits of the type, so a type of 0x10D,
			// for example, is matched as 13.
			int type = op.getType() & 0xff;
			if (type == 13 || type == 34
					|| type == 15
					|| type == 14) {
				Log.d(TAG, "%s %s", TimeTool.time3(op.getTime()), op);
			}
		}
		// The log is closed before System.exit because exit stops the JVM at once and nothing
		// after it runs; this makes checkOp end whatever test called it.
		Log.closeLog();
		System.exit(0);
	}
}

/*
 * Produces a pre-settlement bill for an open order. prePrint takes the table module's write lock
 * and opens a database transaction, then validates the order and the bill arguments. It prices a
 * copy of the order, checks any coupons with the cloud, and can fetch a cloud payment URL. It then
 * either renders the pre-bill as an image, or marks the order and its tables as pre-printed and
 * sends the bill to the printer. getCloudPayUrl builds and signs the pay-gateway request, and
 * updateVipNeedMoney works out the amount due at member prices on a copy of the order.
 */
package com.px.service.table;

import com.chen.db.DBManager;
import com.chen.http.HttpTool;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.client.BillArg;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.CloudUseCouponResult;
import com.px.module.CloudModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ComboOrder;
import com.px.order.JoinTableInfo;
import com.px.order.Pay;
import com.px.order.PrePrintArg;
import com.px.order.PrePrintResult;
import com.px.order.ServerOrder;
import com.px.order.VipPayInfo;
import com.px.pay.Coupon;
import com.px.pay.GetPayUrlResult;
import com.px.pay.PayMethod;
import com.px.pay.PrePayInfo;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;
import com.px.service.order.bill.ServerBillArg;
import com.px.table.Table;
import com.px.user.DevUser;
import com.px.user.User;
import com.px.vip.Vip;

public class ServicePrePrint
{
	private final static String TAG = "ServicePrePrint";
	/**
	 * Reports failures through err, and through ret, whose entry at index 1 becomes the error
	 * message. Breaking out of the labelled block skips the remaining steps but still runs the
	 * finally block and the result.setErr at the end.
	 */
	public static PrePrintResult prePrint(PxModuleManager context, PrePrintArg prePrintArg)
	{
		Session session = prePrintArg.getSession();
		TableModule tableModule = context.getTableModule();
		CheckTableArg arg = new CheckTableArg();
		PrePrintResult result = new PrePrintResult();
		StringArrayList ret = new StringArrayList();
		DBManager dbManager = context.getDbManager();
		String action = "预打";
		// Stays 0 unless a pay's method has rtype 6 or 7; with several such pays the last one
		// wins.
		int cloudPayType = 0;
		int err;
		boolean haveCloudPay;
		// The lock is taken before the transaction and covers the NoLock table lookups made
		// further down.
		tableModule.lockWrite();
		check:
		try
		{
			dbManager.beginTransaction(action);
			err = OrderServiceTool.checkOrder(context, session, prePrintArg.getBillId(), arg, prePrintArg.isIsByTable());
			if (err == 0)
			{
				ServerBillArg billArg = prePrintArg.getBillArg();
				ServerOrder oldOrder = arg.getOrder();
				result.setOrder(oldOrder);
				result.setTable(arg.getTable());
				//尚未结账而且有押金,在结账时这笔钱会并进入
				float depositMoney = oldOrder.getDepositMoney();
				if (billArg == null)
				{
					//没有传入单子,创建一个空的BillArg
					billArg = new ServerBillArg();
					// The 0.001 threshold treats float noise as no deposit. For example, a deposit
					// of 50 becomes a single Pay of 50 on pay method 0, so the preview shows that
					// amount as already paid.
					if (depositMoney > 0.001)
					{
						//将押金金额填入默认支付方式
						PayMethod cashPay = context.getPayModule().findPayMethod(0);
						if (cashPay == null)
						{
							//理论上讲不应该有这种情况
							cashPay = new PayMethod();
							// Fallback cash method built by hand when pay method 0 is not
							// configured, so the deposit can still be recorded.
							cashPay.setType(1);
							cashPay.setName("现金");
						}
						Pay pay = new Pay(cashPay, depositMoney);
						billArg.setPays(new Pay[] { pay });
					}
				} else
				{
					err = ServiceBillTable.checkBillArg(context, session, billArg, ret);
					if (err != 0)
						break check;
					//check单品打折
					String id = BillService.checkSingleDiscount(oldOrder, billArg.getSingleDiscounts());
					// A non-null id names the discount that failed the check; it becomes the error
					// message with code 10122.
					if (id != null)
					{
						err = 10122;
						result.setErrMsg(id);
						break check;
					}
				}
				//算钱
				ServerOrder calcOrder = oldOrder.copy();
				//检测是否使用了云支付
				{
					Pay[] pays = billArg.getPays();
					if (pays != null)
					{
						for (int i = 0; i < pays.length; i++)
						{
							int ptype = pays[i].getPm().getRtype();
							switch (ptype)
							{
							case 6:
							case 7:
								cloudPayType = ptype;
								break;
							}
						}
					}
				}
				// Pre-pays already recorded on the order are merged into the bill's pays so they
				// count toward what has been received.
				billArg.setPays(Pay.READER.mergeArray(billArg.getPays(), ServiceBillTable.getPrePays(context, calcOrder, null)));
				calcOrder.setTable(oldOrder.getTable());
				calcOrder.setCloudPayUrl(oldOrder.getCloudPayUrl());
				calcOrder.setRedUrl(oldOrder.getRedUrl());
				calcOrder.setPayOption(oldOrder.getPayOption());
				if (billArg.isFree())
				{
					// Bit 1 marks the bill as free and bit 2 is cleared. For example, option 6
					// becomes (6 & ~2) | 1 = 5 when free, or 6 & ~3 = 4 when not free.
					calcOrder.setOption((calcOrder.getOption() & ~2) | 1);
				}else
				{
					calcOrder.setOption((calcOrder.getOption() & ~3));
				}
				calcOrder.setFreeReason(billArg.getFreeReason());
				// calcPrice computes the amounts, and calcBill then checks the bill against them;
				// a non-zero code from calcBill aborts the preview.
				BillCalcResult prices = BillService.calcPrice(calcOrder, billArg, context.getOrderServiceModule().getOrderCalcContext());
				err = ServiceBillTable.calcBill(context, billArg, calcOrder, prices, ret, true);
				if (err != 0)
					break check;
				err = checkUseCoupon(context, calcOrder, billArg, ret, prices);
				if (err != 0)
					break check;

				///检查结束,填入数据
				haveCloudPay = cloudPayType > 0;
				User user = session.getUser();
				// The cashier on the preview is the session's user, not whoever opened the order.
				calcOrder.getCashierInfo().setNumberId(user.getNumberId());
				calcOrder.getCashierInfo().setName(user.getDisplayName());
				calcOrder.setNeedMony(prices.getNeed());
				calcOrder.setDiscountMony(prices.getDiscountEndMoney());
				calcOrder.setGiftMony(prices.getGift());
				calcOrder.setRecieveMony(billArg.getRecieve());
				calcOrder.setPays(billArg.getPays());
				calcOrder.setDiscounts(billArg.getTotalDiscounts());
				calcOrder.setFinishTime(TimeTool.currentTimeMillis());
				//回传
				result.setCalcOrder(calcOrder);

				if (prePrintArg.isGetPayUrl() && haveCloudPay)
				{
					boolean needGetUrl = true;
					// No new URL is needed when the cloud pay is type 6 and its amount is already
					// covered by the order's preordained pay of that kind. For example, paying 30
					// against a preordained 30 skips the request.
					if (cloudPayType == 6 && billArg.getPayMoney(6) <= calcOrder.getPreordainWeixinPay())
						needGetUrl = false;
					if (needGetUrl)
					{
						//获取云支付地址
						if (oldOrder.isJoinTable())
						{
							//拼台
							long hotelId = context.getSetModule().getSet().getHotelId();
							// The subject uses the serial number, padded by NumTool.getID to width
							// 4, in snack mode, and the table name otherwise.
							String subject;
							if (context.getSetModule().getSet().isSnack())
							{
								//快餐模式
								subject = "流水号" + NumTool.getID(oldOrder.getSerialId(), 4);
							} else
							{
								subject = "餐台" + oldOrder.getTableName();
							}
							subject += "结账 " + oldOrder.getBillId();
							// Combining bill id, open time and pay type gives each cloud pay type
							// of the same bill its own trade number.
							String orderId = oldOrder.getBillId() + "_" + oldOrder.getOpenTime() + "_" + cloudPayType;
							String devId = "";
							DevUser devUser = session.getDevUser();
							if (devUser != null)
							{
								devId = devUser.getDevId();
							}
							GetPayUrlResult urlRet = getCloudPayUrl(hotelId, cloudPayType, orderId, oldOrder.getOpenTime(), doubleToInt(billArg.getPayMoney(cloudPayType)), subject, devId);
							// Any failure returns 10258 at once; the finally block still unlocks
							// and commits.
							if (urlRet == null || !urlRet.isSuccess() || StringTool.isEmpty(urlRet.getUrl()))
							{
								result.setErr(10258);
								return result;
							}
							oldOrder.setCloudPayUrl(urlRet.getUrl());
							calcOrder.setCloudPayUrl(oldOrder.getCloudPayUrl());
						} else
						{
							// The member amount is recomputed before the pay info is uploaded, and
							// the result reflects that updated copy.
							calcOrder = updateVipNeedMoney(calcOrder, context);
							result.setCalcOrder(calcOrder);
							//非拼台
							String url = context.getCloudModule().uploadPayInfo(calcOrder, billArg, cloudPayType);
							if (StringTool.isEmpty(url))
							{
								result.setErr(10258);
								return result;
							}
							oldOrder.setCloudPayUrl(url);
							calcOrder.setCloudPayUrl(oldOrder.getCloudPayUrl());
						}
					}
				} else
				{
					// With no cloud pay, or no URL requested, any stored URL is cleared on both
					// orders so a stale code is not reused.
					oldOrder.setCloudPayUrl(null);
					calcOrder.setCloudPayUrl(null);
				}
				//如果有会员,计算会员余额
				Vip vip = billArg.getVip();
				if (vip != null)
				{
					VipPayInfo vipPayInfo = new VipPayInfo();
					vipPayInfo.setVip(vip);
					// The vip info records the score from getVipScore(true) and the member money
					// including pre-pays.
					vipPayInfo.setScore(billArg.getVipScore(true));
					vipPayInfo.setMoney(billArg.getVipPayWithPrePay());
					calcOrder.setVipPayInfo(vipPayInfo);
				}

				// The image path only returns a PNG; order and table states stay untouched.
				if (prePrintArg.isPrintImage())
				{
					//如果需要打印图片预结单
					result.setPng(context.getPrintModule().printPreBillImg(calcOrder));
				} else
				{
					if (oldOrder.isJoinTable())
					{
						//拼台,修改主台和辅台的状态为预打
						JoinTableInfo joinTableInfo = oldOrder.getJoinTableInfo();
						if (joinTableInfo != null)
						{
							String[] tableNames = joinTableInfo.getTableNames();
							// Each joined table whose order's prePrint() returns true is saved,
							// set to pre-print state and announced as changed.
							for (String tableName : tableNames)
							{
								Table table = tableModule.findTableByNameNoLock(tableName);
								if (table != null && table.getOrder() != null)
								{
									if (table.getOrder().prePrint())
									{
										context.getOrderModule().save(table.getOrder());
										table.setState(Table.STATE_PRE_PRINT);
										tableModule.markSave();
										context.getEventModule().tableChanged(5, table);
									}
								}
							}
						}
					}
					if (oldOrder.prePrint())
					{
						//第一次预打,将状态转为预打，并写入数据表
						context.getOrderModule().save(oldOrder);
					}
					// Prints the priced copy, not the stored order.
					prePrintToPrint(context, session, calcOrder);
				}
			}
		}
		finally
		{
			tableModule.unLockWrite();
			dbManager.commitTransaction(action);
		}
		result.setErr(err);
		// Only a message added after the code is returned; a code with no message leaves errMsg
		// unset.
		if (ret.size() > 1)
			result.setErrMsg(ret.get(1));
		return result;
	}
	//加0.001避免浮点误差后转为整数
	private static int doubleToInt(double v)
	{
		return NumTool.floatStringToInt(NumTool.floatString(v + 0.001));
	}
	/**
	 * Never throws: any Throwable leaves success unset, sets the default message and is logged.
	 * Success requires response code 1000.
	 */
	public static GetPayUrlResult getCloudPayUrl(long hotelId, int payType, String billId, long openTime, int cents, String subject, String devId)
	{
		GetPayUrlResult ret = new GetPayUrlResult();
		try
		{
			ret.setMsg("服务器错误");
			JsonObject jarg = new JsonObject();
			// Pay type 6 is sent as WEIXIN and every other type as ALIPAY; the same flag later
			// picks body versus subject and where to read the URL.
			boolean isWeixin = payType == 6;
			jarg.put("hotel_id", hotelId);
			jarg.put("type", isWeixin ? "WEIXIN" : "ALIPAY");//付款方式：WEIXIN/ALIPAY
			jarg.put("src", "APP");
			jarg.put("out_trade_no", billId);//单号
			jarg.put("opentime", openTime);//开台时间
			jarg.put("trade_type", "NATIVE");
			// The same amount goes into both total_fee and total_amount.
			jarg.put("total_fee", cents);
			jarg.put("total_amount", cents);
			PrePayInfo prePay = new PrePayInfo();
			prePay.setType(PrePayInfo.TYPE_POS_QRCODE);
			// For example, 1250 cents is stored as 12.5.
			prePay.setMoney(cents / 100f);
			prePay.setRequestTime(TimeTool.currentTimeMillis());
			prePay.setPayType(payType);
			prePay.setPayData(billId);
			prePay.setPayMethodId(devId);
			// Every '+' in the base64 attach is replaced by '*'.
			jarg.put("attach", prePay.toBase64WithVersion(1).replace('+', '*'));
			if (isWeixin)
				jarg.put("body", subject);
			else
				jarg.put("subject", subject);
			// Signing is done after every field has been put.
			HttpTool.sign(jarg);
			Log.d(TAG, "getPayUrl arg=%s", jarg);
			byte[] data = jarg.toString().getBytes("UTF-8");
			byte[] pdata = HttpTool.doPost("https://" + HttpTool.pay_url + "/pay-gateway/api/unifiedorder", data);
			if (pdata != null)
			{
				String response = new String(pdata, "UTF-8");
				JsonObject json = JsonObject.parse(response);
				Log.d(TAG, "GetPayUrl ret = %s", json);
				ret.setCloudRet(response);
				ret.setSuccess(json != null && json.getIntValue("code") == 1000);
				if (json != null)
				{
					ret.setMsg(json.getString("msg"));
				}
				if (ret.isSuccess() && json != null)
				{
					// For WEIXIN the URL is read from data.code_url; for ALIPAY it is read from
					// the top-level code_url.
					if(isWeixin)
					{
						JsonObject payData = json.getJSONObject("data");
						if(payData != null)
							ret.setUrl(payData.getString("code_url"));
						else
						{
							Log.e(TAG, "getWeixin PayUrl data = null");
						}
					}else
						ret.setUrl(json.getString("code_url"));
				}
			}else
			{
				// A null response body leaves success unset and records this message.
				ret.setMsg("云端响应错误");
			}
		}catch(Throwable e)
		{
			ret.setMsg("服务器错误");
			Log.e(TAG, e);
		}
		return ret;
	}
	/**
	 * Returns 0 when there are no coupons or the cloud account does not use JSON; otherwise
	 * ret.add both records the code and returns it.
	 */
	private static int checkUseCoupon(PxModuleManager context, ServerOrder order, ServerBillArg billArg, StringArrayList ret, BillCalcResult prices)
	{
		Coupon[] coupons = billArg.getCoupons();
		if (coupons != null && coupons.length > 0)
		{
			//检查优惠券(只有用云端帐套才检查优惠券)
			if (context.getSetModule().getCloudAccount().isUseJson())
			{
				CloudModule cloudModule = context.getCloudModule();
				PxCloudClient pc = cloudModule.connCloud();
				if (pc == null)
					return ret.add(10071);
				try
				{
					//客人折后消费
					float guestMoney = prices.getDiscountEndMoney() - prices.getGift() + prices.getServiceCharge() - order.getWipeMony() + order.getWipeMethodwipe() + order.getOverFlowGroupon();
					// The guest amount is the discounted total minus gifts plus service charge
					// minus wipe, plus the wipe-method wipe and groupon overflow. For example, 100
					// - 10 + 5 - 2 + 0 + 0 = 93.
					CloudUseCouponResult useRet = pc.getCouponClient().checkUseCoupon(order, guestMoney, coupons);
					if (useRet == null)
						return ret.add(10203);
					// Adds the code and then the cloud's message, which prePrint reads from index
					// 1 as errMsg.
					if (useRet.getCode() != 1000)
					{
						ret.add(10204);
						ret.add(useRet.getMsg());
						return 10204;
					}
					//保存优惠券
					order.setCoupons(coupons);
				}
				finally
				{
					// The cloud client is closed on every path once it has been obtained.
					cloudModule.closeCloudClient(pc);
				}
			}
		}
		return 0;
	}
	/**
	 * Logs the operation, moves the table to pre-print unless it is already pre-printed or billed,
	 * and prints. A state change also raises a table event and marks tables for saving.
	 */
	private static void prePrintToPrint(PxModuleManager context, Session session, ServerOrder order)
	{
		Table table = order.getTable();
		//记录日志
		context.getOpModule().logOp(session, 12, "预打印", order.getTableInfo().getName(), order.getBillId());
		if (table != null && table.getState() != Table.STATE_PRE_PRINT && table.getState() != Table.STATE_BILL)
		{
			table.setState(Table.STATE_PRE_PRINT);
			context.getEventModule().tableChanged(5, table);
			context.getTableModule().markSave();
		}
		context.getPrintModule().printPreBill(order, session);
	}
	/**
	 * 重新计算会员金额之类的并保存到order之中
	 * @param order
	 * @param context
	 * @return 返回一个新的Order
	 */
	public static ServerOrder updateVipNeedMoney(ServerOrder order, PxModuleManager context)
	{
		// The copy is taken before calcPrice runs on the passed order. Only vipNeedMoney and each
		// combo's real VIP price are carried from that calculation onto the copy that is returned.
		ServerOrder old = order.copy();
		old.setTable(order.getTable());
		BillArg arg = order.getCalcBillArg();
		ServerBillArg billArg = new ServerBillArg();
		if (arg != null)
		{
			//copy抹零和支付方式之类的
			billArg.setWipe(arg.getWipe());
			billArg.setPays(arg.getPays());
		}
		//以会员价算出本单需要支付的钱
		billArg.setVip(Vip.READER);
		BillCalcResult result = BillService.calcPrice(order, billArg, context.getOrderServiceModule().getOrderCalcContext());
		// A null calculation result yields 0 as the member amount due.
		old.setVipNeedMoney(result != null ? result.getWipeEndMoney() : 0);
		ComboOrder[] oldCombos = old.getComboFoods();
		ComboOrder[] newCombos = order.getComboFoods();
		//组合套餐价格修改为可能是会员价格的新价格
		if (oldCombos != null && newCombos != null && oldCombos.length == newCombos.length)
		{
			// Combos are paired by index, and only when both arrays exist with the same length.
			for (int i = 0; i < oldCombos.length; i++)
			{
				ComboOrder oldCombo = oldCombos[i];
				ComboOrder newCombo = newCombos[i];
				oldCombo.setRealVipPrice(newCombo.getRealVipPrice());
			}
		}
		return old;
	}
}

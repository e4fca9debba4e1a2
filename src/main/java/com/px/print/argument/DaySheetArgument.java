/*
 * Builds the print arguments for the terminal daily report from a NewDailySheet. buildArgument
 * turns food type sales into sorted rows and totals, groups payments into four named categories
 * through getPayGroupArguments, getType and addPay, and takes VIP recharge rows from
 * SwitchDutyArgument. The three row lists sit in fixed slots of a 21-entry group array beside a
 * long positional list of summary values, and 23 serves as both model type and print code.
 */
package com.px.print.argument;

import com.chen.util.TimeTool;
import com.px.duty.VipDuty;
import com.px.duty.VipPayInfo;
import com.px.order.DoubleFoodDiscount;
import com.px.order.FoodTypeSellDetail;
import com.px.order.sheet.NewDailySheet;
import com.px.order.sheet.OrderSheetData;
import com.px.order.sheet.SheetPayInfo;
import com.px.pay.PayMethod;
import com.px.print.FoodTypeSorter;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 终端日报表
 */
public class DaySheetArgument extends BaseArgument {

	private static final String TAG = "DaySheetArgument";

	/**
	 * Bucket indices into NAMES and into the grouping list; each constant must match the position
	 * of its label.
	 */
	private static final int TYPE_COUPON = 0;
	private static final int TYPE_VIP = 1;
	private static final int TYPE_NET = 2;
	private static final int TYPE_THIRD = 3;

	private static final String[] NAMES = { "优惠券", "会员主账户消费", "网络支付", "第三方支付" };

	private final NewDailySheet dailySheet;

	public DaySheetArgument(PrintType printManager, NewDailySheet sheet) {
		super(printManager);
		this.dailySheet = sheet;
	}

	@Override
	protected PrintArgument buildArgument(int model) {
		FoodTypeSellDetail[] foodTypeList = dailySheet.getFoodTypeSells();
		// A null food type list is treated as empty, giving no food rows and zero totals.
		int size = foodTypeList == null ? 0 : foodTypeList.length;
		PrintArgument[] foodArguments = new PrintArgument[size];
		double foodNeedMoney = 0.0;
		double discountMoney = 0; // 属于营业额中
		for (int i = 0; i < size; i++) {
			FoodTypeSellDetail fs = foodTypeList[i];
			foodNeedMoney += fs.getNeed();
			// The per-type discount is need minus real, e.g. need 120 and real 100 gives 20, which
			// is also added to discountMoney.
			double discount = fs.getNeed() - fs.getReal();
			discountMoney += discount;
			foodArguments[i] = new ArrayPrintArgument(new Object[] {
					fs.getFoodTypeName(), fs.getNeed(), fs.getReal(),
							discount, Float.valueOf(fs.getNum())
					});

		}
		// Sorting happens after the totals are summed, so it changes only the print order.
		Arrays.sort(foodArguments, new FoodTypeSorter(0));
		double redMoney = dailySheet.getPayMoney(9);
		double vipScore = dailySheet.getPayMoney(10);
		double vipGift = dailySheet.getPayMoney(11);
		OrderSheetData orderSheetData = dailySheet.getOrderSheetData();
		DoubleFoodDiscount discounts = dailySheet.getDiscounts();
		VipDuty vipDuty = dailySheet.getVipInfo();
		// totalReal feeds the per-person and per-order averages below; each falls back to
		// totalReal itself when its divisor is 0, e.g. 300 real with 0 people prints 300.
		double totalReal = dailySheet.getTotalReal();
		int orderCount = dailySheet.getOrderCount();
		VipPayInfo[] vipRechargePays = vipDuty.getVipRechargePays();
		int off = 20;
		// Only slots 0, 8 and 12 + 8, that is 20, are filled; the other entries stay null.
		PrintArgument[][] args = new PrintArgument[21][];
		args[0] = getPayGroupArguments(dailySheet.getPays());
		args[8] = foodArguments;
		args[12 + 8] = SwitchDutyArgument.getPayArguments(vipRechargePays);
		// The single flag at the end is true only when there are VIP recharge payments, matching
		// the rows placed in slot 20.
		ArrayPrintArgument argument = new ArrayPrintArgument(new Object[] {
				printType.getPrintSource().getRestaurantName(),// 品牌
				TimeTool.time2(dailySheet.getStartTime()), // 开始时间
				TimeTool.time2(dailySheet.getEndTime()),// 结束时间

				dailySheet.getTotalNeed(), // 营业额中
				totalReal, // 实收营业额
				dailySheet.getPayMoney(0),// 现金
				0f, // 假币——原刷卡
				dailySheet.getPayMoney(1), // 刷卡
				orderSheetData.getCouponReal(),// 代金券
				orderSheetData.getGrouponReal(),// 团购券
				dailySheet.getGiftMoney(), // 赠送营业额中 赠菜
				dailySheet.getFreeMoney(), // 赠送营业额中 免单
				dailySheet.getPayMoney(5),// 零用
				dailySheet.getOverFlowGroupon(), // 单笔团购多出部分

				orderCount, // 账单总数
				dailySheet.getCancelMoney(), // 退单营业额

				dailySheet.getServiceCharge(),
				foodNeedMoney, // 品名点此营业额无优惠
				discountMoney, // 品名点此已减优惠
				TimeTool.time2(TimeTool.currentTimeMillis()),// 打印时间
				dailySheet.getWipe(),// 抹单手续费
				dailySheet.getWipe() + dailySheet.getSystemWipe(), // 合计抹单
				dailySheet.getPeople() > 0 ? totalReal / dailySheet.getPeople() : totalReal,// 用餐人均
				dailySheet.getSystemWipe(), // 系统抹单

				discounts.getComboDiscount(),// 套餐优惠
				dailySheet.getPayMoney(4),
				dailySheet.getPayMoney(6), dailySheet.getPayMoney(7),
				redMoney,// 微信活动返现
				dailySheet.getPayMoney(8),

				orderCount > 0 ? totalReal / orderCount : totalReal, // 桌均
				dailySheet.getPeople(),// 点菜人数
				dailySheet.getServiceCharge(),// 退货申请

				// 挂账：原来是挂账，去部分优惠
				dailySheet.getTotalNeed() - totalReal - dailySheet.getFreeMoney(),

				vipScore, // 会员积分消费
				vipGift,// 会员礼品卡消费
				orderSheetData.getCouponDiscount(),// 代金券
				orderSheetData.getGrouponDiscount(),// 团购券

				vipDuty.getVipAddCount(),// 开卡数量
				Double.valueOf(vipDuty.getVipRechargeCount()),// 充值人数
				vipDuty.getVipDeposit(),// 充值金额
				vipDuty.getVipRechargeGiftMoney(),// 充值赠送金额
				Long.valueOf(vipDuty.getVipRechargeGiftScore()),// 充值赠送积分
				vipDuty.getVipWithdrawal(),// 退卡金额
				
				//全单优惠
				orderSheetData.getFullDiscount(),
				//会员优惠
				orderSheetData.getVipDiscount(),
				//部分优惠
				orderSheetData.getPartDiscount(),
				//单品优惠
				orderSheetData.getSingleDiscount(),
				
				//贵宾卡挂账
				dailySheet.getOutTotalNeed() - dailySheet.getOutTotalReal(),
		}, off,
				args,
				new boolean[]{
				vipRechargePays != null && vipRechargePays.length > 0});
		return argument;
	}

	@Override
	protected PrintData buildData() {
		return new PrintData(0, 23, "", "");
	}

	@Override
	protected int getModelType() {
		return 23;
	}

	private PrintArgument[] getPayGroupArguments(SheetPayInfo[] pays) {
		// Null or empty input returns null, while non-empty input whose pays all fall outside the
		// four categories returns an empty array instead.
		if (pays == null || pays.length <= 0) {
			return null;
		} else {
			int size = NAMES.length;
			// 用于支付方式分组
			ArrayList<ArrayList<SheetPayInfo>> payMethods = new ArrayList<ArrayList<SheetPayInfo>>(4);
			for (int i = 0; i < size; i++) {
				payMethods.add(new ArrayList<SheetPayInfo>());
			}
			for (int i = 0; i < pays.length; i++) {
				SheetPayInfo pi = pays[i];
				if (pi != null) {
					int type = getType(pi.getPm().getRtype());
					// For this payment method type the real money is overwritten with the money on
					// the passed-in SheetPayInfo itself, before grouping.
					if(pi.getPm().getRtype()==PayMethod.TYPE_VIP_GIFT){
						pi.setRealMoney(pi.getMoney());
					}
					// getType returns -1 for unmapped rtypes, and those pays are left out of every
					// group.
					if (type >= 0) {
						payMethods.get(type).add(pi);
					}
				}
			}
			List<PrintArgument> args = new ArrayList<PrintArgument>();
			// Groups are appended in NAMES order and addPay skips empty ones, so the result holds
			// between zero and four summary rows.
			for (int i = 0; i < size; i++) {
				addPay(args, payMethods.get(i), NAMES[i]);
			}
			return args.toArray(new PrintArgument[args.size()]);
		}
	}

	private void addPay(List<PrintArgument> args, ArrayList<SheetPayInfo> pays, String name) {
		// Builds one summary row for the group plus a nested group of its per-payment rows; an
		// empty group adds nothing.
		if (!pays.isEmpty()) {
			double rms = 0.0;
			double ri = 0.0;
			int count = 0;
			PrintArgument[] payArgs = new PrintArgument[pays.size()];

			for (int i = 0; i < pays.size(); i++) {
				SheetPayInfo pay = pays.get(i);
				int pCount = pay.getCount();
				double pMoney = pay.getMoney();
				double realMoney = pay.getRealMoney();
				// Counts always add up, but money only for pays not of the excluded type: money
				// 100, real 90, count 2 plus an excluded pay of money 50, count 1 gives count 3,
				// money 100, real 90.
				count += pCount;
				// rtype 为 11 的支付不计入分组合计金额
				if(pay.getPm().getRtype()!=PayMethod.TYPE_VIP_GIFT){
					ri += realMoney;
					rms += pMoney;
				}
				// Each per-payment row holds name, count, money, a constant 0 and real money, the
				// same layout as the summary row.
				payArgs[i] = new ArrayPrintArgument(new Object[] {
						pay.getPm().getName(), pCount, pMoney, 0, realMoney
				});
			}
			PrintArgument arg = new ArrayPrintArgument(new Object[] {
					name, count, rms, 0, ri
			}, 20, new PrintArgument[][]{payArgs});
			args.add(arg);
		}
	}

	private int getType(int rtype) {
		// Maps payment rtype codes to bucket indices, e.g. 6 and 7 both go to TYPE_NET; any other
		// code returns -1.
		switch (rtype) {
		case 2:
		case 3:
			return TYPE_COUPON;
		case 4:
		case 10:
		case 11:
			return TYPE_VIP;
		case 6:
		case 7:
			return TYPE_NET;
		case 8:
			return TYPE_THIRD;
		default:
			return -1;
		}

	}
}

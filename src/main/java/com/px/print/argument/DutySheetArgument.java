/*
 * Builds the print arguments for a shift handover sheet from a Duty and its DutyInfo: one row per
 * payment method plus a positional list of shift totals, with 24 as both model type and print
 * code.
 */
package com.px.print.argument;

import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.duty.Duty;
import com.px.duty.DutyInfo;
import com.px.duty.PayInfo;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

/**
 * 交班表
 *
 */
public class DutySheetArgument extends BaseArgument {

	private static final String TAG = "DutySheetArgument";

	private final Duty duty;

	public DutySheetArgument(PrintType printManager, Duty duty) {
		super(printManager);
		this.duty = duty;
	}

	@Override
	protected PrintArgument buildArgument(int model) {
		DutyInfo di = duty.getDutyInfo();
		// A missing DutyInfo is replaced by DutyInfo.READER so every getter below still has an
		// object to call.
		if (di == null) {
			di = DutyInfo.READER;
		}
		PayInfo[] pays = di.getPays();
		// A null pays array gives zero rows and a pcount of 0; each row holds name, count and
		// money.
		ArrayPrintArgument[] mpas = new ArrayPrintArgument[pays == null ? 0 : pays.length];
		int pcount = 0;
		if (pays != null) {
			for (int i = 0; i < pays.length; i++) {
				PayInfo pi = pays[i];
				// pcount is the sum of counts over all payment methods, e.g. counts 3 and 5 give
				// 8.
				pcount += pi.getCount();
				mpas[i] = new ArrayPrintArgument(new Object[] {
				pi.getName(), pi.getCount(), pi.getMoney()});
			}
		}
		// The three flags, in order, mark a non-empty memo, a free count above 0 and a credit
		// count above 0.
		return new ArrayPrintArgument(new Object[] {
				// 跟换班相关
				duty.getId(),// 班次编号
				TimeTool.time2(duty.getStartTime()),// 交班时间
				TimeTool.time2(duty.getEndTime()),// 接班时间
				duty.getName(),// 交班人
				duty.getToName(),// 接班人

				di.getTableCount(),// 总桌数
				di.getNotBillCount(),// 未结账
				di.getPeopleCount(),// 用餐人数

				duty.getImprestMoney(),// 备用金
				duty.getMemo(),// 打印备注

				di.getFreeCount(),// 免单
				di.getCreditCount(),// 存酒

				di.getFreeMoney(),// 免单营业额

				pcount, // 总手数
				duty.getNeedMoney(),// 营业额
				printType.getPrintSource().getRestaurantName(),// 餐厅名称
				di.getUseRate(),// 翻台率
				di.getNotBillMoney(),// 挂账
				di.getGiftMoney(),// 赠送
				di.getDiscountMoney(),// 整单优惠
				di.getCreditMoney(),// 存酒金额
				di.getOldNeedMoney(),// 原营业额
				di.getMoneyPerPeople(),// 人均消费
				di.getMoneyPerOrder(),// 桌均消费
				di.getWipeMethodWipe(),// 抹单金额
				di.getOverFlowMoney(),// 团购溢出
				TimeTool.time2(TimeTool.currentTimeMillis()),
				}, 20, new ArrayPrintArgument[][]{mpas},
				new boolean[]{
				StringTool.isNotEmpty(duty.getMemo()),
				//免单
				di.getFreeCount()>0,
				//存酒
				di.getCreditCount()>0
		});
	}

	@Override
	protected PrintData buildData() {
		return new PrintData(0, 24, "", "");
	}

	@Override
	protected int getModelType() {
		return 24;
	}

}

/*
 * Builds the print arguments for a stored-credit repayment slip from a Credit account, the repaid
 * amount and a memo, using 14 as both the model type and the print code.
 */
package com.px.print.argument;

import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.credit.Credit;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

/**
 * 积存还款
 */
public class CreditPayArgument extends BaseArgument {

	private static final String TAG = "CreditPayArgument";

	private final double money;
	private final Credit credit;
	private final String memo;

	public CreditPayArgument(PrintType printManager, Credit credit,double money, String memo) {
		super(printManager);
		this.credit = credit;
		this.memo = memo;
		this.money = money;
	}

	@Override
	protected PrintArgument buildArgument(int model) {
		// The repayment time is the moment of printing, not a stored time; the three flags mark,
		// in order, whether the member id, the phone and the memo are non-empty.
		ArrayPrintArgument pa = new ArrayPrintArgument(new Object[] {

				credit.getId(),// 会员号
				credit.getPhone(),// 手机号
				credit.getName(),// 会员名

				TimeTool.time2(TimeTool.currentTimeMillis()),// 还款时间

				money,//还款金额
				Double.valueOf(credit.getRemain()),//积存数量
				memo//备注

			}, 0, (PrintArgument[][]) null,
				new boolean[]{
				StringTool.isNotEmpty(credit.getId()),
				StringTool.isNotEmpty(credit.getPhone()),
				StringTool.isNotEmpty(memo)
						});
		return pa;
	}

	@Override
	protected PrintData buildData() {
		// The credit id goes into the third PrintData argument, where the daily and duty sheets
		// pass an empty string.
		return new PrintData(0, 14, credit.getId(), "");
	}

	@Override
	protected int getModelType() {
		return 14;
	}

}

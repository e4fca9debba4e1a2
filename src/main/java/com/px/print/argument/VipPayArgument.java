/*
 * Builds receipt arguments for a member payment: id, phone, name, current time, amount paid,
 * formatted balance, memo, the passed score and the member's score. buildArgument calls the public
 * static getVipPayArgument with the constructor's values. buildData titles the job with the member
 * id and uses model type 14.
 */
package com.px.print.argument;

import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.vip.Vip;

public class VipPayArgument extends BaseArgument {
	private static final String TAG = "VipPayArgument";

	private final Vip vip;
	private final String memo;
	private final double money;
	private final int score;
	
	public VipPayArgument(PrintType printManager, Vip vip, double money, int score, String memo) {
		super(printManager);
		
		this.vip = vip;
		this.memo = memo;
		this.money = money;
		this.score = score;
	}
	
	@Override
	protected PrintArgument buildArgument(int option) {
		return getVipPayArgument(vip, money, score, memo);
	}

	@Override
	protected PrintData buildData() {
		return new PrintData(0, 
				14, vip.getId(), "");
	}

	@Override
	protected int getModelType() {
		return 14;
	}
	
	public static PrintArgument getVipPayArgument(Vip vip, double money, int score, String memo) {
		// The time is taken when the argument is built rather than passed in, and money gets
		// +0.0001 as in VipChargeArgument. Flags mark a non-empty id, a non-empty phone and a
		// non-empty memo, in that order.
		ArrayPrintArgument pa = new ArrayPrintArgument(new Object[] { vip.getId(), //1
				vip.getPhone(), //2
				vip.getName(),  //3
				TimeTool.time2(TimeTool.currentTimeMillis()), //4
				money + 0.0001,  //5
				NumTool.floatStringDel(vip.getRemain()),  //6
				memo, //7
				score, //8
				vip.getScore() //9
		}, 0, (PrintArgument[][]) null,
				new boolean[] { StringTool.isNotEmpty(vip.getId()),
					StringTool.isNotEmpty(vip.getPhone()), StringTool.isNotEmpty(memo) });
		return pa;
	}
}

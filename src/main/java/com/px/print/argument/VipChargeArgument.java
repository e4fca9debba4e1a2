/*
 * Builds receipt arguments for a member top-up record. The values are the card (twice), name,
 * record time, paid and bonus amounts, formatted balance, an empty slot, the pos string and the
 * charge method. Flags mark a non-empty card twice, a bonus above 0.005, and a constant false. The
 * job is titled with the record id and uses model type 13.
 */
package com.px.print.argument;

import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.vip.VipCharge;

public class VipChargeArgument extends BaseArgument {
	private static final String TAG = "VipChargeArgument";

	private final VipCharge vc;
	private final String pos;

	public VipChargeArgument(PrintType printManager, VipCharge vc, String pos) {
		super(printManager);

		this.vc = vc;
		this.pos = pos;
	}

	@Override
	protected PrintArgument buildArgument(int option) {
		// Both amounts get +0.0001, the same nudge VipPayArgument applies to its money. The bonus
		// flag compares the raw value, so 0.004 gives false and 0.01 gives true.
		return new ArrayPrintArgument(new Object[] { vc.getCard(),
				vc.getCard(),
				vc.getName(), // 3
				TimeTool.time2(vc.getTime()), vc.getMoney() + 0.0001,
				vc.getGiftMoney() + 0.0001, // 6
				NumTool.floatStringDel(vc.getRemain()),
				
				"", // 8
				pos, // 9
				vc.getChargeMethod(), // 10
		}, 0, (PrintArgument[][]) null, new boolean[] {
				StringTool.isNotEmpty(vc.getCard()),
				StringTool.isNotEmpty(vc.getCard()),
				vc.getGiftMoney() > 0.005f, false });
	}

	@Override
	protected PrintData buildData() {
		return new PrintData(0, 13,
				String.valueOf(vc.getId()), "");
	}

	@Override
	protected int getModelType() {
		return 13;
	}
}

/*
 * Builds the print arguments for a slip that records an order moving from table src to table dst.
 * buildArgument fills a flat value array with the current time, the user's print name, details of
 * both tables, order data and blank padding. It also adds nested lists of per-food, per-food-type
 * and combo arguments, plus a parallel flag array. buildData titles the job with the bill id and
 * both table names and passes dst's area name. Both buildData and getModelType use model type 7.
 */
package com.px.print.argument;

import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.order.OutOrderSimpleInfo;
import com.px.order.ServerOrder;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.table.Table;
import com.px.user.User;

public class SwitchTableArgument extends BaseArgument {
	private static final String TAG = "SwitchTableArgument";
	
	/**
	 * Both tables need a non-null area, since buildArgument and buildData call getArea().getName()
	 * on each.
	 */
	private final Table src, dst;
	private final ServerOrder ot;
	private final User user;
	
	public SwitchTableArgument(PrintType printManager, Table src,
			Table dst, User user, ServerOrder ot) {
		super(printManager);
		
		this.src = src;
		this.dst = dst;
		this.ot = ot;
		this.user = user;
	}

	@Override
	protected PrintArgument buildArgument(int option) {
		// Each food is converted in order, so foodArguments[i] matches ot.getFoods()[i]; the
		// food-type grouping below receives both arrays together.
		int size = ot == null ? 0 : ot.getFoods().length;
		PrintArgument[] foodArguments = new PrintArgument[size];
		for (int i = 0; i < size; i++) {
			foodArguments[i] = BillFoodArgument.getBillFoodArgument(
					ot, ot.getFoods()[i], null);
		}
		
		PrintArgument[] comboArguments = GuestListArgument.getComboFoodArgument(ot, ot.getComboFoods());
		String memo = ot.getMemo() != null ? ot.getMemo() : null;
		
		// takeId and sendRequest come from the out-order info when it exists. An out order without
		// that info gets a fixed sendRequest text and no takeId. Otherwise both stay null and
		// their flags are false.
		String takeId = null, sendRequest = null;
		OutOrderSimpleInfo outInfo = ot.getOutOrderSimpleInfo();
		if (outInfo != null) {
			takeId = outInfo.getTakeId();
			sendRequest = outInfo.getSendRequest();
		} else if (ot.isOut()) {
			sendRequest = "\u7acb\u5373\u9001\u8fbe";
		}
		
		// Value positions are fixed: memo is at index 22, takeId at 56 and sendRequest at 57, with
		// blank chars filling the rest. Flags use their own indexes: memo at 8, sendRequest at 40,
		// takeId at 41. Sub-lists hold foods at 0, food types at 10 and combos at 12.
		return new ArrayPrintArgument(new Object[]{
				TimeTool.time2(TimeTool.currentTimeMillis()), 
				user.getPrintName(), src.getName(), src.getDisplayName(), 
				src.getArea().getName(), ot.getPeople(), ot.getBillId(), 
				TimeTool.time2(ot.getOpenTime()),
				dst.getName(), dst.getDisplayName(), dst.getArea().getName(),
				' ', ' ', ' ', ' ', ' ', ' ', 
				' ', ' ', ' ', ' ', ' ', memo,
				' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
				' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
				' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
				takeId, sendRequest
		}, 18, new PrintArgument[][]{foodArguments,
				null, null, null, null, null, null, null, null, null,
				BillArgument.getFoodTypeArguments(ot.getFoods(), 
						foodArguments), 
				null, comboArguments},
			new boolean[]{false, false, false, false, false, false, false, false, 
					StringTool.isNotEmpty(ot.getMemo()), 
					false, false, false, false, false, false, false, false, false,
					false, false, false, false, false, false, false, false, false, false, 
					false, false, false, false, false, false, false, false, false, false, false, false,
					StringTool.isNotEmpty(sendRequest), StringTool.isNotEmpty(takeId)});
	}

	@Override
	protected PrintData buildData() {
		// Title example: bill "B12" moving from table "A1" to "A2" gives the fixed prefix followed
		// by "B12_A1->A2".
		return new PrintData(0, 
				7, "\u6362\u53f0 " +
				ot.getBillId() + "_" + src.getName() + "->" + dst.getName(),
				dst.getArea().getName());
	}

	@Override
	protected int getModelType() {
		return 7;
	}
}

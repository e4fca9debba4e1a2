package com.px.print.argument;

import static org.junit.Assert.assertEquals;

import com.px.order.sheet.TimeFoodSheetGroup;
import com.px.order.sheet.TimeFoodSheetItem;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import org.junit.Test;

/** Foods of a time-range sheet are listed under their food type. */
public class TimeFoodSheetFoodArgumentTest {

	@Test
	public void eachFoodIsListedUnderItsType() {
		TimeFoodSheetGroup group = new TimeFoodSheetGroup();
		TimeFoodSheetItem item = new TimeFoodSheetItem();
		item.setFoodTypeName("Soup");
		group.add(item);
		PrintArgument food = new ArrayPrintArgument(new Object[]{"Fish soup"});

		PrintArgument[] types = TimeFoodSheetFoodArgument.getFoodTypeArguments(
				new TimeFoodSheetGroup[]{group}, new PrintArgument[]{food});
		assertEquals(1, types[0].getArguments(44).length);
	}
}

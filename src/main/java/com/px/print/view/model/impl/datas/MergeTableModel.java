/*
 * Builds the merged-table slip (并台单): a centered bracketed title, table name, people, bill number
 * and merge time, then the source and target table lines closed by a split. When is58 is set, each
 * field gets its own line; otherwise the table name and people share one line.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

/**
 * 并台单
 *
 */
public class MergeTableModel extends BasePrintModelBuilder {

	private static final String TAG = "MergeTableModel";
	
	@Override
	protected int getType() {
		return 8;
	}
	
	@Override
	protected String getName() {
		return "并台单";
	}
	
	@Override
	public long getDefaultOption() {
		// No option bits are set by default.
		return 0L;
	}

	@Override
	protected void addTitle(ViewPrintGroup group) {
		
		{
			ViewPrintElement pe = newStringElement("【并台单】", 0, bigFont);
			
			group.add(pe, new PrintLayoutParams(1));
		}
		
		if (is58) {
			
			addLine(group, "桌  名", "%s", 3, 0);
			
			addLine(group, "人  数", "%d", 5, 0);
			
			addLine(group, "账单号", "%s", 6, 0);
			
		} else {
			// The table name and people share one row made of four elements: a label and a value
			// for each.
			addLine(group, newStringElement("桌 名: ", 0, normalFont), newVarStringElement("%s", 0, 3, normalFont, "桌名"),
					newStringElement("   人 数: ", 0, normalFont), newVarStringElement("%d", 0, 5, normalFont, "人数"));
			
			addLine(group, "账 单 号", "%s", 6, 0);
		}
		
		add58Line(group, "并台时间", "%s", 0);
		
		addSplit(group);
		
	}
	
	@Override
	protected void addBody(ViewPrintGroup group) {
		
		// The item font defaults to ITEM_FONT and switches to ITEM_FONT_58 when is58 is set.
		ViewPrintFont font = ViewPrintFont.ITEM_FONT;
		
		if (is58) {
			font = ViewPrintFont.ITEM_FONT_58;
		}
		
		{
			
			addLine(group, "原  台", "%s", 3, 0, font);
			
			
			addLine(group, "目标台", "%s", 9, 0, font);
			
		}
		
		addSplit(group);
	}

}

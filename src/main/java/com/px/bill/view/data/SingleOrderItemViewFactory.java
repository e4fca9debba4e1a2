/*
 * Builds full-width order item rows of one scaled height with no margins, and hands the snack flag
 * to each new row view.
 */
package com.px.bill.view.data;

import com.chen.iui.UiBuilder;
import com.chen.ui.ViewFactory;
import com.px.bill.view.left.SingleOrderItemView;

public class SingleOrderItemViewFactory implements
		ViewFactory<SingleOrderItemView>
{
	private final UiBuilder uiBuilder;
	private final boolean snack;

	private static final String TAG = "SingleOrderItemViewFactory";

	public SingleOrderItemViewFactory(UiBuilder uiBuilder, boolean snack)
	{
		super();
		this.uiBuilder = uiBuilder;
		this.snack = snack;
	}

	public int getItemWidth(int width, int height)
	{
		return width;
	}

	public int getItemHeight(int width, int height)
	{
		// The height scales from 70 with the UI and does not depend on the given size.
		return uiBuilder.scaleFont(70);
	}

	public SingleOrderItemView newView()
	{
		return new SingleOrderItemView(uiBuilder, snack);
	}

	public int getXMargin(int width)
	{
		return 0;
	}

	public int getYMargin(int height)
	{
		return 0;
	}

}

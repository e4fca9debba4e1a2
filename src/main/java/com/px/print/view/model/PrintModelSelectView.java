/*
 * Shows a popup dialog holding a paged list of selectable items, and paints its own border as a
 * white pointer above a white body. The page view is built in the constructor with a scaled item
 * size, placed by initView, and filled through updateData. Clicks move it a page back or forward.
 * xOff positions the pointer.
 */
package com.px.print.view.model;

import com.chen.awt.Color;
import com.chen.awt.Graphics;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.PopUpDialog;
import com.px.view.uis.SelectItemData;

import java.util.List;

public class PrintModelSelectView extends PopUpDialog implements PageViewListener, ClickListener, Painter
{
	private static final String TAG = "PrintModelSelectView";
	private static final int CMD_PRE_PAGE = 1;
	
	private final IPageView<PaintSelectItemView, SelectItemData> pageView;
	
	/**
	 * Horizontal centre of the pointer drawn in paintChildren; setxOff changes it for the next
	 * paint.
	 */
	private int xOff = 120;
	
	public PrintModelSelectView(PxClientModuleManager context)
	{
		super(context.getMainViewModule());
		UiBuilder ui = context.getUiBuilder();
		PaintDicViewFactory factory = new PaintDicViewFactory(ui);
		factory.setScaleDefaultSize(136, 40);
		// Created before initView runs, so updateData can be called once the dialog layout exists.
		pageView = ui.newPageView(factory);
	}

	@Override
	public ILayout initView()
	{
		UiBuilder ui = uiContext.getUiBuilder();
		ILineLayout ret = ui.newVerticalLineLayout();
		ret.setBackGroundColor(0);
		ret.setBorder(this);
		
		// The page view gets its height from weight 1 and fills the space inside the margins.
		ret.add(pageView, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 10, 25, 10, 10));
		// Registered here rather than in the constructor, so listener callbacks start once the
		// view is laid out.
		pageView.setPageViewListener(this);
		return ret;
	}
	
	public void updateData(List<SelectItemData> mores)
	{
		pageView.setDatas(mores);
		
	}

	@Override
	public void onInfoChange()
	{
	}

	@Override
	public void onItemWidthChange(int itemWidth)
	{
		
	}

	@Override
	public void onClick(IView v)
	{
		// Only id 1 pages back; any other id pages forward.
		if(v.getId() == CMD_PRE_PAGE)
		{
			pageView.prePage();
		}else
		{
			pageView.nextPage();
		}
	}

	public void setxOff(int xOff)
	{
		this.xOff = xOff;
	}

	@Override
	public void paintChildren(Graphics gl, int width, int height)
	{
		// A zero-sized area paints nothing.
		if(width>0 && height>0)
		{
			gl.setColor(Color.WHITE);
			UiBuilder ui = uiContext.getUiBuilder();
			int topHeight = ui.scaleFont(16);
			
			int y = ui.scaleFont(4);
			
			int len = 0;
			// Each row from y to topHeight draws a line of half-width len*2/3, growing by one step
			// per row into a triangle. At scale 1 the rows run from 4 to 15 and len from 0 to 11,
			// so the last row spans xOff-7 to xOff+7.
			for(int i=y; i<topHeight; i++)
			{
				gl.drawLine(xOff-len*2/3, i, xOff+len*2/3, i);
				len++;
			}
			// The body fills the full width under the pointer down to the bottom.
			gl.fillRect(0, topHeight, width, height-topHeight);
		}
		
	}
	
}

/*
 * Puts up and down image buttons next to an IScrollLayout and moves it by a fixed rate on each
 * click. After each click, each button is enabled only while scrolling in its direction is
 * possible. The caller places getView in its layout. A wheel listener or other code can call
 * updateScrollControlView to keep the buttons in step.
 */
package com.px.print.view.model;

import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;

public class ScrollControlView implements ClickListener
{
	private static final String TAG = "ScrollControlView";

	private static final int CMD_UP = 3;
	private static final int CMD_DOWN = 4;

	private final ILayout view;
	private final IImageButton prePage;
	private final IImageButton nextPage;
	private final IScrollLayout scroll;

	/**
	 * Starts true, so calling setShow(true) before any hide does nothing.
	 */
	private boolean show = true;

	public ScrollControlView(UiBuilder ui, IScrollLayout scroll, int btWidth, int btHeight)
	{
		this(ui, scroll, btWidth, btHeight, false);
	}
	
	/**
	 * With vertical true both buttons sit side by side in one horizontal line, with a 50 margin
	 * after the up button. With false they are stacked in the vertical layout, with a 50 gap below
	 * the up button.
	 */
	public ScrollControlView(UiBuilder ui, IScrollLayout scroll, int btWidth, int btHeight, boolean vertical)
	{
		this.scroll = scroll;
		view = ui.newVerticalLineLayout();
		prePage = ui.newImageButton("/img/UpSquare_1.png", 
				"/img/UpSquare_0.png", null);
		nextPage = ui.newImageButton("/img/DownSquare_1.png", 
				"/img/DownSquare_0.png", null);
		ILineLayout line = ui.newLineLayout();
		if(vertical)
		{
			line.add(prePage.getView(), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 8, 0, 50, 0));
			line.add(nextPage.getView(), new LayoutParams(btWidth, btHeight));
			view.add(line, new LayoutParams(1));
		}else
		{
			view.add(prePage.getView(),
					new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 8, 0, 0, 50));
			view.add(nextPage.getView(),
					new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 8, 0, 0, 0));
		}
		// The action commands become the view ids that onClick switches on.
		prePage.setActionCommand(CMD_UP).setOnClickListener(this);
		nextPage.setActionCommand(CMD_DOWN).setOnClickListener(this);
		
	}

	public IImageButton getPrePage()
	{
		return prePage;
	}

	public IImageButton getNextPage()
	{
		return nextPage;
	}

	/**
	 * Disables the up button on every call, which matches a scroll at its top; call
	 * updateScrollControlView if the scroll has already moved.
	 */
	public IView getView()
	{
		getPrePage().setEnable(false);
		return view;
	}

	@Override
	public void onClick(IView view)
	{
		int cmd = view.getId();
		switch (cmd)
		{
		// Up adds 20 to the offset by rate and down subtracts 20; other ids only refresh the
		// buttons.
		case CMD_UP:
			scroll.addYOffByRate(20);
			break;
		case CMD_DOWN:
			scroll.addYOffByRate(-20);
			break;

		}
		updateScrollControlView();
	}

	public boolean isShow()
	{
		return show;
	}

	public void setShow(boolean show)
	{
		if(this.show != show)
		{
			this.show = show;
			// 0 = visible, 4 = invisible
			int v = show?0:4;
			prePage.setVisibility(v);
			nextPage.setVisibility(v);
		}
		
	}

	public void updateScrollControlView()
	{
		// Up is enabled while the offset is below 0. Down is enabled while offset plus view height
		// exceeds height: with height 300 and view height 500, an offset of -100 gives 400
		// (enabled) and -200 gives 300 (disabled).
		getPrePage().setEnable(scroll.getYOff() < 0);
		getNextPage().setEnable(scroll.getYOff() + scroll.getViewHeight() > scroll.getHeight());
	}

}

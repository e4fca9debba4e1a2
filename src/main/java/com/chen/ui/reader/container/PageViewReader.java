/*
 * Builds a page view container: the background is cleared to 0 unless the toJpanel flag is set, a
 * PageMouseWhellListener is attached to the panel for wheel input, and the JPanel form of the
 * layout is returned as the view.
 */
package com.chen.ui.reader.container;

import com.chen.iui.ILayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.reader.IViewReader;
import com.chen.ui.reader.LayoutUiReader;
import com.chen.ui.reader.UiReaderArg;

public class PageViewReader extends LayoutUiReader{
	private static final String TAG="PageViewReader";
	
	@Override
	protected ILayout getLayout(UiBuilder ui) {
		return ui.newPageView(null);
	}
	
	@Override
	protected IView getView(UiReaderArg arg) {
		if(!this.toJpanel) {
			layout.setBackGroundColor(0);
		}
		layout.toJPanel().addMouseWheelListener(new PageMouseWhellListener((IPageView) layout));
		return layout.toJPanel();
	}
	
	
	/**
	 * Only id 62 (viewCenter) is handled here, and centering is turned on only for the exact
	 * string "true"; every other id goes to the base layout reader.
	 */
	@Override
	protected boolean processAttr(IViewReader viewReader,short name, String value,UiReaderArg arg) {	
		switch(name) {
		case 62: // viewCenter
			((IPageView) layout).setViewCenter("true".equals(value));
			return true;
		default:
			return super.processAttr(viewReader,name, value,arg);
		}
	}
	

}

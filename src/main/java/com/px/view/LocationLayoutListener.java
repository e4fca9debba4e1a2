/*
 * Keeps a view's left and top margins proportional to its parent's size. The first size change
 * with a positive old width records that size and the current margins as the baseline. Each later
 * change scales the baseline margins by the new size over the baseline size.
 */
package com.px.view;

import com.chen.iui.listener.LayoutListener;
import com.chen.ui.LayoutParams;

public class LocationLayoutListener implements LayoutListener{
	private static final String TAG="LocationLayoutListener";
	private final LayoutParams lp;
	private int oldWidth;
	private int oldHeight;
	private int oldX;
	private int oldY;
	private boolean first=true;
	
	public LocationLayoutListener(LayoutParams lp) {
		this.lp = lp;
	}

	@Override
	public void onReLayout() {
	}

	@Override
	public void onSizeChange(int oldW, int oldH,int newW,int newH) {
		int realOldWidth=oldW,realOldHeight=oldH;
		if(first&&oldW>0) {
			this.oldWidth=oldW;
			this.oldHeight=oldH;
			this.oldX=this.lp.leftMargin;
			this.oldY=this.lp.topMargin;
			first=false;
		}else {
			realOldWidth=this.oldWidth;
			realOldHeight=this.oldHeight;
		}
		if(realOldWidth!=newW) {
			//修改x轴
			if(lp.leftMargin>0&&realOldWidth>0)
				lp.leftMargin=(int) (((long)oldX)*newW/realOldWidth);
		}
		if(realOldHeight!=newH) {
			//修改y轴
			if(lp.topMargin>0&&realOldHeight>0)
				lp.topMargin=(int) (((long)oldY)*newH/realOldHeight);
		}
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

}

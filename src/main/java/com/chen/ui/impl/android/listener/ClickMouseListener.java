/*
 * Turns Android touch and hover events on one view into the library's mouse and click callbacks.
 * Up to three listeners are held, each set by a constructor or a setter. onTouch reads them once
 * per event and dispatches by action: press, release, cancel and hover enter or exit go to the
 * mouse-click listener; hover move and move go to the move listener; and release also goes to the
 * click listener. Errors are logged, and every event is reported as consumed.
 */
package com.chen.ui.impl.android.listener;

import android.view.MotionEvent;
import android.view.View;

import com.chen.iui.IView;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.MouseClickListener;
import com.chen.iui.listener.MouseMoveListener;
import com.chen.util.Log;

public class ClickMouseListener implements View.OnTouchListener {
	private static final String TAG = "ClickMouseListener";
	
	private MouseClickListener mouseListener=null;
	private MouseMoveListener moveListener=null;
	private ClickListener clickListener=null;
	private final IView view;
	public ClickMouseListener(IView view){
		this.view=view;
	}
	public ClickMouseListener(IView view,MouseClickListener listener){
		this.view=view;
		mouseListener=listener;
	}

	public ClickMouseListener(IView view,ClickListener listener){
		this.view=view;
		clickListener=listener;
	}
	public ClickMouseListener(IView view,MouseMoveListener listener){
		this.view=view;
		moveListener=listener;
	}
	/**
	 * Coordinates are the first pointer's x and y, truncated to int.
	 */
	public static CMouseEvent getCMouseEvent(IView pView,MotionEvent event){
		return new CMouseEvent(pView, 1, (int)event.getAxisValue(MotionEvent.AXIS_X),
				(int)event.getAxisValue(MotionEvent.AXIS_Y));
	}
	public MouseClickListener getMouseListener() {
		return mouseListener;
	}
	public void setMouseListener(MouseClickListener mouseListener) {
		this.mouseListener = mouseListener;
	}
	public MouseMoveListener getMoveListener() {
		return moveListener;
	}
	public void setMoveListener(MouseMoveListener moveListener) {
		this.moveListener = moveListener;
	}
	public ClickListener getClickListener() {
		return clickListener;
	}
	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	
		// Local copies keep each null check and call on the same listener even if a setter runs
		// during dispatch.
		MouseClickListener mlistener=mouseListener;
		MouseMoveListener mmlistener=moveListener;
		try {
			// Actions not listed here, including secondary-pointer actions whose value carries a
			// pointer index, match no case and call nothing.
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(mlistener!=null){
					mlistener.onPresed(getCMouseEvent(this.view,event));
				}
				break;
			case MotionEvent.ACTION_UP:
				if(mlistener!=null){
					// One event object is shared by onReleased and onClick, in that order.
					CMouseEvent momusEvent=getCMouseEvent(this.view,event);
					mlistener.onReleased(momusEvent);
					mlistener.onClick(momusEvent);
				}
				// The click listener fires even when no mouse listener is set, and its own try
				// means its failure is logged on its own; an exception from the mouse listener,
				// though, skips it.
				ClickListener mClickListener=clickListener;
				if(mClickListener!=null){
					try {
						mClickListener.onClick(this.view);
					} catch (Throwable e) {
						Log.e(TAG,e);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if(mlistener!=null){
					mlistener.onCancel(getCMouseEvent(this.view,event));
				}
				break;
			case MotionEvent.ACTION_HOVER_ENTER:
				if(mlistener!=null){
					mlistener.mouseEntered(getCMouseEvent(this.view,event));
				}
				break;
			case MotionEvent.ACTION_HOVER_EXIT:
				if(mlistener!=null){
					mlistener.mouseExited(getCMouseEvent(this.view,event));
				}
				break;
			case MotionEvent.ACTION_HOVER_MOVE:
				if (mmlistener != null) {
                    mmlistener.mouseMoved(getCMouseEvent(this.view, event));
                }
				break;
			case MotionEvent.ACTION_MOVE:
				if (mmlistener != null) {
                    mmlistener.mouseDragged(getCMouseEvent(this.view, event));
                }
				break;
			}
		} catch (Throwable e) {
			Log.e(TAG,e);
		}
		// Returning true consumes the event, so the view's own onTouchEvent does not run.
		return true; //将事件消费
	}

}

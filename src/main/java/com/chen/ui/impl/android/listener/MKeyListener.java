/*
 * Forwards Android key events on one view to a CKeyListener. Key down calls keyPressed, and key up
 * calls keyReleased and then keyTyped with the same event; other actions are ignored.
 */
package com.chen.ui.impl.android.listener;

import android.view.KeyEvent;
import android.view.View;

import com.chen.iui.IView;
import com.chen.iui.listener.CKeyEvent;
import com.chen.iui.listener.CKeyListener;
import com.chen.util.Log;

public class MKeyListener implements View.OnKeyListener {
	private static final String TAG = "MKeyListener";
	
	private final IView view;
	private CKeyListener keyListener=null;
	public MKeyListener(IView view){
		this.view=view;
	}
	public MKeyListener(IView view,CKeyListener listener){
		this.view=view;
		keyListener=listener;
	}
	public CKeyListener getKeyListener() {
		return keyListener;
	}

	public void setKeyListener(CKeyListener keyListener) {
		this.keyListener = keyListener;
	}
	
	private CKeyEvent getEvent(KeyEvent event){
	 // Carries scan code, event time, modifiers and key code from the Android event.
	 return new CKeyEvent(this.view,event.getScanCode(),event.getEventTime(),event.getModifiers(),event.getKeyCode());  
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		CKeyListener mlistener=keyListener;
		try {
			if(mlistener!=null){
				switch(event.getAction()) {
				 case KeyEvent.ACTION_DOWN:
					 mlistener.keyPressed(getEvent(event));
					break;
				 case KeyEvent.ACTION_UP:
					 CKeyEvent kevent=getEvent(event);
					 mlistener.keyReleased(kevent);
					 mlistener.keyTyped(kevent);
					 break;
				}
			}
		} catch (Throwable e) {
			Log.e(TAG,e);
		}
		// Always true, even with no listener set, so the view's own key handling does not run.
		return true;
	}

}

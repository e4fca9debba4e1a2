/*
 * Holds a dialog view with its layout, display flags and close callback, and builds the container
 * shown for it. getView wraps a dialog that has no parent in a transparent frame painted by
 * ImagePainter with the given image, or reuses the parent it already has. The container is cached,
 * so later calls ignore their arguments.
 */
package com.px.view;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;

public class DialogInfo {

	private static final String TAG="DialogInfo";
	
	private final IView dialog;
	private final LayoutParams layoutParams;
	private final boolean emptyBackGround;
	private final boolean canTouchOther;
	private ILayout translucentPanel;
	private final Runnable closeCallBack;
	public DialogInfo(IView dialog, LayoutParams layoutParams,boolean emptyBackGround,
			boolean canTouchOther,Runnable closeCallBack){
		this.dialog=dialog;
		this.layoutParams=layoutParams;
		this.emptyBackGround=emptyBackGround;
		this.canTouchOther=canTouchOther;
		this.closeCallBack=closeCallBack;
	}
	public IView getDialog() {
		return dialog;
	}
	public LayoutParams getLayoutParams() {
		return layoutParams;
	}
	
	public boolean isEmptyBackGround() {
		return emptyBackGround;
	}
	public boolean isCanTouchOther() {
		return canTouchOther;
	}
	public IView getView(UiBuilder uiBuilder,BufferedImage translucent){
		if(translucentPanel==null){
			IView parent=dialog.getParentView();
			if(parent==null){
				translucentPanel=uiBuilder.newFrameLayout();
				// The frame's own colour is 0x0, and the border painter draws the translucent
				// image behind the dialog.
				translucentPanel.setBackGroundColor(0x0);
				translucentPanel.setBorder(new ImagePainter(emptyBackGround,translucent));
				translucentPanel.add(dialog, layoutParams);
			}else{
				translucentPanel=(ILayout)parent;
			}	
		}
		return translucentPanel.toJPanel();
	}
	public void close(){
		// Only runs the callback, which may be null; it does not detach or hide the dialog.
		if(closeCallBack!=null){
			closeCallBack.run();
		}
	}
}

/*
 * Base for screen controllers. Each one builds its view lazily through the main view module from
 * the UI description at getUiPath, with itself registered as the click listener. getView loads on
 * first use, and loadView then runs initData. A window-mode change saves the view data and drops
 * the view, so the next getView rebuilds it.
 */
package com.px.view;

import com.chen.iui.IView;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.RightViewGeter;
import com.chen.ui.reader.UiReaderArg;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;

public abstract class BaseController implements ClickListener,RightViewGeter{

	private static final String TAG="BaseController";
	
	protected IView view;
	protected final com.chen.ui.ViewTool viewTool;
	protected final PxClientModuleManager context;
	
	public BaseController(PxClientModuleManager context){
		this.viewTool=new com.chen.ui.ViewTool();
		this.context=context;
	}
	public void onClick(IView view) {
		// Every click is routed to onClick(int) with the view's id; subclasses override that
		// method.
		onClick(view.getId());
	}
	
	protected abstract String getUiPath();
	
	protected UiReaderArg getUiReaderArg() {
		UiReaderArg arg=new UiReaderArg();
		arg.setUiContext(context.getMainViewModule());
		arg.setClickListener(this);
		return arg;
	}

	protected void initData() {
		
	}
	
	protected void onClick(int id) {
		
	}

	protected IView loadView() {
		UiReaderArg arg=getUiReaderArg();
		view=context.getMainViewModule().getView(arg, getUiPath());
		viewTool.setParent(view);
		// A failure in initData is logged rather than thrown, so the half-filled view is still
		// stored and returned.
		try{
			initData();
		}catch (Throwable e) {
			Log.e(TAG, e);
		}
		return view;
	}
	
	public IView getView() {
		if(view==null){
			loadView();
		}
		return view;
	}
	
	public void show(){
		context.getMainViewModule().show(this);
	}
	
	public void showMessage(String msg){
		context.getMainViewModule().showToast(msg);
	}
	
	public void onWindowModeChange() {
		saveViewData();
		view=null;
	}
	protected void saveViewData() {
		
	}
	public void onClose() {
		
	}
	public void onShow() {
		
	}
	/**
	 * Saves the view data, drops the view and returns this. The rebuild happens on the next
	 * getView.
	 */
	public RightViewGeter reLoad() {
		onWindowModeChange();
		return this;
	}
	public com.chen.ui.ViewTool getViewTool() {
		return viewTool;
	}
	
}

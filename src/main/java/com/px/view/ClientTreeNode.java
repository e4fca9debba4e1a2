/*
 * A tree node that gives subclasses the client module context from NodeContext, along with helpers
 * to show errors or messages, queue client tasks and post work to the UI thread. Clicks on views
 * with ids at or above CLIENT_CMD_START are queued as client tasks, using the id as the action.
 * The remaining hooks are empty defaults for subclasses to override.
 */
package com.px.view;

import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.tree.BaseTreeNodeData;
import com.chen.util.thread.StateRunnable;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;

public class ClientTreeNode extends BaseTreeNodeData implements PermissionClientTask,StateRunnable,ClickListener{

	/**
	 * View ids from this value upward are queued by onClick as client tasks; lower ids are ignored
	 * here.
	 */
	public static final int CLIENT_CMD_START=100000;
	public static final int CMD_START=200;
	
	private final static String TAG="ClientTreeNode";
	
	protected final NodeContext nodeContext;
	public ClientTreeNode(NodeContext nodeContext,String text,String icon) {
		super(nodeContext.getUiBuilder(), text, nodeContext.getTreeNodeFont(),icon);
		this.nodeContext=nodeContext;
	}
	
	public ClientTreeNode(NodeContext nodeContext,String text,String icon,boolean leaf) {
		super(nodeContext.getUiBuilder(), text, nodeContext.getTreeNodeFont(),leaf,icon);
		this.nodeContext=nodeContext;
	}
	
	public void onShow() {
		
	}
	public void onClose() {
		
	}
	protected void initView(ILayout layout) {
		
	}
	
	
	protected final void showView() {
		nodeContext.showView(this);
	}
	public PxClientModuleManager getContext() {
		return nodeContext.getContext();
	}
	public UiBuilder getUiBuilder() {
		return nodeContext.getUiBuilder();
	}
	protected void showErr(int ret){
		// Converts the error code to text through ErrManager and shows it in the main view module.
		getContext().getMainViewModule().showMessage(ErrManager.getErrStr(ret));
	}
	protected void showMessage(String msg){
		getContext().getMainViewModule().showMessage(msg);
	}
	protected void addClientTask(int action){
		getContext().getClientTaskModule().addClientTask(this, action);
	}
	protected void invokeLater(int action){//业务线程调用ui线程
		getUiBuilder().invokeLater(this,action);
	}
	
	/**
	 * The default does nothing and returns 0.
	 */
	public int doTask(PxClient pc, int id) {
		return 0;
	}
	
	public void onCancelUpgradePermission(int id) {
		
	}
	public void run(int id) {
		
	}
	public void onClick(IView view) {
		int action=view.getId();
		if(action>=CLIENT_CMD_START){
			addClientTask(action);
		}
	}
}

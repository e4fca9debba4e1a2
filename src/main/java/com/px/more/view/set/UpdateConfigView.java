/*
 * Builds a vertical form with four labelled inputs (server address, upload interval in seconds,
 * user name, password) and a row with a save button and an upload button, and places it in the
 * more-view's bottom area. Loading, saving and uploading run as client tasks. The constructor
 * queues CMD_LOAD_SET, and each button click queues its own id, which doTask sends to loadSet,
 * saveSet or uploadData. Each of these first raises permission through the shared pre-check task,
 * then calls the admin client. A no-permission code is returned to the task layer; any other
 * result is reported in a toast.
 */
package com.px.more.view.set;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditFilter;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.IOTool;
import com.chen.util.NumTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;

//服务器配置视图
public class UpdateConfigView implements BottomView,PermissionClientTask,ClickListener{
	//日志
	private static final String TAG = "UpdateConfigView";

	/**
	 * Created in initView, filled by loadSet and read back by saveSet, so initView must run before
	 * any task touches them.
	 */
	private ValidateInput serverInput,timeInput,userNameInput,passwordInput;
	
	//权限变更任务
	private final SimplePreCheckTask task;

	//最外层的主视图
	private final ILineLayout view;
	
	/**
	 * Supplies the shared context (UI builder, task, view and login modules) and hosts this view
	 * through showBottomView.
	 */
	private final MoreMainView moreMainView;
	
	/**
	 * These codes serve both as task actions for doTask and as the button ids set in initView, so
	 * onClick can queue a clicked button's id unchanged.
	 */
	private static final int
	//加载设置
	CMD_LOAD_SET=1,
	//保存设置
	CMD_SAVE_SET=2,
	//上传数据
	CMD_UPLOAD_DATA=3;
	
	@Override
	public String getTitle() {
		return "服务器配置";
	}
	
	//初始化
	public UpdateConfigView(MoreMainView moreMainView,SimplePreCheckTask task){
		this.task=task;
		view=moreMainView.getContext().getUiBuilder().newVerticalLineLayout();
		// Must be assigned before initView, because every addInput call reads moreMainView.
		this.moreMainView=moreMainView;
		//初始化视图
		this.initView();
		//异步加载配置
		moreMainView.getContext()
		.getClientTaskModule()
		.addClientTask(this, CMD_LOAD_SET);
	}
	
	//显示
	public void show(){
		moreMainView.showBottomView(this);
	}
	
	//初始化视图
	private void initView(){
		final UiBuilder uiBuilder=moreMainView.getContext().getUiBuilder();
		serverInput=addInput("云端服务器地址：",32);
		// The user types seconds; loadSet and saveSet convert to and from the millisecond value
		// the admin client uses.
		timeInput=addInput("数据上传间隔(秒)：",new NumEditFilter(0,0.0,600.0));
		userNameInput=addInput("用户名：",32);
		// The text field is masked and limited by a 16-character length filter.
		passwordInput=addInput("密　码：", true, new LengthEditFilter(16));
		
		final ILineLayout bottom=uiBuilder.newLineLayout(),
		    buttons=uiBuilder.newLineLayout();
		
		final ColorPanel save=new ColorPanel(uiBuilder,
				"保存设置",uiBuilder.newScaleFont(16),
				new Color(0xff655b67),new Color(0xffff8c00),
				Color.WHITE,Color.WHITE),
				uploadData=new ColorPanel(uiBuilder,
				"上传数据",uiBuilder.newScaleFont(16),
				new Color(0xff655b67),new Color(0xffff8c00),
				Color.WHITE,Color.WHITE);
		save.setOnClickListener(this);
		uploadData.setOnClickListener(this);

		// Setting each button's id to its command is what lets onClick map a click to the right
		// task.
		buttons.add(save.setId(CMD_SAVE_SET),new LayoutParams(0,-1).setWeight(1).setScaleMargins(uiBuilder, 0, 0, 60, 0));
		buttons.add(uploadData.setId(CMD_UPLOAD_DATA),new LayoutParams(0,-1).setWeight(1));

		// With zero widths and weights 1 and 2, the empty frame takes the left third of the row
		// and the buttons share the other two thirds.
		bottom.add(uiBuilder.newFrameLayout(),new LayoutParams(0,-1).setWeight(1));
		bottom.add(buttons,new LayoutParams(0,-1).setWeight(2).setScaleMargins(uiBuilder, 5, 0, 0, 0));
		
		// Added after the four input rows that addInput has already appended, so the buttons
		// appear below the form.
		view.add(bottom, new LayoutParams(-1,uiBuilder.scaleFont(50)).setScaleMargins(uiBuilder, 0, 40, 0, 130));
	}
	
	//添加带标签的输入框
	private ValidateInput addInput(String label,boolean isPassword,EditFilter filter){
		final UiBuilder uiBuilder=moreMainView.getContext().getUiBuilder();
		//新建字体
		final Font font=uiBuilder.newScaleFont(18);
				
		final ValidateInput ret=new ValidateInput(uiBuilder,font,10,ValidateInput.newTextField(uiBuilder,font,isPassword));
		ret.setEditFilter(filter);
				
		final ILineLayout line=uiBuilder.newLineLayout();
		//标签
		ILabel jlabel=uiBuilder.newLabel(label,uiBuilder.newScaleFont(16));
		jlabel.setHorizontalAlignment(4);
		line.add(jlabel,new LayoutParams().setWeight(1).setGravity(16));
		line.add(ret.getView(), new LayoutParams(uiBuilder,0,50).setWeight(2).setScaleMargins(uiBuilder, 5, 0, 0, 0));
		view.add(line, new LayoutParams(-1, -2).setScaleMargins(uiBuilder, 0, 20, 0, 20));
				
		return ret;	
	}

	//添加文本输入框
	private ValidateInput addInput(String label,int maxInputLength){
		return addInput(label, false, new LengthEditFilter(maxInputLength));
	}
	
	//添加文本输入框
	private ValidateInput addInput(String label,EditFilter filter){
		return addInput(label, false, filter);
	}
	
	@Override
	public int doTask(PxClient pc, int action) {
		// Unknown actions do nothing and return 0.
		switch(action){
		case CMD_LOAD_SET:
			return loadSet(pc);
		case CMD_SAVE_SET:
			return saveSet(pc);
		case CMD_UPLOAD_DATA:
			return uploadData(pc);
		default:
			return 0;
		}
	}

//	服务器地址,上传间隔(毫秒),用户名,密码
	private int loadSet(final PxClient pc){
		// With no client nothing is loaded; missing trailing entries leave their fields unchanged.
		// For example, {"host","30000","u","p"} shows an interval of 30 and records "u" as
		// oldUser.
		if(pc!=null){
			task.upgradePermission(pc);
			final String[] ret=pc.getAdminClient().getLogParams();
			if(ret!=null){
				final int len=ret.length;
				if(len>0)
					serverInput.setText(ret[0]);
				if(len>1)
					timeInput.setText(String.valueOf(NumTool.atol(ret[1])/1000));
				if(len>2)
					userNameInput.setText(oldUser=ret[2]);
				if(len>3)
					passwordInput.setText(ret[3]);
			}
			return pc.getState();
		}else{
			return 0;
		}
	}
	
	/**
	 * Last user name loaded from the server; it stays "" if no third entry arrived, so saving any
	 * non-empty name then counts as a change.
	 */
	private String oldUser="";
	
	//保存参数
	private int saveSet(final PxClient pc){
		if(pc!=null){
			final String server=serverInput.getText();
			// Seconds to milliseconds, e.g. "30" becomes 30000.
			final long updateTime=NumTool.atol(timeInput.getText())*1000;
			final String user=userNameInput.getText(),
			    pwd=passwordInput.getText();

			task.upgradePermission(pc);
			final int err=pc.getAdminClient().setLogParams(server, updateTime, user, pwd);
			
			// Returned without a toast so the task layer can deal with the missing permission.
			if(pc.isNoPermission(err))
				return err;
			
			moreMainView.getContext().getMainViewModule()
			.showToast(err==0?"修改成功":"修改失败，"+ErrManager.getErrStr(err));
			
			//用户名变更后需重新登录
			if(err==0&&!user.equals(oldUser)){
				// After a successful save with a new user name, waits 1.9 s after the toast, then
				// shows the login view, closes the client connection and stops the event listener.
				IOTool.safeSleep(1900);
				final PxClientModuleManager moduleManager=moreMainView.getContext();
				moduleManager.getLoginViewModule().showLoginView();
				moduleManager.getClientTaskModule().closeConnection();
				moduleManager.getClientEventModule().stopListener();
			}
		}
		
		// Every outcome except no-permission ends here with 0, including a null client.
		return 0;
	}
	
	//上传数据
	private int uploadData(final PxClient pc){
		if(pc!=null){
			task.upgradePermission(pc);
			final int err=pc.getAdminClient().uploadLog();
			
			// Same handling as in saveSet: a no-permission code is returned, anything else is
			// shown in a toast.
			if(pc.isNoPermission(err))
				return err;
			
			moreMainView.getContext().getMainViewModule()
			.showToast(err==0?"上传数据成功":"上传数据失败，"+ErrManager.getErrStr(err));
		}
		
		return 0;
	}
	
	@Override
	public void onCancelUpgradePermission(int action) {
		
	}

	@Override
	public void onClose() {

	}

	@Override
	public void showOn(IFrameLayout bottom) {
		// The form gets a scaled width of 600 inside the bottom frame.
		bottom.add(view, new LayoutParams(moreMainView.getContext()
				.getUiBuilder().scaleFont(600), -2).setGravity(17));
	}

	@Override
	public void onClick(IView view) {
		// The button id is the task action, so one handler serves both buttons.
		moreMainView.getContext().getClientTaskModule()
		.addClientTask(this, view.getId());
	}
	
}

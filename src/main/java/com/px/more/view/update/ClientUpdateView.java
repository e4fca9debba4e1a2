/*
 * Panel shown through MoreMainView with the current and latest program version, the update notes,
 * and buttons for a normal or forced online update. The constructor builds the layout, shows a
 * placeholder and queues this object as a client task. doTask runs on the task side, asks the
 * update server for version info, and stores it in newVersion and desc. It then posts this object
 * to the UI thread, where run() copies the values into the labels. The two buttons open
 * ClientUpdateProcessView with force false or true.
 */
package com.px.more.view.update;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;

public class ClientUpdateView implements BottomView , PermissionClientTask, ClickListener,Runnable
{
	private static final String TAG = "ClientUpdateView";
	private final ILineLayout view;
	private final MoreMainView moreMainView;
	private ILabel currentVersionLabel,newVersionLabel, descLabel;
	/**
	 * Written by loadSet on the task thread and read by run() on the UI thread.
	 */
	private String desc = "",newVersion = "";
	/**
	 * Used both as client task actions and as button ids for onClick.
	 */
	private static final int CMD_LOAD_SET = 1,CMD_UPDATE = 2,CMD_UPLOAD_FORCE = 3;
	public ClientUpdateView(MoreMainView moreMainView)
	{
		view = moreMainView.getContext().getUiBuilder().newVerticalLineLayout();
		this.moreMainView = moreMainView;
		initView();
		// Placeholder that stays until loadSet posts a result.
		updateInfo("获取中...", "");
		moreMainView.getContext().getClientTaskModule().addClientTask(this, CMD_LOAD_SET);
	}
	
	
	public void show()
	{
		moreMainView.showBottomView(this);
	}

	@Override
	public String getTitle()
	{
		return "程序更新";
	}
	
	private void initView()
	{
		UiBuilder ui = moreMainView.getContext().getUiBuilder();
		Font font = ui.newScaleFont(18);
		// Fixed text shown as the current version.
		String version = "2.25";
		currentVersionLabel = ui.newLabel("当前版本号："+version, font);
		newVersionLabel = ui.newLabel(" ", font);
		view.add(currentVersionLabel, new LayoutParams(-1, -2));
		view.add(newVersionLabel, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 20, 0, 20));
		
		ILayout down = ui.newLineLayout();
		ILabel label = ui.newLabel("更 新 内 容：", font);
		down.add(label);
		descLabel = ui.newTextArea();
		descLabel.setFont(font);
		// Zero width with weight 1 lets the text area take the rest of the row; the row's own
		// weight 1 takes the remaining height.
		down.add(descLabel, new LayoutParams(0,-1).setWeight(1));
		view.add(down, new LayoutParams(-1, 0).setWeight(1));
		
		ILineLayout buttons = ui.newLineLayout();
		
		ColorPanel update = new ColorPanel(ui, "在线更新", ui.newScaleFont(20), new Color(0xff655b67), new Color(0xffff8c00), Color.WHITE, Color.WHITE); 
		ColorPanel updateForce = new ColorPanel(ui, "强制更新", ui.newScaleFont(20), new Color(0xff655b67), new Color(0xffff8c00), Color.WHITE, Color.WHITE);
		
		update.setOnClickListener(this);
		updateForce.setOnClickListener(this);
		
		// Equal weights split the row between the two buttons, with a scaled gap of 60 after the
		// first.
		buttons.add(update.setId(CMD_UPDATE), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 60, 0));
		buttons.add(updateForce.setId(CMD_UPLOAD_FORCE), new LayoutParams(0, -1).setWeight(1));
		view.add(buttons, new LayoutParams(ui, 500, 55).setScaleMargins(ui, 0, 20, 0, 10).setGravity(1));
	}




	@Override
	public int doTask(PxClient pc, int action)
	{
		// The action is ignored; every call reloads the version info.
		return loadSet(pc);
	}

	private int loadSet(PxClient pc)
	{
		boolean android = moreMainView.getContext().getUiBuilder().isAndroid(); 
		// Same type and platform values that ClientUpdateProcessView uses for its update.
		int type = android ? 7 : 5;
		String platform = android ? "android" : "j2se";
		String[] ret = pc.getUpdateClient().getNetVersionInfo(type, 1, platform);
		int err = pc.getState();
		if(!pc.isNoPermission(err)) 
		{
			// Error text goes into newVersion but is replaced when ret has a first field. It only
			// reaches the screen when ret is non-null, because only then is run() posted.
			if(err != 0)
			{
				newVersion = ErrManager.getErrStr(err);
			}
			if(ret != null)
			{
				if(ret.length > 0)
				{
					newVersion = ret[0];
				}
				// desc is replaced only when there are at least five fields; an empty fifth field
				// shows as "无".
				if(ret.length > 4)
				{
					desc = ret[4];
					if(!StringTool.isNotEmpty(desc))
					{
						desc = "无";
					}
				}
				moreMainView.getContext().getUiBuilder().invokeLater(this);
			}
			// Errors other than no-permission are reported to the task module as 0; a
			// no-permission code is returned as is.
			err = 0;
		}
		return err;
	}

	@Override
	public void showOn(IFrameLayout bottom)
	{
		bottom.add(view, new LayoutParams(moreMainView.getContext().getUiBuilder(), 700, 600).setGravity(17));
	}
	
	@Override
	public void onClick(IView view)
	{
		switch(view.getId())
		{
			case CMD_LOAD_SET:
			{
				// Queued without an action, which doTask ignores anyway.
				moreMainView.getContext().getClientTaskModule().addClientTask(this);
				break;
			}
			case CMD_UPDATE:
			{
				updateServer(false);
				break;
			}
			case CMD_UPLOAD_FORCE:
			{
				updateServer(true);
				break;
			}
			default:
			{
				break;
			}
		}
	}

	@Override
	public void onClose()
	{
		
	}

	@Override
	public void onCancelUpgradePermission(int action)
	{
		
	}

	
	private void updateInfo(String version,String desc)
	{
		newVersionLabel.setText("最新版本号："+version);
		Log.d(TAG, "desc=%s",desc);
		descLabel.setText(desc);
	}

	@Override
	public void run()
	{
		// Runs on the UI thread through the invokeLater in loadSet.
		updateInfo(newVersion, desc);
	}


	private void updateServer(boolean force)
	{
		new ClientUpdateProcessView(moreMainView.getContext(),force).show();
	}
}

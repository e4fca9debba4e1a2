/*
 * Builds the button list for the "more" screen and sends button clicks to sub-screens. initList
 * fills the list with an icon, a command code and a label for each entry. run receives a command
 * code and opens the matching view on moreMainView. The admin entry instead queues a
 * permission-checked client task that fetches an auto-login URL and opens it, either through the
 * UI builder or through a configured browser executable. All views share moreMainView and its
 * context for modules and the UI builder.
 */
package com.px.more.view;

import com.chen.iui.UiBuilder;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.more.view.device.DeviceManageView;
import com.px.more.view.help.MessageView;
import com.px.more.view.help.QuickKeySet;
import com.px.more.view.set.ConfigInfoView;
import com.px.more.view.sheet.SheetView;
import com.px.more.view.update.UpdateView;

import java.io.File;
import java.util.List;

public class MoreView extends BaseButtonListView {
	private static final String TAG="MoreView";

	private static final int CMD_CLOUD=6;
	private static final int CMD_QUICK_KEY_SET=5;
	private static final int CMD_CONFIG_INFO=4;		//配置信息
	private static final int CMD_DEVICE_MANAGE=3;
	private static final int CMD_SHEET=2;			//统计分析
	private static final int CMD_UPDATE=1;
	public static final int CMD_MSG=7;
	private static final int CMD_MESSAGE = 8;			//消息
	
	/**
	 * Kept apart from the other entries because its badge count is set after creation, from the
	 * shared MsgCount held by the more-view module.
	 */
	private ConstButtonData msgButton;

	public MoreView(MoreMainView moreMainView) {
		super(moreMainView);
	}

	@Override
	protected String getTitle() {
		return "更  多";
	}

	@Override
	protected void initList(List<ButtonData> list) {
		// Entries are added in display order; the update icon switches to a different image when
		// the client set module reports a new version.
		list.add(newConstButtonData(this,moreMainView.getContext().getClientSetModule().isHaveNewVersion()?"/gengduo/shouyinduan_new.png":"/gengduo/gengxin.png", CMD_UPDATE, "更新"));
		list.add(newConstButtonData(this,"/gengduo/tongjichaxun.png",CMD_SHEET,"统计分析"));
		list.add(newConstButtonData(this,"/gengduo/shebeiguanli.png", CMD_DEVICE_MANAGE,"设备管理"));
		msgButton = newConstButtonData(this,"/gengduo/message.png", CMD_MSG,"消息中心");
		msgButton.setMsgNum(moreMainView.getContext().getMoreViewModule().getMsgCount().getMsgNum());
		list.add(msgButton);
		list.add(newConstButtonData(this,"/gengduo/peizhixinxi.png",CMD_CONFIG_INFO,"配置信息"));
		// The shortcut-key entry is only added off Android, so on Android the list has one entry
		// fewer.
		if(!moreMainView.getContext().getUiBuilder().isAndroid()) {
			list.add(newConstButtonData(this,"/gengduo/kuaijiejianshezhi.png",CMD_QUICK_KEY_SET,"快捷键设置"));			
		}
		list.add(newConstButtonData(this,"/gengduo/jinruyunduan.png",CMD_CLOUD,"后台管理"));
	}

	@Override
	public void run(int state) {
		// state is one of the command codes given to newConstButtonData in initList, and each
		// click opens a new view instance.
		switch (state) {
		case CMD_UPDATE:
			new UpdateView(moreMainView).show();
			break;
		case CMD_SHEET:
			new SheetView(moreMainView).show();
			break;
		case CMD_DEVICE_MANAGE:
			new DeviceManageView(moreMainView).show();
			break;
		case CMD_CONFIG_INFO:
			new ConfigInfoView(moreMainView).show();
			break;
		case CMD_QUICK_KEY_SET:
			new QuickKeySet(moreMainView).show();
			break;
		case CMD_CLOUD:
			gotoCloud();
			break;
		case CMD_MSG: // 消息中心
			new MessageView(moreMainView).show();
			break;
		default:
			break;
		}
	}
	
	private void gotoCloud() {
		moreMainView.getContext().getClientTaskModule().addClientTask(new PermissionClientTask() {
			@Override
			public int doTask(PxClient pc,int operate) {
				try {
					String url=pc.getAdminClient().getAutoLoginUrl();
					int err=pc.getState();
					// When permission is missing, the client state is returned so the task module
					// can handle it, and the URL fetched above is discarded.
					if(pc.isNoPermission(err)) {
						return err;
					}
					Log.d(TAG,"url received=%s",url!=null);
					// When no auto-login URL came back, a fixed admin address is opened instead.
					if(url==null) {
						url="http://www.cloud-admin.example";
					}
					String browser=moreMainView.getContext().getClientSetModule().getSetDb().get("browserPath", "");
					UiBuilder ui=moreMainView.getContext().getUiBuilder();
					// The configured browser is used only off Android and only when the setting
					// names an existing file; otherwise the UI builder opens the URL.
					if(ui.isAndroid()||StringTool.isEmpty(browser)||!new File(browser).isFile()) {
						ui.openUrl(url);			
					}else {
						//用配置的浏览器打开
						Runtime.getRuntime().exec(new String[] {browser, url});
					}
				} catch (Throwable e) {
					// Any failure, including a failed process launch, is logged, and the task
					// still returns 0.
					Log.e(TAG, e);
				}
				return 0;
			}

			@Override
			public void onCancelUpgradePermission(int operate) {
				
			}});
	}
}

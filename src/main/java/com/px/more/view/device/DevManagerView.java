/*
 * Shows, inside a bottom frame, a list of all devices of one type. It has a header with info text
 * and a button that opens a web page, a center area with a list and an empty-state panel stacked
 * on top of each other, and a footer with a count label. showOn builds these pieces and then calls
 * updatePage. updatePage queues a permission-checked client task that lists the devices of
 * devType, marks the one matching the logged-in device, and posts the rows back through
 * invokeLater. viewCenter has to run before getBottomView, because the footer checks the
 * pageInfoView that viewCenter may create.
 */
package com.px.more.view.device;

import com.chen.awt.Color;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.db.ListArg;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.user.ClientDevUser;
import com.px.user.DevUser;
import com.px.view.uis.PageInfoView;

import java.util.ArrayList;
import java.util.List;

public class DevManagerView implements BottomView, ClickListener,
		IDeviceManagerView {

	private static final String TAG = "DevManagerView";

	/**
	 * This is the id of the header button; onClick matches it to open the web page.
	 */
	private static final int CMD_CLOUD = 0;

	private final MoreMainView moreMainView;
	private final String title;
	private final String topInfo;
	private final int devType;
	private final String devTypeName;
	private final PxClientModuleManager context;
	private final UiBuilder ui;
	/**
	 * upgradePermission is called on it at the start of every list task, before any devices are
	 * queried.
	 */
	private final SimplePreCheckTask viewTask;

	private IView viewCenter;
	private IView viewCenterNone;

	/**
	 * Created in viewCenter. Whether it is a paged view decides which listener writes the footer
	 * label.
	 */
	private PageViewData<DeviceItemView, DeviceItemData> pageView;
	private PageInfoView pageInfoView;
	private ILabel labelPageInfo;

	public DevManagerView(MoreMainView moreMainView,
			SimplePreCheckTask viewTask, int devType, String devTypeName,
			String title, String topInfo) {
		this.moreMainView = moreMainView;
		this.context = moreMainView.getContext();
		this.ui = moreMainView.getContext().getUiBuilder();
		this.viewTask = viewTask;
		this.title = title;
		this.topInfo = topInfo;
		this.devType = devType;
		this.devTypeName = devTypeName;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		ILayout center = ui.newVerticalLineLayout();
		center.add(getTitleView(), new LayoutParams(ui, -1, 80));

		IFrameLayout view = ui.newFrameLayout();
		// Both panels fill the same frame. The empty panel is added first with visibility 4, and
		// updatePage later sets both visibilities depending on whether any rows came back.
		viewCenter = viewCenter();
		viewCenterNone = viewCenterNone();
		view.addView(viewCenterNone, new LayoutParams(-1, -1));
		viewCenterNone.setVisibility(4);
		view.addView(viewCenter, new LayoutParams(-1, -1));
		center.add(view, new LayoutParams(-1, 0).setWeight(1));

		IView viewBottom = getBottomView();

		// The footer height depends on pageInfoView: 20 when the page controls exist, 40 when they
		// don't.
		center.add(viewBottom,
				new LayoutParams(ui, -1, pageInfoView == null ? 40 : 20)
						.setScaleMargins(ui, 0, 20, 0, 30));
		bottom.add(center, new LayoutParams(-1, -1));

		// Data is loaded only after every view exists, because the task's UI step touches
		// viewCenter, viewCenterNone and pageView.
		updatePage();
	}

	private IView getTitleView() {
		IFrameLayout viewTop = ui.newFrameLayout();
		viewTop.setBackGroundColor(0xFFF4DCC2);

		ILabel labelInfo = ui.newLabel(topInfo, ui.newScaleFont(16));
		viewTop.add(labelInfo,
				new LayoutParams().setScaleMargins(ui, 20, 0, 0, 0).setGravity(
						16));

		IFrameLayout button = ui.newFrameLayout();
		button.setBackGroundColor(-1);
		button.setCursor(12);
		button.setId(CMD_CLOUD);
		button.setOnClickListener(this);

		ILineLayout line = ui.newLineLayout();
		line.add(ui.newLabel("获取更多信息", ui.newScaleFont(14)));
		IFrameLayout imageLayout = ui.newFrameLayout();
		CImage cimg = ui.loadCImage("/img/right_arrow.png");
		imageLayout.setBackGroundImage(cimg);
		imageLayout.setBackImageMode((byte) 1);
		line.add(imageLayout.toJPanel(),
				new LayoutParams(ui, 10, 16).setGravity(16)
						.setScaleMargins(ui, 6, 0, 0, 0));
		button.add(line, new LayoutParams(16)
				.setScaleMargins(ui, 10, 0, 10, 0));

		viewTop.add(button.toJPanel(), new LayoutParams(ui, -2, 42).setGravity(
				21).setScaleMargins(ui, 0, 0,
				20, 0));
		return viewTop.toJPanel();
	}

	private IView viewCenter() {
		pageView = PageViewData.newPageView(ui, new DeviceItemViewFactory(
				context, this));
		if (pageView.isPageView()) {
			IPageView<DeviceItemView, DeviceItemData> pv = pageView
					.getPageView();
			pageInfoView = new PageInfoView(ui, pv, false, true, null,
					ui.scaleFont(80), ui.scaleFont(40), ui.scaleFont(40)) {
				@Override
				public void updateInfo(String info) {
					super.updateInfo(info);
					// An empty list skips this, so the label keeps its old text. For example, 3
					// items give "共3个", then the type name, then the page info text.
					if (pageView.getItemCount() > 0) {
						labelPageInfo.setText("共" + pageView.getItemCount()
								+ "个" + devTypeName + "　" + info);
					}
				}
			};
			pageView.setPageViewListener(pageInfoView);
		} else {
			pageView.setPageViewListener(new PageViewListener() {

				@Override
				public void onInfoChange() {
					// Without paging, each info change rewrites the label with the total count and
					// type name, even when the count is 0.
					labelPageInfo.setText("共" + pageView.getItemCount() + "个"
							+ devTypeName);
				}

				@Override
				public void onItemWidthChange(int itemWidth) {

				}
			});
		}
		ILayout frame = ui.newFrameLayout();
		frame.add(pageView.getIView(), new LayoutParams(ui, -1, -1));
		frame.setBackGroundColor(0xFFE9EFF4);
		return frame.toJPanel();
	}

	private IView viewCenterNone() {

		// The empty-state text is built from devTypeName once, when showOn runs.
		ILabel label = ui.newLabel("没有任何" + devTypeName, ui.newScaleFont(16));
		label.setForeGround(Color.GRAY);

		ILayout noneImage = ui.newFrameLayout();
		CImage cimg = ui.loadCImage("/img/print/noPrint.png");
		noneImage.setBackGroundImage(cimg);
		noneImage.setBackImageMode((byte) 1);

		ILayout center = ui.newVerticalLineLayout();
		// The image slot takes its size from the loaded image's own width and height.
		center.add(noneImage.toJPanel(),
				new LayoutParams(ui, cimg.getWidth(), cimg.getHeight())
						.setGravity(1));
		center.add(label, new LayoutParams().setGravity(
				1).setScaleMargins(ui, 0, 30, 0, 0));

		ILayout bk = ui.newFrameLayout();
		bk.add(center, new LayoutParams(17));

		return bk.toJPanel();
	}

	private IView getBottomView() {
		IFrameLayout view = ui.newFrameLayout();

		labelPageInfo = ui.newLabel("", ui.newScaleFont(14));
		view.add(labelPageInfo, new LayoutParams().setScaleMargins(ui, 20, 0, 0,
				0));
		if (pageInfoView != null) {
			view.add(pageInfoView.getView(), new LayoutParams(17));
		}
		return view;
	}

	@Override
	public void updatePage() {
		// The task is handed to the client task module, and the view changes are posted back
		// through invokeLater.
		context.getClientTaskModule().addClientTask(new PermissionClientTask() {

			@Override
			public int doTask(PxClient pc, int action) {
				viewTask.upgradePermission(pc);

				final List<DeviceItemData> datas = new ArrayList<DeviceItemData>();
				ClientDevUser clientDevUser = pc.getLoginClient()
						.getDevUser();
				ListArg arg = new ListArg();
				// A size of Integer.MAX_VALUE asks for every device in a single list call, and
				// devType is passed as the option.
				arg.setSize(Integer.MAX_VALUE);
				arg.setOption(devType);
				final DevUser[] devUsers = pc.getDevUserClient().list(arg);
				// The state is read right after list. If it is a no-permission state, the task
				// returns it and the views are not touched.
				final int err = pc.getState();
				if (!pc.isNoPermission(err)) {
                    // A null or empty result still reaches the UI step, which then shows the empty
                    // panel instead of the list.
                    if(devUsers != null && devUsers.length > 0){
                    	 for (DevUser devUser : devUsers) {
     						final DeviceItemData devData = new DeviceItemData();
     						devData.setDevUser(devUser);
     						// Marks the row whose device id equals the logged-in client's. Each
     						// listed device needs a non-null getDevId for equals to be called.
     						if (devUser.getDevId().equals(clientDevUser.getDevId())) {
     							devData.setCurrentDevUser(true);
     						}
     						datas.add(devData);
     					}
                    }
					context.getUiBuilder().invokeLater(new Runnable() {
						@Override
						public void run() {
							// The list panel is shown only when at least one row exists; pageView
							// gets the rows either way.
							if (datas.size() > 0) {
								viewCenterNone
										.setVisibility(4);
								viewCenter
										.setVisibility(0);
							} else {
								viewCenter
										.setVisibility(4);
								viewCenterNone.setVisibility(0);
							}
							pageView.setDatas(datas);
							pageView.notifyDataSetChanged();
							context.getMainViewModule().updateView();
						}
					});
					// Returns 0 once the UI update is posted; err is returned only on the
					// no-permission path.
					return 0;
				}
				return err;
			}

			@Override
			public void onCancelUpgradePermission(int action) {
			}
		});
	}

	public void show() {
		// Asks moreMainView to show this view as its bottom view.
		moreMainView.showBottomView(this);
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onClick(IView v) {
		switch (v.getId()) {
		case CMD_CLOUD: {
			// Opens a fixed web address through the UI builder.
			moreMainView.getContext().getUiBuilder().openUrl(
					"http://www.vendor.example/official/irs");
			break;
		}
		}
	}
}

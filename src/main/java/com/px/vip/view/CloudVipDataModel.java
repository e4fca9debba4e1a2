/*
 * Feeds a paged member list one page at a time from a cloud search run as a client task.
 * loadCloudDatas stores the search argument, sets its size to the view's rows per page and queues
 * a task. The task opens a waiting view, runs the search and, on success, keeps the result and
 * posts this object to the UI builder with a command. run then moves the view back or forward a
 * page, or resets its offset and notifies the listener, and closes the waiting view. get maps an
 * absolute row index into the kept page, and size reports the total over all pages. arg,
 * cloudSearchVipRet, waitView and upgradePermissionInfo are shared between the task and the UI
 * callbacks.
 */
package com.px.vip.view;

import com.chen.iui.IPageView;
import com.chen.iui.PageViewModel;
import com.chen.ui.PageViewListener;
import com.chen.util.Log;
import com.chen.util.StringArrayWriter;
import com.chen.util.thread.StateRunnable;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.view.uis.UpgradePermissionInfo;
import com.px.vip.Vip;

import java.util.List;

public class CloudVipDataModel implements StateRunnable, PageViewModel<VipData> {

	private static final String TAG = "CloudVipDataModel";
	private static final boolean local = false;
	private static final int CMD_PRE_PAGE = 1;
	private static final int CMD_NEXT_PAGE = 2;

	/**
	 * One writer is passed to every VipData built in get.
	 */
	private final StringArrayWriter dataWriter = new StringArrayWriter(new String[16]);
	private final PxClientModuleManager context;
	private final IPageView<VipView, VipData> pageView;
	private final PageViewListener listener;
	private final VipMainView vipMainView;
	private CloudSearchVipRet cloudSearchVipRet;
	private CloudSearchVipArg arg;
	private Runnable waitView;
	private UpgradePermissionInfo upgradePermissionInfo;

	public CloudVipDataModel(PxClientModuleManager context, VipMainView vipMainView,
			IPageView<VipView, VipData> vipInfosView, PageViewListener l) {
		this.context = context;
		this.pageView = vipInfosView;
		this.listener = l;
		this.vipMainView = vipMainView;
		vipInfosView.setModel(this);
	}

	public void loadCloudDatas(final CloudSearchVipArg cloudSearchVipArg) {
		loadCloudDatas(cloudSearchVipArg, 0);
	}

	/**
	 * A cmd of 0 means a fresh load, while CMD_PRE_PAGE and CMD_NEXT_PAGE are handed back to run
	 * when the result arrives. A null argument or a page size below 1 queues nothing.
	 */
	private void loadCloudDatas(final CloudSearchVipArg cloudSearchVipArg, final int cmd) {
		if (cloudSearchVipArg != null) {
			arg = cloudSearchVipArg;
			// The request size is always the view's rows per page, replacing whatever the caller
			// set.
			arg.setSize(pageView.getViewPrePage());
			if (arg.getSize() >= 1) {
				Log.d(TAG, "ok arg=%s", arg);
				context.getClientTaskModule().addClientTask(new PermissionClientTask() {
					@Override
					public int doTask(PxClient pc, int action) {
						context.getUiBuilder().invokeLater(new Runnable() {
							@Override
							public void run() {
								waitView = context.getMainViewModule()
										.showWaiting(null, "会员信息获取中...", 0);
							}
						});
						// Passes the upgrade info saved by an earlier task, which is null before
						// any was saved.
						context.getClientTaskModule().upgradePermission(upgradePermissionInfo, pc);

						CloudSearchVipRet ret = pc.getVipClient().searchVip(cloudSearchVipArg);
						int err = pc.getState();
						Log.d(TAG, "ret=%s err=%d", ret, err);

						boolean posted = false;
						// Only a no-permission code is returned unchanged; in every other case err
						// becomes 0, even when the search failed.
						if (!pc.isNoPermission(err)) {
							if (ret != null && ret.isSuccess()) {
								cloudSearchVipRet = ret;
								// Only a successful result is kept and posted; on failure the old
								// result stays and run is not called, so the waiting view opened
								// above is closed separately below.
								context.getUiBuilder().invokeLater(CloudVipDataModel.this, cmd);
								posted = true;
							}

							// The last non-null upgrade info is kept for the next load.
							UpgradePermissionInfo mUpgradePermissionInfo 
								= context.getClientTaskModule().getUpgradePermissionInfo();
							if (mUpgradePermissionInfo != null) {
								upgradePermissionInfo = mUpgradePermissionInfo;
							}
							err = 0;
						}
						if (!posted) {
							context.getUiBuilder().invokeLater(new Runnable() {
								@Override
								public void run() {
									if (waitView != null) {
										waitView.run();
									}
								}
							});
						}
						return err;
					}

					@Override
					public void onCancelUpgradePermission(int action) {
					}
				});
			}
		}
	}

	/**
	 * Example: offset 5 with 10 rows per page gives -5, clamped to 0. A request is sent only when
	 * the start changes, and the view moves only once the result reaches run; arg must already be
	 * set by an earlier load.
	 */
	public void prePage() {
		int viewPrePage = pageView.getViewPrePage();
		if (pageView.getCurrentOff() > 0 && viewPrePage > 0) {
			int currentOff = pageView.getCurrentOff() - viewPrePage;
			if (currentOff < 0) {
				currentOff = 0;
			}
			if (arg.getStart() != currentOff) {
				arg.setStart(currentOff);
				loadCloudDatas(arg, CMD_PRE_PAGE);
			}
		}
	}

	public void nextPage() {
		int viewPrePage = pageView.getViewPrePage();
		// Example: a total of 25 with 10 rows per page loads start 20 from offset 10, but nothing
		// from offset 20, since 30 is not below 25.
		if (pageView.getCurrentOff() + viewPrePage < size()) {
			int currentOff = pageView.getCurrentOff() + viewPrePage;
			if (arg.getStart() != currentOff) {
				arg.setStart(currentOff);
				loadCloudDatas(arg, CMD_NEXT_PAGE);
			}
		}
	}

	@Override
	public int size() {
		// This is the total over all pages, not the number of rows held.
		return cloudSearchVipRet == null ? 0 : cloudSearchVipRet.getTotal();
	}

	@Override
	public VipData get(int index) {
		// Reads the field once, so a result swapped in by the task during this call is not mixed
		// with the old one. Example: a page with start 20 and size 10 maps indexes 20 to 29 onto
		// vips[0] to vips[9]; any other index, or a null slot, gets an empty Vip. Rows are
		// numbered from index + 1.
		CloudSearchVipRet ret = cloudSearchVipRet;
		if (ret != null &&
				index >= ret.getStart() && 
				index <= (ret.getStart() + ret.getSize() - 1) &&
				ret.getVips()[index - ret.getStart()] != null) {

			Vip vip = ret.getVips()[index - ret.getStart()];
			return new VipData(context, true, vipMainView, vip, (index + 1), dataWriter);
		}
		return new VipData(context, true, vipMainView, new Vip(), (index + 1), dataWriter);
	}

	@Override
	public int indexOf(VipData data) {
		// The list-style operations are not backed by data here: indexOf always gives -1, getDatas
		// gives null, and both setDatas ignore their input.
		return -1;
	}

	@Override
	public List<VipData> getDatas() {
		return null;
	}

	@Override
	public void setDatas(VipData[] datas) {
	}

	@Override
	public void setDatas(List<? extends VipData> datas) {
	}

	/**
	 * Reloads at the view's current offset with the stored argument, so the new page size is read
	 * again in loadCloudDatas.
	 */
	public void onViewPrePageChanged() {
		CloudSearchVipArg marg = arg;
		if (marg != null) {
			marg.setStart(pageView.getCurrentOff());
			loadCloudDatas(marg);
		}
	}

	@Override
	public void run(int state) {
		switch (state) {
			case CMD_PRE_PAGE:
				pageView.prePage();
				break;
			case CMD_NEXT_PAGE:
				pageView.nextPage();
				break;
			default:
				// After a fresh load, the view's offset is aligned to the start of the result.
				CloudSearchVipRet ret = cloudSearchVipRet;
				if (ret != null) {
					pageView.setCurrentOff(ret.getStart());
				}
				if (listener != null) {
					listener.onInfoChange();
				}
				break;
		}
		// Closes the waiting view opened by the task after each posted result.
		if (waitView != null) {
			waitView.run();
		}
	}

}

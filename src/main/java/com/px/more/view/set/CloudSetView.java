/*
 * Shows the cloud-side settings as a read-only column of labels filled from the client's RSet. The
 * view also registers as a client task. When doTask runs, it stores the PxClient's wipe limit and,
 * if permission allows, schedules run on the UI thread to rewrite the labels. maxWipe is written
 * on the task side and read inside run, so the UI is refreshed only after it is set.
 */
package com.px.more.view.set;

import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.RSet;
import com.px.ServerConfig;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;

public class CloudSetView implements BottomView, PermissionClientTask, Runnable {
	private static final String TAG = "CloudSetView";
	private final ILineLayout view;
	private final MoreMainView moreMainView;
	private final ILabel[] labels;
	private double maxWipe;
	private final RSet rset;

	public CloudSetView(MoreMainView moreMainView) {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();
		this.view = ui.newVerticalLineLayout();
		this.moreMainView = moreMainView;
		// Ten labels are made, but run fills only seven, so the rest keep their single-space text.
		this.labels = new ILabel[10];
		Font font = ui.newScaleFont(18);
		int margin = 12;
		for (int i = 0; i < labels.length; i++) {
			ILabel label = ui.newLabel(" ", font);
			labels[i] = label;
			view.add(label,
					new LayoutParams(-1, -2).setScaleMargins(ui, 0, margin, 0,
							margin));
		}
		this.rset = moreMainView.getContext().getClientSetModule().getRSet();
		// run is called before the task is registered, while maxWipe is still 0.0. So the limit
		// line shows a formatted zero until a task result arrives.
		this.run();
		moreMainView.getContext().getClientTaskModule().addClientTask(this);
	}

	public void show() {
		moreMainView.showBottomView(this);
	}

	@Override
	public String getTitle() {
		return "云端配置查看";
	}

	@Override
	public int doTask(PxClient pc, int action) {
		return loadSet(pc);
	}

	/**
	 * Returns the client state, read again after the refresh is queued. A null client returns 0
	 * and leaves maxWipe unchanged.
	 */
	private int loadSet(PxClient pc) {
		int state = 0;
		if (pc != null) {
			maxWipe = pc.getUserClient().getMaxWipe();
			state = pc.getState();
			// Without permission, maxWipe is already updated, but the labels are not refreshed
			// until a later successful task.
			if (!pc.isNoPermission(state)) {
				moreMainView.getContext().getUiBuilder().invokeLater(this);
				state = pc.getState();
			}
		}

		return state;
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();
		bottom.add(view, new LayoutParams(ui, 500, -2).setGravity(17));
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}

	@Override
	public void onClose() {
	}

	@Override
	public final void run() {
		if (rset != null) {
			// Masking to the low two bits keeps the index between 0 and 3. For example, a wipe of
			// 6 (binary 110) selects entry 2.
			final int wipe = rset.getWipe() & 0x03;
			// The full-width spaces pad each caption to twelve characters, so the colons and
			// values line up across rows.
			String[] datas = { "\u3000\u3000\u3000\u3000\u3000\u3000\u3000抹零方式：\u3000"
					+ ServerConfig.WIPE_METHOD_TYPE[wipe],
					"\u3000\u3000\u3000\u3000\u3000\u3000\u3000抹零限额：\u3000"
							+ (maxWipe < 0 ? "无限制" : NumTool
									.floatString(maxWipe)),
					"\u3000\u3000\u3000\u3000结账后自动清台：\u3000"
							+ boolString(rset.getAutoClean() == 1),
					"开台后自动进入点餐页面：\u3000" + boolString(rset.isAutoSwitch()),
					"\u3000\u3000\u3000\u3000\u3000\u3000\u3000输入牌号：\u3000" + boolString(rset.isUseCard()),
					"\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000押金：\u3000" + boolString2(rset.isDeposit()),
					"\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000临时菜：\u3000" + boolString2(rset.isTempFood()), };
			// Bounded by both arrays, so a longer text list cannot overrun the labels.
			for (int i = 0, size = Math.min(datas.length, labels.length); i < size; i++) {
				labels[i].setText(datas[i]);
			}

			view.doLayout();
		}
	}

	private String boolString(boolean value) {
		return value ? "是" : "否";
	}

	/**
	 * Yes/no ("是"/"否") is used for behaviour flags, and on/off ("开启"/"关闭") for feature switches.
	 */
	private String boolString2(boolean value) {
		return value ? "开启" : "关闭";
	}

}

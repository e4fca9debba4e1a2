/*
 * Builds a settings panel for the device link: four status labels, channel and ID inputs, and two
 * rows of buttons, all driven through client tasks. The constructor and every click queue a task
 * on the client task module, with the clicked view's id as the action, and doTask runs the
 * matching operation against the PxClient. loadSet stores the client's info array in wxInfo and
 * passes this object to invokeLater, so run later copies wxInfo into the labels and inputs. The
 * save and download operations show a toast with the outcome and reload the settings after a
 * success.
 */
package com.px.more.view.device;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;

public class WxConfigView implements BottomView, PermissionClientTask, ClickListener, Runnable {

	/**
	 * These action codes double as view ids, because onClick passes the clicked view's id straight
	 * to addClientTask; they must match the ids set in addButton and viewTop.
	 */
	private static final int CMD_CLOUD = 0;
	private static final int CMD_LOAD_SET = 1;
	private static final int CMD_SAVE_SET = 2;
	private static final int CMD_DOWNLOAD_DATA = 3;
	private static final int CMD_STOP_DOWNLOAD_DATA = 4;
	private static final String TAG = "WxConfigView";
	
	private final MoreMainView moreMainView;
	private final ILineLayout view;

	private final SimplePreCheckTask task;

	private ILabel comState, serviceState, downloadState, wxState;
	private ValidateInput channelInput, idInput;
	/**
	 * Written by loadSet and read by run once invokeLater gets to it, so run shows whatever array
	 * was stored last.
	 */
	private String[] wxInfo;

	public WxConfigView(MoreMainView moreMainView, SimplePreCheckTask task) {
		view = moreMainView.getContext().getUiBuilder().newVerticalLineLayout();
		this.task = task;
		this.moreMainView = moreMainView;

		initView();
		// The first load is queued only after initView, so the labels and inputs exist before run
		// fills them.
		moreMainView.getContext().getClientTaskModule().addClientTask(this, CMD_LOAD_SET);
	}

	public void show() {
		moreMainView.showBottomView(this);
	}

	@Override
	public String getTitle() {
		return "点菜宝及基站";
	}

	/**
	 * Reads labels and actions at indexes 0 and 1 only, so both arrays need at least two entries;
	 * each button's id is its action code. The button row takes weight 8 of a declared count of
	 * 10.
	 */
	private ILineLayout addButton(UiBuilder ui, String[] labels, int[] actions) {
		ILineLayout bottom = ui.newLineLayout();

		ILineLayout buttons = ui.newLineLayout();
		ColorPanel save = new ColorPanel(ui, labels[0], ui.newScaleFont(16),
				new Color(0xFF656EEF), new Color(0xFFFF8C00), Color.WHITE, Color.WHITE);
		ColorPanel uploadData = new ColorPanel(ui, labels[1], ui.newScaleFont(16),
				new Color(0xFF656EEF), new Color(0xFFFF8C00), Color.WHITE, Color.WHITE);
		save.setOnClickListener(this);
		uploadData.setOnClickListener(this);
		
		buttons.add(save.setId(actions[0]), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 60, 0));
		buttons.add(uploadData.setId(actions[1]), new LayoutParams(0, -1).setWeight(1));
		bottom.add(buttons, new LayoutParams(0, -1).setWeight(8).setGravity(1));

		bottom.setWeightCount(10);
		return bottom;
	}

	/**
	 * The clickable panel has id CMD_CLOUD, so a click queues the task that opens the web page and
	 * then reloads the settings.
	 */
	private IView viewTop() {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();

		IFrameLayout viewTop = ui.newFrameLayout();
		viewTop.setBackGroundColor(0xFFF4DCC2);

		ILabel labelInfo = ui.newLabel("点菜宝及基站", ui.newScaleFont(16));
		viewTop.add(labelInfo, new LayoutParams().setScaleMargins(ui, 20, 0, 0, 0).setGravity(16));

		IFrameLayout button = ui.newFrameLayout();
		button.setBackGroundColor(0xFFFFFFFF);
		button.setCursor(12);
		button.setId(CMD_CLOUD);
		button.setOnClickListener(this);
		
		ILineLayout line = ui.newLineLayout();
		line.add(ui.newLabel("获取更多信息", ui.newScaleFont(14)));
		IFrameLayout imageLayout = ui.newFrameLayout();
		CImage cimg = ui.loadCImage("/img/right_arrow.png");
		imageLayout.setBackGroundImage(cimg);
		imageLayout.setBackImageMode((byte) 1);
		line.add(imageLayout.toJPanel(), new LayoutParams(ui, 10, 16).setGravity(16).setScaleMargins(ui, 6, 0, 0, 0));
		button.add(line, new LayoutParams(16).setScaleMargins(ui, 10, 0, 10, 0));
		
		viewTop.add(button.toJPanel(), new LayoutParams(ui, -2, 42).setGravity(21).
				setScaleMargins(ui, 0, 0, 40, 0));
		
		return viewTop.toJPanel();
	}

	/**
	 * The order of the add calls sets the vertical order in view: status rows, then input rows,
	 * then the two button rows.
	 */
	private void initView() {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();

		comState = addLabel("COM口状态：");
		serviceState = addLabel("服务状态：");
		downloadState = addLabel("下载状态：");
		wxState = addLabel("基站状态：");
		channelInput = addInput("信道(0-15)：");
		idInput = addInput("ID(0/240-249)：");
		channelInput.setEditFilter(new NumEditFilter(0, 0, 15));
		idInput.setEditFilter(new NumEditFilter(0, 0, 249));
		
		ILineLayout upButton = addButton(ui, new String[]{"设置", "刷新"}, new int[]{CMD_SAVE_SET, CMD_LOAD_SET});
		ILineLayout downButton = addButton(ui, new String[]{"下发数据", "停止下发"}, new int[]{CMD_DOWNLOAD_DATA, CMD_STOP_DOWNLOAD_DATA});

		view.add(upButton, new LayoutParams(ui, -1, 50).setScaleMargins(ui, 0, 30, 0, 0));
		view.add(downButton, new LayoutParams(ui, -1, 50).setScaleMargins(ui, 0, 20, 0, 40));
	}
	
	/**
	 * Appends a labelled row to view and returns the control; the label gets 2 of 5 weight parts
	 * and the field gets 3.
	 */
	private ValidateInput addInput(String label) {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();

		Font font = ui.newScaleFont(18);

		ValidateInput ret = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font, 8194));

		ILineLayout line = ui.newLineLayout();
		ILabel jlabel = ui.newLabel(label, ui.newScaleFont(16));
		jlabel.setHorizontalAlignment(4);
		line.add(jlabel, new LayoutParams().setWeight(2).setGravity(16));
		line.add(ret.getView(), new LayoutParams(ui, 0, 42).setWeight(3).setScaleMargins(ui, 5, 0, 0, 0));
		view.add(line, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 15, 0, 10));

		return ret;
	}

	private ILabel addLabel(String label) {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();

		Font font = ui.newScaleFont(18);
		// Placeholder text that stays until the first run call replaces it.
		ILabel ret = ui.newLabel("获取中...", font);

		ILineLayout line = ui.newLineLayout();
		ILabel jlabel = ui.newLabel(label, ui.newScaleFont(16));
		jlabel.setHorizontalAlignment(4);
		line.add(jlabel, new LayoutParams().setWeight(2).setGravity(16));
		line.add(ret, new LayoutParams(ui, 0, 42).setWeight(3).setScaleMargins(ui, 5, 0, 0, 0));
		view.add(line, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 5, 0, 0));

		return ret;
	}

	@Override
	public int doTask(PxClient pc, int action) {
		// Returns the chosen operation's result, and 0 for an action outside the five codes.
		int i = 0;
		switch (action) {
		case CMD_CLOUD:
			moreMainView.getContext().getUiBuilder().openUrl("http://www.vendor.example/official/irs");
			// falls through: the settings are reloaded as well
		case CMD_LOAD_SET:
			i = loadSet(pc);
			break;
		case CMD_SAVE_SET:
			i = saveSet(pc);
			break;
		case CMD_DOWNLOAD_DATA:
			i = downloadData(pc, false);
			break;
		case CMD_STOP_DOWNLOAD_DATA:
			i = downloadData(pc, true);
			break;
		}
		return i;
	}

	/**
	 * Permission is raised before the info is read. The UI update is scheduled only when the state
	 * is not a no-permission state, and the state is read again afterwards. Returns 0 when pc is
	 * null.
	 */
	private int loadSet(PxClient pc) {
		int state = 0;
		if (pc != null) {
			task.upgradePermission(pc);
			wxInfo = pc.getWxClient().getInfo();
			
			state = pc.getState();
			if (!pc.isNoPermission(state)) {
				moreMainView.getContext().getUiBuilder().invokeLater(this);
				state = pc.getState();
			}
		}

		return state;
	}

	/**
	 * Arrays shorter than 4 are ignored. Four or five entries update only the status labels, and
	 * six or more also fill the inputs; for example, with length 5, indexes 0 to 3 are shown and
	 * index 4 is left out.
	 */
	private void updateView(String[] ret) {
		if (ret != null && ret.length > 3) {
			comState.setText(ret[0]);
			serviceState.setText(ret[1]);
			downloadState.setText(ret[2]);
			wxState.setText(ret[3]);
			if (ret.length > 5) {
				channelInput.setText(ret[4]);
				idInput.setText(ret[5]);
			}
		}
	}

	private int saveSet(PxClient pc) {
		if (pc != null) {
			task.upgradePermission(pc);

			int err = pc.getWxClient().setInfo(channelInput.getIntValue(), idInput.getIntValue());
			// A no-permission code goes back to the task module without a toast. Any other code, 0
			// included, is reported, and then 0 is returned.
			if (pc.isNoPermission(err)) {
				return err;
			}
			moreMainView.getContext().getMainViewModule().showToast((err == 0) ? "修改成功" : "修改失败，" + ErrManager.getErrStr(err));
			if (err == 0) {
				// After a success, permission is raised again and the settings are reloaded, so
				// the labels show the values just set.
				moreMainView.getContext().getClientTaskModule().upgradePermission(pc);
				loadSet(pc);
			}

		}
		return 0;
	}
	
	/**
	 * One path serves both start and stop: the flag picks the client call and the toast wording.
	 * Error handling and the reload on success match saveSet.
	 */
	private int downloadData(PxClient pc, boolean stop) {
		if (pc != null) {
			task.upgradePermission(pc);

			int err;
			if (stop) {
				err = pc.getWxClient().stopDownLoad();
			} else {
				err = pc.getWxClient().startDownLoad();
			}
			if (pc.isNoPermission(err)) {
				return err;
			}
			String action;
			if (stop) {
				action = "停止下发数据";
			} else {
				action = "开始下发数据";
			}
			moreMainView.getContext().getMainViewModule().showToast((err == 0) ? action + "成功" : action + "失败，" + ErrManager.getErrStr(err));
			if (err == 0) {
				moreMainView.getContext().getClientTaskModule().upgradePermission(pc);
				loadSet(pc);
			}

		}
		return 0;
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();
		
		IView viewTop = viewTop();
		bottom.add(viewTop, new LayoutParams(ui, -1, 84));
		// The body is given a scaled width of 500 and wraps its height, sitting below the 84-high
		// header.
		bottom.add(view, new LayoutParams(moreMainView.getContext().getUiBuilder().scaleFont(500), -2).setGravity(81));
	}

	@Override
	public void onClose() {

	}

	@Override
	public void onClick(IView view) {
		// Each button's id is used directly as the task action.
		moreMainView.getContext().getClientTaskModule().addClientTask(this, view.getId());
	}

	@Override
	public void run() {
		// Runs from invokeLater scheduled in loadSet.
		updateView(wxInfo);
	}

	@Override
	public void onCancelUpgradePermission(int action) {

	}
}

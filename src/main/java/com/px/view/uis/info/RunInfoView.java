/*
 * Shows the server's run information as a column of labelled, bordered text rows that refresh
 * while the view is open. onShow hands this task to the client runtime module. While the inherited
 * `stoped` flag is false, subRun queues this object with the client task module every 500 ms. Each
 * doTask then fetches the info strings and posts them to the UI thread. onClose calls stop(),
 * which ends both the queuing loop and any later fetch.
 */
package com.px.view.uis.info;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILayout;
import com.chen.iui.ITextView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.util.IOTool;
import com.chen.util.thread.BaseRunTask;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.info.ServerInfo;

public class RunInfoView extends BaseRunTask implements ClientTask,
		RightViewGeter {
	private static final String TAG = RunInfoView.class.getSimpleName();
	private final ILayout view;
	private ITextView[] inputs;
	private final PxClientModuleManager context;

	public RunInfoView(PxClientModuleManager context) {
		this.context = context;
		view = context.getUiBuilder().newFrameLayout();
		initView();
	}

	@Override
	public void doTask(PxClient pc) {
		// Tasks queued before onClose can still run afterwards, so each run checks the flag again
		// before contacting the server.
		if (!stoped) {
			final String infos[] = pc.getServerInfoClient().getServerInfo();
			if (infos != null) {
				context.getUiBuilder().invokeLater(new Runnable() {
					@Override
					public void run() {
						// Taking the smaller length keeps a longer or shorter reply in bounds: 5
						// values for 7 labels fill the first 5 rows and leave the other 2
						// unchanged.
						int max = Math.min(infos.length, inputs.length);
						for (int i = 0; i < max; i++) {
							inputs[i].setText(infos[i]);
						}
					}
				});
			}
		}
	}

	@Override
	public void onShow() {
		context.getClientRuntimeModule().excute(this);
	}

	@Override
	public void onClose() {
		stop();
	}

	@Override
	public ILayout getView() {
		return view;
	}

	@Override
	public RightViewGeter reLoad() {
		return this;
	}

	private void initView() {
		UiBuilder ui = context.getUiBuilder();
		Font font = ui.newScaleFont(14);
		// Row i pairs ServerInfo.propNames[i] with inputs[i], so the server's values must come in
		// the same order as these names.
		int size = ServerInfo.propNames.length;
		String fields[] = new String[size];
		inputs = new ITextView[size];
		IView[] bks = new IView[size];
		for (int i = 0; i < size; i++) {
			fields[i] = ServerInfo.propNames[i] + "：";
			ITextView jt = ui.newLabel("", font);
			inputs[i] = jt;
			ILayout frame = ui.newFrameLayout();
			frame.add(jt, new LayoutParams(ui, -1, 20)
					.setScaleMargins(ui, 4, 2, 2, 2));
			frame.addBorder(Color.DARK_GRAY, 1);
			bks[i] = frame.toJPanel();
		}
		view.add(ui.newInputLayout(fields, bks, 0, ui.scaleFont(20),
				ui.scaleFont(4), font),
				new LayoutParams(ui, 580, -2).setGravity(1));
	}

	@Override
	protected void subRun() {
		// Runs until stop() sets `stoped`, adding one task about every 500 ms.
		while (!stoped) {
			context.getClientTaskModule().addClientTask(this);
			IOTool.safeSleep(500);
		}
	}

	@Override
	public String getThreadName() {
		return "获取服务器运行信息";
	}
}

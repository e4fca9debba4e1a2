/*
 * Shows a full-screen modal waiting overlay with a spinning logo and message lines, and closes it
 * on request or after a timeout. start either reuses the overlay already on screen and replaces
 * its text, or opens a blank dialog and creates a new WaitOpTimeOut. That closer goes either to a
 * worker thread for a delayed show or straight to showWaiting. showWaiting adds the progress panel
 * and labels, darkens the background and starts the painter, whose task closes the dialog once
 * opTimeOut has passed. The dialog's close callback clears showIng, ends the closer, stops the
 * painter and restores the key dispatcher.
 */
package com.px.view;

import com.chen.awt.Color;
import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import com.px.client.module.PxClientModuleManager;

import java.util.ArrayList;
import java.util.List;

public class WaitView implements ClickListener {
	private static final String TAG = "WaitView";
	private ImageProgressPainter painter;
	private final ILineLayout view;
	private final ILayout main;
	private final IView dialog;
	private final PxClientModuleManager context;
	/**
	 * True from the first start until the dialog's close callback runs; while it is true, further
	 * start calls only change the message.
	 */
	private volatile boolean showIng = false;
	/**
	 * Labels are kept across shows and reused by index, so repeated messages do not create new
	 * widgets.
	 */
	private final List<ILabel> labels = new ArrayList<>();

	private WaitOpTimeOut closer = null;
	private final ILayout progress;

	public WaitView(PxClientModuleManager context) {
		super();
		this.context = context;
		UiBuilder ui = context.getUiBuilder();
		view = ui.newVerticalLineLayout();
		view.setBackGroundColor(0);
		main = ui.newFrameLayout();
		main.setBackGroundColor(0);
		main.add(view.toJPanel(), new LayoutParams(
				ui.scaleFont(600),
				ui.scaleFont(260)
				).setGravity(17));
		this.dialog = main.toJPanel();
		dialog.setOnClickListener(this);
		painter = new ImageProgressPainter(
				ui,
				view,
				ui.loadImage("/img/LOGO.png", ui.scaleFont(93), ui.scaleFont(88)),
				12);
		progress = ui.newFrameLayout();
		progress.setBackGroundColor(0);
		progress.setBorder(painter);
	}

	/**
	 * Removes every cached label from the layout before showMsg adds back as many as the new
	 * message needs. Extra labels stay cached but detached.
	 */
	private void updateLabel(String msg) {
		for(int i=0;i<labels.size();i++) {
			view.remove(labels.get(i));
		}
		showMsg(context.getUiBuilder(), msg);
		view.doLayout();
	}

	/**
	 * Returns the closer to run when the operation finishes. A second call while the overlay is
	 * showing returns the same closer, so its waitTime and opTimeOut are ignored.
	 */
	public synchronized Runnable start(String img, String msg, long waitTime, long opTimeOut) {
		WaitOpTimeOut mcloser;
		if(showIng) {
			Log.d(TAG, "showWaiting showIng newMsg = %s", msg);
			if(!labels.isEmpty()) {
				if(context.getUiBuilder().isUiThread())
					updateLabel(msg);
				else
					context.getUiBuilder().invokeLater(
							new Runnable() {
								@Override
								public void run() {
									updateLabel(msg);
								}
							});
			}
			mcloser = closer;
		}else {
			showIng = true;
			mcloser = new WaitOpTimeOut(this, msg, waitTime, dialog, opTimeOut);
			closer = mcloser;
			//去掉键盘
			KeyEventDispatcher oldKeyEvent = context.getMainViewModule().getKeyEventDispatcher();
			// The previous dispatcher is captured first. The close callback puts it back only if
			// no other dispatcher was installed in the meantime.
			context.getMainViewModule().setKeyEventDispatcher(null);
			main.setBackGroundColor(0);
			view.removeAll();

			final WaitOpTimeOut out = mcloser;
			context.getMainViewModule().showDialog(
					dialog,
					new LayoutParams(-1,-1),
					true,
					false,
					new Runnable() {
						@Override
						public void run() {
							showIng = false;
							out.setEnd(true);
							painter.stop();
							//还原场景
							if(context.getMainViewModule().getKeyEventDispatcher() == null)
								context.getMainViewModule().setKeyEventDispatcher(oldKeyEvent);
						}
					});
			// When waitTime is above zero, the overlay stays transparent and empty until the
			// worker's sleep ends; otherwise it is drawn at once.
			if(waitTime>0)
				ThreadTool.excute(mcloser, WaitOpTimeOut.CMD_WAIT);
			else
				showWaiting(closer);
		}
		return mcloser;
	}

	private ILabel newLabel(UiBuilder ui, String txt) {
		ILabel label = ui.newScaleBoldLabel(
				txt,
				Color.WHITE,
				20);
		label.setHorizontalAlignment(0);
		return label;
	}

	private void showMsg(UiBuilder ui, String msg) {
		// A message with newlines gets one label per line, and the last line gets a larger bottom
		// margin. For example, "a\nb" reuses or creates labels 0 and 1.
		if(msg.indexOf('\n') >= 0) {
			String[] lines = msg.split("\n");
			for(int i=0;i<lines.length;i++) {
				final String line = lines[i];
				ILabel label;
				if(labels.size()<=i) {
					label = newLabel(ui, line);
					labels.add(label);
				}else {
					label = labels.get(i);
					label.setText(line);
				}
				view.add(label,
						new LayoutParams(-1, -2)
						.setScaleMargins(ui, 8, 0, 8, i==lines.length-1?20:5)
						);
			}
		}else {
			ILabel label;
			if(labels.isEmpty()) {
				label = newLabel(ui, msg);
				labels.add(label);
			}else {
				label = labels.get(0);
				label.setText(msg);
			}
			view.add(label,
					new LayoutParams(-1, -2)
					.setScaleMargins(ui, 8, 0, 8, 20)
					);
		}
	}

	public synchronized  void showWaiting(final WaitOpTimeOut closer) {
		final long time = TimeTool.localTime();
		final String msg = closer.getMsg();
		Log.d(TAG, "showWaiting ... %s end=%s time=%d", msg, closer.isEnd(), time);
		UiBuilder ui = context.getUiBuilder();

		final int size = ui.scaleFont(150);
		view.add(progress.toJPanel(), new LayoutParams(size,size).setGravity(1).setMargins(0, 0, 0, ui.scaleFont(20)));
		showMsg(ui, msg);
		// semi-transparent black overlay
		main.setBackGroundColor(0x77000000);
		view.doLayout();
		painter.setAddTask(new Runnable() {
			boolean timeOut = false;
			@Override
			public void run() {
				// The timeOut flag makes the close and the timeout message happen once, even
				// though the painter keeps calling this task.
				if(!timeOut && (TimeTool.localTime()-time)>=closer.getOpTimeOut()) {
					timeOut = true;
					Log.e(TAG, "wait Time > %dms close waitView", closer.getOpTimeOut());
					closer.run();
					context.getMainViewModule().showMessage("操作超时！");
				}
			}
		});
		context.getClientRuntimeModule().excute(painter);
	}

	@Override
	public void onClick(IView view) {

	}

	public PxClientModuleManager getContext() {
		return context;
	}

	public void reLoad() {
		UiBuilder ui = context.getUiBuilder();
		painter = new ImageProgressPainter(
				ui,
				view,
				ui.loadImage("/img/LOGO.png", ui.scaleFont(93), ui.scaleFont(88)),
				12);
		progress.setBorder(painter);
	}
}

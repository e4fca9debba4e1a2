/*
 * Shows one message view at a time in a shared frame and hides it again after a wait period. show
 * posts doShow to the UI thread, which swaps the frame's content. On first display it also makes
 * the panel visible, slides it in and starts this task on the client runtime; while a message is
 * already shown, a new one only restarts the timer. subRun polls the show time and, once waitTime
 * has passed, hides and empties the frame on the UI thread. onShow and onClose track the previous
 * and current message so that a CesMessageView pushed aside by another kind is notified and later
 * resumed.
 */
package com.px.view;

import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.IOTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.client.db.CesMessageView;
import com.px.client.module.PxClientModuleManager;

/**
 * 消息提示窗口
 * 
 */
public class MessageView extends BaseRunTask implements ClickListener {
	private static final String TAG = "MessageView";
	private final PxClientModuleManager context;
	private final ILayout frame;
	private final IView view;
	private MessageViewGeter preView;
	private MessageViewGeter currentView;
	private long startShowTime;
	private boolean showIng;
	private CesMessageView cesMsgView;
	/**
	 * Milliseconds a message stays up after its last show; every show call overwrites it, and the
	 * one-argument show uses 15000.
	 */
	private long waitTime = 15000;

	public MessageView(final PxClientModuleManager context) {
		this.context = context;
		final UiBuilder ui = context.getUiBuilder();
		frame = ui.newFrameLayout();
		view = frame.toJPanel();
		view.setVisibility(4);
		view.setOnClickListener(this);
		showIng = false;
	}

	public IView getView() {
		return view;
	}

	public void subRun() {
		while (true) {
			IOTool.safeSleep(500);
			synchronized (this) {
				// Polled every 500 ms, so with waitTime 15000 the panel hides between 15.0 and
				// 15.5 seconds after the last show.
				if ((TimeTool.localTime() - startShowTime) > waitTime) {
					// Clearing the inherited thread field lets the next doShow start a fresh run
					// of this task.
					thread = null;
					showIng = false;
					context.getUiBuilder().invokeLater(new Runnable() {

						public void run() {
							view.setVisibility(4);
							frame.removeAll();
							onClose();
						}
					});
					return;
				}
			}
		}
	}

	private void doShow(final MessageViewGeter messageView) {
		onShow(messageView);
		frame.removeAll();
		frame.add(messageView.getView(), new LayoutParams(-1, -1));
		frame.doLayout();
		frame.repaint();
		// A message arriving while one is visible only resets the timer; the slide-in and thread
		// start happen once per showing.
		if (showIng) {
			startShowTime = TimeTool.localTime();
		} else {
			showIng = true;
			view.setVisibility(0);
			synchronized (this) {
				startShowTime = TimeTool.localTime();
				if (thread == null) {
					context.getClientRuntimeModule().excute(this);
				}
			}
			// Slides in from 300 units below to its place over 400 ms, overshooting slightly
			// before settling.
			Animation animation = new TranslateAnimation(0, 0, 300, 0);
			animation.setDuration(400);
			animation.setInterpolator(new OvershootInterpolator());
			view.startAnimation(animation);
		}
	}

	public void show(final MessageViewGeter messageView) {
		show(messageView, 15000);
	}

	public void show(final MessageViewGeter messageView, long waitTime) {
		this.waitTime = waitTime;
		context.getUiBuilder().invokeLater(new Runnable() {

			public void run() {
				doShow(messageView);
			}
		});
	}

	@Override
	protected void preStop() {
		// Zeroing the start time makes subRun's elapsed-time check pass at its next poll, so the
		// loop runs its close path and ends.
		startShowTime = 0;
	}

	public void close() {
		onClose();
		stop();
		view.setVisibility(4);
	}

	public void onClick(IView v) {
	}

	public String getThreadName() {
		return "自动关闭消息提示框线程";
	}

	public void setShowIng(boolean showIng) {
		this.showIng = showIng;
	}

	private void onShow(MessageViewGeter messageView) {
		preView = currentView;
		currentView = messageView;
		// cesMsgView keeps the latest CesMessageView shown; when one is replaced by a message of
		// another type, it is told through removedByOther.
		if (preView != null) {
			if (preView instanceof CesMessageView) {
				if (currentView instanceof CesMessageView) {
					cesMsgView = (CesMessageView) currentView;
				} else {
					cesMsgView.removedByOther();
				}
			} else if (currentView instanceof CesMessageView) {
				cesMsgView = (CesMessageView) currentView;
			}
		} else {// preView == null
			if (currentView instanceof CesMessageView) {
				cesMsgView = (CesMessageView) currentView;
			}
		}
	}

	private void onClose() {
		// If the displaced message was a CesMessageView and the current one is not, the displaced
		// one resumes its task unless finished; otherwise the remembered CesMessageView resumes if
		// unfinished.
		if (preView instanceof CesMessageView && !(currentView instanceof CesMessageView)) {
			CesMessageView msgView = (CesMessageView) preView;
			if (!msgView.isFinished()) {
				msgView.startTask();
			}
		} else if (cesMsgView != null && !cesMsgView.isFinished()) {
			cesMsgView.startTask();
		}
		// After this, a later close compares the current message with itself and falls through to
		// the cesMsgView branch.
		preView = currentView;
	}
}

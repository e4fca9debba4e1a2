/*
 * Shows log entries in a scrolling, coloured text pane, with eight check boxes and three buttons
 * above it. Boxes 0..5 choose which levels print, box 6 pauses all entry output, and box 7's state
 * is passed as the last flag of each print. Each box's state persists in the settings db under
 * "LogView_check_" plus its index. Live entries arrive through log or logWithIp. The open button
 * reads a file, and run parses it on a worker thread and feeds each entry to log. println posts
 * its output to the UI thread when it is called from another thread.
 */
package com.px.view.uis.log;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.db.DB;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFileChooser;
import com.chen.iui.ILayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.ITextPane;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.util.AccessOut;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;

import java.io.File;

public class LogView implements ClickListener, Runnable {
	private static final String TAG = LogView.class.getSimpleName();
	private static final int CMD_CLEAR = 1;
	private static final int CMD_FILTER = 2;
	private static final int CMD_OPEN = 3;
	/**
	 * Indexed by level 0..5, so each level prints in its own colour.
	 */
	private static final Color[] colors = { Color.LIGHT_GRAY, Color.BLUE,
			Color.BLACK, Color.ORANGE, Color.RED, Color.MAGENTA };
	/**
	 * These two indexes follow the six level boxes in the checked array.
	 */
	private static final int STOP_ID = 6;
	private static final int AUTO_ID = 7;
	private final DB db;
	private final IScrollPane scrool;
	/**
	 * Written by the check box listeners and read by whatever thread calls log, logWithIp or
	 * println.
	 */
	private boolean checked[];
	private final UiBuilder ui;
	private byte[] data;
	private File file;
	private IFileChooser jf;
	private final ILayout main;
	private final ITextPane out;

	public LogView(UiBuilder ui, DB db) {
		this.db = db;
		this.ui = ui;
		main = ui.newVerticalLineLayout();
		scrool = ui.newScrollPane();
		main.add(
				scrool,
				new LayoutParams(-1, 0).setWeight(1)
						.setScaleMargins(ui, 10, 10, 10, 5));
		out = ui.newTextPane();
		out.setFont(ui.newScaleFont(12));
		init(ui, main);
		scrool.setView(out, new LayoutParams(-1, -2));
	}

	public ILayout getView() {
		return main;
	}

	private void init(final UiBuilder ui, ILayout ll) {
		ILayout checks = ui.newLineLayout();
		LayoutParams llp = new LayoutParams(0, -2)
				.setMargins(12, 0, 12, 0).setWeight(1);
		String checkes[] = { "打印", "调试", "信息", "警告", "错误", "断言", "停止", "滚动" };
		checked = new boolean[checkes.length];
		for (int i = 0; i < checkes.length; i++) {
			final int id = i;
			final ICheckBox jbt = ui.newCheckBox(ui.scaleFont(20));
			jbt.setText(checkes[id]);
			final String key = "LogView_check_" + id;
			// On first use every box starts checked except stop, so all levels show and output is
			// not paused.
			checked[id] = db.get(key, id != STOP_ID);
			jbt.setSelected(checked[id]);
			jbt.setSelectChangeListener(new SelectChangeListener() {
				@Override
				public void onSelectChange(int pid, int selectAction) {
					boolean selected = jbt.isChecked();
					checked[id] = selected;
					LogView.this.db.put(key, selected);
					if (id == STOP_ID) {
						if (selected) {
							println("停止", Color.RED);
						} else {
							println("开始", Color.BLUE);
						}
					}
				}
			});
			checks.add(jbt, llp);
		}
		ll.add(checks, new LayoutParams(-1, -2).setMargins(0, 2, 0, 2));
		ILayout bts = ui.newLineLayout();
		LayoutParams lp = new LayoutParams(ui, 0, 30).setMargins(12, 0, 12, 0)
				.setWeight(1);
		String buttons[] = { "清空", "过滤", "打开" };
		Color normal = new Color(0xff91909c);
		Color pressed = new Color(0xffed8d03);
		Color textColor = Color.WHITE;
		Font font = ui.newScaleFont(16);
		for (int i = 0; i < buttons.length; i++) {
			ColorPanel panel = new ColorPanel(ui, buttons[i], font, normal,
					pressed, textColor, textColor);
			panel.setOnClickListener(this);
			// Ids 1..3 follow the button order, so the labels array must stay in the same order as
			// the CMD_ constants that onClick switches on.
			panel.setId(i + 1);
			bts.add(panel.getView(), lp);
		}
		ll.add(bts, new LayoutParams(-1, -2).setMargins(0, 2, 0, 8));
	}

	public void println(final String str, final Color color) {
		if (ui.isUiThread()) {
			// The check state at AUTO_ID is passed as the final print flag on both paths.
			out.print(str, color, true, checked[AUTO_ID]);
		} else {
			ui.invokeLater(new Runnable() {
				@Override
				public void run() {
					out.print(str, color, true, checked[AUTO_ID]);
				}
			});
		}
	}

	/**
	 * run reads the data field on a worker thread and sets it back to null when it finishes.
	 */
	public void showData(byte[] log) {
		data = log;
		ThreadTool.excute(this);
	}

	public boolean log(LogData ld) {
		if (!checked[STOP_ID]) {
			int type = ld.getType();
			// An entry prints only if output is not paused and its level's box is checked; the
			// return value tells the caller whether a line was actually printed.
			if (type >= 0 && type < this.checked.length && this.checked[type]) {
				println(TimeTool.time4(ld.getTime()) + " " + ld.getTag() + " "
						+ ld.getMsg(), colors[ld.getType()]);
				return true;
			}
		}
		return false;
	}

	public boolean logWithIp(LogData ld) {
		if (!checked[STOP_ID]) {
			int type = ld.getType();
			if (type >= 0 && type < this.checked.length && this.checked[type]) {
				// Unlike log, this prefixes the source ip and also includes the package name.
				println(ld.getIp() + ": " + TimeTool.time4(ld.getTime()) + " "
						+ ld.getPkg() + " " + ld.getTag() + " " + ld.getMsg(),
						colors[ld.getType()]);
				return true;
			}
		}
		return false;
	}

	@Override
	public void run() {
		Thread.currentThread().setName("文件日志加载");
		if (file != null) {
			db.put("open_dir", file.getParentFile().getAbsolutePath());
			db.save();
		}
		try {
			AccessOut din = new AccessOut(data);
			try {
				// Each entry is a long time, a byte level, two UTF strings and a long-UTF message,
				// matching LogData.readLog for versions 28 and later.
				while (din.available() > 0) {
					long t = din.readLong();
					int type = din.readByte();
					String pkg = din.readUTF();
					String tag = din.readUTF();
					String msg = din.readLongUTF();
					if (log(new LogData(t, type, pkg, tag, msg))) {
						// Waits 10 ms only after a printed line, which paces UI updates; filtered
						// entries add no delay.
						IOTool.safeSleep(10);
					}
				}
			} catch (Throwable e) {
				// loading stops at the end of the data or at a malformed entry
			}
			din.close();
		} catch (Throwable ee) {
			ee.printStackTrace(System.out);
		}
		// Drops the file bytes and the chosen file once loading ends, so a later open starts
		// fresh.
		data = null;
		file = null;
	}

	public void clear() {
		out.setText("");
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_CLEAR:
			clear();
			break;
		case CMD_OPEN:
			doOpen();
			break;
		default:
			break;
		}
	}

	private void doOpen() {
		// The chooser is created once, and later opens reuse it along with its current directory.
		if (jf == null) {
			jf = ui.newFileChooser();
			jf.setCurrentDirectory(new File(db.get("LogView_last_open_dir", ".")));
		}
		file = jf.selectFile(false);
		if (file != null) {
			try {
				showData(FileTool.readFile(file));
			} catch (Throwable ee) {
				Log.e(TAG, ee);
			}
		}
	}
}

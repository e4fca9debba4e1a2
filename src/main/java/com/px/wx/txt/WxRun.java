/*
 * Runs the external wx program and answers its requests through window messages and shared text
 * files. run creates a message window, restarts wx with that window's handle on the command line,
 * and blocks in the message loop. onRecieveMessage takes the first message 1280 as wx's own handle
 * and each later one as a request id. Requests are read and answered in txtDir through TxtReader,
 * and close stops the loop and the program.
 */
package com.px.wx.txt;

import com.chen.hwnd.Hwnd;
import com.chen.hwnd.MessageListener;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.module.PxModuleManager;
import com.px.txt.model.TxtModelManager;

import java.io.File;
import java.util.List;

public class WxRun implements MessageListener, Runnable {
	private static final String TAG = "WxRun";

	private final File txtDir;
	private final String wxPath;
	/**
	 * Handle of this side's message window, set in run; messages for any other window are ignored.
	 */
	private int wxRecieveHwnd;
	/**
	 * Counts received 1280 messages; only the first one is read as wx's handle.
	 */
	private int wxCount = 0;
	private int wxHwnd;
	private final TxtReader processor;

	public WxRun(String txtDir, String wxPath, TxtModelManager templateFactory, PxModuleManager context) {
		processor = new TxtReader(new TxtArgumentProcessorImpl(context), context.getWxModule().getThirdIFaceInvokeWatcher());
		this.txtDir = new File(txtDir);
		this.wxPath = wxPath;
		processor.setManager(templateFactory);
	}

	/**
	 * Same as the four-argument constructor, plus the plus-mode model rebuild when isPlus is true.
	 */
	public WxRun(String txtDir, String wxPath, TxtModelManager templateFactory, PxModuleManager context, boolean isPlus) {
		processor = new TxtReader(new TxtArgumentProcessorImpl(context), context.getWxModule().getThirdIFaceInvokeWatcher());
		this.txtDir = new File(txtDir);
		this.wxPath = wxPath;
		processor.setManager(templateFactory);
		if (isPlus) {
			processor.setCheckPlus(isPlus);
		}
	}

	@Override
	public void onRecieveMessage(int hwnd, int message, int wParam, int lParam) {
		if (hwnd != wxRecieveHwnd) {
			Log.d(TAG, "onRecieveMessage hwndMissMatch (%d, %d, %d, %d) wxCount=%d", hwnd, message, wParam, lParam, wxCount);
			return;
		}
		if (message == 1280) {
			wxCount++;
		}
		Log.d(TAG, "onRecieveMessage(%d, %d, %d, %d) wxCount=%d", hwnd, message, wParam, lParam, wxCount);

		switch (message) {
		case 1280:
			// the first message carries the window handle of the wx process
			if (wxCount == 1) {
				wxHwnd = lParam;
				Log.d(TAG, "wxHwnd = %d", wxHwnd);
			} else {
				onRecieveWxMessage(lParam);
			}
			break;
		}
	}

	@Override
	public void run() {
		Hwnd task = Hwnd.getInstance();
		int thisHwnd = task.newHwndle();
		Log.d(TAG, "hwnd = %d", thisHwnd);
		if (thisHwnd == 0) {
			Log.e(TAG, "newHwnd fail");
			return;
		}
		this.wxRecieveHwnd = thisHwnd;
		Hwnd.addListener(this);
		try {
			// Any running copy of wx is killed first, so the new copy receives this window's
			// handle as its only argument.
			Hwnd.killExe(wxPath);
			String cmd = "cmd.exe /c start \"\" \"" + wxPath + "\" " + wxRecieveHwnd;
			Log.d(TAG, "cmd=%s", cmd);
			try {
				Runtime.getRuntime().exec(cmd);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			// Blocks until close calls endLoop; the listener is removed afterwards in every case.
			task.startMessageLoop(this);
		} catch (Throwable e) {
			Log.e(TAG, e);
		} finally {
			Hwnd.removeListener(this);
		}
	}

	public void close() {
		Hwnd task = Hwnd.getInstance();
		task.endLoop(this);

		Log.d(TAG, "post quit wx");
		// Posts message 18, logged as a quit, first to wx and then to this side's window, then
		// waits 500 ms before killing the program.
		Hwnd.postMessage(wxHwnd, 18, 0, 0);
		Log.d(TAG, "post quit wxReciever");
		Hwnd.postMessage(wxRecieveHwnd, 18, 0, 0);
		IOTool.safeSleep(500);
		Hwnd.killExe(wxPath);
	}

	/**
	 * Ids 0 to 9 name a request slot: T<id>.txt is read, answered into R<id>.txt, and the same id
	 * is posted back as the done signal. Id 11 writes every download file, and id 10 answers the
	 * login file DL.txt by overwriting it with "1\r\n". Any other id, or a file with no data, gets
	 * no reply.
	 */
	private void onRecieveWxMessage(int id) {
		Log.d(TAG, "recieve wx message id = %d", id);
		try {
			if (id >= 0 && id < 10) {
				File fm = new File(txtDir, "T" + id + ".txt");
				byte[] data = FileTool.readFile(fm);
				if (data != null && data.length > 0) {
					String msg = new String(data, "GBK");
					Log.d(TAG, "data = \n{%s}\nmsg = \n\"%s\"", NumTool.byteArrayToString(data), msg);
					byte[] rdata = processor.responseData(id, data, msg);
					Log.d(TAG, "response = \n%s", new String(rdata, "GBK"));
					FileTool.writeFile(new File(txtDir, "R" + id + ".txt"), rdata, 0, rdata.length);
					Log.d(TAG, "post Wx Message %d %d", wxHwnd, id);
					Hwnd.postMessage(wxHwnd, 1280, 0, id);
				}
			} else if (id == 11) {
				List<DownloadData> ret = processor.getDownloadData();
				for (int i = 0; i < ret.size(); i++) {
					DownloadData dd = ret.get(i);
					try {
						// A failed write is logged and skipped, so the other files are still
						// written and the done signal is still sent.
						FileTool.writeFile(new File(txtDir, dd.getFileName()), dd.getData(), 0, dd.getDataLength());
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
				}
				Hwnd.postMessage(wxHwnd, 1280, 0, id);
			} else if (id == 10) {
				Log.d(TAG, "login");
				File fm = new File(txtDir, "DL.txt");
				byte[] data = FileTool.readFile(fm);
				if (data != null && data.length > 0) {
					String msg = new String(data, "GBK");
					Log.d(TAG, "data = \n{%s}\nmsg = \n\"%s\"", NumTool.byteArrayToString(data), msg);
					File flogn = new File(txtDir, "DL.txt");
					FileTool.writeFile(flogn, "1\r\n".getBytes(), 0, 3);
					Hwnd.postMessage(wxHwnd, 1280, 0, id);
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}
}

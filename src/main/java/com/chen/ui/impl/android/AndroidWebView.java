/*
 * Wraps an Android WebView with JavaScript enabled, keeps every clicked link inside the same view,
 * and saves downloads the page starts to a folder on external storage. onDownloadStart works out a
 * file name from the Content-Disposition header and picks a free name under PxDownLoad. It then
 * hands the transfer to ThreadTool, where the worker calls downLoad with the page's user agent and
 * cookies. On failure the worker deletes the file, and in every case it posts a toast back through
 * the UI builder's invokeLater.
 */
package com.chen.ui.impl.android;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.chen.iui.IWebView;
import com.chen.ui.impl.android.web.AndroidWebChromeClient;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.thread.ThreadTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AndroidWebView extends ViewWrap implements IWebView, DownloadListener {
	private static final String TAG = "AndroidWebView";

	private final WebView webView;

	public AndroidWebView(AndroidUiBuilder aum, Context context) {
		super(aum);
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		init(aum);
	}

	private void init(AndroidUiBuilder aum) {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in this same view and returning true keeps navigation inside the
				// wrapper instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new AndroidWebChromeClient(aum));
		// Registers this object so downloads started by the page arrive in onDownloadStart.
		webView.setDownloadListener(this);
	}

	@Override
	public View getContainerView() {
		return webView;
	}

	@Override
	public void openUrl(final String url) {
		// Load failures are only logged, so openUrl never throws to its caller.
		try {
			webView.loadUrl(url);
		} catch (Throwable ex) {
			Log.e(TAG, ex);
		}
	}

	@Override
	public void onDownloadStart(final String url, final String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		try {
			Log.d(TAG,
					"onDownloadStart url=%s userAgent=%s contentDisposition=%s mimetype=%s contentLength=%d",
					url, userAgent, contentDisposition, mimetype, contentLength);
			// Pass the WebView's user agent and cookies on to the download request
			CookieManager cookieManager = CookieManager.getInstance();
			// cookie can be null when the site has set none; downLoad then sends no Cookie header.
			final String cookie = cookieManager.getCookie(url);
			Log.d(TAG, "Cookies = %s", cookie);

			// Used when there is no Content-Disposition or it has no filename= part.
			String fileName = "unknow.txt";
			if (StringTool.isNotEmpty(contentDisposition)) {
				int offs = contentDisposition.indexOf("filename=");
				if (offs >= 0) {
					// 9 is the length of "filename=". The quoted value, or an unquoted value up to
					// the next ';', becomes the name, with '/' turned into '_' so the file stays
					// inside fdir.
					String name = contentDisposition.substring(offs + 9).trim();
					if (name.startsWith("\"")) {
						int end = name.indexOf('"', 1);
						// An unclosed quote keeps everything after the opening quote, e.g. "a.pdf
						// with no closing quote gives a.pdf.
						name = end > 0 ? name.substring(1, end) : name.substring(1);
					} else {
						int end = name.indexOf(';');
						if (end >= 0) {
							name = name.substring(0, end).trim();
						}
					}
					fileName = name.replace('/', '_');
				}
			}
			File sd = Environment.getExternalStorageDirectory();
			if (sd == null || !sd.isDirectory()) {
				Toast.makeText(webView.getContext(), "未安装SD卡，无法下载！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			File fdir = new File(sd, "PxDownLoad");
			// If the folder cannot be created, opening the output stream in the worker throws and
			// the download is reported as failed.
			fdir.mkdirs();
			final String mName=fileName;
			File mf = new File(fdir, fileName);
			// On a name clash, (i) goes before the last dot, e.g. report.pdf becomes
			// report(1).pdf, then report(2).pdf; with no dot it goes at the end. After 999 tries
			// the last candidate is used even if it exists.
			if (mf.isFile()) {
				int suffixOffs = mName.lastIndexOf('.');
				if (suffixOffs < 0) {
					suffixOffs = mName.length();
				}
				for (int i = 1; i < 1000; i++) {
					fileName = mName.substring(0, suffixOffs) + "(" + i
							+ ")" + mName.substring(suffixOffs);
					mf = new File(fdir, fileName);
					if (!mf.isFile()) {
						break;
					}
				}
			}
			
			final File f = mf;
			// The network transfer runs off the calling thread; only the final toast goes back
			// through invokeLater.
			ThreadTool.excute(new Runnable() {
				public void run() {
					FileOutputStream bos = null;
					boolean ok = false;
					try {
						bos = new FileOutputStream(f);
						ok = downLoad(bos, url, userAgent,cookie);
					} catch (Throwable ex) {
						Log.e(TAG, ex);
					}
					// mName is the requested name, not the numbered one; the success toast adds
					// the real path.
					Log.d(TAG, "fileName=%s ok=%s", mName, ok);
					IOTool.safeClose(bos);
					// Removes the partial or empty file so a failed download leaves nothing
					// behind.
					if (!ok) {
						f.delete();
					}
					final String text = mName
							+ (ok ? ("下载成功！保存路径为\n" + f.getAbsolutePath())
									: "下载失败！");
					getUiBuilder().invokeLater(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(webView.getContext(), text,
									Toast.LENGTH_LONG).show();
						}
					});
				}
			});
		} catch (Throwable ex) {
			Log.e(TAG, ex);
		}
	}

	/**
	 * Copies the response body of urlpath into out and returns true; any exception, or a body
	 * shorter than its declared length, gives false. out is not closed here.
	 */
	public static boolean downLoad(OutputStream out, String urlpath,
			String useragent,String cookie) {
		try {
			URL url = new URL(urlpath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", useragent);
			if(StringTool.isNotEmpty(cookie))
				conn.setRequestProperty("Cookie", cookie);
			// With a positive Content-Length, reading stops once that many bytes have arrived,
			// e.g. 3000 reads as 1024, 1024 and 952. If the stream ends first, the result is
			// false. With an unknown length, reading runs to the end of the stream.
			int len = conn.getContentLength();
			InputStream is = conn.getInputStream();
			conn.setReadTimeout(10000);
			byte[] buf = new byte[1024];
			if (len > 0) {
				while (len > 0) {
					int reads = is.read(buf);
					if (reads <= 0)
						return false;
					len -= reads;
					out.write(buf, 0, reads);
				}
			} else {
				for (;;) {
					int reads = is.read(buf);
					if (reads <= 0) {
						break;
					}
					out.write(buf, 0, reads);
				}
			}
			is.close();
			conn.disconnect();
			return true;
		} catch (Throwable ex) {
			Log.e(TAG, ex);
			return false;
		}
	}
}

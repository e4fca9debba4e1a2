package com.chen.ui.impl.android.web;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.chen.ui.impl.android.AndroidUiBuilder;

/**
 * Shows the page's alert() text as a toast.
 */
public class AndroidWebChromeClient extends WebChromeClient {
    private static final String TAG = "AndroidWebChromeClient";
    private final AndroidUiBuilder ui;

    public AndroidWebChromeClient(AndroidUiBuilder ui) {
        this.ui = ui;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Toast.makeText(ui.getActivity(), message, Toast.LENGTH_LONG).show();
        result.confirm();
        return true;
    }
}

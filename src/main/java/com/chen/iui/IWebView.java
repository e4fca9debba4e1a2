/*
 * A view that can additionally be told to open a URL.
 */
package com.chen.iui;

public interface IWebView extends IView {

	void openUrl(String url);
}

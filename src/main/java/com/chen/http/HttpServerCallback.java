/*
 * Contract through which the HTTP server is told of each accepted session and asked to fill a
 * response for each parsed request.
 */
package com.chen.http;

import com.chen.nio.NioServerCallback;

public interface HttpServerCallback extends NioServerCallback {

	public void onAccept(HttpSession paramHttpSession);

	public void doHttpRequest(HttpRequest paramHttpRequest,
			HttpResponse paramHttpResponse);
}

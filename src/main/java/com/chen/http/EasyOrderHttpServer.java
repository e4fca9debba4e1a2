package com.chen.http;

import com.chen.util.Log;
import com.chen.util.thread.RunTask;
import com.px.PxCommunication;
import com.px.module.PxModuleManager;

/**
 * HTTP server for the EasyOrder hand-held devices: listens on the server's HTTP port and hands
 * every request to EasyOrderProcess until close.
 */
public class EasyOrderHttpServer implements HttpServerCallback, RunTask {
	private static final String TAG = "EasyOrderHttpServer";
	private final PxModuleManager context;
	private final EasyOrderProcess process;
	private volatile NioHttpServer server;
	private volatile boolean closed = false;

	public EasyOrderHttpServer(PxModuleManager context) {
		this.context = context;
		this.process = new EasyOrderProcess(context);
	}

	@Override
	public void run() {
		NioHttpServer sv = new NioHttpServer(this, 64, getThreadName(), 1);
		sv.createThreadPool(4, 60 * 1000);
		if (!sv.bind(PxCommunication.PX_HTTP_TCP_PORT)) {
			Log.e(TAG, "bind %d fail", PxCommunication.PX_HTTP_TCP_PORT);
			return;
		}
		server = sv;
		if (!closed) {
			sv.run();
		}
		server = null;
	}

	public void close() {
		closed = true;
		NioHttpServer sv = server;
		if (sv != null) {
			sv.stop();
		}
	}

	@Override
	public void stop() {
		close();
	}

	@Override
	public void setThread(Thread thread) {
	}

	@Override
	public String getThreadName() {
		return "易点菜HTTP服务";
	}

	@Override
	public boolean end() {
		return closed || context.getRuntimeModule().isQuited();
	}

	@Override
	public void onAccept(HttpSession session) {
	}

	@Override
	public void doHttpRequest(HttpRequest request, HttpResponse response) {
		process.doHttpRequest(request, response);
	}
}

/*
 * Implements the control view with every display method doing nothing. It creates its own
 * ServerControl, wired to the given host and to this view. Commands sent through getServerControl
 * are therefore accepted but produce no visible output. isInited always reports true.
 */
package com.chen.servebase;

/**
 * 服务器控制界面
 */
public class ServerControlView implements IServerControlView {

	private final IPxServer context;
	private final boolean inited;
	private final ServerControl serverControl;

	public ServerControlView(IPxServer context) {
		this.context = context;
		inited = true;

		serverControl = new ServerControl(context, this);
	}

	public boolean isInited() {
		return inited;
	}

	public ServerControl getServerControl() {
		return serverControl;
	}

	public void showIcon() {
		// nop
	}

	public void hideIcon() {
		// nop
	}

	@Override
	public void showView() {
		// nop
	}

	@Override
	public void hideView() {
		// nop
	}

	@Override
	public void close() {
		// nop
	}

	@Override
	public void setRunState(String obj) {
		// nop
	}

	@Override
	public void setVersion(String obj) {
		// nop
	}

	@Override
	public void setBuildTime(String obj) {
		// nop
	}

	@Override
	public void setClientCount(String obj) {
		// nop
	}

	@Override
	public void setVisible(boolean val) {
		// nop
	}

	@Override
	public void stop() {
		// nop
	}
}

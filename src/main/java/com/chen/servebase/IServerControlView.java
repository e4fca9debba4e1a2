/*
 * Receives display commands and status text, such as run state, version, build time and client
 * count, from ServerControl.
 */
package com.chen.servebase;

/**
 * 服务器控制界面接口
 */
public interface IServerControlView {

	void showView();

	void hideView();

	void close();

	void stop();

	void setRunState(String state);

	void setVersion(String version);

	void setBuildTime(String time);

	void setClientCount(String count);

	void setVisible(boolean val);
}

/*
 * Defines the server host that ServerControl drives: quit and restart hooks, login screens, and
 * the icon and title for its UI.
 */
package com.chen.servebase;

import com.chen.awt.image.BufferedImage;
import com.chen.swing.Icon;

/**
 * 服务器ui构造接口
 */
public interface IPxServer {

	void quite();

	void setRestart(boolean restart);

	void showLogin(ServerControl sc);

	Object getUiBuilder();

	void showLoginNew();

	void showLoginNewDirect(ServerControl serverControl);

	Icon getServerIcon();

	BufferedImage getServerSmallIcon();

	String getServerTitle();
}

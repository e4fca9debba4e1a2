/*
 * Logs a client in to the server and negotiates the protocol version, then repeats session setup:
 * print places, host details and an optional device user. The public login overloads store the
 * credentials in fields and register this object as the Loginer before calling client.login().
 * login(IClient) reads those fields, performs the exchange and leaves its reply in loginRet, which
 * the caller then takes and clears. The stored server, port and credentials let relogin repeat the
 * same login on another LoginClient.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.message.IClient;
import com.chen.message.Loginer;
import com.chen.message.impl.SocketChannelImpl;
import com.chen.message.impl.SocketImpl;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NetTool;
import com.chen.util.NumTool;
import com.px.ServerConfig;
import com.px.client.LoginClient;
import com.px.user.ClientDevUser;

public class LoginClientImpl extends AdaptClient implements LoginClient,
		Loginer {
	private static final String TAG = "LoginClientImpl";

	/**
	 * Empty until a login call stores the device type, which is then sent with the login request.
	 */
	private String devType = "";
	private String clientVersion = "";
	protected String serve;
	protected int port;
	private String uuid;
	private String name;
	private String pwd;
	/**
	 * Holds the login reply between login(IClient) and the public login that called
	 * client.login(); null means the login request returned nothing.
	 */
	private String[] loginRet;
	/**
	 * Kept so the places can be sent again after each login and copied over by relogin.
	 */
	private String[] placeNames = null;
	private ClientDevUser devUser = null;

	public LoginClientImpl() {
		// Uses the fixed magic "px"; the other constructor lets the caller choose it.
		super(new Client("px"));
		client.setVersion(ServerConfig.VERSION);
	}

	public LoginClientImpl(String magic) {
		super(new Client(magic));
		client.setVersion(ServerConfig.VERSION);
	}

	/**
	 * 登陆时服务器地址.
	 * 
	 * @return
	 */
	@Override
	public String getServe() {
		return serve;
	}

	/**
	 * 获得登录用户名.
	 * 
	 * @return
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * 登录.
	 * 
	 * @param serve
	 *            IP.
	 * @param port
	 *            端口.
	 * @param uuid
	 *            客户端ID.
	 * @param name
	 *            用户名.
	 * @param passwd
	 *            密码.
	 * @param devType
	 *            登录设备类型标识.
	 * @param clientVersion
	 *            客户端版本号.
	 * @param nio
	 *            是否采用NIO方式通信.
	 * @return 登录结果.
	 */
	@Override
	public String[] login(String serve, int port, String uuid, String name,
			String passwd, String devType, String clientVersion, boolean nio) {
		// When nio is true the connector is a SocketChannelImpl, otherwise a SocketImpl; both
		// point at the same host and port.
		client.setConnector(nio ? new SocketChannelImpl(serve, port)
				: new SocketImpl(serve, port));
		// Once serve is set, setPrintPlaces sends to the server immediately, and relogin reuses
		// serve and port.
		this.serve = serve;
		this.port = port;
		return login(uuid, name, passwd, devType, clientVersion);
	}

	/**
	 * 登录.
	 * 
	 * @param uuid
	 *            客户端ID.
	 * @param name
	 *            用户名.
	 * @param passwd
	 *            密码.
	 * @param devType
	 *            登录设备类型标识.
	 * @param clientVersion
	 *            客户端版本号.
	 * @return 登录结果.
	 */
	@Override
	public String[] login(String uuid, String name, String passwd,
			String devType, String clientVersion) {
		this.uuid = uuid;
		this.name = name;
		pwd = passwd;
		this.devType = devType;
		this.clientVersion = clientVersion;
		// Registers this object so the client can call login(IClient), which reads the fields just
		// set.
		client.setLoginer(this);
		client.login();
		// Takes the reply that login(IClient) stored and clears the field, so a later call cannot
		// return a stale result.
		String[] ret = loginRet;
		loginRet = null;
		return ret;
	}

	/**
	 * 本类登录接口, 子类可覆盖.
	 * 
	 * @param client
	 *            客户端.
	 * @return 0:登录成功否则错误代码.
	 */
	@Override
	public int login(IClient client) {
		// A non-zero result from initCrypt stops before any credentials are sent, and the client's
		// state is returned as the error code.
		int ret = client.initCrypt(uuid);
		if (ret != 0)
			return client.getState();

		// 用户登录.
		int loginCode = 135;
		loginRet = client.list(loginCode, loginCode - 1, uuid, name, pwd,
				devType, clientVersion);
		// The state right after the login request is saved here and restored at the end, so the
		// version, print place, host and device calls that follow do not change the code callers
		// see.
		ret = client.getState();
		if (loginRet != null) {
			int serverVersion = getServerVersion();
			Log.d(TAG, "serverVersion = %d", serverVersion);
			// Uses the lower of the two versions; for example, a server reporting 3 with a higher
			// ServerConfig.VERSION gives 3. If the server rejects that value, the local version is
			// set to 4.
			int version = Math.min(serverVersion, ServerConfig.VERSION);
			if (this.setClientVersion(version) != 0)
				client.setVersion(4);
			if (placeNames != null) {
				client.op(82, 155, 81, IOTool.stringArrayToString(placeNames));
			}
			// The host details come from NetTool and are sent on every login that returned a
			// reply.
			sendInfo(NetTool.getIps(), NetTool.getPcName(), NetTool.getPcUser());

			// With a device user set, its id, password and current uid are sent. The first reply
			// entry is decoded with the negotiated version, and its name and id are copied back
			// into devUser.
			if (devUser != null) {
				String[] devRet = client.list(24, 168, 23, devUser.getDevId(),
						devUser.getDevPassword(), devUser.getCurrentUid());
				if (devRet.length > 0) {
					ClientDevUser mdev = ClientDevUser.READER.readBase64(
							devRet[0], client.getVersion());
					if (mdev != null) {
						devUser.setDevName(mdev.getDevName());
						devUser.setId(mdev.getId());
					}
				}
			}
			client.setState(ret);
		}
		// Success depends only on a non-null reply: the method then returns 0, otherwise the saved
		// state.
		if (loginRet == null)
			return ret;
		return 0;
	}

	/**
	 * 重新登录.
	 * 
	 * @return
	 */
	@Override
	public String[] relogin(LoginClient lc, boolean nio) {
		// The device user and print places are copied first, because the other client's
		// login(IClient) sends them; then the login is repeated with the stored server, port and
		// credentials.
		lc.setDevUser(devUser);
		lc.setPrintPlaces(placeNames);
		return lc.login(serve, port, uuid, name, pwd, devType, clientVersion,
				nio);
	}

	/**
	 * 从服务器获得版本号.
	 * 
	 * @return 服务器版本号.
	 */
	@Override
	public int getServerVersion() {
		// Expects exactly one entry holding the number; a reply of any other length yields 4.
		String ret[] = client.list(121, 120);
		final int v = 4;
		return ret.length == 1 ? NumTool.atoi(ret[0]) : v;
	}

	/**
	 * 向服务器设置客户端版本.
	 * 
	 * @param version
	 *            客户端版本.
	 * @return 错误码.
	 */
	@Override
	public int setClientVersion(int version) {
		// The local version changes only when the server accepts it with 0.
		int ret = client.op(119, 118, version);
		if (ret == 0)
			client.setVersion(version);
		return ret;
	}

	/**
	 * 获得客户端版本.
	 * 
	 * @return
	 */
	@Override
	public int getClientVersion() {
		return client.getVersion();
	}

	@Override
	public int setPrintPlaces(String[] placeNames) {
		this.placeNames = placeNames;
		// Sends only when the list is non-null and a login has set serve; otherwise it returns 0,
		// and the stored list is sent during the next login.
		return placeNames == null || serve == null ? 0 : client.op(82, 155, 81,
				IOTool.stringArrayToString(placeNames));
	}

	/**
	 * 发送客户端信息.
	 * 
	 * @param ip
	 *            客户端IP.
	 * @param pcName
	 *            客户端机器名.
	 * @param pcUser
	 *            客户端PC用户名.
	 * @return 错误码.
	 */
	@Override
	public int sendInfo(String ip, String pcName, String pcUser) {
		return client.op(36, 153, 35, ip, pcName, pcUser);
	}

	@Override
	public String[] login(String serve, int port, String uuid, String name,
			String passwd, String devType, String clientVersion) {
		// Defaults to the NIO connector.
		return login(serve, port, uuid, name, passwd, devType, clientVersion,
				true);
	}

	@Override
	public void setDevUser(ClientDevUser devUser) {
		this.devUser = devUser;
	}

	@Override
	public ClientDevUser getDevUser() {
		return devUser;
	}
}

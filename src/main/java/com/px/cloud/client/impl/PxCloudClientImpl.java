package com.px.cloud.client.impl;

import com.chen.message.Client;
import com.chen.message.CloudRsaClient;
import com.chen.message.Communication;
import com.chen.message.IBaseClient;
import com.chen.message.IClient;
import com.chen.message.Loginer;
import com.chen.message.impl.SocketImpl;
import com.px.cloud.client.AdminClient;
import com.px.cloud.client.CloudClient;
import com.px.cloud.client.CloudOrderClient;
import com.px.cloud.client.CloudUpdateClient;
import com.px.cloud.client.CouponClient;
import com.px.cloud.client.FileClient;
import com.px.cloud.client.InfoClient;
import com.px.cloud.client.LoginClient;
import com.px.cloud.client.MsgClient;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.client.RestaurantUserClient;
import com.px.cloud.client.ServerInfoClient;
import com.px.cloud.client.ServiceClient;
import com.px.cloud.client.UpdateClient;
import com.px.cloud.client.UserClient;
import com.px.cloud.client.UserGroupClient;
import com.px.cloud.client.VersionClient;
import com.px.cloud.client.VipClient;

/**
 * PxCloudClient over the binary message protocol with the cloud's RSA/AES handshake. Only the
 * sub-clients that have a binary implementation (vip, version) are served; the others are null.
 */
public class PxCloudClientImpl implements PxCloudClient, Loginer {
	private Client client;
	private boolean busy = false;
	private String serve, uuid, name, pwd, devType, version;
	private int port;
	private String[] loginRet;
	private VipClient vipClient;
	private VersionClient versionClient;

	@Override
	public String[] login(String serve, int port, String uuid, String name, String pwd, String devType, String version) {
		this.serve = serve;
		this.port = port;
		this.uuid = uuid;
		this.name = name;
		this.pwd = pwd;
		this.devType = devType;
		this.version = version;
		Client c = new CloudRsaClient("px");
		c.setVersion(LoginClient.VERSION);
		c.setConnector(new SocketImpl(serve, port));
		c.setLoginer(this);
		setClient(c);
		c.login();
		String[] ret = loginRet;
		loginRet = null;
		return ret;
	}

	@Override
	public int login(IClient c) {
		// A failed handshake reports the connection state; the login itself answers the same way.
		if (c.initCrypt(uuid) != 0) {
			return c.getState();
		}
		loginRet = c.list(Communication.LOGIN_OK, Communication.LOGIN, uuid, name, pwd, devType, version);
		return loginRet == null ? c.getState() : 0;
	}

	@Override
	public int getState() {
		return client == null ? 0 : client.getState();
	}

	@Override
	public VipClient getVipClient() {
		if (vipClient == null && client != null) {
			vipClient = new VipClientImpl(client);
		}
		return vipClient;
	}

	@Override
	public VersionClient getVersionClient() {
		if (versionClient == null && client != null) {
			versionClient = new VersionClientImpl(client);
		}
		return versionClient;
	}

	@Override
	public UserClient getUserClient() {
		return null;
	}

	@Override
	public UserGroupClient getUserGroupClient() {
		return null;
	}

	@Override
	public InfoClient getInfoClient() {
		return null;
	}

	@Override
	public FileClient getFileClient() {
		return null;
	}

	@Override
	public ServerInfoClient getServerInfoClient() {
		return null;
	}

	@Override
	public UpdateClient getUpdateClient() {
		return null;
	}

	@Override
	public CloudOrderClient getCloudOrderClient() {
		return null;
	}

	@Override
	public CloudUpdateClient getCloudUpdateClient() {
		return null;
	}

	@Override
	public CloudClient getCloudClient() {
		return null;
	}

	@Override
	public LoginClient getLoginClient() {
		return null;
	}

	@Override
	public ServiceClient getServiceClient() {
		return null;
	}

	@Override
	public AdminClient getAdminClient() {
		return null;
	}

	@Override
	public CouponClient getCouponClient() {
		return null;
	}

	@Override
	public RestaurantUserClient getRestaurantUserClient() {
		return null;
	}

	@Override
	public MsgClient getMsgClient() {
		return null;
	}

	@Override
	public IBaseClient getClient() {
		return client;
	}

	/**
	 * The copy logs in again with the same account on its own connection.
	 */
	@Override
	public PxCloudClient copy(boolean aIsSuperClient) {
		PxCloudClientImpl pc = new PxCloudClientImpl();
		if (serve != null) {
			pc.login(serve, port, uuid, name, pwd, devType, version);
		}
		return pc;
	}

	@Override
	public PxCloudClient copy() {
		return copy(false);
	}

	@Override
	public void setClient(IBaseClient aBaseClient) {
		this.client = (Client) aBaseClient;
		vipClient = null;
		versionClient = null;
	}

	@Override
	public void close() {
		if (client != null) {
			client.close();
		}
	}

	@Override
	public boolean isJson() {
		return false;
	}

	@Override
	public String getSessionId() {
		return null;
	}

	@Override
	public String getHttpResponse() {
		return null;
	}

	@Override
	public void setGetServerTime(boolean aflag) {
	}

	@Override
	public boolean isBusy() {
		return busy;
	}

	@Override
	public void setBusy(boolean busy) {
		this.busy = busy;
	}
}

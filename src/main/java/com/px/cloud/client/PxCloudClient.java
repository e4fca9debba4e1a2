/*
 * Declares the top-level pooled cloud client: besides login it hands out one sub-client per area,
 * such as users, info, files, orders, updates, coupons, messages and admin, and exposes the
 * underlying IBaseClient. As an IPool it can be copied and closed, and it reports whether it is
 * JSON based.
 */
package com.px.cloud.client;

import com.chen.message.IBaseClient;
import com.chen.util.pool.IPool;

public interface PxCloudClient extends IPool{
	/**
	 * Same parameters as the seven-argument login in LoginClient.
	 */
	public String[] login(String aName,int aLocalPort,String aServe,String aPwd,String aDevType,String aExtra,String aShopExtra);
	public int getState();
	
	public UserClient getUserClient();
	public UserGroupClient getUserGroupClient();
	public InfoClient getInfoClient();
	public FileClient getFileClient();
	public ServerInfoClient getServerInfoClient();
	public UpdateClient getUpdateClient();
	public CloudOrderClient getCloudOrderClient();
	public CloudUpdateClient getCloudUpdateClient();
	public CloudClient getCloudClient();
	public LoginClient getLoginClient();
	public VersionClient getVersionClient();
	public ServiceClient getServiceClient();
	public VipClient getVipClient();
	public AdminClient getAdminClient();
	public IBaseClient getClient();
	public CouponClient getCouponClient();
	public RestaurantUserClient getRestaurantUserClient();
	
	/**
	 * The boolean picks whether the copy is a super client; the no-argument overload takes no such
	 * flag.
	 */
	public PxCloudClient copy(boolean aIsSuperClient);
	public PxCloudClient copy();
	public void  setClient(IBaseClient aBaseClient);
	@Override
	public void close();
	public boolean isJson();
	
	public String getSessionId();
	
	public String getHttpResponse();
	
	public MsgClient getMsgClient();
	
	public void setGetServerTime(boolean aflag);
}

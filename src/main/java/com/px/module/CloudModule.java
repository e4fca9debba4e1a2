/*
 * Module contract for the cloud connection. PxCloudClient instances come from a direct connection,
 * a pool or a fresh construction, and are logged in, checked and closed through the same module.
 * Over a client it sends device and version information. It also builds payment, red and
 * auto-login URLs, changes admin and user passwords, and reports the offline-use and data-download
 * flags.
 */
package com.px.module;

import com.px.client.BillArg;
import com.px.cloud.client.PxCloudClient;
import com.px.duty.Duty;
import com.px.order.ServerOrder;
import com.px.pay.GetPayUrlResult;
import com.px.service.order.bill.ServerBillArg;

public interface CloudModule extends com.chen.module.Module
{
	PxCloudClient	connCloud();

	/**
	 * Takes back a client obtained from connCloud, the pool or newPxCloudClient.
	 */
	void			closeCloudClient( PxCloudClient client );

	String[]		login( PxCloudClient client );

	PxCloudClient  getCloudClientFromPool();
	PxCloudClient  newPxCloudClient();

	boolean			isLogin( PxCloudClient client );

	//发送设备信息
	boolean			sendDevInfo( PxCloudClient client );

	//发送代版本信息
	boolean			sendVersionInfo( PxCloudClient client );


	//是否同步设备使用信息到代里面
	void	setNeedSendDevInfo( boolean isNeed );

	String	getClientVersion();

	boolean atoncelUploadDutyInfo( Duty duty );

	GetPayUrlResult getCloudSpacePayUrl( String userCode, long recharg, String account, String password, int payType, boolean isComb, boolean isPixure );

	void addVersion( String pxName, String version );

	/**
	 * Besides the returned URL, the StringBuilder argument lets a second string be written back to
	 * the caller.
	 */
	String getRedUrl( ServerOrder order, int redType, StringBuilder outId );

	String getPayUrl( ServerOrder order, BillArg arg, int payType, StringBuilder outOrderId );

	boolean	isOfflineUse();

	/**
	 * Setter for the flag that isOfflineUse reports.
	 */
	void setOfflineUse( boolean offlineUse );

	boolean isDownLoadData();

	//上传用户信息到代中
	boolean modifyAdminPassword( String account, String oldPass,String newPass );
	boolean modifyUserPassword(  String oldPass,String newPass );

	String	getAutoLoginUrl( String userId );

	GetPayUrlResult    spacePayResult( String spaceUserId, String spaceAccountId, long now, int payType );
	String uploadPayInfo( ServerOrder order, ServerBillArg moorBillArg, int deviceId );

	boolean checkCloudLogin( String account, String psw );

}

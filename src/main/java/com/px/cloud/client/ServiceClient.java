package com.px.cloud.client;

import com.px.cloud.db.CloudGetCouponResult;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.duty.Duty;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.pay.CloudPayResult;
import com.px.pay.GetPayUrlResult;

/**
 * Order, pay and file services of the cloud for the logged-in shop.
 */
public interface ServiceClient {
	public String getCloudPayUrl(String aRestaurantID, int aType, String aBillId, String aTableName, long aMoney);
	public CloudPayResult[] listCloudPays(String aRestaurantID, long aTime);
	public String getCloudPayUrl(int aType, String aBillId, String aTableName, long aMoney);
	public String getRedUrl(ServerOrder aOrder, int aOption, PayRealCalc aPayrealCalc, StringBuilder aErr);
	public String getCloudPayUrl(ServerOrder aOrder, PayRealCalc aPayrealCalc, StringBuilder aErrorMsg);
	public QueryCloudEvent[] listCloudEvent(long aEventId, StringBuilder aMaxId);
	public CloudGetCouponResult listCoupon(String aId, String aAttach);
	public UploadPayInfoRet uploadPayInfo(ServerOrder aOrder, int aTimeOut);
	public boolean uploadFile(String aFileName, byte[] aData, int aOffset, int aLength);
	public byte[] downloadFile(String aFileName);
	public GetPayUrlResult getCloudSpacePayUrl(String aBillId, long aHotelId, String aSerialNumber, String aDevId, int aMoney, boolean aIsPay, int aOrderType);
	public GetPayUrlResult spacePayResult(String aBillId, String aSerialNumber, long aHotelId, int aPaystate);
	public boolean uploadDutyInfo(Duty aDuty);
}

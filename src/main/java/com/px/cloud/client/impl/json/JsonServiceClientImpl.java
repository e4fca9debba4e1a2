/*
 * Implements the service client calls that go to the cloud as JSON: pay and red-packet URLs, cloud
 * events, H5 pay info, file upload and download, QR code pay and refund, and duty upload. Each
 * method builds a JsonObject, picks a prefix and path from JsonPxCloudUrls, and sends it through
 * the shared client. It then interprets the reply with checkSuccess, getData, getArrayData, the
 * client state, or a numeric "code". Several methods change the shared client's read timeout
 * around their request and then set it to 20000, so these calls should not run at the same time on
 * one client.
 */
package com.px.cloud.client.impl.json;

import com.chen.json.JsonArray;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.util.BASE64;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.cloud.client.ServiceClient;
import com.px.cloud.client.UploadPayInfoRet;
import com.px.cloud.db.CloudDuty;
import com.px.cloud.db.CloudGetCouponResult;
import com.px.cloud.db.CloudServerOrder;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.duty.Duty;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.pay.CloudPayResult;
import com.px.pay.GetPayUrlResult;

public class JsonServiceClientImpl extends JsonAdaptClient implements ServiceClient
{
    private static final String TAG = "JsonServiceClientImpl";

    /**
     * Because this is true, every request and reply in this class is written to the debug log,
     * including order and file payloads.
     */
    private static final boolean DEBUG = true;

    public JsonServiceClientImpl(JSonClient client)
    {
        super(client, JsonPxCloudUrls.URL_PRE);
    }

    @Override
    public String getCloudPayUrl(String restaurantID, int type, String billId, String tableName,
            long money)
    {
        return null;
    }

    @Override
    public CloudPayResult[] listCloudPays(String restaurantID, long time)
    {
        return null;
    }

    @Override
    public String getCloudPayUrl(int type, String billId, String tableName, long money)
    {
        return null;
    }

    /**
     * Serializes the order as a CloudServerOrder with its second argument false, adds the option,
     * and returns data.url. It returns null when there is no reply or no data object, in which
     * case err may still have been filled.
     */
    @Override
    public String getRedUrl(ServerOrder order, int option, PayRealCalc payrealCalc, StringBuilder err)
    {
        String url = null;

        JsonObject json = new JsonObject();

        json.put(JsonPxCloudUrls.DATA_KEY, new CloudServerOrder(order, false, payrealCalc).write(new JsonObject()));
        json.put("option", option);

        // The 5000 ms timeout is for this request only. Afterwards the timeout is set to 20000
        // rather than to whatever value it had before.
        client.setReadTimeOut(5000);

        json = client.sendMessage(JsonPxCloudUrls.RED_URL_PRE, JsonPxCloudUrls.GET_RED_URL_URL, json);

        client.setReadTimeOut(20000);

        if (DEBUG)
        {
            Log.d(TAG, "getRedUrl ret = %s", json);
        }

        if (json != null)
        {
            err.append(json.getString(JsonPxCloudUrls.ERR_MSG_KEY));

            json = getClient().getData(json);

            if (json != null)
            {
                url = json.getString("url");
            }
        }

        return url;
    }

    /**
     * Same flow as getRedUrl but without option, with CloudServerOrder built with true, and sent
     * through the adapter, so the path goes under URL_PRE instead of RED_URL_PRE.
     */
    @Override
    public String getCloudPayUrl(ServerOrder order, PayRealCalc payrealCalc, StringBuilder errorMsg)
    {
        String url = null;

        JsonObject json = new JsonObject();

        json.put(JsonPxCloudUrls.DATA_KEY, new CloudServerOrder(order, true, payrealCalc).write(new JsonObject()));

        client.setReadTimeOut(5000);

        json = super.sendMessage(JsonPxCloudUrls.GET_PAY_URL_URL, json);

        client.setReadTimeOut(20000);

        if (DEBUG)
        {
            Log.d(TAG, "getCloudPayUrl ret = %s", json);
        }

        if (json != null)
        {
            errorMsg.append(json.getString(JsonPxCloudUrls.ERR_MSG_KEY));

            json = getClient().getData(json);

            if (json != null)
            {
                url = json.getString("url");
            }
        }

        return url;
    }

    /**
     * Returns the parsed events when data is an array. Otherwise it appends data.maxid to maxId
     * and returns null. A null result with a non-empty maxId therefore means no events but a new
     * cursor, and a null result with maxId unchanged means no usable reply.
     */
    @Override
    public QueryCloudEvent[] listCloudEvent(long eventId, StringBuilder maxId)
    {
        JsonObject json = new JsonObject();

        json.put("id", eventId);

        json = sendMessage(JsonPxCloudUrls.LIST_CLOUD_EVENT_URL, json);

        if (DEBUG)
        {
            Log.d(TAG, "listCloudEvent ret = %s", json);
        }

        if (json != null)
        {
            JsonArray array = getClient().getArrayData(json);

            if (DEBUG)
            {
                Log.d(TAG, "events=%s", array);
            }

            if (array != null)
            {
                // Returns immediately, so maxId is left untouched whenever events are present.
                return QueryCloudEvent.READER.readArray(array);
            }
            else
            {
                json = getClient().getData(json);

                if (json != null)
                {
                    JsonValue value = json.getValue("maxid");

                    if (value != null)
                    {
                        maxId.append(value.asString());
                    }
                }
            }
        }

        return null;
    }

    @Override
    public CloudGetCouponResult listCoupon(String id, String attach)
    {
        return null;
    }

    /**
     * Sends the web order id and a versioned Base64 order body. The caller's timeout applies only
     * to this request, after which it is set to 20000.
     */
    @Override
    public UploadPayInfoRet uploadPayInfo(ServerOrder order, int timeOut)
    {
        JsonObject arg = new JsonObject();

        JsonObject json = new JsonObject();

        json.put("orderNo", order.getWebOrderId());
        json.put("orderDetail", order.toBase64WithVersion(74));

        arg.put(JsonPxCloudUrls.DATA_KEY, json);

        client.setReadTimeOut(timeOut);

        json = client.sendMessage(JsonPxCloudUrls.RED_URL_PRE, JsonPxCloudUrls.UPLOAD_H5_PAYINFO_URL,
                arg);

        client.setReadTimeOut(20000);

        if (DEBUG)
        {
            Log.d(TAG, "uploadPayInfo ret = %s", json);
        }

        UploadPayInfoRet result = new UploadPayInfoRet();

        // Success comes from the client state after the call, not from the reply body. isShow and
        // url are read only when that state is 0 and data is present.
        result.setSuccess(client.getState() == 0);

        if (result.isSuccess())
        {
            json = client.getData(json);

            if (json != null)
            {
                result.setShowUrl(json.getBooleanValue("isShow"));
                result.setUrl(json.getString("url"));
            }
        }

        return result;
    }

    /**
     * Only the slice data[offset, offset+length) is Base64-encoded into "file". The result is
     * checkSuccess of the reply.
     */
    @Override
    public boolean uploadFile(String fileName, byte[] data, int offset, int length)
    {
        JsonObject json = new JsonObject();

        json.put("fileName", fileName);
        json.put("file", BASE64.encode(data, offset, length));

        json = client.sendMessage(JsonPxCloudUrls.COMMONS_URL_PRE, JsonPxCloudUrls.UPLOAD_FILE_URL, json);

        if (DEBUG)
        {
            Log.d(TAG, "upload %s Ret=%s", fileName, json);
        }

        return client.checkSuccess(json);
    }

    /**
     * Returns the Base64-decoded data field. It returns null when the call fails or the field is
     * empty.
     */
    @Override
    public byte[] downloadFile(String fileName)
    {
        JsonObject json = new JsonObject();

        json.put("fileName", fileName);

        json = client.sendMessage(JsonPxCloudUrls.COMMONS_URL_PRE, JsonPxCloudUrls.DOWNLOAD_FILE_URL, json);

        if (client.checkSuccess(json))
        {
            String data = json.getString(JsonPxCloudUrls.DATA_KEY);

            if (StringTool.isNotEmpty(data))
            {
                return BASE64.decode(data);
            }
        }

        return null;
    }

    /**
     * Always returns a result object and never throws. isPay picks the pay or refund endpoint, and
     * only the pay case sends totalAmount. Success means the reply's code equals 200. The QR code
     * URL is taken from data.qrcode only on success.
     */
    @Override
    public GetPayUrlResult getCloudSpacePayUrl(String billId, long hotelId, String serialNumber,
            String devId, int money, boolean isPay, int orderType)
    {
        GetPayUrlResult retObj = new GetPayUrlResult();

        try
        {
            // Preset so that any path which does not overwrite the message, including a thrown
            // exception, reports this default.
            retObj.setMsg("服务器错误");

            JsonObject jobj = new JsonObject();
            JsonObject ret = null;

            jobj.put("hotelId", hotelId);
            jobj.put("serialNumber", serialNumber);
            jobj.put("billId", billId);
            jobj.put("deviceId", devId);
            jobj.put("orderType", orderType);

            String url = null;

            if (isPay)
            {
                url = JsonPxCloudUrls.GETSPACEPAY_URL;

                jobj.put("totalAmount", money);
            }
            else
            {
                url = JsonPxCloudUrls.GETSPACEREFUND_URL;
            }

            if (DEBUG)
            {
                Log.d(TAG, "getPayUrl arg=%s", jobj);
            }

            ret = client.sendMessage(JsonPxCloudUrls.SPACE_URL_PRE, url, jobj, true, false);

            if (ret != null)
            {
                if (DEBUG)
                {
                    Log.d(TAG, "GetPayUrl ret = %s", ret);
                }

                boolean success = false;

                retObj.setCloudRet(ret.toString());

                success = (ret != null && ret.getIntValue("code") == 200);

                retObj.setSuccess(success);

                if (ret != null)
                {
                    // msg from the reply replaces the message on success as well as on failure. It
                    // may become null if the reply has no msg.
                    retObj.setMsg(ret.getString("msg"));
                }

                if (retObj.isSuccess() && ret != null)
                {
                    JsonObject retJson = ret.getJSONObject("data");

                    if (retJson != null)
                    {
                        retObj.setUrl(retJson.getString("qrcode"));
                    }
                    else
                    {
                        Log.e(TAG, "getSpace PayUrl data = null");
                    }
                }
            }
            else
            {
                // A missing reply gets a different message from the exception case, so callers can
                // tell the two apart.
                retObj.setMsg("云端响应错误");
            }

        }
        catch (Throwable e)
        {
            retObj.setMsg("服务器错误");

            Log.e(TAG, e);
        }

        return retObj;
    }

    /**
     * Same request and reply handling as getCloudSpacePayUrl, posting the pay state to
     * SPACEPAYRESULT_URL. It sets only success, message and the raw reply, never a URL.
     */
    @Override
    public GetPayUrlResult spacePayResult(String billId, String serialNumber, long hotelId,
            int paystate)
    {
        GetPayUrlResult retObj = new GetPayUrlResult();

        try
        {
            retObj.setMsg("服务器错误");

            JsonObject jobj = new JsonObject();
            JsonObject ret = null;

            jobj.put("hotelId", hotelId);
            jobj.put("billId", billId);
            jobj.put("state", paystate);
            jobj.put("serialNumber", serialNumber);

            String url = JsonPxCloudUrls.SPACEPAYRESULT_URL;

            if (DEBUG)
            {
                Log.d(TAG, "getPayUrl arg=%s", jobj);
            }

            ret = client.sendMessage(JsonPxCloudUrls.SPACE_URL_PRE, url, jobj, true, false);

            if (ret != null)
            {
                if (DEBUG)
                {
                    Log.d(TAG, "GetPayUrl ret = %s", ret);
                }

                boolean success = false;

                retObj.setCloudRet(ret.toString());

                success = (ret != null && ret.getIntValue("code") == 200);

                retObj.setSuccess(success);

                if (ret != null)
                {
                    retObj.setMsg(ret.getString("msg"));
                }
            }
            else
            {
                retObj.setMsg("云端响应错误");
            }

        }
        catch (Throwable e)
        {
            retObj.setMsg("服务器错误");

            Log.e(TAG, e);
        }

        return retObj;
    }

    /**
     * Wraps the single duty in a one-element CloudDuty array under DATA_KEY, sends it under
     * URL_PRE, and returns checkSuccess of the reply.
     */
    @Override
    public boolean uploadDutyInfo(Duty duty)
    {
        CloudDuty[] result = {new CloudDuty(duty)};

        JsonObject arg = new JsonObject();

        arg.put(JsonPxCloudUrls.DATA_KEY, result);

        JsonObject json = client.sendMessage(JsonPxCloudUrls.URL_PRE, JsonPxCloudUrls.UPLOAD_DUTY_URL,
                arg);

        if (DEBUG)
        {
            Log.d(TAG, "upload duty=%s ret=%s", result, json);
        }

        return client.checkSuccess(json);
    }
}

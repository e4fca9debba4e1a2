package com.px.cloud.client.impl.json;

import com.chen.json.JsonArray;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.px.cloud.client.CloudOrderClient;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.order.OutOrderInfo;
import com.px.order.out.ConfirmSender;
import com.px.order.out.OutOrderStateChange;
import com.px.order.out.OutOrderType;
import com.px.order.out.RequestSendArg;
import com.px.order.out.SendRequestRet;

/**
 * CloudOrderClient over the JSON cloud protocol: out orders go under OUT_ORDER_PRE, phone order
 * and recipes answers under URL_PRE.
 */
public class JsonCloudOrderClientImpl extends JsonAdaptClient implements CloudOrderClient {
	private static final String TAG = "JsonCloudOrderClientImpl";
	private static final String NO_ANSWER = "云端响应错误";

	public JsonCloudOrderClientImpl(JSonClient client) {
		super(client, JsonPxCloudUrls.OUT_ORDER_PRE);
	}

	@Override
	public CloudOpRet changeOutOrderState(OutOrderStateChange change) {
		JsonObject ret = sendMessage(JsonPxCloudUrls.CHANGE_OUT_ORDER_STATE_URL, change.write(new JsonObject()));
		return readRet(ret, new CloudOpRet());
	}

	@Override
	public OutOrderInfo getUnFinishedOutOrderInfo(long orderId) {
		JsonObject arg = new JsonObject();
		arg.put("orderId", orderId);
		JsonObject ret = sendMessage(JsonPxCloudUrls.GET_OUT_ORDER_INFO, arg);
		Log.d(TAG, "getUnFinishedOutOrderInfo %d ret=%s", orderId, ret);
		if (client.checkSuccess(ret)) {
			JsonObject data = client.getData(ret);
			if (data != null) {
				return OutOrderInfo.READER.readObject(data);
			}
		}
		return null;
	}

	@Override
	public OutOrderType[] listOutOrderType() {
		JsonObject ret = sendMessage(JsonPxCloudUrls.GET_OUT_ORDER_TYPE_URL);
		if (client.checkSuccess(ret)) {
			JsonArray array = client.getArrayData(ret);
			if (array != null) {
				return OutOrderType.READER.readArray(array);
			}
		}
		return null;
	}

	@Override
	public SendRequestRet requestSend(RequestSendArg arg) {
		JsonObject ret = sendMessage(JsonPxCloudUrls.REQUEST_SEND_URL, arg.write(new JsonObject()));
		return readRet(ret, new SendRequestRet());
	}

	@Override
	public CloudOpRet confirmSend(ConfirmSender sender) {
		JsonObject ret = sendMessage(JsonPxCloudUrls.CONFIRM_SEND_URL, sender.write(new JsonObject()));
		return readRet(ret, new CloudOpRet());
	}

	@Override
	public int uploadPhoneOrderState(String orderNo, int status, String errMsg) {
		JsonObject arg = new JsonObject();
		arg.put("orderNo", orderNo);
		arg.put("status", status);
		arg.put("errorMsg", errMsg);
		return sendOrderMessage(JsonPxCloudUrls.UPLOAD_PHONE_ORDER_URL, arg);
	}

	@Override
	public int uploadSnackPhoneOrderState(String orderNo, int status, String errMsg, int serialId) {
		JsonObject arg = new JsonObject();
		arg.put("orderNo", orderNo);
		arg.put("status", status);
		arg.put("errorMsg", errMsg);
		arg.put("serialId", serialId);
		return sendOrderMessage(JsonPxCloudUrls.UPLOAD_PHONE_ORDER_URL, arg);
	}

	@Override
	public void responseRecipesMessage(long orderId, int exeState, String exeMessage) {
		JsonObject arg = new JsonObject();
		arg.put("orderId", orderId);
		arg.put("exeState", exeState);
		arg.put("exeMessage", exeMessage);
		sendOrderMessage(JsonPxCloudUrls.RECIPES_RESPONSE_URL, arg);
	}

	/**
	 * Sends under URL_PRE and maps the answer to 0 or 10020, as the other JSON clients do.
	 */
	private int sendOrderMessage(String url, JsonObject arg) {
		JsonObject ret = client.sendMessage(JsonPxCloudUrls.URL_PRE, url, arg);
		Log.d(TAG, "%s arg=%s ret=%s", url, arg, ret);
		return client.checkSuccess(ret) ? 0 : 10020;
	}

	/**
	 * No answer, or one that cannot be read, gives a failed result with code 10020.
	 */
	private static CloudOpRet readRet(JsonObject ret, CloudOpRet result) {
		if (ret == null || result.read(ret) == null) {
			result.setSuccess(false);
			result.setErrorCode(10020);
			result.setErrorMsg(NO_ANSWER);
		}
		return result;
	}

	private static SendRequestRet readRet(JsonObject ret, SendRequestRet result) {
		if (ret == null || result.read(ret) == null) {
			result.setSuccess(false);
			result.setErrorCode(10020);
			result.setErrorMsg(NO_ANSWER);
		}
		return result;
	}
}

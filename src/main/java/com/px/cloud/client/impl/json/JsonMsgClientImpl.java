/*
 * Fetches pushed messages for a POS user from the message service under "/irs-iface/ces". listMsgs
 * posts the platform, user, hotel and version, then walks the reply's status flag, its data object
 * and that object's "list" array, logging and returning null at the first step that is false or
 * missing.
 */
package com.px.cloud.client.impl.json;

import com.chen.json.JsonArray;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.px.cloud.client.MsgClient;
import com.px.cloud.db.CesMessage;

public class JsonMsgClientImpl extends JsonAdaptClient implements MsgClient {
    private static final boolean DEBUG = true;
    private static final String TAG = "JsonMsgClientImpl";

    public JsonMsgClientImpl(JSonClient impl) {
        super(impl, "/irs-iface/ces");
    }

    @Override
    public CesMessage[] listMsgs(String userAccount, long hotelId, String version) {
        CesMessage[] message = null;
        JsonObject pojo = new JsonObject();
        pojo.put("platform", "POS");
        pojo.put("userAccount", userAccount);
        pojo.put("hotelId", hotelId);
        pojo.put("pos_version", version);

        JsonObject obj = client.sendMessage("/irs-iface/ces", "/message_push", pojo);
        if (obj != null) {
            // Success here is read from the reply's "status" flag rather than through
            // checkSuccess, as the other clients do.
            if (!obj.getBooleanValue("status")) {
                Log.d(TAG, "recieve CES Message status==fasle, message=%s", obj);
            } else {
                JsonObject data = obj.getJSONObject("data");
                if (data == null) {
                    Log.d(TAG, "recieve CES Message data==null message=%s", obj);
                } else {
                    JsonArray array = getArrayData(data);
                    if (array == null) {
                        Log.d(TAG, "recieve CES Message data==null message=%s", obj);
                    } else {
                        message = CesMessage.READER.readArray(array);
                    }
                }
            }
        } else {
            Log.d(TAG, "recieve CES Message message==null");
        }
        return message;
    }

    public JsonArray getArrayData(JsonObject json) {
        JsonArray array = null;
        try {
            // Any exception from the lookup, including a NullPointerException for a null json, is
            // logged and turned into a null result.
            array = json.getJSONArray("list");
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return array;
    }
}

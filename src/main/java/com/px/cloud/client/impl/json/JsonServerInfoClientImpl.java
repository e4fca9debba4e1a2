/*
 * Implements the server-info client over the JSON cloud transport. Only sendVersionInfo and
 * sendDevInfo build a request and send it. The other methods return null or 10020 without any
 * network call. The two sending methods map the client's success check to 0 on success and 10020
 * otherwise.
 */
package com.px.cloud.client.impl.json;

import com.chen.json.JsonArray;
import com.chen.json.JsonObject;
import com.chen.nio.AsyncWorkerInfo;
import com.chen.util.NetInfo;
import com.px.ClientInfo;
import com.px.DevSet;
import com.px.ServerConfig;
import com.px.client.MethodInfo;
import com.px.cloud.client.ServerInfoClient;

public class JsonServerInfoClientImpl extends JsonAdaptClient implements ServerInfoClient
{
    private static final String TAG = "JsonServerInfoClientImpl";

    /**
     * Passing URL_PRE makes the inherited one-path sendMessage, used by sendVersionInfo, send
     * under that prefix.
     */
    public JsonServerInfoClientImpl(JSonClient client)
    {
        super(client, JsonPxCloudUrls.URL_PRE);
    }

    @Override
    public String[] getServerInfo()
    {
        return null;
    }

    @Override
    public int sendKeyEvent(int type, int code, int state)
    {
        return 10020;
    }

    @Override
    public int sendMouseEvent(int type, int x, int y)
    {
        return 10020;
    }

    @Override
    public int sendKeyEvent(int type, int code)
    {
        return 10020;
    }

    @Override
    public byte[] getScreenShot(int x, int y, int w, int h, int imgType)
    {
        return null;
    }

    @Override
    public byte[] getThreadInfo()
    {
        return null;
    }

    public int testPrinter(String name, String ip, int cmdPort, int dataPort)
    {
        return 10020;
    }

    @Override
    public int sendVersionInfo(String serverVersion, String clientVersion)
    {
        JsonObject arg = new JsonObject();

        // The "source" value is a fixed literal. Only the two version arguments and
        // ServerConfig.VERSION vary between calls.
        arg.put("source", "2.0");
        arg.put("clientVersion", clientVersion);
        arg.put("serverVersion", serverVersion);
        arg.put("version", ServerConfig.VERSION);

        JsonObject ret = sendMessage(JsonPxCloudUrls.SEND_VERSION_URL, arg);

        // A null or unsuccessful response both yield 10020, so callers cannot tell a network
        // failure from a server rejection.
        return client.checkSuccess(ret) ? 0 : 10020;
    }

    @Override
    public NetInfo[] getNetInfo()
    {
        return null;
    }

    @Override
    public byte[] getLog()
    {
        return null;
    }

    @Override
    public int addLogListener()
    {
        return 10020;
    }

    @Override
    public ClientInfo[] listClientInfo()
    {
        return null;
    }

    @Override
    public MethodInfo[] listMethodInfo()
    {
        return null;
    }

    @Override
    public AsyncWorkerInfo[] listWorkerInfo()
    {
        return null;
    }

    @Override
    public int resetMethodInfo()
    {
        return 10020;
    }

    @Override
    public int sendDevInfo(DevSet devNum)
    {
        JsonObject json = new JsonObject();

        JsonArray arr = new JsonArray();

        // one entry per device type: PC POS (excluding this one), food POS, phone POS
        int[] ds = {devNum.getPcPosNum() - 1, devNum.getFoodPosNum(), devNum.getPhonePosNum()};

        // The array index becomes deviceType, 1 to 3, in the order of ds. For example, with 3 PC,
        // 2 food and 1 phone POS the body is [{1,2},{2,2},{3,1}]. A PC count of 0 is sent as -1.
        for (int i=0; i<ds.length; i++)
        {
            JsonObject obj = new JsonObject();
            obj.put("deviceType", i+1);
            obj.put("count", ds[i]);

            arr.add(obj);
        }

        json.put(JsonPxCloudUrls.DATA_KEY, arr);

        // Sent under POS_URL_PRE through the underlying client rather than the adapter's default
        // prefix.
        JsonObject ret  = getClient().sendMessage(JsonPxCloudUrls.POS_URL_PRE, JsonPxCloudUrls.SEND_DEV_NUM_URL, json);

        return client.checkSuccess(ret) ? 0 : 10020;
    }
}

/*
 * Client side of a bill and order service: each method forwards to the wrapped client a fixed
 * triple of integer codes, with 159 in the middle, plus its own arguments, and turns the returned
 * strings or status into results. Op-style and plain list calls pass the reply straight back. Bill
 * lists and order info are decoded from binary payloads using the client's protocol version. Food
 * search reads, decrypts and unzips its own payload, checking each stated length before parsing,
 * and returns an empty array on any mismatch.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.AccessOut;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.client.BillInfo;
import com.px.client.ClientFood;
import com.px.client.Order;
import com.px.client.WebServiceClient;
import com.px.order.ServerOrder;

public class WebServiceClientImpl extends AdaptClient implements WebServiceClient {

    private static final String TAG = "WebServiceClientImpl";

    public WebServiceClientImpl(Client client) {
        super(client);
    }

    @Override
    public BillInfo[] list(int start, int count) {
        String ret[] = client.list(8, 159, 7, start, count);
        return parse(ret);
    }

    /**
     * Returns null when parseRet yields no data; otherwise argRet[1] holds the record count used
     * to read the bill array.
     */
    private BillInfo[] parse(String[] ret) {
        int[] argRet = new int[2];
        byte[] data = parseRet(ret, argRet);
        if (data != null) {
            int version = client.getVersion();
            int count = argRet[1];
            AccessOut din = new AccessOut(data);
            BillInfo[] infos = BillInfo.READER.readArray(din, version, count);
            // A null first or second entry after reading with the client's version is treated as a
            // failed decode, so the same bytes are read again, from a fresh stream because the
            // first one is consumed, with the fixed version 25.
            if ((infos.length > 0 && infos[0] == null) || (infos.length > 1 && infos[1] == null)) {
                infos = BillInfo.READER.readArray(new AccessOut(data), 25, count);
            }
            return infos;
        }
        return null;
    }

    @Override
    public int size() {
        String[] ret = client.list(10, 159, 9);
        // An empty reply counts as size 0; otherwise the first entry is parsed as the number.
        return ret.length > 0 ? NumTool.atoi(ret[0]) : 0;
    }

    @Override
    public int urgeFood(String billId) {
        return client.op(12, 159, 11, billId);
    }

    @Override
    public int delOrder(String billId) {
        return client.op(22, 159, 21, billId);
    }

    @Override
    public String[] confirmOrder(String billId, ServerOrder orderInfo, boolean modifyTime) {
        // A null orderInfo is sent as an empty string; a reply of one entry or fewer is reported
        // as null.
        String ret[] = client.listIgnorErr(28, 159, 27, new Object[]{billId, orderInfo == null ? "" : orderInfo.toBase64(client.getVersion()), modifyTime});
        return ret.length <= 1 ? null : ret;
    }

    @Override
    public String[] order(String meituanId, String meituanOrderId, Order[] order) {
        // Flattens the orders into one argument array: four header slots (two ids, order count,
        // fields per order) then seven slots per order, so two orders give 4 + 14 = 18 slots with
        // the second order starting at index 11.
        Object data[] = new Object[4 + 7 * order.length];
        data[0] = meituanId;
        data[1] = meituanOrderId;
        data[2] = order.length;
        data[3] = 7;// order 字段个数
        int off = 4;
        for (int i = 0; i < order.length; i++) {
            Order o = order[i];
            data[off++] = o.foodId;
            data[off++] = o.packageId;
            data[off++] = o.method;
            data[off++] = o.reason;
            data[off++] = o.num;
            data[off++] = o.price;
            data[off++] = o.option;
        }
        String ret[] = client.list2(14, 159, 13, data);
        // Only a reply of exactly two entries is passed back; any other length gives null.
        return ret.length != 2 ? null : ret;
    }

    @Override
    public String[] getOrderDetail(String billId) {
        return client.list(18, 159, 17, billId);
    }

    @Override
    public String[] getOrderIds(String mobile) {
        return client.list(20, 159, 19, mobile);
    }

    @Override
    public int delFood(String billId, String foodId) {
        return client.op(24, 159, 23, billId, foodId);
    }

    @Override
    public int urgeTypeFood(String billId, String typeId) {
        // Same command codes as urgeFood; the leading argument 2 here, or 3 in the single-food
        // variants, sets these calls apart, and the ByTable forms add a trailing 1.
        return client.op(12, 159, 11, 2, billId, typeId);
    }

    @Override
    public int urgeTypeFoodByTable(String billId, String typeId) {
        return client.op(12, 159, 11, 2, billId, typeId, 1);
    }

    @Override
    public int urgeOneFood(String billId, String foodId) {
        return client.op(12, 159, 11, 3, billId, foodId);
    }

    @Override
    public int urgeOneFoodByTable(String billId, String foodId) {
        return client.op(12, 159, 11, 3, billId, foodId, 1);
    }

    @Override
    public ClientFood[] searchFood(String foodTypeID, String filter) {
        String[] ret = client.list(16, 159, 15, foodTypeID, filter);
        // A usable reply has five entries: index 1 is the food count, 2 the unzipped length, 3 the
        // zipped length and 4 the encrypted length of the payload read next.
        if (ret.length == 5) {
            int count = NumTool.atoi(ret[1]);
            int dataLeng = NumTool.atoi(ret[2]);
            int gzipLeng = NumTool.atoi(ret[3]);
            int encLen = NumTool.atoi(ret[4]);
            Log.i(TAG, "food dataLeng=%d gzipLeng=%d encLen=%d count=%d",
                    dataLeng, gzipLeng, encLen, count);
            if (encLen < 0) {
                return new ClientFood[0];
            }
            byte[] data = new byte[encLen];
            // The encrypted payload is read whatever the count is; it is only decoded when count
            // is positive and readData returns 0.
            int res = client.readData(data, 0, data.length);
            if (count > 0 && res == 0) {
                data = client.getCrypt().decrypt(data);
                if (data != null && data.length == gzipLeng) {
                    AccessOut din = Gzip.decrypt(data);
                    if (din != null) {
                        try {
                            // Records are parsed only when the unzipped size matches the stated
                            // length and the count does not exceed it; each record is eight UTF
                            // strings followed by two ints.
                            if (din.size() == dataLeng && count <= dataLeng) {
                                try {
                                    ClientFood foods[] = new ClientFood[count];
                                    for (int i = 0; i < count; i++) {
                                        ClientFood f = new ClientFood();
                                        foods[i] = f;
                                        f.id = din.readUTF();
                                        f.name = din.readUTF();
                                        f.code = din.readUTF();
                                        f.unit = din.readUTF();
                                        f.price = din.readUTF();
                                        f.vipPrice = din.readUTF();
                                        f.type = din.readUTF();
                                        f.style = din.readUTF();
                                        f.spicy = din.readInt();
                                        f.recommend = din.readInt();
                                    }
                                    return foods;
                                } catch (Throwable e) {
                                    Log.e(TAG, e);
                                }
                            }
                        } finally {
                            IOTool.safeClose(din);
                        }
                    }
                }
            }
        }
        return new ClientFood[0];
    }

    @Override
    public ServerOrder getOrderInfo(String billId) {
        String[] ret = client.list(26, 159, 25, billId);
        AccessOut din = parseGzipDataRetAsInput(ret);
        return ServerOrder.READER.readObject(din, client.getVersion());
    }

    /**
     * @param start begin time
     * @param count data count
     */
    @Override
    public ServerOrder[] listOrderInfo(long start, long end, int type, int count) {
        String[] ret = client.list(30, 159, 29, start, end, type, count);
        AccessOut din = parseGzipDataRetAsInput(ret);
        return ServerOrder.READER.readArray(din, client.getVersion());
    }
}

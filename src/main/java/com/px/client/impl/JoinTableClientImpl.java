/*
 * Client-side wrapper for joined-table work: opening, joining and splitting tables, ordering and
 * adjusting food, and billing and fetching the bill order, all sent over the Client held by
 * AdaptClient. Each method passes fixed numeric codes and its arguments to client.op, client.list
 * or client.listIgnorErr. Table name arrays travel as one string joined by IOTool, most flags as
 * "1" or "0", and orders and bill arguments are serialized at the connection version. Replies come
 * back as an op result, raw strings, or objects decoded from gzip or Base64 data.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Saveable;
import com.px.client.BillArg;
import com.px.client.JoinTableClient;
import com.px.client.db.ClientBillOrder;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;

public class JoinTableClientImpl extends AdaptClient implements JoinTableClient {
    private static final String TAG = "JoinTableClientImpl";

    public JoinTableClientImpl(Client client) {
        super(client);
    }

    @Override
    public JoinTableInfo[] listJoinTable(int start, int size) {
        // The gzip reply is decoded as a JoinTableInfo array at the connection version, giving
        // null when nothing is unpacked.
        String[] ret = client.list(12, 171,
                11, start, size);
        byte[] re = parseGzipDataRet(ret);
        return re != null ? JoinTableInfo.READER.readArray(new AccessOut(re),
                client.getVersion()) : null;
    }

    @Override
    public int removeJoinTable(long joinTableId) {
        return client.op(14, 171,
                13, joinTableId);
    }

    @Override
    public int openAndJoinTable(String[] tableNames, int peopleNum, String commissionId,float deposit,String depositMemo) {
        // Table names are joined into one string by IOTool, as in joinTable, addTable and
        // removeTable.
        return client.op(16, 171,
                15, IOTool.stringArrayToString(tableNames), peopleNum, commissionId,deposit,depositMemo);
    }

    @Override
    public int joinTable(String[] tableNames, String commissionId) {
        return client.op(18, 171,
                17, IOTool.stringArrayToString(tableNames), commissionId);
    }

    @Override
    public int addTable(long joinTableId, String[] tableNames, String commissionId) {
        return client.op(20, 171,
                19, joinTableId, IOTool.stringArrayToString(tableNames), commissionId);
    }

    @Override
    public int removeTable(long joinTableId, String[] tableNames, String commissionId) {
        return client.op(22, 171,
                21, joinTableId, IOTool.stringArrayToString(tableNames), commissionId);
    }

    @Override
    public String[] orderFood(long joinTableId, ServerOrder serverOrder, boolean printKitchen) {
        // printKitchen is sent as the boolean itself, unlike the "1"/"0" strings used elsewhere
        // here. A null or empty reply becomes null.
        String[] ret = client.listIgnorErr(24, 171,
                23, joinTableId, serverOrder.toBase64(client.getVersion()),
                printKitchen);
        return ret != null && ret.length > 0 ? ret : null;
    }

    @Override
    public int cancelFood(long joinTableId, String foodId, float num, String reason, boolean isByDetailId) {
        // isByDetailId is encoded as the string "1" or "0" before sending.
        return client.op(26, 171,
                25, joinTableId, foodId, num, reason, isByDetailId ? "1" : "0");
    }

    @Override
    public int urgeAllFood(long joinTableId) {
        // A literal 1 is sent ahead of the join table id.
        return client.op(30, 171, 29,
                1, joinTableId);
    }

    @Override
    public int waitFood(String billId, boolean wait, String[] detailIDs) {
        return client.op(32, 171,
                31, billId, wait ? "1" : "0", IOTool.stringArrayToString(detailIDs));
    }

    @Override
    public int modifyTable(long joinTableId, int num, String waiterId) {
        return client.op(34, 171,
                33, joinTableId, num, waiterId);
    }

    @Override
    public int urgeSingleFood(String billId, String mergeId) {
        return client.op(36, 171, 35,
                billId, mergeId);
    }

    @Override
    public int giftFood(String billId, String mergeId, float num, String reason) {
        return client.op(38, 171,
                37, billId, mergeId, num, reason);
    }

    @Override
    public int cancelSingleFood(String billId, String mergeId, float num, String reason) {
        return client.op(40, 171,
                39, billId, mergeId, num, reason);
    }

    @Override
    public int finishFood(String billId, String mergeId, boolean finished, String detailID, float num) {
        return client.op(42, 171,
                41, billId, mergeId, finished ? "1" : "0", detailID, num);
    }

    @Override
    public int cancelGiftFood(String billId, String mergeId, float num) {
        return client.op(44, 171,
                43, billId, mergeId, num);
    }

    @Override
    public int cancelCancelFood(String billId, String mergeId, float num) {
        return client.op(28, 171,
                27, billId, mergeId, num);
    }

    @Override
    public String[] bill(String orderId, BillArg billArg) {
        // billArg is serialized with Saveable.saveableToString at the connection version.
        // listIgnorErr's raw strings are returned as they are.
        return client.listIgnorErr(46, 171,
                45, orderId, Saveable.saveableToString(client.getVersion(),billArg));
    }

    @Override
    public ClientBillOrder getClientOrder(final long id) {
        final String[] ret = client.list(48, 171,
                47, id);
        final byte[] re = parseGzipDataRet(ret);
        return re != null ? ClientBillOrder.READER.readObject(new AccessOut(re), client.getVersion()) : null;
    }

    @Override
    public String[] prePrint(final String orderId, final BillArg billArg) {
        // A null billArg is sent as an empty string instead of being serialized.
        return client.list(50, 171,
                49, orderId, billArg == null ? "" : Saveable.saveableToString(client.getVersion(),billArg));
    }

    @Override
    public int cancelFoodActivity(String billId, String mergeId) {
        return client.op(52, 171,51, billId, mergeId);
    }

    @Override
    public int modifyFoodNum(String billId, String mergeId, float num) {
        return client.op(54, 171,53, billId, mergeId, num);
    }

    @Override
    public ClientBillOrder orderAndGetClientOrder(final long id,final ServerOrder so, final boolean printKitchen) {
        final String[] ret = client.listIgnorErr(56, 171,
                55, id, so.toBase64(client.getVersion()), printKitchen);
        final ClientBillOrder co;
        // A non-zero state, or a null or empty reply, gives an empty ClientBillOrder carrying the
        // reply strings (possibly null) as its errors, so this method never returns null.
        if(client.getState() != 0 || ret == null || ret.length <= 0){
            co = new ClientBillOrder();
            co.setErrs(ret);
        } else {
            // Otherwise the first string is decoded as Base64 at the connection version.
            co = ClientBillOrder.READER.readBase64(ret[0], client.getVersion());
        }
        return co;
    }

}

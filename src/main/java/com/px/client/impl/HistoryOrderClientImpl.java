/*
 * Client-side wrapper that turns history, report and order-maintenance requests into calls on the
 * shared Client connection, which it inherits from AdaptClient as the field client. Most query
 * methods send fixed numeric codes plus their arguments through client.list. They then decode the
 * first returned string as Base64, or unpack the reply with the inherited gzip helpers, always at
 * client.getVersion() so the layout matches the connection. Action methods call client.op and
 * return its integer result. The private parse helper serves the three BillInfo list overloads and
 * falls back to an older record layout when decoding yields null entries, while the time-sheet
 * methods fill the caller's argument object in place and return the connection state.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.NumTool;
import com.px.client.BillInfo;
import com.px.client.HistoryOrderClient;
import com.px.db.ReUploadOrderArg;
import com.px.order.BillSheet;
import com.px.order.DailySheet;
import com.px.order.DutySheet;
import com.px.order.FoodCommissionSheet;
import com.px.order.FoodSellSheet;
import com.px.order.OpFoodSheet;
import com.px.order.OpSheet;
import com.px.order.ServerOrder;
import com.px.order.sheet.FoodCommissionInfoSheet;
import com.px.order.sheet.NewDailySheet;
import com.px.order.sheet.TableCommissionInfoSheet;
import com.px.order.sheet.TimeBillSheet;
import com.px.order.sheet.TimeFoodSheet;
import com.px.pay.TableCodePayInfo;
import com.px.table.OpenTable;

public class HistoryOrderClientImpl extends AdaptClient implements HistoryOrderClient {
    private static final String TAG = "HistoryOrderClientImpl";

    public HistoryOrderClientImpl(Client client) {
        super(client);
    }

    @Override
    public DailySheet getDailySheet(long startTime, long endTime, String[] areaIds,
                                    String[] numberIds, int type) {
        // IOTool joins each string array into one argument. An empty response gives null rather
        // than an empty sheet, so callers must check for null.
        String[] ret = client.list(12, 158,
                11, startTime, endTime, IOTool.stringArrayToString(areaIds), IOTool.stringArrayToString(numberIds), type);
        return ret.length > 0 ? DailySheet.READER.readBase64(ret[0], client.getVersion()) : null;
    }

    @Override
    public NewDailySheet getNewDailySheet(long startTime, long endTime, String[] areaIds,
                                          String[] numberIds, int type) {
        String[] ret = client.list(42, 158,
                41, startTime, endTime, IOTool.stringArrayToString(areaIds), IOTool.stringArrayToString(numberIds), type);
        // Same request shape as getDailySheet, but with its own codes and decoded with
        // NewDailySheet's reader.
        return ret.length > 0 ? NewDailySheet.READER.readBase64(ret[0], client.getVersion()) : null;
    }

    @Override
    public FoodSellSheet getFoodSellSheet(long startTime, long endTime, String[] areaIds,
                                          String[] numberIds, int type, int version) {
        // -1 means the client's current version
        if (version == -1) {
            // The resolved version is sent with the request and used again to decode the reply, so
            // both agree on one layout. For example, -1 on a connection at version 30 both sends
            // and decodes at 30.
            version = client.getVersion();
        }
        String[] ret = client.list(14, 158,
                13, startTime, endTime, IOTool.stringArrayToString(areaIds), IOTool.stringArrayToString(numberIds), type, version);
        return ret.length > 0 ? FoodSellSheet.READER.readBase64(ret[0], version) : null;
    }

    @Override
    public OpFoodSheet getOpFoodSheet(long startTime, long endTime, int type) {
        String[] ret = client.list(16, 158,
                15, startTime, endTime, type);
        return ret.length > 0 ? OpFoodSheet.READER.readBase64(ret[0], client.getVersion())
                : null;
    }

    @Override
    public OpFoodSheet getOpFoodSheetLarge(long startTime, long endTime, int type) {
        // Same request as getOpFoodSheet with a trailing 1. The reply is read as gzip data through
        // an input stream and handed straight to the reader, with no empty-array check here.
        String[] ret = client.list(16, 158,
                15, startTime, endTime, type, 1);
        return OpFoodSheet.READER.readObject(parseGzipDataRetAsInput(ret), client.getVersion()
        );
    }

    @Override
    public DutySheet getDutySheet(long startTime, long endTime) {
        String[] ret = client.list(18, 158,
                17, startTime, endTime);
        return ret.length > 0 ? DutySheet.READER.readBase64(ret[0], client.getVersion()) : null;
    }

    @Override
    public OpSheet getOpSheet(long startTime, long endTime) {
        String[] ret = client.list(20, 158,
                19, startTime, endTime);
        // parseRet gets null for its argument array because no counters are read back here. A null
        // result gives a null sheet.
        byte[] re = parseRet(ret, null);
        return re != null ? OpSheet.READER.readObject(new AccessOut(re),
                client.getVersion()) : null;
    }

    /**
     * Plain Base64 form of the bill-sheet request. getBillSheetLarge sends the same codes plus a
     * trailing 1 and unpacks a gzip reply instead.
     */
    public BillSheet getBillSheet(long startTime, long endTime) {
        String[] ret = client.list(22, 158,
                21, startTime, endTime);
        return ret.length > 0 ? BillSheet.READER.readBase64(ret[0], client.getVersion()) : null;
    }

    @Override
    public BillSheet getUploadBillSheetLarge(long startTime, long endTime) {
        // Uses its own codes with a trailing 1 and, like getBillSheetLarge, unpacks the reply with
        // parseGzipDataRet before decoding.
        String[] ret = client.list(56, 158,
                55, startTime, endTime, 1);
        byte[] re = parseGzipDataRet(ret);
        return re != null ? BillSheet.READER.readObject(new AccessOut(re),
                client.getVersion()) : null;
    }

    @Override
    public BillSheet getBillSheetLarge(long startTime, long endTime) {
        String[] ret = client.list(22, 158,
                21, startTime, endTime, 1);
        byte[] re = parseGzipDataRet(ret);
        return re != null ? BillSheet.READER.readObject(new AccessOut(re),
                client.getVersion()) : null;
    }

    @Override
    public int size(long startTime, long endTime, int option) {
        String[] ret = client.list(10, 158,
                9, startTime, endTime, option);
        // The count comes from the first string via NumTool.atoi, and an empty response counts as
        // 0.
        return ret.length > 0 ? NumTool.atoi(ret[0]) : 0;
    }

    /**
     * Shared decoder for the BillInfo list overloads; it turns a raw response into records, or
     * returns null when there is nothing to read.
     */
    private BillInfo[] parse(String[] ret) {
        // Responses of two or fewer strings give null.
        if (ret.length > 2) {
            int version = client.getVersion();
            // Handed to parseRet, after which its second slot is read below as the number of
            // records to decode.
            int[] argRet = new int[2];
            byte[] re = parseRet(ret, argRet);
            if (re != null) {
                AccessOut din = new AccessOut(re);
                int count = argRet[1];
                //少数时候需要兼容25版本定单
                BillInfo[] infos = BillInfo.READER.readArray(din, version, count);
                // A null in the first or second slot is taken as a sign that the records use the
                // older layout. For example, if infos[0] comes back null, the whole buffer is
                // decoded again at version 25 with the same count.
                if ((infos.length > 0 && infos[0] == null)
                        || (infos.length > 1 && infos[1] == null)) {
                    // A fresh AccessOut over the same bytes is needed because din has already been
                    // read forward by the first attempt.
                    infos = BillInfo.READER.readArray(new AccessOut(re),
                            25, count);
                }
                return infos;
            }
        }
        return null;
    }

    @Override
    public BillInfo[] list(int start, int size) {
        // Sends only start and size, with no time range or filters.
        String[] ret = client.list(8, 158,
                7, start, size);
        return parse(ret);
    }

    @Override
    public BillInfo[] list(long startTime, long endTime, int start, int size, int option,
                           String checkId, String tableNo) {
        // checkId and tableNo go last; the overload below sends checkId alone.
        String[] ret =client.list(8, 158,
                7, startTime, endTime, start, size, option,
                checkId, tableNo);
        return parse(ret);
    }


    @Override
    public TableCodePayInfo[] listTableCodePayInfos(long startTime, long endTime, int start, int size, int option,
                           String payMoney, String tableNo) {
        String[] ret =client.list(62, 158,
                61, startTime, endTime, start, size, option,
                payMoney, tableNo);
        // The gzip reply is decoded as an array at the connection version, giving null when
        // parseGzipDataRet returns null.
        byte[] re = parseGzipDataRet(ret);
        return re != null ? TableCodePayInfo.READER.readArray(new AccessOut(re),
                client.getVersion()) : null;
    }

    @Override
    public BillInfo[] list(long startTime, long endTime, int start, int size, int option,
                           String checkId) {
        String[] ret = client.list(8, 158,
                7, startTime, endTime, start, size, option,
                checkId);
        return parse(ret);
    }

    @Override
    public String[] reOpt(final String billId, final String optReason) {
        // listIgnorErr's strings go back to the caller unparsed.
        return client.listIgnorErr(6, 158,
                5, billId, optReason);
    }

    @Override
    public int size() {
        // Same codes as size(startTime, endTime, option) but sent with no arguments.
        String[] ret =client.list(10, 158,
                9);
        return ret.length > 0 ? NumTool.atoi(ret[0]) : 0;
    }

    @Override
    public ServerOrder getOrderInfo(String billId) {
        String[] ret =client.list(24, 158,
                23, billId);
        byte[] re = parseGzipDataRet(ret);
        return re != null ? ServerOrder.READER.readObject(new AccessOut(re),
                client.getVersion()) : null;
    }

    @Override
    public int printOrder(String billId) {
        return client.op(26, 158,
                25, billId);
    }

    @Override
    public byte[] printOrderImg(String billId) {
        // Same codes as printOrder plus a trailing 1, returning the unpacked gzip bytes instead of
        // an integer result.
        String[] ret =client.list(26, 158,
                25, billId,1);
        return parseGzipDataRet(ret);
    }
    @Override
    public int modifyBillInvoiceInfo(String billId) {
        return client.op(60, 158, 59, billId);
    }
    @Override
    public ServerOrder[] listReoptOrder(String billId) {
        String[] ret =client.list(28, 158,
                28, billId,1);
        byte[] re = parseGzipDataRet(ret);
        return re != null ? ServerOrder.READER.readArray(new AccessOut(re),
                client.getVersion()) : null;
    }

    @Override
    public BillSheet getBillSheetReopt(long startTime, long endTime) {
        String[] ret = client.list(30, 158,
                29, startTime, endTime, 1);
        byte[] re = parseGzipDataRet(ret);
        return re != null ? BillSheet.READER.readObject(new AccessOut(re),
                client.getVersion()) : null;
    }

    @Override
    public ServerOrder[] listObject(long startTime, long endTime) {
        // Shares its codes with the BillInfo list overloads but sends only the time range, and
        // decodes the gzip reply as ServerOrder objects rather than going through parse.
        String[] ret =client.list(8, 158,
                7, startTime, endTime);
        byte[] re = parseGzipDataRet(ret);
        return re != null ? ServerOrder.READER.readArray(new AccessOut(re),
                client.getVersion()) : null;
    }

    @Override
    public OpenTable getOpenTable(String billId) {
        String[] ret = client.list(34, 158,
                33, billId);
        byte[] re = parseGzipDataRet(ret);
        return re != null ? OpenTable.READER.readObject(new AccessOut(re),
                client.getVersion()) : null;
    }

    @Override
    public int printSheet(int type, long startTime, long endTime, String numberId) {
        return client.op(36,
                158,
                35,
                type,
                startTime,
                endTime,
                numberId);
    }

    @Override
    public int printSheet(int type, long startTime, long endTime, String spliteTime,
                          String foodType, int option) {
        return client.op(58,
                158,
                57,
                type,
                startTime,
                endTime,
                spliteTime,
                foodType,
                option);
    }

    @Override
    public FoodCommissionSheet getFoodCommissionSheet(long startTime, long endTime, int option) {
        String[] ret =client.list(38, 158,
                37, startTime, endTime, option);

        // The stream from parseGzipDataRetAsInput goes straight to the reader, as in the other
        // commission sheets below.
        return FoodCommissionSheet.READER.readObject(parseGzipDataRetAsInput(ret), client.getVersion());
    }

    @Override
    public FoodCommissionInfoSheet getFoodCommissionInfoSheet(long startTime, long endTime, String numberId,
                                                              String foodTypeId, String foodId) {
        String[] ret =client.list(44, 158,
                43, startTime, endTime, numberId, foodTypeId, foodId);

        return FoodCommissionInfoSheet.READER.readObject(parseGzipDataRetAsInput(ret), client.getVersion());
    }

    @Override
    public TableCommissionInfoSheet getTableCommissionInfoSheet(long startTime, long endTime, String numberId,
                                                                String areaId, String tableName) {
        String[] ret =client.list(46, 158,
                45, startTime, endTime, numberId, areaId, tableName);

        return TableCommissionInfoSheet.READER.readObject(parseGzipDataRetAsInput(ret), client.getVersion());
    }

    @Override
    public FoodCommissionSheet getTableCommissionSheet(long startTime, long endTime, int option) {
        String[] ret =client.list(40, 158,
                39, startTime, endTime, option);

        // Table commission totals are decoded with FoodCommissionSheet's reader, the same as
        // getFoodCommissionSheet.
        return FoodCommissionSheet.READER.readObject(parseGzipDataRetAsInput(ret), client.getVersion());
    }

    @Override
    public int delOrder(int id, String billID) {
        return client.op(4, 158,
                3, id,billID);
    }

    @Override
    public int delSameOrder() {
        return client.op(48, 158,
                47);
    }

    @Override
    public int getTimeFoodSheet(TimeFoodSheet arg) {
        // Groups are cleared before serializing, so any groups left from an earlier call are not
        // sent with the request.
        arg.setGroups(null);
        String[] ret =client.list(52, 158,
                51, arg.toBase64(client.getVersion()));
        // State is taken right after the request. The reply is still read into arg whatever the
        // state, and the state is what gets returned.
        int err = client.getState();
        arg.read(parseGzipDataRetAsInput(ret), client.getVersion());
        return err;
    }

    @Override
    public int getTimeBillSheet(TimeBillSheet arg) {
        arg.setGroups(null);
        String[] ret =client.list(50, 158,
                49, arg.toBase64(client.getVersion()));
        // Same steps as getTimeFoodSheet: the caller reads results from arg and the error code
        // from the return value.
        int err = client.getState();
        arg.read(parseGzipDataRetAsInput(ret), client.getVersion());
        return err;
    }

    @Override
    public int reUploadOrder(final ReUploadOrderArg reUploadOrderArg){
        // parseIntRet turns the reply into an int and is given -1 as its default.
        return parseIntRet(client.list(54, 158,
                53, reUploadOrderArg.toBase64(client.getVersion())),-1);
    }

    @Override
    public int updateTableCodeInfo(final TableCodePayInfo tableCodePayInfo){
        // Sends the serialized pay info followed by a literal -1 and returns the op result.
        return client.op(64, 158, 63, tableCodePayInfo.toBase64(client.getVersion()), -1);
    }

}

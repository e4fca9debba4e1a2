/*
 * Serves requests from ordering terminals that arrive through a WxMessageSender. process reads a
 * four-character operation code and hands the rest of the buffer to a handler. The handler slices
 * fields at fixed byte offsets, calls the Processor, and answers with GBK text that is
 * gzip-compressed and Base64-encoded before sending. A successful login (DL) stores the user in
 * two maps, one keyed by user number and one keyed by terminal number; most handlers find the
 * operator by terminal number, while opening a table looks up the supervisor's user number.
 * processDownload builds five fixed-width GBK text tables and sends them in one message behind a
 * header of file names and lengths, and accepted orders are remembered by terminal number plus
 * serial number so a resent order is refused.
 */
package com.px.wx.server;

import com.chen.io.DataOutput;
import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.BASE64;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringArrayList;
import com.chen.util.TimeTool;
import com.px.dic.Dic;
import com.px.food.Food;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.table.Table;
import com.px.user.User;
import com.px.wx.WxMessageSender;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ConnWXTaskZiMe implements WxConn {
    private final static String TAG = "ConnWXTaskZiMe";

    /**
     * Each code constant equals the index of its four-letter code in OPS, so the result of finding
     * a received code in OPS can be switched on directly; a new code must be added to both lists
     * at the same position.
     */
    public static final int SXCT = 0;
    public static final int GQLB = 1;
    public static final int KJ = 2;
    public static final int DL = 3;
    public static final int XGMM = 4;
    public static final int KT = 5;
    public static final int HT = 6;
    public static final int ZDCX = 7;
    public static final int TC = 8;
    public static final int XD = 9;
    public static final int BT = 10;
    public static final int CT = 11;
    public static final int XGTT = 12;
    public static final int DXFD = 13;
    public static final int ZZCC = 14;
    public static final int CPCC = 15;
    public static final int ZC = 16;
    public static final int LSC = 17;
    public static final int DC = 18;
    public static final int DJZD = 19;
    public static final int KXCX = 20;

    public static final String[] OPS = {"SXCT", "GQLB", "KJ", "DL", "XGMM", "KT", "HT", "ZDCX", "TC", "XD", "BT", "CT", "XGTT", "DXFD", "ZZCC", "CPCC", "ZC", "LSC", "DC","DJZD","KXCX"};

    /**
     * Keys of accepted orders, each the trimmed terminal number followed by the trimmed serial
     * number. takingOrder_xd adds a key only after the processor accepts the order and nothing in
     * this class removes one, so a repeated key is refused for the life of this object.
     */
    private final StringArrayList preventOrderRepeat = new StringArrayList();
    /**
     * 工号->已登录的User
     */
    private final HashMap<String, User> teMap = new HashMap<String, User>();
    /**
     * 终端号->在该终端登录的User
     */
    private final HashMap<String, User> termUserMap = new HashMap<String, User>();

    /**
     * Replaceable through setMs; each reply goes through whichever sender is current at the moment
     * it is sent.
     */
    private WxMessageSender ms;

    private final PxModuleManager context;

    /**
     * Login, table, order and dictionary operations are all delegated to this processor, which is
     * built from the same module manager that billQuery uses directly for food lookups.
     */
    private final Processor processor;

    public ConnWXTaskZiMe(WxMessageSender ms, PxModuleManager context) {
        this.ms = ms;
        this.context = context;
        this.processor = new ProcessorImpl(context);
    }

    private void responseApMessage(int apid, byte[] data, int off, int len) {
        // The payload is gzip-compressed and then Base64-encoded; the two other overloads only
        // supply the offsets for a whole array or for the filled part of an AccessOut buffer.
        ms.sendCommand(164, 13, apid, BASE64.encode(Gzip.encrypt(data, off, len)));
    }

    private void responseDownLoadMessage(String[] fileNames, int[] lengths, byte[] data, int off, int len) {
        AccessOut ao = new AccessOut(256);
        // The header holds the file names and then their lengths. If writing it throws, the error
        // is logged and whatever was written so far is still sent, and the header and data block
        // are each compressed and encoded on their own.
        try {
            writeGBKStringArray(ao, fileNames);
            IOTool.writeIntArray(ao, lengths);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        ms.sendCommand(164, 17, BASE64.encode(Gzip.encrypt(ao.getBuf(), 0, ao.size())), BASE64.encode(Gzip.encrypt(data, off, len)));
    }

    private void responseApMessage(int apid, byte[] data) {
        responseApMessage(apid, data, 0, data.length);
    }

    private void responseApMessage(int apid, AccessOut ao) {
        responseApMessage(apid, ao.getBuf(), 0, ao.size());
    }

    @Override
    public WxMessageSender getMs() {
        return ms;
    }

    public void setMs(WxMessageSender ms) {
        this.ms = ms;
    }

    /**
     * 先将字符串进行trim，再在右侧用空格补足到指定字节长度
     *
     * @param s
     * @param len
     * @return
     * @throws UnsupportedEncodingException
     */
    private String padTextRight(String s, int len) throws UnsupportedEncodingException {
        String t = "";
        // Trims, then appends one space per missing GBK byte, so "12" with len 4 becomes "12  ". A
        // string that already has len bytes or more is returned trimmed but not cut, so the field
        // can end up wider than len.
        byte[] bs = s.trim().getBytes("GBK");
        if (bs.length < len) {
            int j = len - bs.length;
            for (int i = 0; i < j; i++) {
                t += " ";
            }
        }
        return new String(bs, "GBK") + t;
    }

    /**
     * @param s
     * @param len
     * @return
     * @throws UnsupportedEncodingException
     * 用空格填充使其达到指定字节长度,字节长度大于指定长度时返回全空格
     */
    private String fitGbkField(String s, int len) throws UnsupportedEncodingException {
        // Starts from len space bytes and copies the trimmed GBK bytes over them, so the result is
        // always len bytes: shorter text is right-padded with spaces and longer text is cut to its
        // first len bytes, e.g. "Beef" with len 2 gives "Be".
        byte[] datas = new byte[len];
        for (int i = 0; i < datas.length; i++) {
            datas[i] = ' ';//空格字符
        }
        byte[] bs = s.trim().getBytes("GBK");
        if (bs.length <= len) {
            System.arraycopy(bs, 0, datas, 0, bs.length);
        } else {
            System.arraycopy(bs, 0, datas, 0, len);
        }
        return new String(datas, "GBK");
    }

    /**
     * @param p
     * @param len
     * @return
     * @throws UnsupportedEncodingException
     * 根据指定长度，格式化输出价格部分
     */
    private String formatPriceField(int p, int len) throws UnsupportedEncodingException {
        // The price arrives in hundredths: 1250 formats as "12.50" and, with len 9, gets four
        // leading spaces. With the "#.00" pattern a value under one has no leading zero, so 50
        // becomes ".50". Text longer than len is not shortened.
        DecimalFormat df = new DecimalFormat("#.00");
        String s = df.format(p / 100.0);
        byte[] bs = s.getBytes("GBK");
        if (bs.length < len) {// 不足指定长度时左侧补空格
            for (int i = 0; i < len - bs.length; i++) {
                s = " " + s;
            }
        }
        return s;
    }

    private String tableStateText(int i) {
        // States 0 and 1 are sent as themselves; 2, 3 and every other value are reported as "1".
        String s = null;
        switch (i) {
            case 0:
            case 1:
                s = String.valueOf(i);
                break;
            case 2:
            case 3:
                s = "1";
                break;
            default:
                s = "1";
                break;
        }
        return s;
    }

    @Override
    public void processDownload() {
        try {
            // The five tables are built in the same order as the file names and the lengths sent
            // below.
            byte[] fs = processDownFood();
            byte[] fts = processDownFoodTypes();
            byte[] ts = processDownTables();
            byte[] cr = processDownCustomerRequest();//客户要求表
            byte[] fbr = processDownBackFoodReason();//退菜理由表

            int len = fs.length + fts.length + ts.length + cr.length + fbr.length;
            byte[] datas = new byte[len];
            // 每张表都从上一张表的最后一个字节处开始写入
            System.arraycopy(fs, 0, datas, 0, fs.length);
            System.arraycopy(fts, 0, datas, (fs.length - 1), fts.length);
            System.arraycopy(ts, 0, datas, (fs.length + fts.length - 2), ts.length);
            System.arraycopy(cr, 0, datas, (fs.length + fts.length + ts.length - 3), cr.length);
            System.arraycopy(fbr, 0, datas, (fs.length + fts.length + ts.length + cr.length - 4), fbr.length);

            // The first four lengths are each one less than their table's byte count, matching the
            // start offsets above; the last length is the full size of its table.
            responseDownLoadMessage(new String[]{"菜品表.txt", "菜品类别表.txt", "包房名称表.txt", "客户要求表.txt", "退菜理由表.txt"}, new int[]{fs.length - 1, fts.length - 1, ts.length - 1, cr.length - 1, fbr.length}, datas, 0, datas.length);
        } catch (UnsupportedEncodingException e) {
        }


    }

    /**
     * 退菜理由表导出方法
     */
    private byte[] processDownBackFoodReason() throws UnsupportedEncodingException {
        // Each reason becomes a 22-byte line, with the code left-padded with '0' to 2 bytes and
        // the text fitted to 20 bytes, followed by CRLF. A failed result or an empty list replaces
        // the whole table with a single failure message, and an item that cannot be encoded is
        // skipped without notice.
        Result<List<Dic>> r = processor.devDownFoodBackReasons();
        String str = "";
        if (r.isSuccess()) {
            List<Dic> fts = r.getResulstObj();//获得退菜理由
            if (fts != null && fts.size() > 0) {
                for (int i = 0; i < fts.size(); i++) {
                    Dic ft = fts.get(i);
                    try {
                        str += fitGbkField(getFoodType(ft.getCode(), 2), 2) + fitGbkField(ft.getContent(), 20) + "\r\n";
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            } else {
                str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
            }
        } else {
            str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
        }
        return str.getBytes("GBK");
    }

    /**
     * 客户要求表导出方法
     */
    private byte[] processDownCustomerRequest() throws UnsupportedEncodingException {
        // Each request becomes a 23-byte line: the code zero-padded to 3 bytes, the text fitted to
        // 16 bytes, then 4 spaces, then CRLF. A failed result or an empty list yields only the
        // failure message.
        Result<List<Dic>> r = processor.devDownFoodTastes();
        String str = "";
        if (r.isSuccess()) {
            List<Dic> fts = r.getResulstObj();//获得客户要求
            if (fts != null && fts.size() > 0) {
                for (int i = 0; i < fts.size(); i++) {
                    Dic ft = fts.get(i);
                    try {
                        str += fitGbkField(getFoodType(ft.getCode(), 3), 3) + fitGbkField(ft.getContent(), 16) + fitGbkField(" ", 4) + "\r\n";
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            } else {
                str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
            }
        } else {
            str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
        }
        return str.getBytes("GBK");
    }


    /**
     * 菜品导出
     */
    public byte[] processDownFood() throws UnsupportedEncodingException {
        // While the price fits its 9 bytes, each food becomes 100 bytes plus CRLF: id 5, type code
        // 2 (zero-padded), name 20, price 9, unit 4, four spaces, "0", 45 spaces, code 10. getUnit
        // asks the processor once per food. A food whose fields cannot be encoded is dropped, and
        // a failed result or an empty array yields the failure message.
        Result<Food[]> r = this.processor.devDownFoods();
        String str = "";
        if (r.isSuccess()) {
            Food fs[] = r.getResulstObj();//获得整个菜品信息
            if (fs != null && fs.length > 0) {
                for (int i = 0; i < fs.length; i++) {
                    Food f = fs[i];
                    try {
                        //拼接字符串
                        str += fitGbkField(f.getId(), 5) + fitGbkField(getFoodType(f.getFoodType(), 2), 2) + fitGbkField(f.getName(), 20) + formatPriceField(f.getPrice(), 9) + fitGbkField(getUnit(f.getUnit()), 4) + fitGbkField(" ", 4) + fitGbkField("0", 1) + fitGbkField("  ", 45) + fitGbkField(f.getCode(), 10) + "\r\n";
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            } else {
                str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
            }
        } else {
            str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
        }
        return str.getBytes("GBK");
    }

    /**
     * 菜品类别表下载
     *
     * @return
     * @throws UnsupportedEncodingException
     */
    public byte[] processDownFoodTypes() throws UnsupportedEncodingException {
        // Each type becomes a 12-byte line, with the code zero-padded to 2 bytes and the name
        // fitted to 10, plus CRLF; a failed result or an empty list yields the failure message.
        Result<List<Dic>> r = processor.devDownFoodTypes();//获得菜品类别的集合，Dic代表的是词汇表，里面包括菜品类别
        String str = "";
        if (r.isSuccess()) {
            List<Dic> fts = r.getResulstObj();//获得菜品类别
            if (fts != null && fts.size() > 0) {
                for (int i = 0; i < fts.size(); i++) {
                    Dic ft = fts.get(i);
                    try {
                        str += fitGbkField(getFoodType(ft.getCode(), 2), 2) + fitGbkField(ft.getContent(), 10) + "\r\n";
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            } else {
                str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
            }
        } else {
            str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
        }
        return str.getBytes("GBK");
    }

    /**
     * 根据指定长度格式化输出菜品类别代号，不足时左侧补0，超长时返回全0
     *
     * @param id
     * @param len
     * @return
     */
    private String getFoodType(String id, int len) {
        // Fills len '0' bytes and right-aligns the trimmed GBK code inside them, so "7" with len 2
        // gives "07". A code of exactly len bytes is kept as is, and a longer one comes back as
        // all zeros, e.g. "123" with len 2 gives "00".
        byte[] datas = new byte[len];
        for (int i = 0; i < datas.length; i++) {
            datas[i] = '0';//0字符
        }
        String s = null;
        try {
            byte[] ts = id.trim().getBytes("GBK");
            if (ts.length == len) {
                s = new String(ts, "GBK");
            } else if (ts.length < len) {
                System.arraycopy(ts, 0, datas, (len - ts.length), ts.length);
                s = new String(datas, "GBK");
            } else {
                s = new String(datas, "GBK");
            }
        } catch (UnsupportedEncodingException e) {
        }
        // Stays null only when the GBK encoding is unavailable.
        return s;
    }

    public byte[] processDownTables() throws UnsupportedEncodingException {
        // Each table becomes a 14-byte line, with the name fitted to 4 bytes and the display name
        // fitted to 10, plus CRLF; a failed result or an empty array yields the failure message.
        Result<Table[]> r = this.processor.devDownTables();
        String str = "";
        if (r.isSuccess()) {
            Table[] ts = r.getResulstObj();
            if (ts != null && ts.length > 0) {
                for (int i = 0; i < ts.length; i++) {
                    Table t = ts[i];
                    try {
                        str += fitGbkField(t.getName(), 4) + fitGbkField(t.getDisplayName(), 10) + "\r\n";
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            } else {
                str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
            }
        } else {
            str = "数据下载失败! 云端没有配置数据或没有同步到服务器！";
        }
        return str.getBytes("GBK");
    }

    @Override
    public void process(int apid, byte[] buffer) {
        // A null or empty buffer is ignored and no reply is sent.
        if (buffer != null && buffer.length > 0) {
            int index = 0;
            // The first four bytes are the operation code, decoded with the platform charset. One
            // separator byte after it is skipped, so every handler gets index 5 as the start of
            // its fields.
            final byte[] types = Arrays.copyOfRange(buffer, index, index += 4);
            final String otype = new String(types);
            final String type = otype.trim();
            index += 1;// space
            // DC, DJZD and KXCX have no case of their own and so get the default unsupported
            // reply; KJ is matched but does nothing and sends no reply.
            switch (ArrayTool.find(OPS, type)) {// 根据类型调用对应方法执行
                case SXCT:
                    freshTables(apid, buffer, index);
                    break;
                case GQLB:
                    try {
                        // listSoldOut and billQuery declare the encoding exception; it is
                        // swallowed here, so that failure sends no reply.
                        listSoldOut(apid, buffer, index);
                    } catch (UnsupportedEncodingException e) {
                    }

                    break;
                case KJ:
                    break;
                case DL:
                    devLogin(apid, buffer, index);
                    break;
                case KT:
                    devOpenTable(apid, buffer, index);
                    break;
                case ZDCX:
                    try {
                        billQuery(apid, buffer, index);
                    } catch (UnsupportedEncodingException e) {
                    }
                    break;
                case XD:
                    takingOrder_xd(apid, buffer, index);
                    break;
                case HT:
                    swithTable(apid, buffer, index);
                    break;
                case TC:
                    cancelFood(apid, buffer, index);
                    break;
                case BT:
                    mergeTable(apid, buffer, index);
                    break;
                case CT:
                    cancelTable(apid, buffer, index);
                    break;
                case XGMM:
                    modifyPwd(apid, buffer, index);
                    break;
                case XGTT:
                    modifyTable(apid, buffer, index);
                    break;
                case DXFD:
                    prePrintBill(apid, buffer, index);
                    break;
                case ZZCC:
                    urgeAllTableFood(apid, buffer, index);
                    break;
                case CPCC:
                    urgeFoodByTable(apid, buffer, index);
                    break;
                case ZC:
                    giftFoodByTable(apid, buffer, index);
                    break;
                case LSC: {// 与赠菜相同的处理，报文格式不同
                    // 工号
                    String teNO = new String(Arrays.copyOfRange(buffer, index, index + 3));
                    // 台号
                    String tableNO = new String(Arrays.copyOfRange(buffer, index + 5, index + 9));
                    // 菜品代号
                    String foodNO = new String(Arrays.copyOfRange(buffer, index + 13, index + 18));
                    // 未使用的字段
                    new String(Arrays.copyOfRange(buffer, index + 19, index + 23));
                    // The LSC layout puts the count at offset 39 instead of ZC's 24. The discarded
                    // reads still run, and Arrays.copyOfRange throws when a start offset lies past
                    // the end, so the request must be at least 77 bytes long (the 5-byte header
                    // plus offset 72).
                    new String(Arrays.copyOfRange(buffer, index + 24, index + 38));
                    // 数量
                    String num = new String(Arrays.copyOfRange(buffer, index + 39, index + 43));
                    // 未使用的字段
                    new String(Arrays.copyOfRange(buffer, index + 44, index + 48));
                    new String(Arrays.copyOfRange(buffer, index + 49, index + 50));
                    new String(Arrays.copyOfRange(buffer, index + 51, index + 63));
                    new String(Arrays.copyOfRange(buffer, index + 72, index + 80));

                    // Fields that end past the buffer are zero-filled by copyOfRange, and trim()
                    // removes those zero characters before lookup.
                    User user = termUserMap.get(teNO.trim());
                    String str = "ZC   " + teNO + "\r\n";
                    if (user != null) {
                        // Float.valueOf throws NumberFormatException when the trimmed count is not
                        // a number. The reply uses the ZC header and quotes the food number and
                        // count untrimmed.
                        if (processor.giftFoodByTable(teNO.trim(), tableNO.trim(), foodNO.trim(), Float.valueOf(num.trim()), user).isSuccess()) {
                            str += tableNO.trim() + "台的" + foodNO + " 赠菜" + num + "份" + "成功！" + "\r\n";
                        } else {
                            str += tableNO.trim() + "台的" + foodNO + " 赠菜" + num + "份" + "失败！" + "\r\n";
                        }
                    } else {
                        str += tableNO.trim() + "台的" + foodNO + " 赠菜" + num + "份" + "失败！" + "\r\n";
                    }
                    responseApMessage(apid, WxService.getGBKData(str));
                    break;
                }
                default :
                    // The reply echoes the four-character code untrimmed, padding included.
                    Log.w("other wx", "unsuport type %s", otype);
                    byte[] d = WxService.getGBKData(otype + " \n暂不支持该操作");
                    responseApMessage(apid, d);
                    break;
            }
        }
    }

    /**
     * 赠菜功能
     *
     * @param apid
     * @param buffer
     * @param indexJia
     */
    private void giftFoodByTable(int apid, byte[] buffer, int indexJia) {
        // 工号
        byte[] bTE = Arrays.copyOfRange(buffer, indexJia, indexJia + 3);
        // Fields after the header: terminal number at 0–2, table at 5–8, food at 13–17, count at
        // 24–27 and note at 46–53. All are decoded with the platform charset, and the note is read
        // but not passed on.
        String teNO = new String(bTE);
        // 台号
        byte[] bTableNO = Arrays.copyOfRange(buffer, indexJia + 5, indexJia + 9);
        String tableNO = new String(bTableNO);
        // 菜品代号
        byte[] bFoodNO = Arrays.copyOfRange(buffer, indexJia + 13, indexJia + 18);
        String foodNO = new String(bFoodNO);
        // 数量
        byte[] bNum = Arrays.copyOfRange(buffer, indexJia + 24, indexJia + 28);
        String num = new String(bNum);
        // 备注
        byte[] bRemark = Arrays.copyOfRange(buffer, indexJia + 46, indexJia + 54);
        String remark = new String(bRemark);

        // 先取出操作员
        User user = termUserMap.get(teNO.trim());

        // 附帯返回的消息
        String str = "ZC   " + teNO + "\r\n";
        // The operator is found by terminal number, so a terminal that has not logged in gets the
        // same failure text as a rejected gift. Float.valueOf throws when the count is not
        // numeric.
        if (user != null) {
            Result<String> result = processor.giftFoodByTable(teNO.trim(), tableNO.trim(), foodNO.trim(), Float.valueOf(num.trim()), user);
            if (result.isSuccess()) {
                str += tableNO.trim() + "台的" + foodNO + " 赠菜" + num + "份" + "成功！" + "\r\n";
            } else {
                str += tableNO.trim() + "台的" + foodNO + " 赠菜" + num + "份" + "失败！" + "\r\n";
            }
        } else {
            str += tableNO.trim() + "台的" + foodNO + " 赠菜" + num + "份" + "失败！" + "\r\n";
        }
        responseApMessage(apid, WxService.getGBKData(str));
    }

    /**
     * 催菜功能
     *
     * @param apid
     * @param buffer
     * @param indexJia
     */
    private void urgeFoodByTable(int apid, byte[] buffer, int indexJia) {
        // 工号
        byte[] bTE = Arrays.copyOfRange(buffer, indexJia, indexJia + 3);
        String teNO = new String(bTE);
        // 台号
        byte[] bTableNO = Arrays.copyOfRange(buffer, indexJia + 5, indexJia + 9);
        String tableNO = new String(bTableNO);
        // 菜品代号
        byte[] bFoodNO = Arrays.copyOfRange(buffer, indexJia + 13, indexJia + 18);
        String foodNO = new String(bFoodNO);

        // 先取出操作员
        User user = termUserMap.get(teNO.trim());

        // 附帯返回的消息
        String str = "CPCC " + teNO + "\r\n";
        if (user != null) {
            // This overload takes a single food number; urgeAllTableFood calls the overload
            // without one.
            Result<String> result = processor.urgeFoodByTable(teNO.trim(), tableNO.trim(), foodNO.trim(), user);
            if (result.isSuccess()) {
                str += tableNO.trim() + "的" + foodNO + " 催菜成功！" + "\r\n";
            } else {
                str += tableNO.trim() + "的" + foodNO + " 催菜失败！" + "\r\n";
            }
        } else {
            str += tableNO.trim() + "的" + foodNO + " 催菜失败！" + "\r\n";
        }
        responseApMessage(apid, WxService.getGBKData(str));
    }

    /**
     * 整桌催菜功能
     *
     * @param apid
     * @param buffer
     * @param index
     */
    private void urgeAllTableFood(int apid, byte[] buffer, int index) {
        // 工号
        byte[] bTE = Arrays.copyOfRange(buffer, index, index + 3);
        String teNO = new String(bTE);
        // 台号
        byte[] bTableNO = Arrays.copyOfRange(buffer, index + 5, index + 9);
        String tableNO = new String(bTableNO);

        // 先取出操作员
        User user = termUserMap.get(teNO.trim());

        // 附帯返回的消息
        String str = "ZZCC " + teNO + "\r\n";
        if (user != null) {
            // Urges the whole table through the overload that has no food number.
            Result<String> result = processor.urgeFoodByTable(teNO.trim(), tableNO.trim(), user);
            if (result.isSuccess()) {
                str += tableNO.trim() + "整桌催菜成功！" + "\r\n";
            } else {
                str += tableNO.trim() + "整桌催菜失败！" + "\r\n";
            }
        } else {
            str += tableNO.trim() + "整桌催菜失败！" + "\r\n";
        }
        responseApMessage(apid, WxService.getGBKData(str));
    }

    /**
     * 预印消费单
     *
     * @param apid     远程设备地址标识
     * @param buffer   发送过来的字节数组
     * @param indexJia 操作类型之后的数据起始位置
     */
    private void prePrintBill(int apid, byte[] buffer, int indexJia) {
        // 工号
        byte[] bTE = Arrays.copyOfRange(buffer, indexJia, indexJia + 3);
        String teNO = new String(bTE);
        // 台号
        byte[] bTableNO = Arrays.copyOfRange(buffer, indexJia + 5, indexJia + 9);
        String tableNO = new String(bTableNO);

        // 先取出操作员
        User user = termUserMap.get(teNO.trim());

        // 附帯返回的消息
        String str = "DXFD " + teNO + "\r\n";
        if (user != null) {
            // The result only decides which text is sent; nothing from its content reaches the
            // terminal.
            Result<String> result = processor.printConsumeOrder(teNO.trim(), tableNO.trim(), user);
            if (result.isSuccess()) {
                str += tableNO.trim() + "打印消费单成功！" + "\r\n";
            } else {
                str += tableNO.trim() + "打印消费单失败！" + "\r\n";
            }
        } else {
            str += tableNO.trim() + "打印消费单失败！" + "\r\n";
        }
        responseApMessage(apid, WxService.getGBKData(str));
    }

    /**
     * 修改台头
     *
     * @param apid     远程设备地址标识
     * @param buffer   发送过来的字节数组
     * @param indexJia 操作类型之后的数据起始位置
     */
    private void modifyTable(int apid, byte[] buffer, int indexJia) {
        // 工号
        byte[] bTE = Arrays.copyOfRange(buffer, indexJia, indexJia + 3);
        String teNO = new String(bTE);
        // 台号
        byte[] bTableNO = Arrays.copyOfRange(buffer, indexJia + 5, indexJia + 9);
        String tableNO = new String(bTableNO);
        // 人数
        byte[] num = Arrays.copyOfRange(buffer, indexJia + 13, indexJia + 15);
        String peopleNum = new String(num);
        // 工号
        byte[] bEmpNo = Arrays.copyOfRange(buffer, indexJia + 16, indexJia + 21);
        String empNO2 = new String(bEmpNo);
        // 未使用的字段
        byte[] bMaster = Arrays.copyOfRange(buffer, indexJia + 30, indexJia + 38);
        String masterNO = new String(bMaster);

        // 先取出操作员
        User user = termUserMap.get(teNO.trim());

        // 附帯返回的消息
        String str = "XGTT " + teNO + "\r\n";
        if (user != null) {
            // Integer.valueOf throws NumberFormatException when the two-byte people count is blank
            // or not numeric. The number read at offsets 16–20 is passed on after the count, while
            // masterNO is not used.
            Result<String> result = processor.modifyTable(teNO.trim(), tableNO.trim(), Integer.valueOf(peopleNum.trim()), empNO2.trim(), user);
            if (result.isSuccess()) {
                str += tableNO.trim() + "修改台头成功！" + "\r\n";
            } else {
                str += tableNO.trim() + "修改台头失败！" + "\r\n";
            }
        } else {
            str += tableNO.trim() + "修改台头失败！" + "\r\n";
        }
        responseApMessage(apid, WxService.getGBKData(str));
    }

    /**
     * 撤台
     *
     * @param apid     远程设备地址标识
     * @param buffer   发送过来的字节数组
     * @param indexJia 操作类型之后的数据起始位置
     */
    private void cancelTable(int apid, byte[] buffer, int indexJia) {
        // 工号
        byte[] bTE = Arrays.copyOfRange(buffer, indexJia, indexJia + 3);
        String teNO = new String(bTE);
        // 台号
        byte[] bCTableNO = Arrays.copyOfRange(buffer, indexJia + 5, indexJia + 9);
        String cTableNO = new String(bCTableNO);

        // 先取出操作员
        User user = termUserMap.get(teNO.trim());

        // 附帯返回的消息
        String str = "CT   " + teNO + "\r\n";
        // A missing login and a processor failure produce the same reply.
        if (user != null) {
            Result<String> result = processor.cancelTable(teNO.trim(), cTableNO.trim(), user);
            if (result.isSuccess()) {
                str += cTableNO.trim() + "撤台成功！" + "\r\n";
            } else {
                str += cTableNO.trim() + "撤台失败！" + "\r\n";
            }
        } else {
            str += cTableNO.trim() + "撤台失败！" + "\r\n";
        }
        responseApMessage(apid, WxService.getGBKData(str));
    }

    /**
     * 并台
     *
     * @param apid     远程设备地址标识
     * @param buffer   发送过来的字节数组
     * @param indexJia 操作类型之后的数据起始位置
     */
    private void mergeTable(int apid, byte[] buffer, int indexJia) {
        // 工号
        byte[] bTE = Arrays.copyOfRange(buffer, indexJia, indexJia + 3);
        String teNO = new String(bTE);
        // 台号
        byte[] bTableNO = Arrays.copyOfRange(buffer, indexJia + 5, indexJia + 9);
        String tableNO = new String(bTableNO);
        // 并入台号
        byte[] bCTableNO = Arrays.copyOfRange(buffer, indexJia + 13, indexJia + 17);
        String comToTableNO = new String(bCTableNO);
        // 跳过12个字节的备注后的8个字节，未使用
        byte[] bMaster = Arrays.copyOfRange(buffer, indexJia + 29, indexJia + 37);
        String masterNO = new String(bMaster);

        // 先取出操作员
        User user = termUserMap.get(teNO.trim());

        // 附帯返回的消息
        String str = "BT   " + teNO + "\r\n";
        if (user != null) {
            // The argument order differs from the other processor calls: the source table and the
            // target table come before the terminal number.
            Result<String> result = processor.mergeTable(tableNO.trim(), comToTableNO.trim(), teNO.trim(), user);
            if (result.isSuccess()) {
                str += "并台成功！" + "\r\n" + tableNO.trim() + "台客人已经并到" + comToTableNO.trim() + "台" + "\r\n";
            } else {
                str += "并台失败！" + "\r\n";
            }
        } else {
            str += "并台失败！ 未登录" + "\r\n";
        }
        responseApMessage(apid, WxService.getGBKData(str));
    }

    /**
     * 退菜
     *
     * @param apid     远程设备地址标识
     * @param buffer   发送过来的字节数组
     * @param indexJia 操作类型之后的数据起始位置
     */
    private void cancelFood(int apid, byte[] buffer, int indexJia) {
        // 工号
        byte[] bTE = Arrays.copyOfRange(buffer, indexJia, indexJia + 3);
        String teNO = new String(bTE);
        // 台号
        byte[] bTableNO = Arrays.copyOfRange(buffer, indexJia + 5, indexJia + 9);
        String tableNO = new String(bTableNO);
        // 菜代号
        byte[] bFoodNo = Arrays.copyOfRange(buffer, indexJia + 13, indexJia + 23);
        String foodNo = new String(bFoodNo);
        // 数量
        byte[] bNum = Arrays.copyOfRange(buffer, indexJia + 24, indexJia + 32);
        String num = new String(bNum);
        // 未使用的字段
        new String(Arrays.copyOfRange(buffer, indexJia + 33, indexJia + 37));
        // 退菜原因
        byte[] bReason = Arrays.copyOfRange(buffer, indexJia + 38, indexJia + 48);
        String reason = new String(bReason);
        // 未使用的字段
        new String(Arrays.copyOfRange(buffer, indexJia + 49, indexJia + 56));
        new String(Arrays.copyOfRange(buffer, indexJia + 57, indexJia + 65));

        // 先取出操作员，退菜才能存储操作员确定是谁退的菜
        User user = termUserMap.get(teNO.trim());

        // 附帯返回的消息
        String str = "TC   " + teNO + "\r\n";
        if (user != null) {
            // Here the food number spans 10 bytes (13–22), unlike the 5-byte field used by gift
            // and urge. The count and reason are passed as trimmed strings.
            Result<String> result = processor.cancelDis(teNO.trim(), tableNO.trim(), foodNo.trim(), num.trim(), reason.trim(), user);
            if (result.isSuccess()) {
                str += "退菜成功" + "\r\n";
            } else {
                str += "退菜失败" + "\r\n";
            }
        } else {
            str += "退菜失败,服务员没有登录" + "\r\n";
        }
        responseApMessage(apid, WxService.getGBKData(str));
    }

    /**
     * 换台
     *
     * @param apid     远程设备地址标识
     * @param buffer   发送过来的字节数组
     * @param indexJia 操作类型之后的数据起始位置
     */
    private void swithTable(int apid, byte[] buffer, int indexJia) {

        // 工号
        byte[] bTE = Arrays.copyOfRange(buffer, indexJia, indexJia + 3);
        String teNO = new String(bTE);
        // 原台号
        byte[] bOldTableNO = Arrays.copyOfRange(buffer, indexJia + 5, indexJia + 9);
        String oldTableNum = new String(bOldTableNO);

        // 新台号
        byte[] bNewTableNO = Arrays.copyOfRange(buffer, indexJia + 13, indexJia + 17);
        String newTableNum = new String(bNewTableNO);

        // 跳过12个字节的备注后的8个字节，未使用
        byte[] byMasterEmp = Arrays.copyOfRange(buffer, indexJia + 29, indexJia + 37);
        String masterNO = new String(byMasterEmp);
        // 先取出操作员，换台才能存储操作员确定是谁换的台
        User user = termUserMap.get(teNO.trim());

        // 附帯返回的消息
        String str = "HT   " + teNO + "\r\n";
        if (user != null) {
            Result<String> result = processor.switchTable(teNO.trim(), oldTableNum.trim(), newTableNum.trim(), user);
            if (result.isSuccess()) {
                // On success the reply names both the old and the new table.
                str += "换台成功！" + "\r\n" + oldTableNum.trim() + "台客人已经换到" + newTableNum.trim() + "台" + "\r\n";
            } else {
                str += "换台失败！" + "\r\n";
            }
        } else {
            str += "换台失败！" + "\r\n";
        }
        responseApMessage(apid, WxService.getGBKData(str));
    }

    /**
     * 修改密码
     *
     * @param apid     远程设备地址标识
     * @param buffer   发送过来的字节数组
     * @param indexJia 操作类型之后的数据起始位置
     */
    private void modifyPwd(int apid, byte[] buffer, int indexJia) {
        // 工号
        byte[] bTE = Arrays.copyOfRange(buffer, indexJia, indexJia + 3);
        String teNO = new String(bTE);
        // 新密码
        byte[] bNewPwd = Arrays.copyOfRange(buffer, indexJia + 5, indexJia + 13);
        String newPwd = new String(bNewPwd);
        // 确认新密码
        byte[] bCNewPwd = Arrays.copyOfRange(buffer, indexJia + 14, indexJia + 22);
        String confirmNewPwd = new String(bCNewPwd);

        // 附帯返回的消息
        String str = "SGMM " + teNO + "\r\n";
        // The two 8-byte fields are compared before trimming, so their padding must match too. The
        // untrimmed new password and terminal number are passed on, with the user's stored device
        // password as the old one.
        if (newPwd.equals(confirmNewPwd)) {// 新密码和确认密码一致
            User u = termUserMap.get(teNO.trim());
            if (u != null) {
                Result<String> result = this.processor.modifyPwd(u.getDevPassword(), newPwd, teNO, u);
                // Every path replies with a 1 or 0 flag followed by the new password exactly as
                // received.
                str += (result.isSuccess() ? "1" : "0") + " " + newPwd + "\r\n";
                responseApMessage(apid, WxService.getGBKData(str));
                return;
            }
        }
        // 0 新密码 失败返回
        str += "0 " + newPwd + "\r\n";
        responseApMessage(apid, WxService.getGBKData(str));

    }

    /**
     * 估清列表
     *
     * @param apid     远程设备地址标识
     * @param buffer   发送过来的字节数组
     * @param indexJia 操作类型之后的数据起始位置
     */
    private void listSoldOut(int apid, byte[] buffer, int indexJia) throws UnsupportedEncodingException {
        String str;
        // At least 8 bytes are needed: the 5-byte header plus the 3-byte terminal number, which
        // ends at byte 8.
        if (buffer.length > 7) {// 有发来的工号
            byte[] bTE = Arrays.copyOfRange(buffer, indexJia, indexJia + 3);
            String teNO = new String(bTE);

            // The terminal number is passed untrimmed and with no user.
            Result<Food[]> r = processor.listSoldOut(teNO, null);
            str = "GQLB " + teNO + "\r\n";
            if (r.isSuccess()) {
                str += "1 估清请求成功" + "\r\n";
                Food[] fs = r.getResulstObj();
                if (fs.length > 0) {
                    for (int i = 0; i < fs.length; i++) {
                        Food f = fs[i];
                        // Only foods in sold-out state are listed, each as its id padded to 5
                        // bytes and its remaining count padded to 2.
                        if (f.isSoldOutState()) {//是估清状态
                            str += padTextRight(f.getId(), 5) + " " + padTextRight(String.valueOf(f.getSoldOutRemain()), 2) + "\r\n";
                        }
                    }
                }
            } else {
                str += "0 估清请求失败" + "\r\n";
            }
        } else {
            str = "请求数据参数有误";
        }
        responseApMessage(apid, WxService.getGBKData(str));
    }

    /**
     * 返回所有餐桌的信息
     *
     * @param apid     远程设备地址标识
     * @param buffer   发送过来的字节数组
     * @param indexJia 操作类型之后的数据起始位置
     */
    private void freshTables(int apid, byte[] buffer, int indexJia) {
        String teno = null;
        // Same length rule as listSoldOut: the 3-byte terminal number must fit after the 5-byte
        // header.
        if (buffer.length > 7) {
            byte[] bTE = Arrays.copyOfRange(buffer, indexJia, indexJia + 3);
            teno = new String(bTE);
            Result<Table[]> r = this.processor.freshTable(teno);
            // The header carries 1 or 0 plus the processor's reason, and the table lines follow it
            // whether or not the call succeeded.
            String str = "SXCT " + teno + "\r\n" + (r.isSuccess() ? "1" : "0") + " " + r.getReason() + "\r\n";
            Table[] ts = r.getResulstObj();
            for (int i = 0; i < ts.length; i++) {
                Table t = ts[i];
                try {
                    // Each line holds the name padded to 4, the state reduced to 0 or 1 by
                    // tableStateText, and the people count padded to 2, or "0" when the table has
                    // no order.
                    str += padTextRight(t.getName(), 4) + " " + padTextRight(tableStateText(t.getState()), 1) + " " + (t.getOrder() == null ? "0" : padTextRight(String.valueOf(t.getOrder().getPeople()), 2)) + "\r\n";
                } catch (UnsupportedEncodingException e) {
                }
            }
            responseApMessage(apid, WxService.getGBKData(str));
        } else {
            responseApMessage(apid, WxService.getGBKData("SXCT " + teno + "\r\n" + "0 请求数据格式错误！" + "\r\n"));
        }
    }

    /**
     * 点菜
     *
     * @param apid
     * @param buffer
     * @param indexJia
     */
    private void takingOrder_xd(int apid, byte[] buffer, int indexJia) {
        String oriData;
        try {
            // The whole buffer is decoded as GBK to parse item lines by character index, while the
            // header fields below are cut from raw bytes: terminal 0–2, table 6–9, people 14–15,
            // unused 17–26 and serial 28–35.
            oriData = new String(buffer, "GBK");
        } catch (UnsupportedEncodingException e) {
            oriData = new String(buffer);
        }

        //工号
        byte[] bTE = Arrays.copyOfRange(buffer, indexJia, indexJia + 3);
        String teNO = new String(bTE);

        //台号
        byte[] bTableNum = Arrays.copyOfRange(buffer, indexJia + 6, indexJia + 10);
        String oldTableNum = new String(bTableNum);

        //人数两个字节
        byte[] bFlockSum = Arrays.copyOfRange(buffer, indexJia + 14, indexJia + 16);
        String flockSum = new String(bFlockSum);

        //十个字节，未使用
        byte[] bCurTs = Arrays.copyOfRange(buffer, indexJia + 17, indexJia + 27);
        String curTs = new String(bCurTs);

        //序号（8个字节）
        byte[] bLastSn = Arrays.copyOfRange(buffer, indexJia + 28, indexJia + 36);
        String lastSn = new String(bLastSn);


        // The search for the first CRLF starts at character 12 so the header line is skipped;
        // adding 2 leaves index on the first item line.
        int index = oriData.indexOf("\r\n", 12);//跳过第一行
		index=index+2;
        ArrayList<SingleOrder> sos = new ArrayList<SingleOrder>();

        String cmd = "";

        // Each pass drops the text already consumed and reads one line. The loop stops once 28 or
        // fewer characters remain after the cursor, so a short trailing fragment is never parsed.
        while ((oriData.substring(index)).length() > 28) {
            oriData = oriData.substring(index);//取出字符串

            cmd = oriData.substring(0, 1);//从头取出第一个字符，表示该行类型
            index = oriData.indexOf("\r\n");//取出第一行数据
            String dis = oriData.substring(0, index);//取出第一个字符到第一个换行处
            SingleOrder so = new SingleOrder();
            // Only lines starting with '0' are items; other line types are skipped. An item line
            // holds space-separated tokens: type, food id, category, description, count, option
            // and an optional method that takes the rest. For "0 00012 01 x 2 0 spicy" this gives
            // food 00012, count 2.0, option 0 and method "spicy"; category and description are
            // read but not stored.
            switch (cmd.charAt(0)) {
                case '0': {
                    int it = dis.indexOf(" ");
                    String multi = dis.substring(0, it);
                    dis = dis.substring(it);
                    dis = dis.trim();

                    // A line with fewer space-separated tokens than these makes substring receive
                    // -1 and throw, which aborts the whole request with no reply.
                    it = dis.indexOf(" ");//取得位置
                    String foodId = dis.substring(0, it);
                    dis = dis.substring(it);
                    dis = dis.trim();


                    it = dis.indexOf(" ");//取得位置
                    String categoryId = dis.substring(0, it);
                    dis = dis.substring(it);
                    dis = dis.trim();

                    it = dis.indexOf(" ");//取得位置
                    String desc = dis.substring(0, it);
                    dis = dis.substring(it);
                    dis = dis.trim();

                    it = dis.indexOf(" ");//取得位置
                    String num = dis.substring(0, it);
                    dis = dis.substring(it);
                    dis = dis.trim();

                    String option = "";
                    String method = "";
                    it = dis.indexOf(" ");//做法可有可无
                    if (it == -1) {
                        option = dis;
                        method = "";
                    } else {
                        option = dis.substring(0, it);
                        dis = dis.substring(it);
                        dis = dis.trim();
                        method = dis;
                    }

                    so.setFoodId(foodId);
                    // A count or option that is not numeric throws NumberFormatException, which
                    // likewise ends the request without a reply.
                    so.setNum(Float.valueOf(num.trim()));
                    so.setOption(Integer.valueOf(option.trim()));
                    so.setMethod(method.trim());
                    so.setStartTime(TimeTool.currentTimeMillis());
                    sos.add(so);
                    break;
                }
                default:
                    break;
            }
            // index was the position of the CRLF within the current slice, so adding 2 moves it to
            // the start of the next line.
            index = index + 2;// 跳过换行符
        }

        /**
         * 调用Process
         */
        if (sos.size() > 0) {
            User user = termUserMap.get(teNO.trim());
            if (user != null) {//已登录
                // The key is the terminal number plus the serial, both trimmed. It is stored only
                // after a successful order, so a failed order can be resent with the same serial.
                if (isOrderRepeate(teNO.trim() + lastSn.trim())) {
                    responseApMessage(apid, WxService.getGBKData("XD   " + teNO + "\r\n" + "已经下单，无需重复下单！ " + "\r\n"));
                } else {
                    // The order goes in with the parsed items and a single space as its fourth
                    // argument; the people count, the unused block and the categories are not
                    // passed.
                    Result<String> result = processor.takingOrder(teNO.trim(), oldTableNum.trim(), sos, " ", user);
                    if (result.isSuccess()) {
                        preventOrderRepeat.add(teNO.trim() + lastSn.trim());
                        responseApMessage(apid, WxService.getGBKData("XD   " + teNO + "\r\n" + "下单成功！" + "\r\n"));
                    } else {
                        responseApMessage(apid, WxService.getGBKData("XD   " + teNO + "\r\n" + "下单失败！" + "\r\n"));
                    }
                }

            } else {
                responseApMessage(apid, WxService.getGBKData("XD   " + teNO + "\r\n" + "操作员没有登录！ " + "\r\n"));
            }
        } else {
            responseApMessage(apid, WxService.getGBKData("XD   " + teNO + "\r\n" + "系统中菜品数据与点菜机不一致！ " + "\r\n"));
        }

    }

    private boolean isOrderRepeate(String serialNo) {
        // A linear scan with equals over every stored key, so the cost grows with the number of
        // accepted orders.
        for (int i = 0; i < preventOrderRepeat.size(); i++) {
            String str = preventOrderRepeat.get(i);
            if (str.equals(serialNo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 账单查询
     *
     * @param apid     远程设备地址标识
     * @param buffer   发送过来的字节数组
     * @param indexJia 操作类型之后的数据起始位置
     */
    private void billQuery(int apid, byte[] buffer, int indexJia) throws UnsupportedEncodingException {
        // 工号
        byte[] bTE = Arrays.copyOfRange(buffer, indexJia, indexJia + 3);
        String teNO = new String(bTE);
        // 台号
        byte[] bTableNum = Arrays.copyOfRange(buffer, indexJia + 5, indexJia + 9);
        String tableNum = new String(bTableNum);

        // 先取出操作员
        User user = termUserMap.get(teNO.trim());

        // 附帯返回的消息
        String str = "ZDCX " + teNO + "\r\n";
        if (user != null) {
            Result<ServerOrder> result = processor.queryBill(teNO.trim(), tableNum.trim(), user);
            if (result.isSuccess()) {
                ServerOrder order = result.getResulstObj();
                if (order != null) {
                    str += "1 账单查询成功！" + "\r\n";
                    SingleOrder[] foods = order.getFoods();

                    // The header line holds the table number as received (4 bytes, untrimmed), the
                    // people count padded to 2, the money as String.valueOf prints it padded to 9,
                    // and a fixed description text.
                    str += tableNum + " " + padTextRight(String.valueOf(order.getPeople()), 2) + " " + padTextRight(String.valueOf(order.getMoney()), 9) + " " + "暂无账单描述" + "\r\n";

                    if (foods != null) {
                        // The loop holds this object's monitor. Each dish's unit comes from the
                        // food module entry for its id, so every dish id is expected to resolve to
                        // a food.
                        synchronized (this) {
                            for (int i = 0; i < foods.length; i++) {
                                SingleOrder food = foods[i];
                                Food f = context.getFoodModule().findFoodById(food.getFoodId());
                                // Per dish: id 5, name 20, unit 4, need 9, count 4, then the
                                // serving tag from getTag and the one-character flag from
                                // getOption, both taken from the same option value.
                                str += padTextRight(food.getFoodId(), 5) + " " + padTextRight(food.getName(), 20) + " " + padTextRight(getUnit(f.getUnit()), 4) + " " + padTextRight(String.valueOf(food.getNeed()), 9) + " " + padTextRight(String.valueOf(food.getNum()), 4) + " " + padTextRight(String.valueOf(getTag(food.getOption())), 4) + " " + padTextRight(String.valueOf(getOption(food.getOption())), 1) + "\r\n";
                            }
                        }
                    }
                } else {
                    // An empty bill, a failed query and a missing login all produce this same
                    // reply.
                    str += "0 该台未开台，暂无账单!" + "\r\n";
                }
            } else {
                str += "0 该台未开台，暂无账单!" + "\r\n";
            }
        } else {
            str += "0 该台未开台，暂无账单!" + "\r\n";
        }
        responseApMessage(apid, WxService.getGBKData(str));
    }

    private char getOption(int option) {
        switch (option) {// 4或8分别转为1和2，其余为空格
            case 4:
                return '1';
            case 8:
                return '2';
        }
        return ' ';
    }

    private String getTag(int option) {
        // Values 0, 1 and 2 map to three serving tags; any other value gets the same tag as 0.
        switch (option) {
            case 0:
                return "即起";
            case 1:
                return "等叫";
            case 2:
                return "加急";
        }
        return "即起";
    }

    /**
     * 从dic表中取单位
     *
     * @param unit
     * @return
     */
    private String getUnit(String unit) {
        // Falls back to a fixed unit text when the dictionary lookup fails.
        Result<String> r = this.processor.getUnitFromDic(unit.trim());
        return r.isSuccess() ? r.getResulstObj() : "例";
    }

    private void devLogin(int apid, byte[] buffer, int indexJia) {
        String teNO = null;
        // At least 29 bytes are needed so the password field's start lies inside the buffer. A
        // password that runs past the end is zero-filled by Arrays.copyOfRange, and trim() strips
        // those zeros.
        if (buffer.length >= 29) {
            byte[] bTE = Arrays.copyOfRange(buffer, indexJia, indexJia + 3);
            teNO = new String(bTE);
            // 组织地址废弃不用
            byte[] unit = Arrays.copyOfRange(buffer, indexJia + 5, indexJia + 15);
            String unitNO = new String(unit);
            // 用户名
            byte[] bUserNo = Arrays.copyOfRange(buffer, indexJia + 16, indexJia + 20);
            String userNo = new String(bUserNo);
            // 密码
            byte[] bPwd = Arrays.copyOfRange(buffer, indexJia + 21, indexJia + 29);
            String password = new String(bPwd);
            // Login receives the trimmed user number, password and terminal number; the
            // organisation field read above is not used.
            Result<User> r = this.processor.login(userNo.trim(), password.trim(), teNO.trim());
            if (r.isSuccess()) {
                // The same User goes into both maps: by user number for opening tables and by
                // terminal number for every other handler. A later login with the same key
                // replaces the earlier entry.
                teMap.put(userNo.trim(), r.getResulstObj());
                termUserMap.put(teNO.trim(), r.getResulstObj());
            }
            // Any failed login is reported as a wrong password, whatever the processor's reason.
            responseApMessage(apid, WxService.getGBKData("DL   " + teNO + "\r\n" + (r.isSuccess() ? "1" : "0") + " " + (r.isSuccess() ? "登录成功" : "密码错误") + "\r\n"));
        } else {// 0 -> 返回错误信息
            responseApMessage(apid, WxService.getGBKData("DL   " + teNO + "\r\n" + "0 " + "\r\n"));
        }
    }

    private void devOpenTable(int apid, byte[] buffer, int indexJia) {

        String teNO = null;
        // 33 bytes covers every field read here; the last one, the note, ends before byte 32.
        if (buffer.length >= 33) {
            byte[] bTE = Arrays.copyOfRange(buffer, indexJia, indexJia + 3);
            teNO = new String(bTE);

            // 台号
            byte[] bTableNum = Arrays.copyOfRange(buffer, indexJia + 5, indexJia + 9);
            String tableNum = new String(bTableNum);

            // 开台人数
            byte[] bFlockSum = Arrays.copyOfRange(buffer, indexJia + 10, indexJia + 12);
            String flockSum = new String(bFlockSum);

            // 主管工号
            byte[] bMasterNum = Arrays.copyOfRange(buffer, indexJia + 13, indexJia + 18);
            String mempNo = new String(bMasterNum);

            // 备注，未使用
            byte[] byRemark = Arrays.copyOfRange(buffer, indexJia + 19, indexJia + 27);
            String remark = new String(byRemark);

            // The supervisor number at offsets 13–17 must belong to a user logged in through
            // teMap. Integer.valueOf throws when the people count is not numeric.
            User u = teMap.get(mempNo.trim());
            if (u != null) {
                Result<String> kt = this.processor.openTable(tableNum.trim(), Integer.valueOf(flockSum.trim()), mempNo.trim(), teNO.trim(), teMap.get(mempNo.trim()));

                // The processor's result string is sent as the reply text on success and on
                // failure alike.
                responseApMessage(apid, WxService.getGBKData("KT   " + teNO + "\r\n" + kt.getResulstObj() + "\r\n"));

            } else {
                responseApMessage(apid, WxService.getGBKData("KT   " + teNO + "\r\n" + "用户没有登录！" + "\r\n"));
            }

        } else {// 返回错误信息
            responseApMessage(apid, WxService.getGBKData("KT   " + teNO + "\r\n" + "请求数据非法" + "\r\n"));
        }
    }

    /**
     * 以GBK编码写出字符串数组：先写数量，再逐个写长度和内容
     *
     * @param dout
     * @param strs
     * @throws IOException
     */
    public static void writeGBKStringArray(DataOutput dout, String[] strs) throws IOException {
        // Writes an int count, then for each string a short byte length followed by its GBK bytes.
        // A null or empty entry writes only a zero length, and a null or empty array writes only a
        // zero count; for {"ab"} the output is int 1, short 2, then the two bytes.
        if (strs == null || strs.length <= 0) {
            dout.writeInt(0);
        } else {
            dout.writeInt(strs.length);
            for (int i = 0; i < strs.length; i++) {
                String s = strs[i];
                if (s == null || s.length() < 1) {
                    dout.writeShort(0);
                } else {
                    byte[] data = strs[i].getBytes("GBK");
                    dout.writeShort(data.length);
                    dout.write(data);
                }
            }
        }
    }
}

/*
 * Checks, redeems and cancels Meituan group-buying coupons through an injected IGrouponContext,
 * which supplies the per-type settings, HTTP calls, JSON parsing, logging and number parsing. Each
 * public operation builds a parameter map. sendMeituanMessage adds the app token. sendMessage adds
 * a timestamp and charset and has sign append a SHA-1 "sign" over the key-sorted entries, using
 * this class as the comparator, before posting a form body. The reply is parsed, and checkError
 * decides whether the "data" object is copied into the result. setContext must be called first,
 * because needCheck, sign and the network calls dereference context.
 */
package com.px.client.data;

import com.px.db.groupon.GrouponCheckResult;
import com.px.db.groupon.GrouponResult;
import com.px.db.groupon.IGrouponChecker;
import com.px.db.groupon.IGrouponContext;
import com.px.db.groupon.UseGrouponResult;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 美团团购券验证类
 * */
public class MeituanGrouponChecker implements IGrouponChecker, Comparator<Object> {
    private final static String TAG = "MeituanGrouponChecker";

    private IGrouponContext context;
    /**
     * One digest is shared by every call, so sign locks on it around reset and digest. If
     * getInstance failed this stays null, and sign then throws inside its try, so the request is
     * sent without a sign entry.
     */
    private final MessageDigest sha1Digest;
    /**
     * 券码的长度
     * */
    private final int meituanLength = 12;

    /**
     * 初始化SHA-1摘要
     * */
    public MeituanGrouponChecker() {
        MessageDigest mdigest = null;
        try {
            mdigest = MessageDigest.getInstance("SHA-1");
        } catch (Throwable e) {
        }
        sha1Digest = mdigest;
    }

    /**
     * 设置团购验证的上下文
     * */
    public void setContext(IGrouponContext context) {
        this.context = context;
    }

    /**
     * 检查是否有美团验证需求
     * @param checkType 验证类型
     * */
    public boolean needCheck(int checkType) {
        // Only type 1 is handled here; any other type returns false without touching context.
        if (checkType == 1) {
            Map<String, String> meituanCheckArg = context.getGrouponCheckArg(checkType);
            if (meituanCheckArg != null) {
                String appAuthToken = meituanCheckArg.get("appAuthToken");
                // The token must be longer than 4 characters, so a 4-character token such as
                // "abcd" gives false.
                return appAuthToken != null && appAuthToken.length() > 4;
            }
        }
        return false;
    }

    /**
     * 获取券码的最大长度
     * @param checkType 验证类型
     * */
    public int getMaxLength(int checkType) {
        return meituanLength;
    }

    /**
     * 获取券码的最小长度
     * @param checkType 验证类型
     * */
    public int getMinLength(int checkType) {
        return meituanLength;
    }

    /**
     * 按键名排序后使用SHA1算法对请求参数进行签名
     * */
    private void sign(Map<String, String> args, String signkey) {
        Object[] datas = args.entrySet().toArray();
        // Sorting by key makes the signed string independent of HashMap iteration order.
        Arrays.sort(datas, this);
        StringBuilder sb = new StringBuilder(512);
        sb.append(signkey);
        for (int i = 0; i < datas.length; i++) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, String> entry = (Map.Entry<String, String>) datas[i];
            String value = entry.getValue();
            // Entries with null or empty values are left out of the signed string but are still
            // sent. For example, {b=2, a=1, c=""} with key K gives "Ka1b2".
            if (value == null || value.isEmpty()) {
                continue;
            }
            sb.append(entry.getKey()).append(entry.getValue());
        }
        try {
            byte[] data = sb.toString().getBytes("UTF-8");
            byte[] sha1;
            synchronized (sha1Digest) {
                sha1Digest.reset();
                sha1 = sha1Digest.digest(data);
            }
            sb.setLength(0);
            for (int i = 0; i < sha1.length; i++) {
                // Masking with 0xff turns the signed byte into 0..255. Byte -1 gives "ff", and
                // byte 10 gives "a", which is padded to "0a", so the 20-byte digest always becomes
                // 40 hex characters.
                String hex = Integer.toHexString(sha1[i] & 0xff);
                if (hex.length() < 2)
                    sb.append('0');
                sb.append(hex);
            }
            // "sign" is added after hashing, so it is not part of the signed string but is sent
            // with the other parameters.
            args.put("sign", sb.toString().toLowerCase());
        } catch (Throwable e) {
            context.e(TAG, e);
        }
    }

    /**
     * 网络连接
     * @param url 请求链接
     * @param args 请求参数
     * @param post 是否为post信息
     * @param signKey 密钥信息
     * @return 返回由url向服务器传递的返回信息
     * */
    private byte[] sendMessage(String url, Map<String, String> args, String signKey, boolean post) throws IOException {
        // Seconds, not milliseconds. Both entries are added before sign so that they are covered
        // by the signature.
        args.put("timestamp", String.valueOf(context.currentTimeMillis() / 1000L));
        args.put("charset", "UTF-8");
        sign(args, signKey);
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        // Joins every entry, including sign, as key=value pairs separated by '&' in map iteration
        // order; values are written as they are.
        for (Iterator<Map.Entry<String, String>> i = args.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<String, String> entry = i.next();
            if (first) {
                first = false;
            } else {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        context.d(TAG, "\nurl=%s\n", url);
        byte[] bs = null;
        if (post) {
            bs = context.postDownLoad(url, sb.toString().getBytes("UTF-8"));
        } else {
            // The query is appended directly to the url, so a GET url must already end with its
            // separator; every call in this class uses POST.
            sb.insert(0, url);
            bs = context.downLoad(sb.toString());
        }
        return bs;
    }

    /**
     * 调用网络连接的方式向美团服务器发出请求，并解析其返回的信息
     * @param url 向网络连接传递的参数
     * @param args 向网络连接传递的参数
     * @param meituanCheckArg 美团验证参数内容
     * */
    private String sendMeituanMessage(String url, Map<String, String> args, Map<String, String> meituanCheckArg) throws IOException {
        args.put("appAuthToken", meituanCheckArg.get("appAuthToken"));
        // The url suffix picks the operation: "prepare" checks, "consume" redeems and "cancel"
        // reverses.
        byte[] data = sendMessage("https://api.open.cater.meituan.com/tuangou/coupon/" + url, args, meituanCheckArg.get("signKey"), true);
        // A null download yields a null string, which is still passed to parseJson.
        return data == null ? null : new String(data, "UTF-8");
    }

    /**
     * 从服务器返回的数据中获取字符串，不存在时返回空串
     * */
    private String getString(Map<String, Object> map, String key) {
        Object obj = map.get(key);
        // A missing key gives "", so getInt and getDouble then parse an empty string through
        // context.
        return obj == null ? "" : obj.toString();
    }

    /**
     * 将服务器返回的数据转换成Int类型
     * */
    private int getInt(Map<String, Object> map, String key) {
        return context.atoi(getString(map, key));
    }

    /**
     * 将服务器返回的数据转换成Double类型
     * */
    private double getDouble(Map<String, Object> map, String key) {
        return context.atod(getString(map, key));
    }

    /**
     * 查看服务器返回的信息是否存在错误
     * @return 有误返回true，正常反回false
     * */
    private boolean checkError(Map<String, Object> json, GrouponResult ret) {
        // Returns true when an "error" key is present, copying its "message" only when the error
        // is a map. It also returns true for a null json, so callers never read data from a null
        // map. It returns false only when there is no error key.
        boolean ok = true;
        if (json != null) {
            Object err = json.get("error");
            if (err != null) {
                if (err instanceof Map<?, ?>) {
                    ret.setErrMsg(getString((Map<String, Object>) err, "message"));
                }
            } else {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * 美团团购券验券
     * @param checkType 美团验证类型
     * @param meituanCheckArg 美团验证参数的信息
     * @param meituanCode 券码
     * */
    public GrouponCheckResult checkGroupon(int checkType, Map<String, String> meituanCheckArg, String meituanCode) {
        GrouponCheckResult ret = new GrouponCheckResult();
        // This message stays when the reply has an error without a message map, or has no usable
        // "data" object.
        ret.setErrMsg("美团云端响应错误");
        try {
            Map<String, String> args = new HashMap<String, String>();
            args.put("couponCode", meituanCode);
            String retStr = sendMeituanMessage("prepare", args, meituanCheckArg);
            context.d(TAG, "checkGroupon response=%s", retStr);
            Map<String, Object> json = context.parseJson(retStr);
            if (!checkError(json, ret)) {
                Object dataJson = json.get("data");
                // Success needs "data" to be a JSON object; a missing or non-object value leaves
                // the result unsuccessful.
                if (dataJson != null && dataJson instanceof Map<?, ?>) {
                    Map<String, Object> map = (Map<String, Object>) dataJson;
                    ret.setSuccess(true);
                    ret.setErrMsg("");
                    ret.setTime(getString(map, "couponEndTime"));
                    ret.setNum(getInt(map, "count"));
                    ret.setDesc(getString(map, "dealTitle"));
                    ret.setPrice(getDouble(map, "dealPrice"));
                    ret.setValue(getDouble(map, "dealValue"));
                }
            }
        } catch (Throwable e) {
            context.e(TAG, e);
            ret.setSuccess(false);
            // Network, encoding and parsing failures all end here, and the exception text is
            // appended to the message.
            ret.setErrMsg("验券错误," + e.getMessage());
        }
        return ret;
    }

    /**
     * 美团的用券
     * @param checkType 美团验证类型
     * @param meituanCheckArg 美团验证参数的信息
     * @param couponCode 券码
     * @param count 使用的券数量
     * @param billId 帐单信息
     * @param eId 作为eId参数传给美团
     * @param eName 作为eName参数传给美团
     * */
    public UseGrouponResult useGroupon(int checkType, Map<String, String> meituanCheckArg, String couponCode, int count, String billId, String eId, String eName) {
        UseGrouponResult ret = new UseGrouponResult();
        ret.setErrMsg("美团云端响应错误");
        try {
            Map<String, String> args = new HashMap<String, String>();
            args.put("couponCode", couponCode);
            // The count is sent as decimal text, for example 2 becomes "2".
            args.put("count", String.valueOf(count));
            args.put("eOrderId", billId);
            args.put("eId", eId);
            args.put("eName", eName);
            String retStr = sendMeituanMessage("consume", args, meituanCheckArg);
            context.d(TAG, "useGroupon response=%s", retStr);
            Map<String, Object> json = context.parseJson(retStr);
            if (!checkError(json, ret)) {
                Object dataJson = json.get("data");
                if (dataJson != null && dataJson instanceof Map<?, ?>) {
                    Map<String, Object> map = (Map<String, Object>) dataJson;
                    ret.setSuccess(true);
                    ret.setErrMsg("");
                    Object ids = map.get("couponCodes");
                    // Only a non-empty list is copied; null elements become "", and an empty or
                    // missing list leaves the codes unset.
                    if (ids != null && ids instanceof List<?>) {
                        List<Object> idsList = (List<Object>) ids;
                        if (!idsList.isEmpty()) {
                            String[] couponCodes = new String[idsList.size()];
                            for (int i = 0; i < couponCodes.length; i++) {
                                couponCodes[i] = idsList.get(i) == null ? "" : idsList.get(i).toString();
                            }
                            ret.setCouponCodes(couponCodes);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ret.setSuccess(false);
            ret.setErrMsg("用券错误," + e.getMessage());
        }
        return ret;
    }

    /**
     * 获取取消用券的结果
     * @param checkType 美团验证类型
     * @param meituanCheckArg 美团验证参数的信息
     * @param couponCode 券码
     * @param billId 帐单信息
     * @param eId 作为eId参数传给美团
     * @param eName 作为eName参数传给美团
     * @return 返回取消用券的结果
     * */
    public GrouponResult cancelUseGroupon(int checkType, Map<String, String> meituanCheckArg, String couponCode, String billId, String eId, String eName) {
        GrouponResult ret = new GrouponResult();
        ret.setErrMsg("美团云端响应错误");
        try {
            Map<String, String> args = new HashMap<String, String>();
            args.put("couponCode", couponCode);
            args.put("eOrderId", billId);
            args.put("eId", eId);
            args.put("eName", eName);
            args.put("type", "1");
            String retStr = sendMeituanMessage("cancel", args, meituanCheckArg);
            context.d(TAG, "cancelUseGroupon response=%s", retStr);
            Map<String, Object> json = context.parseJson(retStr);
            if (!checkError(json, ret)) {
                Object dataJson = json.get("data");
                if (dataJson != null && dataJson instanceof Map<?, ?>) {
                    // Cancellation counts as successful whenever an error-free reply carries a
                    // "data" object; its contents are not read.
                    ret.setSuccess(true);
                    ret.setErrMsg("");
                }
            }
        } catch (Throwable e) {
            ret.setSuccess(false);
            ret.setErrMsg("撤销错误," + e.getMessage());
        }
        return ret;
    }

    /**
     * 是否支持撤销用券
     * @param checkType 美团验证类型
     * @return 总是返回true
     * */
    public boolean canCancel(int checkType) {
        return true;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Entries come from sign's array of map entries. Keys are compared with String.compareTo,
        // so uppercase letters sort before lowercase ones and "appAuthToken" comes before
        // "charset".
        @SuppressWarnings("unchecked")
        Map.Entry<String, String> e1 = (Map.Entry<String, String>) o1;
        @SuppressWarnings("unchecked")
        Map.Entry<String, String> e2 = (Map.Entry<String, String>) o2;
        return e1.getKey().compareTo(e2.getKey());
    }
}

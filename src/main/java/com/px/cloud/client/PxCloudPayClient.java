/*
 * Sends signed JSON requests to a payment gateway and turns the replies into result objects. It
 * covers four operations: fetching the pay configuration, card-scan (kickback) payment, creating a
 * QR payment URL, and querying a payment's outcome. Each request method builds a JsonObject, signs
 * it with HttpTool.sign, UTF-8 encodes it, rebuilds the gateway prefix from HttpTool.pay_url into
 * the shared urlPre field, posts the body and parses the reply. A missing reply body or an
 * exception is reported through the result's message instead of being thrown.
 */
package com.px.cloud.client;

import com.chen.http.HttpTool;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.cloud.db.pay.GetPayConfigResult;
import com.px.cloud.db.pay.PayConfig;
import com.px.pay.GetPayUrlResult;
import com.px.pay.KickbackPayArg;
import com.px.pay.KickbackPayResult;
import com.px.pay.PrePayInfo;
import com.px.pay.QueryPayResult;

public class PxCloudPayClient {
    private static final String TAG = "PxCloudPayClient";
    
    /**
     * Endpoint paths appended to the gateway prefix. PxCloudMethodActionMap lists the same paths
     * for its pay group.
     */
    public static final String  GET_CONFIG_URL = "/api/getconfig";
    public static final String  KICKBACK_URL = "/api/cardpay";
    public static final String  GETPAYURL_URL = "/api/unifiedorder";
    public static final String  QUERY_PAY_RESULT_URL = "/api/orderquery";
    /**
     * Evaluated once, when the class initialises, from HttpTool.pay_url. urlPre, by contrast, is
     * rebuilt by every request method.
     */
    public static final String  URL_PRE = "https://" + HttpTool.pay_url + "/pay-gateway";
    
    private String                      urlPre;
    
    public PxCloudPayClient() {
        urlPre = "https://" + HttpTool.pay_url + "/pay-gateway";
    }
    
    public PxCloudPayClient(String urlPre) {
        this.urlPre = urlPre;
    }
    
    /**
     * type is optional; when it is null, the "type" field is left out. Top-level reply fields are
     * read into ret first, then the "cfg" array under "data" is parsed with PayConfig.READER. If
     * "data" is missing, the configs stay unset. A null body sets a response-error message, and
     * any exception sets a server-error message.
     */
    public GetPayConfigResult getConfig(long hotelId, String type) {
        GetPayConfigResult  ret = new GetPayConfigResult();
        try {
            JsonObject  jarg = new JsonObject();
            jarg.put("hotel_id", hotelId);
            if(type != null) {
                jarg.put("type", type);
            }
            HttpTool.sign(jarg);
            Log.d(TAG, "jarg=%s", jarg);
            byte[]      data = jarg.toString().getBytes("UTF-8");
            
            urlPre = "https://" + HttpTool.pay_url + "/pay-gateway";
            // Calls the doPost overload that takes an explicit 110000 timeout argument; the URL
            // and query calls below use the overload without one.
            byte[] pdata = HttpTool.doPost(urlPre + GET_CONFIG_URL, data, 110000);
            if(pdata != null) {
                String  response = new String(pdata, "UTF-8");
                JsonObject  json = JsonObject.parse(response);
                Log.d(TAG, "getConfig ret = %s", json.toBlankString());
                
                ret.read(json);
                JsonObject  dataObj = json.getJSONObject("data");
                if(dataObj != null) {
                    PayConfig[] configs = dataObj.readSaveableArray("cfg", 
                            PayConfig.READER);
                    ret.setPayConfigs(configs);
                }
            } else {
                ret.setMsg("云端响应错误");
            }
        } catch(Throwable e) {
            ret.setMsg("服务器错误");
            Log.e(TAG, e);
        }
        
        return ret;
    }
    
    /**
     * The request fields come entirely from arg.write. The reply is read into ret only when a body
     * arrives. A null body sets a message telling the user to go by the customer's phone payment
     * result, since without a reply the outcome is unknown.
     */
    public KickbackPayResult requestKickbackPay(KickbackPayArg arg) {
        KickbackPayResult   ret = new KickbackPayResult();
        try {
            JsonObject  jarg = new JsonObject();
            arg.write(jarg);
            HttpTool.sign(jarg);
            Log.d(TAG, "jarg=%s", jarg);
            byte[]      data = jarg.toString().getBytes("UTF-8");
            
            urlPre = "https://" + HttpTool.pay_url + "/pay-gateway";
            byte[] pdata = HttpTool.doPost(urlPre + KICKBACK_URL, data, 110000);
            if(pdata != null) {
                String      response = new String(pdata, "UTF-8");
                JsonObject  json = JsonObject.parse(response);
                Log.d(TAG, "requestKickbackPay ret = %s", json);
                ret.read(json);
            } else {
                ret.setMsg("网络故障，请以顾客手机支付结果为准");
            }
        } catch(Throwable e) {
            ret.setMsg("服务器错误");
            Log.e(TAG, e);
        }        
        return ret;
    }
    
    /**
     * payType 6 selects WEIXIN; any other value selects ALIPAY. money is sent unchanged as both
     * total_fee and total_amount, while the attached PrePayInfo stores money/100f, so 1250 becomes
     * 12.5. The message starts as server error, so any path that never overwrites it reports that.
     */
    public GetPayUrlResult getCloudPayUrl(long hotelId, int payType, String billId, long openTime, 
            int money, String subject, String devId) {
        GetPayUrlResult     ret = new GetPayUrlResult();
        try {
            ret.setMsg("服务器错误");
            
            boolean     weixin = payType==6;
            JsonObject  jarg = new JsonObject();
            jarg.put("hotel_id", hotelId);
            jarg.put("type", weixin?"WEIXIN":"ALIPAY");
            jarg.put("src", "APP");
            jarg.put("out_trade_no", billId);
            jarg.put("opentime", openTime);
            jarg.put("trade_type", "NATIVE");
            jarg.put("total_fee", money);
            jarg.put("total_amount", money);
            
            PrePayInfo  prePay = new PrePayInfo();
            prePay.setType(PrePayInfo.TYPE_POS_QRCODE);
            prePay.setMoney(money/100f);
            prePay.setRequestTime(TimeTool.currentTimeMillis());
            prePay.setPayType(payType);
            prePay.setPayData(billId);
            prePay.setPayMethodId(devId);
            // The PrePayInfo is encoded as versioned Base64, and every '+' is replaced by '*'
            // before it is put in "attach".
            jarg.put("attach", prePay.toBase64WithVersion(1).replace('+', '*'));
            // For WEIXIN the subject text goes in "body"; for ALIPAY it goes in "subject".
            if(weixin) {
                jarg.put("body", subject);
            } else {
                jarg.put("subject", subject);
            }
            
            HttpTool.sign(jarg);
            Log.d(TAG, "getPayUrl arg=%s", jarg);
            byte[]      data = jarg.toString().getBytes("UTF-8");
            
            urlPre = "https://" + HttpTool.pay_url + "/pay-gateway";
            String  url = urlPre + GETPAYURL_URL;
            byte[] pdata = HttpTool.doPost(url, data);
            if(pdata != null) {
                String      response = new String(pdata, "UTF-8");
                JsonObject  json = JsonObject.parse(response);
                Log.d(TAG, "GetPayUrl ret = %s", json);
                // The raw reply is stored whatever the code. Success is true only when the parsed
                // code equals 1000.
                ret.setCloudRet(response);
                ret.setSuccess(json!=null&&json.getIntValue("code")==1000);
                if(json != null) {
                    ret.setMsg(json.getString("msg"));
                }
                if(ret.isSuccess() && json != null) {
                    // WEIXIN replies carry code_url inside "data", whereas ALIPAY replies carry it
                    // at the top level. With a missing "data", success stays true but no URL is
                    // set.
                    if(weixin) {
                        JsonObject  payData = json.getJSONObject("data");
                        if(payData != null) {
                            ret.setUrl(payData.getString("code_url"));
                        } else {
                            Log.e(TAG, "getWeixin PayUrl data = null");
                        }
                    } else {
                        ret.setUrl(json.getString("code_url"));
                    }
                }
            } else {
                ret.setMsg("云端响应错误");
            }
        } catch(Throwable e) {
            ret.setMsg("服务器错误");
            Log.e(TAG, e);
        }
        
        return ret;        
    }
    
    /**
     * Uses the same WEIXIN/ALIPAY choice from payType 6. Success requires code 1000, and then the
     * "data" object is read into ret. msg and code are copied from any parsed reply afterwards, so
     * they replace the initial server-error text even on failure codes.
     */
    public QueryPayResult queryCloudPayResult(long hotelId, int payType, 
            String billId) {
        QueryPayResult     ret = new QueryPayResult();
        try {
            ret.setMsg("服务器错误");
            
            boolean     weixin = payType==6;
            JsonObject  jarg = new JsonObject();
            jarg.put("hotel_id", hotelId);
            jarg.put("type", weixin?"WEIXIN":"ALIPAY");
            jarg.put("out_trade_no", billId);
            
            HttpTool.sign(jarg);
            Log.d(TAG, "queryCloudPayResult arg=%s", jarg);
            byte[]      data = jarg.toString().getBytes("UTF-8");
            
            urlPre = "https://" + HttpTool.pay_url + "/pay-gateway";
            String  url = urlPre + QUERY_PAY_RESULT_URL;
            byte[] pdata = HttpTool.doPost(url, data);
            if(pdata != null) {
                String      response = new String(pdata, "UTF-8");
                JsonObject  json = JsonObject.parse(response);
                Log.d(TAG, "queryCloudPayResult ret = %s", json);
                ret.setSuccess(json!=null&&json.getIntValue("code")==1000);
                if(ret.isSuccess() && json != null) {
                    JsonObject  payData = json.getJSONObject("data");
                    if(payData != null) {
                        ret.read(payData);
                        // Success is set again after read, so it stays true whatever read
                        // assigned.
                        ret.setSuccess(true);
                    } else {
                        Log.e(TAG, "queryCloudPayResult data = null");
                    }
                }
                if(json != null) {
                    ret.setMsg(json.getString("msg"));
                    ret.setCode(json.getIntValue("code"));
                }
            } else {
                ret.setMsg("云端响应错误");
            }
        } catch(Throwable e) {
            ret.setMsg("服务器错误");
            Log.e(TAG, e);
        }
        
        return ret;
    }
}

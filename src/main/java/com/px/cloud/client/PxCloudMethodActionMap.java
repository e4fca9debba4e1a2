/*
 * Builds a table from full cloud request paths to short descriptions, and can print that table
 * when run on its own. addPxHandler is the entry point. It calls one add* helper per API group,
 * passing that group's path prefix. Each helper hands an array of MethodAction path/description
 * pairs to addHandler, which joins the prefix and the path into the map key. The caller supplies
 * the map, so the entries can be loaded into any Map. main only fills a private instance map and
 * logs every pair.
 */
package com.px.cloud.client;

import com.chen.db.MethodAction;
import com.chen.http.HttpTool;
import com.chen.util.Log;
import com.px.cloud.client.impl.json.JsonCloudUpdateClientImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PxCloudMethodActionMap {
    private static final String TAG = "PxCloudMethodActionMap";
    
    /**
     * Keys are full request paths (prefix plus action path) and values are the action
     * descriptions. The map is filled only through addPxHandler.
     */
    private final Map<String, String>   actionMap;
    
    public PxCloudMethodActionMap() {
        // With a capacity of 512 and the default 0.75 load factor, the table resizes only past 384
        // entries. addPxHandler adds far fewer, so filling it never triggers a resize.
        actionMap = new HashMap<>(512);
    }
    
    /**
     * Opens the log under TAG, dumps the table and closes the log. Any Throwable from doMain is
     * caught and logged rather than thrown, so closeLog still runs.
     */
    public static void main(String[] args) {
        Log.initLog(TAG);
        
        try {
            doMain();
        } catch(Throwable e) {
            Log.e(TAG, e);
        }
        
        Log.closeLog();
    }

    private static void doMain() {
        PxCloudMethodActionMap map = new PxCloudMethodActionMap();
        
        addPxHandler(map.actionMap);
        
        // Logs the entry count first, then every key/description pair. Because this is a HashMap,
        // the printed order follows hashing, not the order in which entries were added.
        Log.d(TAG, "urlCount=%d", map.actionMap.size());
        Iterator<Map.Entry<String, String>>     datas = map.actionMap.entrySet().iterator();
        Map.Entry<String, String>               entry;
        while(datas.hasNext()) {
            entry = datas.next();
            Log.d(TAG, "%s -> %s", entry.getKey(), entry.getValue());
        }
    }
    
    /**
     * Each block pairs one prefix with one group. Three groups share "/irs-iface/om/inf", so their
     * keys differ only in the action part; for example, "/irs-iface/om/inf" + "/v1/login" gives
     * the key "/irs-iface/om/inf/v1/login". Groups are added in this order, so if two produce the
     * same key, the later description wins.
     */
    public static void addPxHandler(Map<String, String> map) {
        {
            String  urlPre = "/irs-iface/crm";
            addVip(map, urlPre);
        }
        {
            String urlPre = "/irs-iface/om/inf";
            addInfo(map, urlPre);
        }
        {
            String urlPre = "/irs-iface/pos";
            addDevInfo(map, urlPre);
        }
        {
            String urlPre = "/irs-iface/om";
            addRed(map, urlPre);
        }
        {
            String urlPre = "/irs-iface/commons";
            addFile(map, urlPre);
        }
        {
            String urlPre = "/irs-iface/om/inf";
            addService(map, urlPre);
        }
        {
            String urlPre = "/irs-iface/oss";
            addCoupon(map, urlPre);
        }
        {
            String urlPre = "/irs-iface/om/cashier";
            addOrder(map, urlPre);
        }
        {
            String urlPre = "/crius-pos/v1/order";
            addOutOrder(map, urlPre);
        }
        {
            String urlPre = "/irs-iface/om/inf";
            addUpload(map, urlPre);
        }
        {
            // The prefix is built from HttpTool.pay_url at the time this runs, so the keys use
            // whatever host that field holds then. These are the same prefix and paths that
            // PxCloudPayClient posts to.
            String urlPre = "https://" + HttpTool.pay_url + "/pay-gateway";
            addPay(map, urlPre);
        }
        {
            // This entry takes no MethodAction array. Its key is the concatenation of two
            // constants from JsonCloudUpdateClientImpl.
            map.put(JsonCloudUpdateClientImpl.updateURLPRE + JsonCloudUpdateClientImpl.updateURL, "获取更新包信息");
        }
    }
    
    /**
     * A null actions array adds nothing. For each action, the key is urlPre followed by the action
     * name and the value is the action's description. When Map.put returns a non-null old value,
     * the key was already present: the new description has replaced the old one, and the key is
     * logged as an error.
     */
    private static void addHandler(Map<String, String> map, String urlPre, String desc, MethodAction[] actions) {
        if(actions != null) {
            MethodAction    action;
            String          key;
            String          old;
            for(int i=0; i<actions.length; i++) {
                action = actions[i];
                
                key = urlPre + action.getName();
                old = map.put(key, action.getDesc());
                if(old != null) {
                    Log.e(TAG, "same key url=%s", key);
                }
            }
        }
    }
    
    private static void addInfo(Map<String, String> map, String urlPre) {
        String  desc = "餐厅信息";
        // Suppresses deprecation warnings for the MethodAction calls in this initializer only.
        @SuppressWarnings("deprecation")
        MethodAction[]  actions = {
                MethodAction.T("/hotel/v1/getCurrentTime", "获取云端服务器时间"),
                MethodAction.T("/v1/login", "登录"),
                MethodAction.T("/v1/updPasswordBySid", "修改餐厅帐号密码"),
                MethodAction.T("/hotel/v1/updWaiterPwd", "修改员工密码"),
                MethodAction.T("/hotelinfo/v1/updateClientVersion", "上传版本信息"),
                MethodAction.T("/food/v1/getFood", "获取菜品信息"),
                MethodAction.T("/hotel/v1/getHotelinfo", "获取餐厅基本信息"),
                MethodAction.T("/reset/v1/getSystemReset", "获取餐厅系统配置"),
                MethodAction.T("/hotel/v1/getPayMethod", "获取支付方式"),
                MethodAction.T("/food/v1/getFoodCategory", "获取菜品分类"),
                MethodAction.T("/food/v1/getFoodunit", "获取菜品单位"),
                MethodAction.T("/food/v1/getComment", "获取字典信息"),
                MethodAction.T("/food/v1/getComboFood", "获取套餐信息"),
                MethodAction.T("/hotel/v1/getDiscont", "获取折扣方案"),
                MethodAction.T("/food/v1/getDinnerTable", "获取餐台信息"),
                MethodAction.T("/hotel/v1/getWaitersGroupMod", "获取员工组信息"),
                MethodAction.T("/hotel/v1/getWaitersByHotelId", "获取员工信息"),
                MethodAction.T("/print/v1/getPrintMods", "获取打印模版信息"),
                MethodAction.T("/print/v1/getPrinterAndFoodCode", "获取打印机信息"),
                MethodAction.T("/hotel/v1/getServiceCharge", "获取服务费信息"),
                MethodAction.T("/hotel/v1/getGrouponChecker", "获取团购验券信息"),
                MethodAction.T("/paymethod/v1/addpaymethod", "添加设备支付方式"),
                MethodAction.T("/print/v1/getPrintCategorysAndFoodIds", "获取打印大类信息"),
        };
        addHandler(map, urlPre, desc, actions);
    }
    
    /**
     * Device-count endpoints, keyed under "/irs-iface/pos".
     */
    private static void addDevInfo(Map<String, String> map, String urlPre) {
        String  desc = "设备信息";
        MethodAction[]  actions = {
                MethodAction.T("/settings/deviceCount/posUpdate", "上传设备数量信息"), 
                MethodAction.T("/settings/deviceCount/posList", "获取设备类型数量限制配置"),  
        };
        addHandler(map, urlPre, desc, actions);
    }
    
    /**
     * These paths are appended to a full https prefix rather than a relative one, so these keys
     * are absolute URLs.
     */
    private static void addPay(Map<String, String> map, String urlPre) {
        String  desc = "支付";
        MethodAction[]  actions = {
                MethodAction.T("/api/getconfig", "支付中心获取（微信,支付宝）支付配置信息"),
                MethodAction.T("/api/cardpay", "支付中心反扫支付"), 
                MethodAction.T("/api/orderquery", "支付中心查询支付结果"),
                MethodAction.T("/api/unifiedorder", "支付中心获取支付网址"),   
        };
        addHandler(map, urlPre, desc, actions);
    }
    
    private static void addUpload(Map<String, String> map, String urlPre) {
        String  desc = "上传";
        MethodAction[]  actions = {
                MethodAction.T("/order/v1/uploadOrderinfo", "上传账单信息"), 
                MethodAction.T("/order/v1/fillOpenInvoice", "上传历史账单补打发票"), 
                MethodAction.T("/order/v1/uploadDutyInfo", "上传交班信息"),     
                MethodAction.T("/order/v1/uploadOpInfo", "上传操作记录"),   
                MethodAction.T("/original/v1/uploadOriginalStatistics", "上传实时桌态信息"),   
                MethodAction.T("/ff/v1/uploadFinishFood", "上传划菜信息"),
                MethodAction.T("/food/v1/uploadFoodGuqing", "上传估清信息"),
        };
        addHandler(map, urlPre, desc, actions);
    }
    
    private static void addRed(Map<String, String> map, String urlPre) {
        String  desc = "红包";
        MethodAction[]  actions = {
                MethodAction.T("/redpacket/getRedpacketUrl", "获取微餐厅红包网址"),
                MethodAction.T("/cashier/order/v1/prepay", "获取微餐厅支付网址H5"),
                MethodAction.T("/activity/food/query_activity", "获取时段菜活动信息"),
        };
        addHandler(map, urlPre, desc, actions);
    }
    
    private static void addService(Map<String, String> map, String urlPre) {
        String  desc = "业务";
        MethodAction[]  actions = {
                MethodAction.T("/pay/v1/getPayUrl", "获取微餐厅支付网址"), 
                MethodAction.T("/pay/v1/queryEvent", "获取云端事件"), 
        };
        addHandler(map, urlPre, desc, actions);
    }
    
    private static void addCoupon(Map<String, String> map, String urlPre) {
        String  desc = "券";
        MethodAction[]  actions = {
                MethodAction.T("/coupon/coupon_get", "获取券列表"), 
                MethodAction.T("/coupon/coupon_check", "校验券是否可用"), 
                MethodAction.T("/coupon/coupon_pay", "使用券"), 
        };
        addHandler(map, urlPre, desc, actions);
    }
    
    private static void addOrder(Map<String, String> map, String urlPre) {
        String  desc = "账单";
        MethodAction[]  actions = {
                MethodAction.T("/order/v1/dispose", "上传手机订单状态"), 
                MethodAction.T("/order/v1/uploadUnFinishOrder", "上传未结账单数据"), 
                MethodAction.T("/order/v1/recipesResponse", "发送电子菜谱操作结果"),     
        };
        addHandler(map, urlPre, desc, actions);
    }
    
    /**
     * An empty action name makes the key the prefix itself, "/crius-pos/v1/order". The second
     * empty-named entry lands on that same key, so it replaces the first description and triggers
     * the same-key log.
     */
    private static void addOutOrder(Map<String, String> map, String urlPre) {
        String  desc = "外卖";
        MethodAction[]  actions = {
                MethodAction.T("/status", "改变外卖单状态"), 
                MethodAction.T("", "请求配送外卖单"), 
                MethodAction.T("", "确认第三方配送(价格变更时使用)"), 
                MethodAction.T("/get-types", "获取该店外卖信息"), 
                MethodAction.T("/order-detail", "获取该店未完成外卖订单信息"), 
        };
        addHandler(map, urlPre, desc, actions);
    }
    
    private static void addFile(Map<String, String> map, String urlPre) {
        String  desc = "文件存储";
        MethodAction[]  actions = {
                MethodAction.T("/cloudisk/download", "下载文件"), 
                MethodAction.T("/cloudisk/upload", "上传文件"), 
        };
        addHandler(map, urlPre, desc, actions);
    }
    
    /**
     * Member-card and on-account endpoints, all keyed under "/irs-iface/crm".
     */
    private static void addVip(Map<String, String> map, String urlPre) {
        String  desc = "会员";
        MethodAction[]  actions = {
                MethodAction.T("/member/getMemberInfo", "获取会员列卡表"), 
                MethodAction.T("/member/snack/getUnUsedCard", "获取未关联会员的会员列卡表"), 
                MethodAction.T("/member/snack/getUnUsedCardByCardId", "获取指定ID的未关联会员的会员列卡表"), 
                MethodAction.T("/member/getMemberRecharge", "获取会员卡充值记录"), 
                MethodAction.T("/onAccount/getOnAccountInfo", "获取挂账帐号列表"), 
                MethodAction.T("/member/snack/addMember", "添加会员卡"), 
                MethodAction.T("/member/snack/recharge", "会员卡充值"), 
                MethodAction.T("/member/recharge/cancelCharge", "撤销会员卡充值"), 
                MethodAction.T("/member/snack/reportLoss", "(挂失/解挂)会员卡"), 
                MethodAction.T("/member/snack/outputBalance", "会员卡转账"), 
                MethodAction.T("/member/snack/logoutCard", "会员卡退卡"),     
                MethodAction.T("/member/snack/alterPassword", "修改会员卡密码"),     
                MethodAction.T("/member/snack/getCardType", "获取会员卡类型列表"),     
                MethodAction.T("/member/snack/useVipMoney", "会员卡消费"),                 
                MethodAction.T("/member/getHqMemberInfo", "连锁搜索会员卡"),     
                MethodAction.T("/member/snack/getGiftMoneyAndPoints", "获取会员卡充值赠送信息"),    
                MethodAction.T("/member/recharge/getCancelCharge", "获取会员卡最后充值信息"),
                MethodAction.T("/member/updateMemberById", "修改会员信息"),
                MethodAction.T("/member/getMemberCardById", "获取指定PID的会员卡简易信息"),
        };
        addHandler(map, urlPre, desc, actions);
    }
}

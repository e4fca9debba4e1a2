/*
 * Holds the JSON field names and server path strings that the cloud client classes combine into
 * requests and use to read responses. Prefix constants ending in _PRE are passed as the first
 * argument of the client's sendMessage, and the endpoint paths are passed as the second. The
 * adapters pass URL_PRE to JsonAdaptClient as their default prefix. Some calls instead pass an
 * explicit prefix such as POS_URL_PRE, COMMONS_URL_PRE, RED_URL_PRE or SPACE_URL_PRE. An endpoint
 * path therefore only reaches the intended service when it is paired with the matching prefix at
 * the call site.
 */
package com.px.cloud.client.impl.json;

public class JsonPxCloudUrls
{
    private static final String TAG = "JsonPxCloudUrls";

    /**
     * Outgoing payloads are wrapped under this key, as in sendDevInfo, getRedUrl, uploadPayInfo
     * and uploadDutyInfo. downloadFile reads the Base64 file body back from it as a plain string.
     */
    public static final String DATA_KEY = "data";

    public static final String SESSION_KEY = "sessionId";

    public static final String SUCCESS_KEY = "success";

    public static final String ERR_CODE_KEY = "errorCode";

    /**
     * getRedUrl and getCloudPayUrl append this response field to the caller's buffer whenever any
     * response arrives, before the data part is checked, so it is filled on success as well as on
     * failure.
     */
    public static final String ERR_MSG_KEY = "errorMsg";

    public static final String LOGIN_URL = "/v1/login";

    public static final String MODIFY_ADMIN_PWD_URL = "/v1/updPasswordBySid";

    /**
     * Both client implementations hand this to the JsonAdaptClient constructor as their default
     * prefix. uploadDutyInfo also passes it explicitly to the client's three-argument sendMessage.
     */
    public static final String URL_PRE = "/irs-iface/om/inf";

    public static final String OUT_ORDER_PRE = "/crius-pos/v1/order";

    public static final String ORDER_URL_PRE = "/irs-iface/om/cashier";

    /**
     * getRedUrl sends GET_RED_URL_URL under this prefix. uploadPayInfo sends UPLOAD_H5_PAYINFO_URL
     * under it too, not under ORDER_URL_PRE, even though that path starts with /cashier.
     */
    public static final String RED_URL_PRE = "/irs-iface/om";

    /**
     * Used only by uploadFile and downloadFile, together with UPLOAD_FILE_URL and
     * DOWNLOAD_FILE_URL.
     */
    public static final String COMMONS_URL_PRE = "/irs-iface/commons";

    /**
     * sendDevInfo pairs this with SEND_DEV_NUM_URL, so the device-count path bypasses the
     * adapter's default URL_PRE.
     */
    public static final String POS_URL_PRE = "/irs-iface/pos";

    public static final String OSS_URL_PRE = "/irs-iface/oss";

    public static final String VIP_URL_PRE = "/irs-iface/crm";

    /**
     * The QR code pay, refund and result calls go under this prefix. Their replies are judged by a
     * numeric "code" of 200 and a "msg" field, not by the SUCCESS_KEY check used elsewhere.
     */
    public static final String SPACE_URL_PRE = "/orion-kongjian/wework";

    public static final String UPLOAD_TABLE_STATE_URL = "/original/v1/uploadOriginalStatistics";

    public static final String UPLOAD_UNFINISH_ORDER_URL = "/order/v1/uploadUnFinishOrder";

    public static final String UPLOAD_ORDER_URL = "/order/v1/uploadOrderinfo";

    /**
     * uploadPayInfo posts here with a caller-supplied read timeout. Success is taken from the
     * client's state rather than from the response body.
     */
    public static final String UPLOAD_H5_PAYINFO_URL = "/cashier/order/v1/prepay";

    public static final String GET_USER_URL = "/hotel/v1/getWaitersByHotelId";

    public static final String GET_USER_GROUP_URL = "/hotel/v1/getWaitersGroupMod";

    public static final String MODIFY_USER_PWD_URL = "/hotel/v1/updWaiterPwd";

    public static final String UPLOAD_OP_URL = "/order/v1/uploadOpInfo";

    public static final String GET_TIME_URL = "/hotel/v1/getCurrentTime";

    public static final String GET_TABLE_URL = "/food/v1/getDinnerTable";

    public static final String GET_PRINT_CATEGORY_URL = "/print/v1/getPrintCategorysAndFoodIds";

    public static final String GET_PRINT_DETAIL_URL = "/print/v1/getPrinterFood";

    public static final String GET_PRINT_URL = "/print/v1/getPrinterAndFoodCode";

    public static final String GET_PRINT_MODEL_URL = "/print/v1/getPrintMods";

    public static final String GET_HOTEL_INFO_URL = "/hotel/v1/getHotelinfo";

    public static final String GET_GROUPON_CHECKER_URL = "/hotel/v1/getGrouponChecker";

    public static final String GET_DIC_URL = "/food/v1/getComment";

    public static final String GET_FOOD_TYPE_URL = "/food/v1/getFoodCategory";

    public static final String GET_FOOD_URL = "/food/v1/getFood";

    public static final String GET_FOOD_UNIT_URL = "/food/v1/getFoodunit";

    public static final String GET_COMBO_FOOD_URL = "/food/v1/getComboFood";

    public static final String ADD_FOOD_TYPE_URL = "/food/v1/addFoodCategory";

    public static final String ADD_FOOD_UNIT_URL = "/food/v1/addFoodunit";

    public static final String ADD_FOOD_URL = "/food/v1/addFood";

    public static final String MODIFY_FOOD_TYPE_URL = "/food/v1/modifyFoodCategory";

    public static final String MODIFY_FOOD_UNIT_URL = "/food/v1/modifyFoodunit";

    public static final String MODIFY_FOOD_URL = "/food/v1/modifyFood";

    public static final String REMOVE_FOOD_TYPE_URL = "/food/v1/removeFoodCategory";

    public static final String REMOVE_FOOD_UNIT_URL = "/food/v1/removeFoodunit";

    public static final String REMOVE_FOOD_URL = "/food/v1/removeFood";

    public static final String CLEAR_FOOD_TYPE_URL = "/food/v1/clearFoodCategory";

    public static final String CLEAR_FOOD_UNIT_URL = "/food/v1/clearFoodunit";

    public static final String CLEAR_FOOD_URL = "/food/v1/clearFood";

    public static final String IMPORT_FOOD_TYPE_URL = "/food/v1/importFoodCategory";

    public static final String IMPORT_FOOD_UNIT_URL = "/food/v1/importFoodunit";

    public static final String IMPORT_FOOD_URL = "/food/v1/importFood";

    public static final String EXPORT_FOOD_TYPE_URL = "/food/v1/exportFoodCategory";

    public static final String EXPORT_FOOD_UNIT_URL = "/food/v1/exportFoodunit";

    public static final String EXPORT_FOOD_URL = "/food/v1/exportFood";

    public static final String GET_DISCOUNT_URL = "/hotel/v1/getDiscont";

    public static final String GET_SERVICE_CHARGE_URL = "/hotel/v1/getServiceCharge";

    public static final String GET_PAY_METHOD_URL = "/hotel/v1/getPayMethod";

    public static final String ADD_DEV_PAY_METHOD_URL = "/paymethod/v1/addpaymethod";

    public static final String UPLOAD_PHONE_ORDER_URL = "/order/v1/dispose";

    public static final String RECIPES_RESPONSE_URL = "/order/v1/recipesResponse";

    public static final String GET_UPDATE_VERSION_URL = "/hotel/v1/getUpdateVersion";

    /**
     * sendVersionInfo posts the server and client versions here through the adapter's default
     * prefix and maps the success check to 0 or 10020.
     */
    public static final String SEND_VERSION_URL = "/hotelinfo/v1/updateClientVersion";

    /**
     * getCloudPayUrl sends here through the adapter's default prefix with a 5000 ms read timeout.
     * It expects a "url" field inside the data object.
     */
    public static final String GET_PAY_URL_URL = "/pay/v1/getPayUrl";

    public static final String GET_SYSTEM_SET_URL = "/reset/v1/getSystemReset";

    public static final String DOWNLOAD_FILE_URL = "/cloudisk/download";

    public static final String UPLOAD_FILE_URL = "/cloudisk/upload";

    /**
     * listCloudEvent posts an "id" here. The reply's data is either an event array or an object
     * carrying "maxid".
     */
    public static final String LIST_CLOUD_EVENT_URL = "/pay/v1/queryEvent";

    public static final String UPLOAD_FOOD_SOLD_OUT_URL = "/food/v1/uploadFoodGuqing";

    public static final String UPLOAD_FINISH_FOOD_URL = "/ff/v1/uploadFinishFood";

    public static final String GET_FOOD_ACTIVITY_URL = "/activity/food/query_activity";

    public static final String CHECK_COUPON_URL = "/coupon/coupon_check";

    public static final String GET_COUPON_URL = "/coupon/coupon_get";

    public static final String USE_COUPON_URL = "/coupon/coupon_pay";

    public static final String GET_OUT_ORDER_TYPE_URL = "/get-types";

    public static final String GET_OUT_ORDER_INFO = "/order-detail";

    public static final String CHANGE_OUT_ORDER_STATE_URL = "/status";

    /**
     * The body sent here is a data array with one {deviceType, count} object per device type.
     */
    public static final String SEND_DEV_NUM_URL = "/settings/deviceCount/posUpdate";

    public static final String GET_DEV_NUM_URL = "/settings/deviceCount/posList";

    public static final String UPLOAD_DEVICE_INFO_URL = "/settings/deviceInfo/update";

    /**
     * uploadDutyInfo sends a one-element CloudDuty array here under DATA_KEY.
     */
    public static final String UPLOAD_DUTY_URL = "/order/v1/uploadDutyInfo";

    public static final String KICKBACK_PAY_URL = "/pay-gateway/api/cardpay";

    public static final String CES_URL_PRE = "/irs-iface/ces";

    public static final String GET_CES_MSG = "/message_push";

    public static final String CONFIRM_SEND_URL = "";

    public static final String REQUEST_SEND_URL = "";

    //会员相关
    public static final String SEARCH_VIP_URL = "/member/getHqMemberInfo";

    public static final String GET_VIP_URL = "/member/getMemberInfo";

    public static final String GET_VIP_INFO_URL = "/member/getMemberCardById";

    public static final String ADD_VIP_URL = "/member/snack/addMember";

    public static final String GET_UNUSE_VIP_URL = "/member/snack/getUnUsedCard";

    public static final String GET_UNUSE_VIP_BY_PID_URL = "/member/snack/getUnUsedCardByCardId";

    public static final String RECHARGE_VIP_URL = "/member/snack/recharge";

    public static final String USE_VIP_MONEY_URL = "/member/snack/useVipMoney";

    public static final String RECHARGE_CANCEL_VIP_URL = "/member/recharge/cancelCharge";

    public static final String TRANSFER_BALANCE_VIP_URL = "/member/snack/outputBalance";

    public static final String WITHDRAWAL_CARD_VIP_URL = "/member/snack/logoutCard";

    public static final String GET_VIP_CHARGE_URL = "/member/getMemberRecharge";

    public static final String GET_VIP_RECHARGE_INFO_URL = "/member/snack/getGiftMoneyAndPoints";

    public static final String GET_VIP_RECHARGE_CANCEL_INFO_URL = "/member/recharge/getCancelCharge";

    public static final String GET_VIP_TYPE_URL = "/member/snack/getCardType";

    public static final String MODIFY_VIP_PWD_URL = "/member/snack/alterPassword";

    public static final String REPORT_LOSS_VIP_URL = "/member/snack/reportLoss";

    public static final String GET_VIP_UPDATE_BY_ID_URL = "/member/updateMemberById";

    //挂账
    public static final String GET_CREDIT_URL = "/onAccount/getOnAccountInfo";

    //反结账
    public static final String REOPT_ORDER_URL = "/order/v1/reverseAccount";

    //红包
    public static final String GET_RED_URL_URL = "/redpacket/getRedpacketUrl";

    public static final String UPLOAD_ORDER_HISTROY_PRINTVOICE_URL = "/order/v1/fillOpenInvoice";

    //空间二维码支付
    public static final String GETSPACEPAY_URL = "/qrcode/getPayQrcode";

    /**
     * Selected instead of GETSPACEPAY_URL when getCloudSpacePayUrl is called with isPay false. In
     * that case no totalAmount is sent.
     */
    public static final String GETSPACEREFUND_URL = "/qrcode/getRefundQrcode";

    /**
     * spacePayResult reports the payment state here. Only the "code" and "msg" of the reply are
     * used.
     */
    public static final String SPACEPAYRESULT_URL = "/order/success";

}

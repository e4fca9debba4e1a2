/*
 * Defines the fixed set of message types, each pairing an integer code with a readable
 * description. The codes are grouped by range: below 10000 for connection control and handshake
 * results, 10001 to 10008 for member and on-account changes, 20001 to 20054 for base-data insert,
 * update and delete, 30001 and up for orders, and 40001 and up for payments. When the class is
 * initialized, a static block indexes every constant by code into a read-only map. forCode uses
 * that map to turn a received code back into a constant, and isSystem splits codes into the system
 * range and the rest.
 */
package com.px.cloud.hermes;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息类型
 */
public enum MessageType {
    /**
     * Code 0 lies inside isSystem's range, so CUSTOM counts as a system type.
     */
    CUSTOM(0, "自定义类型"),

    /**
     * Codes 101 to 114 cover connection control such as acknowledgement, heartbeat, token errors
     * and the handshake steps, and each is below 10000, so each is a system type.
     */
    ACK(101, "ACK消息响应"),
    HEARTBEAT(102, "HeartBeat心跳请求"),
    TOKEN_ERROR(103, "TOKEN错误"),
    HANDSHAKE(104, "登录成功握手"),
    PULL_OFFLINE_MSGS(105, "获取离线消息"),
    TARGET_SERVER_ERROR(106, "不是Dispatcher指定的Msg-Server错误"),
    NEW_JOIN(107, "多个用户登录;后来的T掉先来的;传统逻辑"),
    LOGOUT(108, "主动T掉线"),
    USER_EXISTS(109, "当前有用户在登录;新逻辑"),
    HANDLESHAKE_1(110, "第一次握手请求"),
    HANDLESHAKE_2(111, "第二次握手请求"),
    HANDLESHAKE_3(112, "第三次握手请求"),
    SERVER_TIME(113, "服务器时间"),
    CHANGE_PASSWORD(114, "云端修改密码"),

    
    // 握手响应
    SUCCESS(1000, "成功"),
    /**
     * The handshake result codes 1000 to 1004 are also under 10000, so isSystem reports them as
     * system types.
     */
    HANDLESHAKE_ILLEGAL_PRAMETER(1001, "握手时参数错误"),
    HANDLESHAKE_VALIDATE_FAILED(1002, "握手验证失败"),
    HANDLESHAKE_VALIDATE_SUCC(1003, "握手验证参数成功"),
    HANDLESHAKE_FAILED_ALREADY_EXISTS(1004, "hermes服务器已经有相同的hotelid登录，请修改登录云端密码并重试"),
    
    // 会员信息变化
    MEMBER_UPDATE(10001, "会员更新"),
    /**
     * Every code from 10001 upward is outside the system range, so isSystem returns false for the
     * member, on-account, base-data, order and payment types.
     */
    MEMBER_INSERT(10002, "新增会员"),
    MEMBER_DELETE(10003, "删除会员"),
    MEMBER_RECHARGE(10004, "会员充值单"),
    
    // 挂账信息变化
    ONACCOUNT_UPDATE(10005, "挂账更新"),
    ONACCOUNT_INSERT(10006, "新增挂账"),
    ONACCOUNT_DELETE(10007, "删除挂账"),
    ONACCOUNT_PRINT(10008, "挂账打印"),
    
    // 基础数据发生变化
    FOOD_INSERT(20001, "菜品信息新增"),
    FOOD_UPDTATE(20002, "菜品信息更新"),
    FOOD_DELETE(20003, "菜品信息删除"),
    
    FOODCATEGORY_INSERT(20004, "菜品分类新增"),
    FOODCATEGORY_UPDTATE(20005, "菜品分类更新"),
    FOODCATEGORY_DELETE(20006, "菜品分类删除"),
    
    FOODUNIT_INSERT(20007, "菜品单位新增"),
    FOODUNIT_UPDTATE(20008, "菜品单位更新"),
    FOODUNIT_DELETE(20009, "菜品单位删除"),
    
    FOODCOMMENT_INSERT(20010, "原因备注新增"),
    FOODCOMMENT_UPDTATE(20011, "原因备注更新"),
    FOODCOMMENT_DELETE(20012, "原因备注删除"),
    
    PAYMETHOD_INSERT(20013, "支付方式新增"),
    PAYMETHOD_UPDTATE(20014, "支付方式更新"),
    PAYMETHOD_DELETE(20015, "支付方式删除"),
    
    SERVICECHARGE_INSERT(20016, "服务费新增"),
    SERVICECHARGE_UPDTATE(20017, "服务费更新"),
    SERVICECHARGE_DELETE(20018, "服务费删除"),
    
    DINNERTABLE_INSERT(20019, "餐台新增"),
    DINNERTABLE_UPDTATE(20020, "餐台更新"),
    DINNERTABLE_DELETE(20021, "餐台删除"),
    
    TABLEREGION_INSERT(20022, "区域新增"),
    TABLEREGION_UPDTATE(20023, "区域更新"),
    TABLEREGION_DELETE(20024, "区域删除"),
    
    WAITER_INSERT(20025, "员工新增"),
    WAITER_UPDTATE(20026, "员工更新"),
    WAITER_DELETE(20027, "员工删除"),
    
    WAITERGROUP_INSERT(20028, "组别新增"),
    WAITERGROUP_UPDTATE(20029, "组别更新"),
    WAITERGROUP_DELETE(20030, "组别删除"),
    
    DISCOUNT_INSERT(20031, "折扣新增"),
    DISCOUNT_UPDTATE(20032, "折扣更新"),
    DISCOUNT_DELETE(20033, "折扣删除"),
    
    COMBO_INSERT(20034, "套餐新增"),
    COMBO_UPDTATE(20035, "套餐更新"),
    COMBO_DELETE(20036, "套餐删除"),
    
    SYSTEMRESRET_INSERT(20037, "系统设置新增"),
    SYSTEMRESRET_UPDTATE(20038, "系统设置更新"),
    SYSTEMRESRET_DELETE(20039, "系统设置删除"),
    
    PRINTER_INSERT(20040, "打印机新增"),
    PRINTER_UPDTATE(20041, "打印机更新"),
    PRINTER_DELETE(20042, "打印机删除"),
    
    PRINTERCATEGORY_INSERT(20043, "打印大类新增"),
    PRINTERCATEGORY_UPDTATE(20044, "打印大类更新"),
    PRINTERCATEGORY_DELETE(20045, "打印大类删除"),
    
    PRINTERCATEGORYFOOD_INSERT(20046, "打印菜品新增"),
    PRINTERCATEGORYFOOD_UPDTATE(20047, "打印菜品更新"),
    PRINTERCATEGORYFOOD_DELETE(20048, "打印菜品删除"),
    
    PRINTMODEL_INSERT(20049, "打印模板新增"),
    PRINTMODEL_UPDTATE(20050, "打印模板更新"),
    PRINTMODEL_DELETE(20051, "打印模板删除"),
    
    HOTELINFO_INSERT(20052, "打印模板新增"),
    HOTELINFO_UPDTATE(20053, "打印模板更新"),
    HOTELINFO_DELETE(20054, "打印模板删除"),
    
    
    H5_ORDER_INFO(30001, "H5"),
    HONGBAO_INFO(30002, "HONGBAO"),
    H5SNACK_ORDER_INFO(30003, "H5SNACK"),
    H5SNACK_CANCEL_INFO(30004, "H5SNACKCANCEL"),
    H5YD_ORDER_INFO(30005, "H5YUDING"),
    
    MTWM_ORDER_CREATE(30101, "美团外卖新增订单"),
    MTWM_ORDER_CANCEL(30102, "美团外卖取消订单"),
    MTWM_ORDER_DRAWBACK(30103, "美团外卖退款"),
    MTWM_ORDER_DELIVERY(30104, "美团外卖配送"),
    MTWM_ORDER_DELIVERY_CONFIRM(30105, "美团外卖配送变更"),
    MTWM_ORDER_STATE_CHANGE(30106, "订单状态更改"),
    MTWM_ORDER_CONFIRM_SENDER(30107, "确认派送员"),
    MTWM_ORDER_SENDER_RECV(30108, "订单派送员"),
    MTWM_ORDER_NO_SENDER(30109, "请求配送结果"),
    MTWM_ORDER_DELIVERY_TYPE(30110, "配送类型"),
    MTWM_ORDER_DELIVERY_PRICE_CHANGE(30112, "配送费变更"),
	
	
	/**
	 * Payment codes are above 32767 and so do not survive getCodeAsShort unchanged.
	 */
	WEIXIN_PAY(40001, "WEIXIN"),
	ALIPAY_PAY(40002, "ALIPAY"),
	
	H5SNACK_WEIXIN_PAY(40003, "H5SNACKWEIXIN")
    ;
    
    /**
     * code must be unique across all constants, which the static block enforces, while comment is
     * descriptive text only and plays no part in lookup.
     */
    private final int code;
    private final String comment;
    
    /**
     * This map is filled once during class initialization and never changes afterwards.
     */
    private static final Map<Integer, MessageType> code_caches;
    // Index all constants by code; a duplicate code fails class initialization
    static {
    	Map<Integer, MessageType> code_caches_ = new HashMap<Integer, MessageType>();
    	for (MessageType type : MessageType.values()) {
    		// put returns the constant already stored under the same code, so a non-null result
    		// means two constants share one code.
    		MessageType orice = code_caches_.put(type.getCode(), type);
    		if (orice != null) {
    			throw new IllegalStateException("Duplicate code ["+type.getCode()+"] in Enum MessageType : " + orice + ", " + type);
    		}
    	}
		// The read-only view keeps the index fixed once built.
		code_caches = Collections.unmodifiableMap(code_caches_);
	}
    
    @SuppressWarnings("unused")
    private MessageType(int code) {
        this.code = code;
        this.comment = this.name();
    }
    private MessageType(int code, String comment) {
        this.code = code;
        this.comment = comment;
    }
    public int getCode() {
        return code;
    }
    /**
     * The narrowing cast keeps only the low 16 bits. Codes up to 32767 pass through unchanged, but
     * WEIXIN_PAY's 40001 becomes 40001 − 65536 = −25535.
     */
    public short getCodeAsShort() {
        return (short) code;
    }
    public String getComment() {
        return comment;
    }
    public boolean isSystem() {
    	return isSystem(code);
    }
    /**
     * The range is half-open, [0, 10000): 9999 is a system code, while 10000 and any negative
     * value are not. For example, MEMBER_UPDATE's 10001 gives false.
     */
    public static boolean isSystem(int code) {
        return code >= 0 && code < 10000;
    }
    public static final MessageType forCode(int code) {
        // Returns null for any code not assigned to a constant, such as 30111, so callers must
        // handle a null result.
        return code_caches.get(code);
    }
}

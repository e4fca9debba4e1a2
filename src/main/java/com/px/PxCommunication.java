/*
 * Defines the numbers a message protocol is built from. A message kind comes from the TYPE_
 * values, each also given as decimal text, and an action code comes from the group whose prefix
 * names it. A text marker, a multicast group and UDP, TCP and HTTP port numbers sit between the
 * two. Every request code is odd and its _OK reply is request + 1. Generic actions take 1 to 10
 * and every named group restarts at 11, so an action number picks one operation only together with
 * a type.
 */
package com.px;

import com.chen.message.Communication;

/**
 * As an interface, every field here is implicitly public, static and final, so an implementing
 * class can use the names without qualification. Any field of the same name declared in
 * Communication is hidden by the one here. Each value is a constant expression, so javac copies it
 * into every class that reads it; after changing a number, recompile all users or they keep the
 * old value. Between the type codes and the actions sit the marker, a group in the IPv4 multicast
 * range that receivers must join, UDP 6403, TCP 6402, 6404 and 6405, and HTTP 8888.
 */
public interface PxCommunication extends Communication {

	/**
	 * The TYPE_ values fill 136 to 172 with no gap and no repeat, 37 kinds in all, so the next
	 * free kind is 173. Every value exceeds 127. If a kind is ever narrowed to a Java byte it
	 * turns negative: (byte) 136 is -120 and (byte) 172 is -84, and masking with & 0xFF restores
	 * the number.
	 */
	public static final int TYPE_USER = 137;
	/**
	 * Each _STR holds the same digits as its int twin, here "137" for 137, and nothing in Java
	 * ties the two, so changing one without the other silently splits the text and numeric forms.
	 * Being a literal, it can serve as a case label in a switch on String, which
	 * String.valueOf(TYPE_USER) computed at run time cannot.
	 */
	public static final String TYPE_USER_STR = "137";
	public static final int TYPE_CLIENT = 136;
	public static final String TYPE_CLIENT_STR = "136";
	/**
	 * Declaration order does not follow numeric order: USER 137 precedes CLIENT 136, and SERVICE
	 * takes 155 although declared third. Java ignores the order; when adding a kind, check all
	 * values for uniqueness rather than reading the next number off the line above.
	 */
	public static final int TYPE_SERVICE = 155;
	public static final String TYPE_SERVICE_STR = "155";
	public static final int TYPE_USERGROUP = 138;
	public static final String TYPE_USERGROUP_STR = "138";
	public static final int TYPE_DUTY = 139;
	public static final String TYPE_DUTY_STR = "139";
	public static final int TYPE_RESTAURANT = 140;
	public static final String TYPE_RESTAURANT_STR = "140";
	public static final int TYPE_AREA = 141;
	public static final String TYPE_AREA_STR = "141";
	public static final int TYPE_TABLE = 142;
	public static final String TYPE_TABLE_STR = "142";
	public static final int TYPE_OPEN_TABLE = 143;
	public static final String TYPE_OPEN_TABLE_STR = "143";
	public static final int TYPE_FOOD = 144;
	public static final String TYPE_FOOD_STR = "144";
	public static final int TYPE_DISCOUNT = 145;
	public static final String TYPE_DISCOUNT_STR = "145";
	public static final int TYPE_SETMEAL = 146;
	public static final String TYPE_SETMEAL_STR = "146";
	public static final int TYPE_DIC = 147;
	public static final String TYPE_DIC_STR = "147";
	/**
	 * 149 is declared ahead of 148. The names still map one to one, so TYPE_BILL_DETAIL_STR must
	 * stay "149" and TYPE_WX_STR "148".
	 */
	public static final int TYPE_BILL_DETAIL = 149;
	public static final String TYPE_BILL_DETAIL_STR = "149";
	public static final int TYPE_WX = 148;
	public static final String TYPE_WX_STR = "148";
	public static final int TYPE_UPDATE = 150;
	public static final String TYPE_UPDATE_STR = "150";
	public static final int TYPE_SUGGESTION = 151;
	public static final String TYPE_SUGGESTION_STR = "151";
	public static final int TYPE_ADMIN = 152;
	public static final String TYPE_ADMIN_STR = "152";
	public static final int TYPE_SERVER_INFO = 153;
	public static final String TYPE_SERVER_INFO_STR = "153";
	public static final int TYPE_FILE = 154;
	public static final String TYPE_FILE_STR = "154";
	public static final int TYPE_PAYMETHOD = 156;
	public static final String TYPE_PAYMETHOD_STR = "156";
	/**
	 * 159, 158 and 157 are declared in descending order, filling the span between PAYMETHOD 156
	 * and VIP 160.
	 */
	public static final int TYPE_WEB_SERVICE = 159;
	public static final String TYPE_WEB_SERVICE_STR = "159";
	public static final int TYPE_HISTORY_ORDER = 158;
	public static final String TYPE_HISTORY_ORDER_STR = "158";
	public static final int TYPE_PRINT = 157;
	public static final String TYPE_PRINT_STR = "157";
	/**
	 * From 160 on, kinds are declared in rising order through 172, the highest in use.
	 */
	public static final int TYPE_VIP = 160;
	public static final String TYPE_VIP_STR = "160";
	public static final int TYPE_ORDER = 161;
	public static final String TYPE_ORDER_STR = "161";
	public static final int TYPE_PRE_ORDER = 162;
	public static final String TYPE_PRE_ORDER_STR = "162";
	public static final int TYPE_OUT_ORDER = 163;
	public static final String TYPE_OUT_ORDER_STR = "163";
	public static final int TYPE_OTHER_WX = 164;
	public static final String TYPE_OTHER_WX_STR = "164";
	public static final int TYPE_CUSTOMER_DISPLAY = 165;
	public static final String TYPE_CUSTOMER_DISPLAY_STR = "165";
	public static final int TYPE_CREDIT = 166;
	public static final String TYPE_CREDIT_STR = "166";
	public static final int TYPE_GROUP_TAKE_MEAL = 167;
	public static final String TYPE_GROUP_TAKE_MEAL_STR = "167";
	public static final int TYPE_DEV_USER = 168;
	public static final String TYPE_DEV_USER_STR = "168";
	public static final int TYPE_LOCAL_SET = 169;
	public static final String TYPE_LOCAL_SET_STR = "169";
	public static final int TYPE_CXT = 170;
	public static final String TYPE_CXT_STR = "170";
	public static final int TYPE_JOIN_TABLE = 171;
	public static final String TYPE_JOIN_TABLE_STR = "171";
	public static final int TYPE_SHOUT = 172;
	public static final String TYPE_SHOUT_STR = "172";
	
	/**
	 * 通信数据验证值
	 */
	public static final String MAGIC_STR = "px";
	
	/**
	 * UDP组播IP
	 */
	public static final String PX_BROADCAST_IP = "230.24.15.11";
	
	/**
	 * 协商端口
	 */
	public static final int PX_UDP_PORT = 6403;
	
	/**
	 * 请求客户端端口
	 */
	public static final int PX_ADMIN_TCP_PORT = 6404;
	
	/**
	 * 客户端端口
	 */
	public static final int PX_CLIENT_ADMIN_TCP_PORT = 6405;
	
	/**
	 * 服务器端HTTP端口
	 */
	public static final int PX_HTTP_TCP_PORT = 8888;
	
	/**
	 * 主TCP端口
	 */
	public static final int PX_TCP_PORT = 6402;
	
	//以下是通用操作 start
	public static final int ACTION_ADD = 1;
	/**
	 * The five generic pairs use 1 to 10: ADD 1 gets reply 2, LIST 7 gets 8, SIZE 9 gets 10. No
	 * group-specific code is below 11, so a generic action value never coincides with a group one,
	 * whatever the type.
	 */
	public static final int ACTION_ADD_OK = 2;
	
	public static final int ACTION_REMOVE = 3;
	/**
	 * REMOVE 3 answers with 4 and MODIFY 5 with 6. Because the reply is always one above the
	 * request, code that forms a reply by adding 1 stays consistent with these names.
	 */
	public static final int ACTION_REMOVE_OK = 4;
	
	public static final int ACTION_MODIFY = 5;
	public static final int ACTION_MODIFY_OK = 6;
	
	public static final int ACTION_LIST = 7;
	public static final int ACTION_LIST_OK = 8;
	
	public static final int ACTION_SIZE = 9;
	/**
	 * SIZE_OK 10 closes the generic range. The groups start at 11 right after it, leaving no
	 * unused value between generic and group codes.
	 */
	public static final int ACTION_SIZE_OK = 10;
	//以下是通用操作 end
	
	//以下是用户 start
	public static final int USER_ACTION_UPDATE_PWD = 11;
	/**
	 * The user group runs 11 to 22 in six pairs declared in rising order; for example LOGIN 15 is
	 * answered by 16. The next free request here is 23 with reply 24.
	 */
	public static final int USER_ACTION_UPDATE_PWD_OK = 12;
	
	public static final int USER_ACTION_INFO = 13;
	public static final int USER_ACTION_INFO_OK = 14;
	
	public static final int USER_ACTION_LOGIN = 15;
	public static final int USER_ACTION_LOGIN_OK = 16;
	
	public static final int USER_ACTION_LIST_USER = 17;
	public static final int USER_ACTION_LIST_USER_OK = 18;
	
	public static final int USER_ACTION_GET_MAX_WIPE = 19;
	public static final int USER_ACTION_GET_MAX_WIPE_OK = 20;
	
	public static final int USER_ACTION_GET_MAX_DISCOUNT = 21;
	public static final int USER_ACTION_GET_MAX_DISCOUNT_OK = 22;
	
	//以下是用户 end
	
	//以下是用户组 start
	public static final int USERGROUP_ACTION_LIST_USER_GROUP = 11;
	/**
	 * These three pairs reuse 11 to 16, the very numbers of USER_ACTION_UPDATE_PWD, INFO and
	 * LOGIN. Action 15 alone could be either a user login or a user-group modify, so only a
	 * separate type value can tell them apart, and dispatch on the action number alone would
	 * confuse them.
	 */
	public static final int USERGROUP_ACTION_LIST_USER_GROUP_OK = 12;
	
	public static final int USERGROUP_ACTION_ADD_USER_GROUP = 13;
	public static final int USERGROUP_ACTION_ADD_USER_GROUP_OK = 14;
	
	public static final int USERGROUP_ACTION_MODIFY_USER_GROUP = 15;
	public static final int USERGROUP_ACTION_MODIFY_USER_GROUP_OK = 16;
	//以下是用户组 end
	
	//以下是操作台 start
	public static final int SERVICE_ACTION_OPEN_TABLE = 11;
	/**
	 * The service console group is the largest. Its 57 pairs have requests on every odd number
	 * from 11 to 123 and replies from 12 to 124, with no gap. The early entries are declared out
	 * of numeric order (11, 23, 21, 19, 15, 13, 17, 27, 25, ...), so read the values, not the
	 * positions, to find the next free request, which is 125 with reply 126.
	 */
	public static final int SERVICE_ACTION_OPEN_TABLE_OK = 12;
	
	/**
	 * CANCEL_TABLE takes 23/24 although declared second; the slots 13 to 22 are filled by the
	 * entries that follow it.
	 */
	public static final int SERVICE_ACTION_CANCEL_TABLE = 23;
	public static final int SERVICE_ACTION_CANCEL_TABLE_OK = 24;
	
	public static final int SERVICE_ACTION_URGE_FOOD = 21;
	public static final int SERVICE_ACTION_URGE_FOOD_OK = 22;
	
	public static final int SERVICE_ACTION_CLEAN_TABLE = 19;
	public static final int SERVICE_ACTION_CLEAN_TABLE_OK = 20;
	
	public static final int SERVICE_ACTION_MERGE_TABLE = 15;
	public static final int SERVICE_ACTION_MERGE_TABLE_OK = 16;
	
	public static final int SERVICE_ACTION_GET_TABLE_STATE = 13;
	public static final int SERVICE_ACTION_GET_TABLE_STATE_OK = 14;
	
	public static final int SERVICE_ACTION_SWITCH_TABLE = 17;
	public static final int SERVICE_ACTION_SWITCH_TABLE_OK = 18;
	
	public static final int SERVICE_ACTION_ORDER = 27;
	/**
	 * After ORDER 27 and CANCEL_ORDER 25, ORDER_DETAIL jumps to 41 and LIST_ORDER to 43. The
	 * values 29 to 39 are taken by the food, free-table and duty entries further down.
	 */
	public static final int SERVICE_ACTION_ORDER_OK = 28;
	
	public static final int SERVICE_ACTION_CANCEL_ORDER = 25;
	public static final int SERVICE_ACTION_CANCEL_ORDER_OK = 26;
	
	public static final int SERVICE_ACTION_ORDER_DETAIL = 41;
	public static final int SERVICE_ACTION_ORDER_DETAIL_OK = 42;
	
	public static final int SERVICE_ACTION_LIST_ORDER = 43;
	public static final int SERVICE_ACTION_LIST_ORDER_OK = 44;
	
	public static final int SERVICE_ACTION_BILL = 47;
	public static final int SERVICE_ACTION_BILL_OK = 48;
	
	public static final int SERVICE_ACTION_CALC_BILL = 49;
	public static final int SERVICE_ACTION_CALC_BILL_OK = 50;
	
	public static final int SERVICE_ACTION_PRE_PRINT = 51;
	public static final int SERVICE_ACTION_PRE_PRINT_OK = 52;
	
	public static final int SERVICE_ACTION_CANCEL_FOOD = 31;
	public static final int SERVICE_ACTION_CANCEL_FOOD_OK = 32;
	
	/**
	 * ADD_FOOD 29/30 is declared after CANCEL_FOOD 31/32. FOOD_ACTION_ADD_FOOD is also 29 but sits
	 * in the food group. Matching names across groups do not guarantee matching values:
	 * FOOD_ACTION_MODIFY_FOOD is 31 while SERVICE_ACTION_MODIFY_FOOD is 69.
	 */
	public static final int SERVICE_ACTION_ADD_FOOD = 29;
	public static final int SERVICE_ACTION_ADD_FOOD_OK = 30;
	
	public static final int SERVICE_ACTION_SEARCH_FOOD = 33;
	public static final int SERVICE_ACTION_SEARCH_FOOD_OK = 34;
	
	public static final int SERVICE_ACTION_SEARCH_FREE_TABLE = 35;
	public static final int SERVICE_ACTION_SEARCH_FREE_TABLE_OK = 36;
	
	public static final int SERVICE_ACTION_START_DUTY = 37;
	public static final int SERVICE_ACTION_START_DUTY_OK = 38;
	
	public static final int SERVICE_ACTION_END_DUTY = 39;
	public static final int SERVICE_ACTION_END_DUTY_OK = 40;
	
	/**
	 * From ADD_LISTENER 53 onward the service entries are declared in rising order; GIFT_FOOD
	 * below is the one exception.
	 */
	public static final int SERVICE_ACTION_ADD_LISTENER = 53;
	public static final int SERVICE_ACTION_ADD_LISTENER_OK = 54;
	
	public static final int SERVICE_ACTION_GET_DUTY = 55;
	public static final int SERVICE_ACTION_GET_DUTY_OK = 56;
	
	public static final int SERVICE_ACTION_LIST_DUTY_NAME = 57;
	public static final int SERVICE_ACTION_LIST_DUTY_NAME_OK = 58;
	
	public static final int SERVICE_ACTION_MODIFY_TABLE = 59;
	public static final int SERVICE_ACTION_MODIFY_TABLE_OK = 60;
	
	public static final int SERVICE_ACTION_SET_CONFIG = 61;
	public static final int SERVICE_ACTION_SET_CONFIG_OK = 62;
	
	public static final int SERVICE_ACTION_GET_CONFIG = 63;
	public static final int SERVICE_ACTION_GET_CONFIG_OK = 64;
	
	public static final int SERVICE_ACTION_UPGRADE_PERMISSION = 65;
	public static final int SERVICE_ACTION_UPGRADE_PERMISSION_OK = 66;
	
	public static final int SERVICE_ACTION_SWITCH_FOOD = 67;
	public static final int SERVICE_ACTION_SWITCH_FOOD_OK = 68;
	
	public static final int SERVICE_ACTION_MODIFY_FOOD = 69;
	public static final int SERVICE_ACTION_MODIFY_FOOD_OK = 70;
	
	public static final int SERVICE_ACTION_GET_CHANGE_VERSION = 71;
	public static final int SERVICE_ACTION_GET_CHANGE_VERSION_OK = 72;
	
	/**
	 * GIFT_FOOD 45/46 fills the one slot skipped between LIST_ORDER 43 and BILL 47. It is declared
	 * after GET_CHANGE_VERSION 71, and the rising run resumes with CANCEL_GIFT_FOOD 73.
	 */
	public static final int SERVICE_ACTION_GIFT_FOOD = 45;
	public static final int SERVICE_ACTION_GIFT_FOOD_OK = 46;
	
	public static final int SERVICE_ACTION_CANCEL_GIFT_FOOD = 73;
	public static final int SERVICE_ACTION_CANCEL_GIFT_FOOD_OK = 74;
	
	public static final int SERVICE_ACTION_SPLIT_DETAIL = 75;
	public static final int SERVICE_ACTION_SPLIT_DETAIL_OK = 76;
	
	public static final int SERVICE_ACTION_QUERY_INFO = 77;
	public static final int SERVICE_ACTION_QUERY_INFO_OK = 78;
	
	public static final int SERVICE_ACTION_GET_PRINT_PLACE = 79;
	public static final int SERVICE_ACTION_GET_PRINT_PLACE_OK = 80;
	
	public static final int SERVICE_ACTION_SET_PRINT_PLACE = 81;
	public static final int SERVICE_ACTION_SET_PRINT_PLACE_OK = 82;
	
	public static final int SERVICE_ACTION_GET_BILL_ARG = 83;
	public static final int SERVICE_ACTION_GET_BILL_ARG_OK = 84;
	
	public static final int SERVICE_ACTION_MODIFY_FOOD_NUM = 85;
	public static final int SERVICE_ACTION_MODIFY_FOOD_NUM_OK = 86;
	
	public static final int SERVICE_ACTION_MODIFY_FOOD_PRICE = 87;
	public static final int SERVICE_ACTION_MODIFY_FOOD_PRICE_OK = 88;
	
	public static final int SERVICE_ACTION_FINISH_FOOD = 89;
	public static final int SERVICE_ACTION_FINISH_FOOD_OK = 90;
	
	public static final int SERVICE_ACTION_CANCEL_WAIT = 91;
	public static final int SERVICE_ACTION_CANCEL_WAIT_OK = 92;
	
	public static final int SERVICE_ACTION_CLEAR_FOOD = 93;
	public static final int SERVICE_ACTION_CLEAR_FOOD_OK = 94;
	
	public static final int SERVICE_ACTION_CANCEL_CANCEL_FOOD = 95;
	public static final int SERVICE_ACTION_CANCEL_CANCEL_FOOD_OK = 96;
	
	public static final int SERVICE_ACTION_QUICK_FINISH_FOOD = 97;
	public static final int SERVICE_ACTION_QUICK_FINISH_FOOD_OK = 98;
	
	public static final int SERVICE_ACTION_CANCEL_FOOD_ACTIVITY = 99;
	public static final int SERVICE_ACTION_CANCEL_FOOD_ACTIVITY_OK = 100;
	
	public static final int SERVICE_ACTION_MODIFY_DEPOSIT = 101;
	public static final int SERVICE_ACTION_MODIFY_DEPOSIT_OK = 102;
	
	public static final int SERVICE_ACTION_GET_UNBILL_INFO = 103;
	public static final int SERVICE_ACTION_GET_UNBILL_INFO_OK = 104;
	
	public static final int SERVICE_ACTION_GET_DATAS = 105;
	public static final int SERVICE_ACTION_GET_DATAS_OK = 106;
	
	public static final int SERVICE_ACTION_GET_CLIENT_ORDER = 107;
	public static final int SERVICE_ACTION_GET_CLIENT_ORDER_OK = 108;
	
	public static final int SERVICE_ACTION_ORDER_AND_GET_CLIENT_ORDER = 109;
	public static final int SERVICE_ACTION_ORDER_AND_GET_CLIENT_ORDER_OK = 110;
	
	public static final int SERVICE_ACTION_DELETE_FOOD = 111;
	public static final int SERVICE_ACTION_DELETE_FOOD_OK = 112;
	
	public static final int SERVICE_ACTION_UPDATE_ORDERSINGLEDISCOUNT = 113;
	public static final int SERVICE_ACTION_UPDATE_ORDERSINGLEDISCOUNT_OK = 114;
	
	/**
	 * JOINTABLE_FINISH_FOOD 115/116 belongs to the service group and is a different code from
	 * JOIN_TABLE_ACTION_FINISH_FOOD, which is 41/42 in the join-table group.
	 */
	public static final int SERVICE_ACTION_JOINTABLE_FINISH_FOOD = 115;
	public static final int SERVICE_ACTION_JOINTABLE_FINISH_FOOD_OK = 116;
	
	public static final int SERVICE_ACTION_LIST_ORDER_OPENID = 117;
	public static final int SERVICE_ACTION_LIST_ORDER_OPENID_OK = 118;
	
	public static final int SERVICE_ACTION_GET_ORDER = 119;
	public static final int SERVICE_ACTION_GET_ORDER_OK = 120;
	
	public static final int SERVICE_ACTION_UPLOAD_DEVICE = 121;
	public static final int SERVICE_ACTION_UPLOAD_DEVICE_OK = 122;
	
	/**
	 * NET_INFO 123/124 is the highest service pair and the highest action code anywhere here.
	 * Action values therefore stay below 128 and fit a signed byte, unlike the type values.
	 */
	public static final int SERVICE_ACTION_NET_INFO = 123;
	public static final int SERVICE_ACTION_NET_INFO_OK = 124;
	
	//以下是操作台 end
	
	
	//以下是打印机 start
	public static final int PRINT_ACTION_GET_RUN_STATE = 11;
	/**
	 * The printer group has 43 pairs declared in rising order with no gap, requests 11 to 95 and
	 * replies 12 to 96. The next free request is 97 with reply 98.
	 */
	public static final int PRINT_ACTION_GET_RUN_STATE_OK = 12;
	
	public static final int PRINT_ACTION_SET_PRINT_SET = 13;
	public static final int PRINT_ACTION_SET_PRINT_SET_OK = 14;
	
	public static final int PRINT_ACTION_GET_PRINT_SET = 15;
	public static final int PRINT_ACTION_GET_PRINT_SET_OK = 16;
	
	public static final int PRINT_ACTION_CLEAR_TASK = 17;
	public static final int PRINT_ACTION_CLEAR_TASK_OK = 18;
	
	public static final int PRINT_ACTION_DEL_TASK = 19;
	public static final int PRINT_ACTION_DEL_TASK_OK = 20;
	
	public static final int PRINT_ACTION_LIST_TASK = 21;
	public static final int PRINT_ACTION_LIST_TASK_OK = 22;
	
	public static final int PRINT_ACTION_LIST_PRINT = 23;
	public static final int PRINT_ACTION_LIST_PRINT_OK = 24;
	
	public static final int PRINT_ACTION_ADD_PRINT_MODEL = 25;
	public static final int PRINT_ACTION_ADD_PRINT_MODEL_OK = 26;
	
	public static final int PRINT_ACTION_REMOVE_PRINT_MODEL = 27;
	public static final int PRINT_ACTION_REMOVE_PRINT_MODEL_OK = 28;
	
	public static final int PRINT_ACTION_MODIFY_PRINT_MODEL = 29;
	public static final int PRINT_ACTION_MODIFY_PRINT_MODEL_OK = 30;
	
	public static final int PRINT_ACTION_SIZE_PRINT_MODEL = 31;
	public static final int PRINT_ACTION_SIZE_PRINT_MODEL_OK = 32;
	
	public static final int PRINT_ACTION_LIST_PRINT_MODEL = 33;
	public static final int PRINT_ACTION_LIST_PRINT_MODEL_OK = 34;
	
	public static final int PRINT_ACTION_GET_MODEL = 35;
	public static final int PRINT_ACTION_GET_MODEL_OK = 36;
	
	public static final int PRINT_ACTION_TEST_PRINT_MODEL = 37;
	public static final int PRINT_ACTION_TEST_PRINT_MODEL_OK = 38;
	
	public static final int PRINT_ACTION_GET_PRINT_MODEL_IMG = 39;
	public static final int PRINT_ACTION_GET_PRINT_MODEL_IMG_OK = 40;
	
	public static final int PRINT_ACTION_OPEN_BOX = 41;
	public static final int PRINT_ACTION_OPEN_BOX_OK = 42;
	
	public static final int PRINT_ACTION_TEST_PRINT_DATA = 43;
	public static final int PRINT_ACTION_TEST_PRINT_DATA_OK = 44;
	
	public static final int PRINT_ACTION_GET_PRINT_MODEL_OPTION = 45;
	public static final int PRINT_ACTION_GET_PRINT_MODEL_OPTION_OK = 46;
	
	public static final int PRINT_ACTION_REPLACE_PRINT_MODEL = 47;
	public static final int PRINT_ACTION_REPLACE_PRINT_MODEL_OK = 48;
	
	public static final int PRINT_ACTION_GET_LAST_MODIFY_PRINT_MODEL = 49;
	public static final int PRINT_ACTION_GET_LAST_MODIFY_PRINT_MODEL_OK = 50;
	
	public static final int PRINT_ACTION_REG_PRINT_DEV = 51;
	public static final int PRINT_ACTION_REG_PRINT_DEV_OK = 52;
	
	public static final int PRINT_ACTION_REPORT_PRINT_RESULT = 53;
	public static final int PRINT_ACTION_REPORT_PRINT_RESULT_OK = 54;
	
	public static final int PRINT_ACTION_TEST_PRINT_TEST = 55;
	public static final int PRINT_ACTION_TEST_PRINT_TEST_OK = 56;
	
	public static final int PRINT_ACTION_GET_PRINT_INFO = 57;
	public static final int PRINT_ACTION_GET_PRINT_INFO_OK = 58;
	
	public static final int PRINT_ACTION_LIST_PRINTCATEGORY = 59;
	public static final int PRINT_ACTION_LIST_PRINTCATEGORY_OK = 60;
	
	public static final int PRINT_ACTION_GET_ADD_PRINT_SET = 61;
	public static final int PRINT_ACTION_GET_ADD_PRINT_SET_OK = 62;
	
	public static final int PRINT_ACTION_SAVE_ADD_PRINT_SET = 63;
	public static final int PRINT_ACTION_SAVE_ADD_PRINT_SET_OK = 64;
	
	public static final int PRINT_ACTION_ADD_SPARE_PRINT = 65;
	public static final int PRINT_ACTION_ADD_SPARE_PRINT_OK = 66;
	
	public static final int PRINT_ACTION_MODIFY_SPARE_PRINT = 67;
	public static final int PRINT_ACTION_MODIFY_SPARE_PRINT_OK = 68;
	
	public static final int PRINT_ACTION_REMOVE_SPARE_PRINT = 69;
	public static final int PRINT_ACTION_REMOVE_SPARE_PRINT_OK = 70;
	
	public static final int PRINT_ACTION_PRINT_MONEY_BOX_ACTION_LIST = 71;
	/**
	 * PRINT_ACTION_PRINT_MONEY_BOX_ACTION_LIST, ADD and DEL use 71 to 76. The similarly named
	 * PRINT_ACTION_MONEY_BOX_ACTION_LIST, ADD and DEL further down use 79 to 84. The compiler
	 * accepts either spelling, so choosing the other name quietly sends a different code.
	 */
	public static final int PRINT_ACTION_PRINT_MONEY_BOX_ACTION_LIST_OK = 72;
	
	public static final int PRINT_ACTION_PRINT_MONEY_BOX_ACTION_ADD = 73;
	public static final int PRINT_ACTION_PRINT_MONEY_BOX_ACTION_ADD_OK = 74;
		
	public static final int PRINT_ACTION_PRINT_MONEY_BOX_ACTION_DEL = 75;
	public static final int PRINT_ACTION_PRINT_MONEY_BOX_ACTION_DEL_OK = 76;
	
	/**
	 * DOWNLOAD_PRINTINFO 77/78 sits between those two money-box runs of three pairs each.
	 */
	public static final int PRINT_ACTION_PRINT_ACTION_DOWNLOAD_PRINTINFO = 77;
	public static final int PRINT_ACTION_PRINT_ACTION_DOWNLOAD_PRINTINFO_OK = 78;
	
	public static final int PRINT_ACTION_MONEY_BOX_ACTION_LIST = 79;
	public static final int PRINT_ACTION_MONEY_BOX_ACTION_LIST_OK = 80;
	
	public static final int PRINT_ACTION_MONEY_BOX_ACTION_ADD = 81;
	public static final int PRINT_ACTION_MONEY_BOX_ACTION_ADD_OK = 82;
	
	public static final int PRINT_ACTION_MONEY_BOX_ACTION_DEL = 83;
	public static final int PRINT_ACTION_MONEY_BOX_ACTION_DEL_OK = 84;
	
	/**
	 * The digits 76 and 80 are part of these names. GET_LAST_MODIFY_PRINT_MODEL is 49, the 76
	 * variant is 85 and the 80 variant is 87: three separate requests with their own replies 50,
	 * 86 and 88.
	 */
	public static final int PRINT_ACTION_GET_LAST_MODIFY_PRINT_MODEL76= 85;
	public static final int PRINT_ACTION_GET_LAST_MODIFY_PRINT_MODEL76_OK = 86;
	
	public static final int PRINT_ACTION_GET_LAST_MODIFY_PRINT_MODEL80 = 87;
	public static final int PRINT_ACTION_GET_LAST_MODIFY_PRINT_MODEL80_OK = 88;
	
	public static final int PRINT_ACTION_PRINT_FOOD_INFO_LABEL = 89;
	public static final int PRINT_ACTION_PRINT_FOOD_INFO_LABEL_OK = 90;
	
	public static final int PRINT_ACTION_PRINT_TABLE_INFO_LABEL = 91;
	public static final int PRINT_ACTION_PRINT_TABLE_INFO_LABEL_OK = 92;
	
	public static final int PRINT_ACTION_RE_PRINT_SHIFT = 93;
	public static final int PRINT_ACTION_RE_PRINT_SHIFT_OK = 94;
	
	/**
	 * OPEN_BOX_NO_PERMISSION 95/96 is a different code from OPEN_BOX 41/42 and is the last printer
	 * pair.
	 */
	public static final int PRINT_ACTION_OPEN_BOX_NO_PERMISSION = 95;
	public static final int PRINT_ACTION_OPEN_BOX_NO_PERMISSION_OK = 96;
	//以下是打印机 end
	
	
	//以下是餐厅 start
	public static final int RESTAURANT_ACTION_GET_INFO = 11;
	/**
	 * The restaurant group holds two pairs, GET_INFO 11/12 and SET_INFO 13/14. These numbers
	 * coincide with CLIENT_ACTION_GET_SERVER_IP, GET_TIME and many others, so they carry no
	 * meaning without the type.
	 */
	public static final int RESTAURANT_ACTION_GET_INFO_OK = 12;
	
	public static final int RESTAURANT_ACTION_SET_INFO = 13;
	public static final int RESTAURANT_ACTION_SET_INFO_OK = 14;
	//以下是餐厅 end
	
	
	//以下是菜品 start
	public static final int FOOD_ACTION_SOLD_OUT = 11;
	/**
	 * The food group runs 11 to 44 in 17 rising pairs. The combo-food entries take 19 to 28 and
	 * the activity entries 35 to 44, each with add, modify, count, list and remove in that order.
	 * Within each set, the n-th operation's request is the set's first code plus 2(n-1); for
	 * example combo remove, the fifth, is 19 + 8 = 27.
	 */
	public static final int FOOD_ACTION_SOLD_OUT_OK = 12;
	
	public static final int FOOD_ACTION_LIST_SOLD_OUT = 13;
	public static final int FOOD_ACTION_LIST_SOLD_OUT_OK = 14;
	
	public static final int FOOD_ACTION_CLEAR_SOLD_OUT = 15;
	public static final int FOOD_ACTION_CLEAR_SOLD_OUT_OK = 16;
	
	public static final int FOOD_ACTION_LIST_EXTRA_INFO = 17;
	public static final int FOOD_ACTION_LIST_EXTRA_INFO_OK = 18;
	
	public static final int FOOD_ACTION_ADD_COMBO_FOOD = 19;
	public static final int FOOD_ACTION_ADD_COMBO_FOOD_OK = 20;
	
	public static final int FOOD_ACTION_MODIFY_COMBO_FOOD = 21;
	public static final int FOOD_ACTION_MODIFY_COMBO_FOOD_OK = 22;
	
	public static final int FOOD_ACTION_COUNT_COMBO_FOOD = 23;
	public static final int FOOD_ACTION_COUNT_COMBO_FOOD_OK = 24;
	
	public static final int FOOD_ACTION_LIST_COMBO_FOOD = 25;
	public static final int FOOD_ACTION_LIST_COMBO_FOOD_OK = 26;
	
	public static final int FOOD_ACTION_REMOVE_COMBO_FOOD = 27;
	public static final int FOOD_ACTION_REMOVE_COMBO_FOOD_OK = 28;
	
	public static final int FOOD_ACTION_ADD_FOOD = 29;
	public static final int FOOD_ACTION_ADD_FOOD_OK = 30;
	
	public static final int FOOD_ACTION_MODIFY_FOOD = 31;
	public static final int FOOD_ACTION_MODIFY_FOOD_OK = 32;
	
	public static final int FOOD_ACTION_LIST_FOOD = 33;
	public static final int FOOD_ACTION_LIST_FOOD_OK = 34;
	
	public static final int FOOD_ACTION_ADD_FOOD_ACTIVITY = 35;
	public static final int FOOD_ACTION_ADD_FOOD_ACTIVITY_OK = 36;
	
	public static final int FOOD_ACTION_MODIFY_FOOD_ACTIVITY = 37;
	public static final int FOOD_ACTION_MODIFY_FOOD_ACTIVITY_OK = 38;
	
	public static final int FOOD_ACTION_COUNT_FOOD_ACTIVITY = 39;
	public static final int FOOD_ACTION_COUNT_FOOD_ACTIVITY_OK = 40;
	
	public static final int FOOD_ACTION_LIST_FOOD_ACTIVITY = 41;
	public static final int FOOD_ACTION_LIST_FOOD_ACTIVITY_OK = 42;
	
	public static final int FOOD_ACTION_REMOVE_FOOD_ACTIVITY = 43;
	public static final int FOOD_ACTION_REMOVE_FOOD_ACTIVITY_OK = 44;
	//以下是菜品 end
	
	
	//以下是餐台 start
	public static final int TABLE_ACTION_GET_SNACK_TABLE_NAME = 11;
	/**
	 * The table group has five pairs, 11 to 20. TABLE_ACTION_MODIFY_TABLE is 15 here, while
	 * SERVICE_ACTION_MODIFY_TABLE is 59 and JOIN_TABLE_ACTION_MODIFY_TABLE is 33: three distinct
	 * codes for alike names.
	 */
	public static final int TABLE_ACTION_GET_SNACK_TABLE_NAME_OK = 12;
	
	public static final int TABLE_ACTION_ADD_TABLE = 13;
	public static final int TABLE_ACTION_ADD_TABLE_OK = 14;
	
	public static final int TABLE_ACTION_MODIFY_TABLE = 15;
	public static final int TABLE_ACTION_MODIFY_TABLE_OK = 16;
	
	public static final int TABLE_ACTION_LOCK_TABLE = 17;
	public static final int TABLE_ACTION_LOCK_TABLE_OK = 18;
	
	public static final int TABLE_ACTION_UNLOCK_TABLE = 19;
	public static final int TABLE_ACTION_UNLOCK_TABLE_OK = 20;
	//以下是餐台 end
	
	
	//以下是套餐 start
	public static final int SETMEAL_ACTION_LIST_DETAIL = 11;
	/**
	 * Set-meal detail operations take four pairs, 11 to 18, in the order list, add, remove,
	 * modify. The generic ACTION_ pairs use another order, with add at 1 and list at 7.
	 */
	public static final int SETMEAL_ACTION_LIST_DETAIL_OK = 12;
	
	public static final int SETMEAL_ACTION_ADD_DETAIL = 13;
	public static final int SETMEAL_ACTION_ADD_DETAIL_OK = 14;
	
	public static final int SETMEAL_ACTION_REMOVE_DETAIL = 15;
	public static final int SETMEAL_ACTION_REMOVE_DETAIL_OK = 16;
	
	public static final int SETMEAL_ACTION_MODIFY_DETAIL = 17;
	public static final int SETMEAL_ACTION_MODIFY_DETAIL_OK = 18;
	//以下是套餐 end
	
	
	//以下是客户端 start
	public static final int CLIENT_ACTION_GET_SERVER_IP = 11;
	/**
	 * The client group holds 15 pairs, 11 to 40, in rising order.
	 */
	public static final int CLIENT_ACTION_GET_SERVER_IP_OK = 12;
	
	public static final int CLIENT_ACTION_GET_TIME = 13;
	public static final int CLIENT_ACTION_GET_TIME_OK = 14;
	
	public static final int CLIENT_ACTION_BEAT = 15;
	public static final int CLIENT_ACTION_BEAT_OK = 16;
	
	public static final int CLIENT_ACTION_GET_INFO = 17;
	public static final int CLIENT_ACTION_GET_INFO_OK = 18;
	
	public static final int CLIENT_ACTION_SET_INFO = 19;
	public static final int CLIENT_ACTION_SET_INFO_OK = 20;

	/**
	 * The blank line before IMAGE_CRC does not start a new range; numbering continues at 21 from
	 * SET_INFO 19/20.
	 */
	public static final int CLIENT_ACTION_GET_IMAGE_CRC = 21;
	public static final int CLIENT_ACTION_GET_IMAGE_CRC_OK = 22;
	
	public static final int CLIENT_ACTION_GET_IMAGE = 23;
	public static final int CLIENT_ACTION_GET_IMAGE_OK = 24;
	
	public static final int CLIENT_ACTION_SET_IMAGE = 25;
	public static final int CLIENT_ACTION_SET_IMAGE_OK = 26;
	
	public static final int CLIENT_ACTION_SHOW_MSG = 27;
	public static final int CLIENT_ACTION_SHOW_MSG_OK = 28;
	
	public static final int CLIENT_ACTION_GET_LOGO = 29;
	public static final int CLIENT_ACTION_GET_LOGO_OK = 30;
	
	public static final int CLIENT_ACTION_SET_LOGO = 31;
	public static final int CLIENT_ACTION_SET_LOGO_OK = 32;
	
	public static final int CLIENT_ACTION_GET_CLIENT_APP_INFO = 33;
	public static final int CLIENT_ACTION_GET_CLIENT_APP_INFO_OK = 34;
	
	public static final int CLIENT_ACTION_GET_CLIENT_APP_DATA = 35;
	public static final int CLIENT_ACTION_GET_CLIENT_APP_DATA_OK = 36;
	
	public static final int CLIENT_ACTION_GET_CLIENT_TABLE_QT_TITLE_DATA = 37;
	public static final int CLIENT_ACTION_GET_CLIENT_TABLE_QT_TITLE_DATA_OK = 38;
	
	public static final int CLIENT_ACTION_SET_CLIENT_TABLE_QT_TITLE_DATA = 39;
	public static final int CLIENT_ACTION_SET_CLIENT_TABLE_QT_TITLE_DATA_OK = 40;
	
	//以下是客户端 end
	
	
	//以下是折扣 start
	public static final int DISCOUNT_ACTION_COUNT_SERVICE_CHARGE = 11;
	/**
	 * The discount group keeps five pairs, 11 to 20, all for service charges, in the order count,
	 * list, add, remove, modify.
	 */
	public static final int DISCOUNT_ACTION_COUNT_SERVICE_CHARGE_OK = 12;
	
	public static final int DISCOUNT_ACTION_LIST_SERVICE_CHARGE = 13;
	public static final int DISCOUNT_ACTION_LIST_SERVICE_CHARGE_OK = 14;
	
	public static final int DISCOUNT_ACTION_ADD_SERVICE_CHARGE = 15;
	public static final int DISCOUNT_ACTION_ADD_SERVICE_CHARGE_OK = 16;
	
	public static final int DISCOUNT_ACTION_REMOVE_SERVICE_CHARGE = 17;
	public static final int DISCOUNT_ACTION_REMOVE_SERVICE_CHARGE_OK = 18;
	
	public static final int DISCOUNT_ACTION_MODIFY_SERVICE_CHARGE = 19;
	public static final int DISCOUNT_ACTION_MODIFY_SERVICE_CHARGE_OK = 20;
	//以下是折扣 end
	
	
	//以下是更新 start
	public static final int UPDATE_ACTION_LOCAL_UPDATE_VERSION = 11;
	/**
	 * Update has nine pairs, 11 to 28. LOCAL and NET update versions take 11 and 13, and the two
	 * version-info queries take 15 and 17.
	 */
	public static final int UPDATE_ACTION_LOCAL_UPDATE_VERSION_OK = 12;
	
	public static final int UPDATE_ACTION_NET_UPDATE_VERSION = 13;
	public static final int UPDATE_ACTION_NET_UPDATE_VERSION_OK = 14;
	
	public static final int UPDATE_ACTION_GET_VERSION_INFO = 15;
	public static final int UPDATE_ACTION_GET_VERSION_INFO_OK = 16;
	
	public static final int UPDATE_ACTION_GET_NET_VERSION_INFO = 17;
	public static final int UPDATE_ACTION_GET_NET_VERSION_INFO_OK = 18;
	
	public static final int UPDATE_ACTION_GET_UPDATE_STATE = 19;
	public static final int UPDATE_ACTION_GET_UPDATE_STATE_OK = 20;
	
	public static final int UPDATE_ACTION_GET_VERSION_DATA = 21;
	public static final int UPDATE_ACTION_GET_VERSION_DATA_OK = 22;
	
	public static final int UPDATE_ACTION_GET_SET_UPDATE_INFO = 23;
	public static final int UPDATE_ACTION_GET_SET_UPDATE_INFO_OK = 24;
	
	public static final int UPDATE_ACTION_COMFIRM_SET_UPDATE = 25;
	public static final int UPDATE_ACTION_COMFIRM_SET_UPDATE_OK = 26;
	
	public static final int UPDATE_ACTION_GET_PATCH_INFO = 27;
	public static final int UPDATE_ACTION_GET_PATCH_INFO_OK = 28;
	//以下是更新 end

	
	//以下是建议 start
	public static final int SUGGESTION_ACTION_READ_SUGGESTION = 11;
	/**
	 * The suggestion group is a single pair, 11 and 12, so a new suggestion action would start at
	 * 13.
	 */
	public static final int SUGGESTION_ACTION_READ_SUGGESTION_OK = 12;
	//以下是建议 end
	
	
	//以下是管理 start
	public static final int ADMIN_ACTION_GET_LOG_INFO = 11;
	/**
	 * The admin group runs 11 to 60 in 25 rising pairs, and the next free request is 61. Get and
	 * set filters are not neighbours: SET_IP_FILTER is 21 but GET_IP_FILTER is 29, and
	 * SET_USER_FILTER is 23 but GET_USER_FILTER is 31.
	 */
	public static final int ADMIN_ACTION_GET_LOG_INFO_OK = 12;
	
	public static final int ADMIN_ACTION_SET_LOG_INFO = 13;
	public static final int ADMIN_ACTION_SET_LOG_INFO_OK = 14;
	
	public static final int ADMIN_ACTION_UPLOAD_LOG = 15;
	public static final int ADMIN_ACTION_UPLOAD_LOG_OK = 16;
	
	public static final int ADMIN_ACTION_CLEAR_DATA = 17;
	public static final int ADMIN_ACTION_CLEAR_DATA_OK = 18;
	
	public static final int ADMIN_ACTION_SET_ADMIN_PWD = 19;
	public static final int ADMIN_ACTION_SET_ADMIN_PWD_OK = 20;
	
	public static final int ADMIN_ACTION_SET_IP_FILTER = 21;
	public static final int ADMIN_ACTION_SET_IP_FILTER_OK = 22;
	
	public static final int ADMIN_ACTION_SET_USER_FILTER = 23;
	public static final int ADMIN_ACTION_SET_USER_FILTER_OK = 24;
	
	public static final int ADMIN_ACTION_LOGIN_SET = 25;
	public static final int ADMIN_ACTION_LOGIN_SET_OK = 26;
	
	public static final int ADMIN_ACTION_REBOOT = 27;
	public static final int ADMIN_ACTION_REBOOT_OK = 28;
	
	public static final int ADMIN_ACTION_GET_IP_FILTER = 29;
	public static final int ADMIN_ACTION_GET_IP_FILTER_OK = 30;
	
	public static final int ADMIN_ACTION_GET_USER_FILTER = 31;
	public static final int ADMIN_ACTION_GET_USER_FILTER_OK = 32;
	
	public static final int ADMIN_ACTION_BACKUP_DATA = 33;
	/**
	 * BACKUP_DATA 33 and RECOVER_DATA 35 are separate from the set-backup codes BACKUP_SET_DATA
	 * 47, LIST_SET_BACKUP 49, RECOVER_SET_BACKUP 51 and GET_SET_BACKUP_DATA 53.
	 */
	public static final int ADMIN_ACTION_BACKUP_DATA_OK = 34;
	
	public static final int ADMIN_ACTION_RECOVER_DATA = 35;
	public static final int ADMIN_ACTION_RECOVER_DATA_OK = 36;
	
	public static final int ADMIN_ACTION_INIT_TEST = 37;
	public static final int ADMIN_ACTION_INIT_TEST_OK = 38;
	
	public static final int ADMIN_ACTION_GET_AUTO_LOGIN_URL = 39;
	public static final int ADMIN_ACTION_GET_AUTO_LOGIN_URL_OK = 40;
	
	public static final int ADMIN_ACTION_CLEAR_HISTORY_DATA = 41;
	public static final int ADMIN_ACTION_CLEAR_HISTORY_DATA_OK = 42;
	
	public static final int ADMIN_ACTION_START_CLOUD_LISTENER = 43;
	public static final int ADMIN_ACTION_START_CLOUD_LISTENER_OK = 44;
	
	public static final int ADMIN_ACTION_STOP_CLOUD_LISTENER = 45;
	public static final int ADMIN_ACTION_STOP_CLOUD_LISTENER_OK = 46;
	
	public static final int ADMIN_ACTION_BACKUP_SET_DATA = 47;
	public static final int ADMIN_ACTION_BACKUP_SET_DATA_OK = 48;
	
	public static final int ADMIN_ACTION_LIST_SET_BACKUP = 49;
	public static final int ADMIN_ACTION_LIST_SET_BACKUP_OK = 50;
	
	public static final int ADMIN_ACTION_RECOVER_SET_BACKUP = 51;
	public static final int ADMIN_ACTION_RECOVER_SET_BACKUP_OK = 52;
	
	public static final int ADMIN_ACTION_GET_SET_BACKUP_DATA = 53;
	public static final int ADMIN_ACTION_GET_SET_BACKUP_DATA_OK = 54;
	
	public static final int ADMIN_ACTION_RUN_SQL = 55;
	public static final int ADMIN_ACTION_RUN_SQL_OK = 56;
	
	public static final int ADMIN_ACTION_LOG_OUT_SERVER = 57;
	public static final int ADMIN_ACTION_LOG_OUT_SERVER_OK = 58;
	
	public static final int ADMIN_ACTION_GET_CES_MSG = 59;
	public static final int ADMIN_ACTION_GET_CES_MSG_OK = 60;
	
	//以下是管理 end
	
	//以下是服务器信息 start
	public static final int SERVER_INFO_ACTION_GET_SERVER_INFO = 11;
	/**
	 * Server info keeps 15 pairs, 11 to 40, in rising order. SERVER_INFO_ACTION_TEST_PRINT 21 is
	 * distinct from the printer group's test codes 37, 43 and 55.
	 */
	public static final int SERVER_INFO_ACTION_GET_SERVER_INFO_OK = 12;
	
	public static final int SERVER_INFO_ACTION_GET_USER_INFO = 13;
	public static final int SERVER_INFO_ACTION_GET_USER_INFO_OK = 14;
	
	public static final int SERVER_INFO_ACTION_GET_TV_INFO = 15;
	public static final int SERVER_INFO_ACTION_GET_TV_INFO_OK = 16;
	
	public static final int SERVER_INFO_ACTION_GET_RCU_INFO = 17;
	public static final int SERVER_INFO_ACTION_GET_RCU_INFO_OK = 18;
	
	public static final int SERVER_INFO_ACTION_GET_THREAD_INFO = 19;
	public static final int SERVER_INFO_ACTION_GET_THREAD_INFO_OK = 20;
	
	public static final int SERVER_INFO_ACTION_TEST_PRINT = 21;
	public static final int SERVER_INFO_ACTION_TEST_PRINT_OK = 22;
	
	public static final int SERVER_INFO_ACTION_SCREEN_SHOT = 23;
	public static final int SERVER_INFO_ACTION_SCREEN_SHOT_OK = 24;
	
	public static final int SERVER_INFO_ACTION_SEND_EVENT = 25;
	public static final int SERVER_INFO_ACTION_SEND_EVENT_OK = 26;
	
	public static final int SERVER_INFO_ACTION_GET_NET_INFO = 27;
	public static final int SERVER_INFO_ACTION_GET_NET_INFO_OK = 28;
	
	public static final int SERVER_INFO_ACTION_ADD_LOG_LISTENER = 29;
	public static final int SERVER_INFO_ACTION_ADD_LOG_LISTENER_OK = 30;
	
	public static final int SERVER_INFO_ACTION_GET_LOG = 31;
	public static final int SERVER_INFO_ACTION_GET_LOG_OK = 32;
	
	public static final int SERVER_INFO_ACTION_GET_CLIENT_INFO = 33;
	public static final int SERVER_INFO_ACTION_GET_CLIENT_INFO_OK = 34;
	
	public static final int SERVER_INFO_ACTION_SEND_INFO = 35;
	public static final int SERVER_INFO_ACTION_SEND_INFO_OK = 36;
	
	public static final int SERVER_INFO_ACTION_GET_CLOUD_NET_INFO = 37;
	public static final int SERVER_INFO_ACTION_GET_CLOUD_NET_INFO_OK = 38;
	
	public static final int SERVER_INFO_ACTION_GET_METHOD_INVOKE_INFO = 39;
	public static final int SERVER_INFO_ACTION_GET_METHOD_INVOKE_INFO_OK = 40;
	//以下是服务器信息 end
	
	//以下是文件信息 start
	public static final int FILE_ACTION_INFO = 11;
	/**
	 * The file group holds five pairs, 11 to 20, in rising order; the next free request is 21.
	 */
	public static final int FILE_ACTION_INFO_OK = 12;
	
	public static final int FILE_ACTION_GET_DATA = 13;
	public static final int FILE_ACTION_GET_DATA_OK = 14;
	
	public static final int FILE_ACTION_PKG_DOWNLOAD = 15;
	public static final int FILE_ACTION_PKG_DOWNLOAD_OK = 16;
	
	public static final int FILE_ACTION_GET_TREE = 17;
	public static final int FILE_ACTION_GET_TREE_OK = 18;

	public static final int FILE_ACTION_INSTALL_APK = 19;
	public static final int FILE_ACTION_INSTALL_APK_OK = 20;
	//以下是文件信息 end
	
	
	//以下是支付方式 start
	public static final int PAYMETHOD_ACTION_CLOUD_PAY_COUNT = 11;
	/**
	 * Payment-method actions form 15 pairs, 11 to 40, declared in rising order. Cloud-pay count,
	 * list and get are 11, 13 and 15, and wait-pay count and list are 17 and 19.
	 */
	public static final int PAYMETHOD_ACTION_CLOUD_PAY_COUNT_OK = 12;
	
	public static final int PAYMETHOD_ACTION_LIST_CLOUD_PAY = 13;
	public static final int PAYMETHOD_ACTION_LIST_CLOUD_PAY_OK = 14;
	
	public static final int PAYMETHOD_ACTION_GET_CLOUD_PAY = 15;
	public static final int PAYMETHOD_ACTION_GET_CLOUD_PAY_OK = 16;
	
	public static final int PAYMETHOD_ACTION_WAIT_PAY_COUNT = 17;
	public static final int PAYMETHOD_ACTION_WAIT_PAY_COUNT_OK = 18;
	
	public static final int PAYMETHOD_ACTION_LIST_WAIT_PAY = 19;
	public static final int PAYMETHOD_ACTION_LIST_WAIT_PAY_OK = 20;
	
	public static final int PAYMETHOD_ACTION_COUNT_CLOUD_EVENT = 21;
	public static final int PAYMETHOD_ACTION_COUNT_CLOUD_EVENT_OK = 22;
	
	public static final int PAYMETHOD_ACTION_LIST_CLOUD_EVENT = 23;
	public static final int PAYMETHOD_ACTION_LIST_CLOUD_EVENT_OK = 24;
	
	public static final int PAYMETHOD_ACTION_LIST_COUPON = 25;
	public static final int PAYMETHOD_ACTION_LIST_COUPON_OK = 26;

	public static final int PAYMETHOD_ACTION_KICKBACK_PAY = 27;
	public static final int PAYMETHOD_ACTION_KICKBACK_PAY_OK = 28;
	
	public static final int PAYMETHOD_ACTION_ADD_PRE_PAY = 29;
	public static final int PAYMETHOD_ACTION_ADD_PRE_PAY_OK = 30;
	
	public static final int PAYMETHOD_ACTION_GET_GROUPON_CHECKER = 31;
	public static final int PAYMETHOD_ACTION_GET_GROUPON_CHECKER_OK = 32;
	
	public static final int PAYMETHOD_ACTION_GET_PAY_URL = 33;
	public static final int PAYMETHOD_ACTION_GET_PAY_URL_OK = 34;
	
	public static final int PAYMETHOD_ACTION_QUERY_PAY_RESULT = 35;
	public static final int PAYMETHOD_ACTION_QUERY_PAY_RESULT_OK = 36;
	
	public static final int PAYMETHOD_ACTION_ADD_PRE_PAY_BEFOR = 37;
	public static final int PAYMETHOD_ACTION_ADD_PRE_PAY_BEFOR_OK = 38;
	/**
	 * GET_SPACE_PAY_URL 39/40 directly follows ADD_PRE_PAY_BEFOR 37/38 with no blank line, yet it
	 * is its own pair and the highest payment code. GET_PAY_URL is a separate request at 33.
	 */
	public static final int PAYMETHOD_ACTION_GET_SPACE_PAY_URL = 39;
	public static final int PAYMETHOD_ACTION_GET_SPACE_PAY_URL_OK = 40;
	
	//以下是支付方式 end
	
	//以下是WEB服务 start
	public static final int WEB_SERVICE_ACTION_URGE_FOOD = 11;
	/**
	 * Web-service actions are ten pairs, 11 to 30. They echo service console names with other
	 * numbers: URGE_FOOD is 11 here but 21 under SERVICE_ACTION, ORDER 13 against 27, and
	 * ORDER_DETAIL 17 against 41.
	 */
	public static final int WEB_SERVICE_ACTION_URGE_FOOD_OK = 12;
	
	public static final int WEB_SERVICE_ACTION_ORDER = 13;
	public static final int WEB_SERVICE_ACTION_ORDER_OK = 14;
	
	public static final int WEB_SERVICE_ACTION_SEARCH_FOOD = 15;
	public static final int WEB_SERVICE_ACTION_SEARCH_FOOD_OK = 16;
	
	public static final int WEB_SERVICE_ACTION_ORDER_DETAIL = 17;
	public static final int WEB_SERVICE_ACTION_ORDER_DETAIL_OK = 18;
	
	public static final int WEB_SERVICE_ACTION_LIST_ORDER = 19;
	public static final int WEB_SERVICE_ACTION_LIST_ORDER_OK = 20;
	
	public static final int WEB_SERVICE_ACTION_DEL_ORDER = 21;
	public static final int WEB_SERVICE_ACTION_DEL_ORDER_OK = 22;
	
	public static final int WEB_SERVICE_ACTION_DEL_FOOD = 23;
	public static final int WEB_SERVICE_ACTION_DEL_FOOD_OK = 24;
	
	public static final int WEB_SERVICE_ACTION_BILL_INFO = 25;
	public static final int WEB_SERVICE_ACTION_BILL_INFO_OK = 26;
	
	public static final int WEB_SERVICE_ACTION_CONFIRM_ORDER = 27;
	public static final int WEB_SERVICE_ACTION_CONFIRM_ORDER_OK = 28;
	
	public static final int WEB_SERVICE_ACTION_LIST_PHONE_ORDER = 29;
	public static final int WEB_SERVICE_ACTION_LIST_PHONE_ORDER_OK = 30;
	//以下是WEB服务 end
	
	//以下是历史帐单统计 start
	public static final int HISTORY_ORDER_ACTION_DAILY_SHEET = 11;
	/**
	 * The history-order group runs 11 to 64 in 27 rising pairs, so the next free request is 65.
	 */
	public static final int HISTORY_ORDER_ACTION_DAILY_SHEET_OK = 12;
	
	public static final int HISTORY_ORDER_ACTION_FOOD_SELL_SHEET = 13;
	public static final int HISTORY_ORDER_ACTION_FOOD_SELL_SHEET_OK = 14;
	
	public static final int HISTORY_ORDER_ACTION_OPFOOD_SHEET = 15;
	public static final int HISTORY_ORDER_ACTION_OPFOOD_SHEET_OK = 16;
	
	public static final int HISTORY_ORDER_ACTION_DUTY_SHEET = 17;
	public static final int HISTORY_ORDER_ACTION_DUTY_SHEET_OK = 18;
	
	public static final int HISTORY_ORDER_ACTION_ACTION_SHEET = 19;
	public static final int HISTORY_ORDER_ACTION_ACTION_SHEET_OK = 20;
	
	public static final int HISTORY_ORDER_ACTION_BILL_SHEET = 21;
	public static final int HISTORY_ORDER_ACTION_BILL_SHEET_OK = 22;
	
	public static final int HISTORY_ORDER_ACTION_BILL_INFO = 23;
	public static final int HISTORY_ORDER_ACTION_BILL_INFO_OK = 24;
	
	public static final int HISTORY_ORDER_ACTION_PRINT = 25;
	public static final int HISTORY_ORDER_ACTION_PRINT_OK = 26;
	
	public static final int HISTORY_ORDER_ACTION_LIST_REOPT = 27;
	public static final int HISTORY_ORDER_ACTION_LIST_REOPT_OK = 28;
	
	public static final int HISTORY_ORDER_ACTION_BILL_SHEET_REOPT = 29;
	public static final int HISTORY_ORDER_ACTION_BILL_SHEET_REOPT_OK = 30;
	
	public static final int HISTORY_ORDER_ACTION_PRINT_IMG = 31;
	public static final int HISTORY_ORDER_ACTION_PRINT_IMG_OK = 32;
	
	public static final int HISTORY_ORDER_ACTION_OPEN_TABLE_INFO = 33;
	public static final int HISTORY_ORDER_ACTION_OPEN_TABLE_INFO_OK = 34;
	
	public static final int HISTORY_ORDER_ACTION_PRINT_SHEET = 35;
	public static final int HISTORY_ORDER_ACTION_PRINT_SHEET_OK = 36;
	
	public static final int HISTORY_ORDER_ACTION_FOOD_COMMISSION_SHEET = 37;
	public static final int HISTORY_ORDER_ACTION_FOOD_COMMISSION_SHEET_OK = 38;
	
	public static final int HISTORY_ORDER_ACTION_TABLE_COMMISSION_SHEET = 39;
	public static final int HISTORY_ORDER_ACTION_TABLE_COMMISSION_SHEET_OK = 40;
	
	public static final int HISTORY_ORDER_ACTION_NEW_DAILY_SHEET = 41;
	public static final int HISTORY_ORDER_ACTION_NEW_DAILY_SHEET_OK = 42;
	
	public static final int HISTORY_ORDER_ACTION_FOOD_COMMISSION_INFO_SHEET = 43;
	public static final int HISTORY_ORDER_ACTION_FOOD_COMMISSION_INFO_SHEET_OK = 44;
	
	public static final int HISTORY_ORDER_ACTION_TABLE_COMMISSION_INFO_SHEET = 45;
	public static final int HISTORY_ORDER_ACTION_TABLE_COMMISSION_INFO_SHEET_OK = 46;
	
	public static final int HISTORY_ORDER_ACTION_DEL_SAME_ORDER = 47;
	public static final int HISTORY_ORDER_ACTION_DEL_SAME_ORDER_OK = 48;
	
	public static final int HISTORY_ORDER_ACTION_TIME_BILL_SHEET = 49;
	public static final int HISTORY_ORDER_ACTION_TIME_BILL_SHEET_OK = 50;
	
	public static final int HISTORY_ORDER_ACTION_TIME_FOOD_SHEET = 51;
	public static final int HISTORY_ORDER_ACTION_TIME_FOOD_SHEET_OK = 52;
	
	public static final int HISTORY_ORDER_ACTION_REUPLOAD_ORDER = 53;
	public static final int HISTORY_ORDER_ACTION_REUPLOAD_ORDER_OK = 54;
	
	public static final int HISTORY_ORDER_ACTION_BILL_SHEET_UPLOAD = 55;
	public static final int HISTORY_ORDER_ACTION_BILL_SHEET_UPLOAD_OK = 56;
	
	public static final int HISTORY_ORDER_ACTION_PRINT_TIME_FOOD_SHEET = 57;
	public static final int HISTORY_ORDER_ACTION_PRINT_TIME_FOOD_SHEET_OK = 58;
	
	public static final int HISTORY_ORDER_ACTION_BILL_INVOICE_INFO = 59;
	public static final int HISTORY_ORDER_ACTION_BILL_INVOICE_INFO_OK = 60;
	
	public static final int HISTORY_ORDER_ACTION_LIST_TABLECODEPAY_INFO = 61;
	public static final int HISTORY_ORDER_ACTION_LIST_TABLECODEPAY_INFO_OK = 62;
	
	public static final int HISTORY_ORDER_ACTION_UPDATE_TABLECODEPAY_INFO = 63;
	public static final int HISTORY_ORDER_ACTION_UPDATE_TABLECODEPAY_INFO_OK = 64;
	
	//以下是历史帐单统计 end
	
	//以下是帐单 start
	public static final int ORDER_ACTION_DAILY_SHEET = 11;
	/**
	 * The order group runs 11 to 48 in 19 pairs and shares many names with the history group. The
	 * numbers agree only for DAILY_SHEET 11, FOOD_SELL_SHEET 13 and OPFOOD_SHEET 15. After those
	 * they differ: BILL_SHEET is 17 here against 21 there, BILL_INFO 19 against 23, and
	 * OPEN_TABLE_INFO 21 against 33.
	 */
	public static final int ORDER_ACTION_DAILY_SHEET_OK = 12;
	
	public static final int ORDER_ACTION_FOOD_SELL_SHEET = 13;
	public static final int ORDER_ACTION_FOOD_SELL_SHEET_OK = 14;
	
	public static final int ORDER_ACTION_OPFOOD_SHEET = 15;
	public static final int ORDER_ACTION_OPFOOD_SHEET_OK = 16;
	
	public static final int ORDER_ACTION_BILL_SHEET = 17;
	public static final int ORDER_ACTION_BILL_SHEET_OK = 18;
	
	public static final int ORDER_ACTION_BILL_INFO = 19;
	public static final int ORDER_ACTION_BILL_INFO_OK = 20;
	
	public static final int ORDER_ACTION_OPEN_TABLE_INFO = 21;
	public static final int ORDER_ACTION_OPEN_TABLE_INFO_OK = 22;
	
	public static final int ORDER_ACTION_GEN_SERIAL = 23;
	public static final int ORDER_ACTION_GEN_SERIAL_OK = 24;
	
	/**
	 * The temp-order entries 25 to 32 go add, list, size, remove. The generic ACTION_ codes order
	 * the same verbs add 1, remove 3, list 7, size 9.
	 */
	public static final int ORDER_ACTION_ADD_TEMP_ORDER = 25;
	public static final int ORDER_ACTION_ADD_TEMP_ORDER_OK = 26;
	
	public static final int ORDER_ACTION_LIST_TEMP_ORDER = 27;
	public static final int ORDER_ACTION_LIST_TEMP_ORDER_OK = 28;
	
	public static final int ORDER_ACTION_SIZE_TEMP_ORDER = 29;
	public static final int ORDER_ACTION_SIZE_TEMP_ORDER_OK = 30;
	
	public static final int ORDER_ACTION_REMOVE_TEMP_ORDER = 31;
	public static final int ORDER_ACTION_REMOVE_TEMP_ORDER_OK = 32;
	
	public static final int ORDER_ACTION_LIST_ORDER = 33;
	public static final int ORDER_ACTION_LIST_ORDER_OK = 34;
	
	public static final int ORDER_ACTION_LIST_TABLE_ORDER = 35;
	public static final int ORDER_ACTION_LIST_TABLE_ORDER_OK = 36;
	
	public static final int ORDER_ACTION_GET_OUT_ORDER_INFO = 37;
	public static final int ORDER_ACTION_GET_OUT_ORDER_INFO_OK = 38;
	
	public static final int ORDER_ACTION_GET_BILL_ORDER = 39;
	public static final int ORDER_ACTION_GET_BILL_ORDER_OK = 40;
	
	public static final int ORDER_ACTION_SET_CUSTOM_SERIALID = 41;
	public static final int ORDER_ACTION_SET_CUSTOM_SERIALID_OK = 42;
	
	/**
	 * UPDATE_TEMP_SERIALID_TO_CUSTOM 43 and UPDATE_SERIALID_TO_CUSTOM 45 are separate requests
	 * following SET_CUSTOM_SERIALID 41.
	 */
	public static final int ORDER_ACTION_UPDATE_TEMP_SERIALID_TO_CUSTOM = 43;
	public static final int ORDER_ACTION_UPDATE_TEMP_SERIALID_TO_CUSTOM_OK = 44;
	
	public static final int ORDER_ACTION_UPDATE_SERIALID_TO_CUSTOM = 45;
	public static final int ORDER_ACTION_UPDATE_SERIALID_TO_CUSTOM_OK = 46;
	
	public static final int ORDER_ACTION_SET_MERGE_PRINT = 47;
	public static final int ORDER_ACTION_SET_MERGE_PRINT_OK = 48;
	//以下是帐单 end
	
	//以下是会员 start
	public static final int VIP_ACTION_INFO = 11;
	/**
	 * The member group has 28 pairs, 11 to 66, in rising order. The cloud entries take 37 to 66
	 * and the others 11 to 36.
	 */
	public static final int VIP_ACTION_INFO_OK = 12;
	
	public static final int VIP_ACTION_UPDATE_PWD = 13;
	public static final int VIP_ACTION_UPDATE_PWD_OK = 14;
	
	public static final int VIP_ACTION_SEARCH = 15;
	public static final int VIP_ACTION_SEARCH_OK = 16;
	
	/**
	 * CHARGE 17/18 is a different request from CLOUD_RECHARGE 41/42 further down.
	 */
	public static final int VIP_ACTION_CHARGE = 17;
	public static final int VIP_ACTION_CHARGE_OK = 18;
	
	public static final int VIP_ACTION_LIST_CHARGE = 19;
	public static final int VIP_ACTION_LIST_CHARGE_OK = 20;
	
	public static final int VIP_ACTION_SIZE_CHARGE = 21;
	public static final int VIP_ACTION_SIZE_CHARGE_OK = 22;
	
	public static final int VIP_ACTION_CHECK_VIP = 23;
	public static final int VIP_ACTION_CHECK_VIP_OK = 24;
	
	public static final int VIP_ACTION_CHECK_VIP_MUL = 25;
	public static final int VIP_ACTION_CHECK_VIP_MUL_OK = 26;
	
	public static final int VIP_ACTION_FIND_VIPS = 27;
	public static final int VIP_ACTION_FIND_VIPS_OK = 28;
	
	public static final int VIP_ACTION_COUNT_VIP = 29;
	public static final int VIP_ACTION_COUNT_VIP_OK = 30;
	
	public static final int VIP_ACTION_LIST_VIP = 31;
	public static final int VIP_ACTION_LIST_VIP_OK = 32;
	
	public static final int VIP_ACTION_ADD_VIP = 33;
	public static final int VIP_ACTION_ADD_VIP_OK = 34;
	
	public static final int VIP_ACTION_MODIFY_VIP = 35;
	public static final int VIP_ACTION_MODIFY_VIP_OK = 36;
	
	public static final int VIP_ACTION_CLOUD_LIST_TYPE = 37;//列出云会员类型
	public static final int VIP_ACTION_CLOUD_LIST_TYPE_OK = 38;
	
	public static final int VIP_ACTION_CLOUD_ADD = 39;//云端添加会员
	public static final int VIP_ACTION_CLOUD_ADD_OK = 40;

    public static final int VIP_ACTION_CLOUD_RECHARGE = 41;//云端充值
    public static final int VIP_ACTION_CLOUD_RECHARGE_OK = 42;

    public static final int VIP_ACTION_CLOUD_REPORT_LOSS = 43;//云端挂失
    public static final int VIP_ACTION_CLOUD_REPORT_LOSS_OK = 44;

    public static final int VIP_ACTION_CLOUD_TRANSFER_BALANCE = 45;//云端转账
    public static final int VIP_ACTION_CLOUD_TRANSFER_BALANCE_OK = 46;

    public static final int VIP_ACTION_CLOUD_WITHDRAWAL = 47;//云端取现
    public static final int VIP_ACTION_CLOUD_WITHDRAWAL_OK = 48;

    public static final int VIP_ACTION_CLOUD_LIST_UNUSE = 49;//云端列出未使用的会员卡
    public static final int VIP_ACTION_CLOUD_LIST_UNUSE_OK = 50;

    public static final int VIP_ACTION_CLOUD_SEARCH_VIP = 51;//云端查找会员
    public static final int VIP_ACTION_CLOUD_SEARCH_VIP_OK = 52;

    public static final int VIP_ACTION_CLOUD_MODIFY_PWD = 53;//云端修改密码
    public static final int VIP_ACTION_CLOUD_MODIFY_PWD_OK = 54;

    public static final int VIP_ACTION_CLOUD_GET_RECHARGE_INFO = 55;//云端查询充值优惠
    public static final int VIP_ACTION_CLOUD_GET_RECHARGE_INFO_OK = 56;

    public static final int VIP_ACTION_CLOUD_MODIFY_INFO = 57;//云端修改会员信息
    public static final int VIP_ACTION_CLOUD_MODIFY_INFO_OK = 58;

    public static final int VIP_ACTION_CLOUD_LIST_UNUSE_BY_PID = 59;//云端按平台列出未使用的会员卡
    public static final int VIP_ACTION_CLOUD_LIST_UNUSE_BY_PID_OK = 60;

    public static final int VIP_ACTION_CLOUD_RECHARGE_CANCEL = 61;//云端取消充值
    public static final int VIP_ACTION_CLOUD_RECHARGE_CANCEL_OK = 62;

    public static final int VIP_ACTION_CLOUD_GET_RECHARGE_CANCEL_INFO = 63;//云端查询取消充值信息
    public static final int VIP_ACTION_CLOUD_GET_RECHARGE_CANCEL_INFO_OK = 64;

    /**
     * CLOUD_GET_VIP_INFO 65/66 is the last member pair, so a new member action would take 67 with
     * reply 68.
     */
    public static final int VIP_ACTION_CLOUD_GET_VIP_INFO = 65;
    public static final int VIP_ACTION_CLOUD_GET_VIP_INFO_OK = 66;
	//以下是会员 end
	
	
	//以下是代点服务器 start
	public static final int OUT_ORDER_ACTION_CONFIRM = 11;
	/**
	 * Out-order actions use eight pairs, 11 to 26, in rising order.
	 */
	public static final int OUT_ORDER_ACTION_CONFIRM_OK = 12;
	
	public static final int OUT_ORDER_ACTION_CANCEL = 13;
	public static final int OUT_ORDER_ACTION_CANCEL_OK = 14;
	
	public static final int OUT_ORDER_ACTION_REQUEST_SEND = 15;
	public static final int OUT_ORDER_ACTION_REQUEST_SEND_OK = 16;
	
	public static final int OUT_ORDER_ACTION_CONFIRM_SEND = 17;
	public static final int OUT_ORDER_ACTION_CONFIRM_SEND_OK = 18;
	
	public static final int OUT_ORDER_ACTION_GET_TYPES = 19;
	public static final int OUT_ORDER_ACTION_GET_TYPES_OK = 20;
	
	public static final int OUT_ORDER_ACTION_GET_SET = 21;
	public static final int OUT_ORDER_ACTION_GET_SET_OK = 22;
	
	public static final int OUT_ORDER_ACTION_MODIFY_SET = 23;
	public static final int OUT_ORDER_ACTION_MODIFY_SET_OK = 24;
	
	public static final int OUT_ORDER_ACTION_BILL = 25;
	public static final int OUT_ORDER_ACTION_BILL_OK = 26;
	//以下是代点服务器 end
	
	//以下是预约 start
	public static final int PRE_ORDER_ACTION_CONFIRM = 11;
	/**
	 * Pre-order actions also cover 11 to 26 in eight pairs, so the two groups overlap entirely in
	 * number. 11 is CONFIRM in both, and 25 is BILL there but FIND_PREORDAIN here.
	 */
	public static final int PRE_ORDER_ACTION_CONFIRM_OK = 12;
	
	public static final int PRE_ORDER_ACTION_SIZE_PREORDAIN = 13;
	public static final int PRE_ORDER_ACTION_SIZE_PREORDAIN_OK = 14;
	
	public static final int PRE_ORDER_ACTION_LIST_PREORDAIN = 15;
	public static final int PRE_ORDER_ACTION_LIST_PREORDAIN_OK = 16;
	
	public static final int PRE_ORDER_ACTION_CANCEL_PREORDAIN = 17;
	public static final int PRE_ORDER_ACTION_CANCEL_PREORDAIN_OK = 18;
	
	public static final int PRE_ORDER_ACTION_CONFIRM_PREORDAIN = 19;
	public static final int PRE_ORDER_ACTION_CONFIRM_PREORDAIN_OK = 20;

	public static final int PRE_ORDER_ACTION_FINISH_PREORDAIN = 21;
	public static final int PRE_ORDER_ACTION_FINISH_PREORDAIN_OK = 22;
	
	public static final int PRE_ORDER_ACTION_MODIFY_PREORDAIN = 23;
	public static final int PRE_ORDER_ACTION_MODIFY_PREORDAIN_OK = 24;

	public static final int PRE_ORDER_ACTION_FIND_PREORDAIN = 25;
	public static final int PRE_ORDER_ACTION_FIND_PREORDAIN_OK = 26;
	//以下是预约 end
	
	/********************************************************************************************
	 * 扫码登录开发所需 start
	 */
	public static final int WX_ACTION_ADD_LISTENER = 11;
	/**
	 * The WX group has 17 pairs, 11 to 44; the next free request is 45.
	 */
	public static final int WX_ACTION_ADD_LISTENER_OK = 12;
	
	public static final int WX_ACTION_SEND_MSG = 13;
	public static final int WX_ACTION_SEND_MSG_OK = 14;
	
	public static final int WX_ACTION_START_DOWNLOAD = 15;
	public static final int WX_ACTION_START_DOWNLOAD_OK = 16;
	
	public static final int WX_ACTION_STOP_DOWNLOAD = 17;
	public static final int WX_ACTION_STOP_DOWNLOAD_OK = 18;
	
	/**
	 * GET_INFO 21/22 is declared before SET_INFO 19/20, the only break in this group's rising
	 * order.
	 */
	public static final int WX_ACTION_GET_INFO = 21;
	public static final int WX_ACTION_GET_INFO_OK = 22;
	
	public static final int WX_ACTION_SET_INFO = 19;
	public static final int WX_ACTION_SET_INFO_OK = 20;
	
	public static final int WX_ACTION_OPEN_COM = 23;
	public static final int WX_ACTION_OPEN_COM_OK = 24;
	
	public static final int WX_ACTION_CLOSE_COM = 25;
	public static final int WX_ACTION_CLOSE_COM_OK = 26;
	
	public static final int WX_ACTION_START_LOOP = 27;
	public static final int WX_ACTION_START_LOOP_OK = 28;
	
	public static final int WX_ACTION_END_LOOP = 29;
	public static final int WX_ACTION_END_LOOP_OK = 30;
	
	public static final int WX_ACTION_GET_TE_STATE = 31;
	public static final int WX_ACTION_GET_TE_STATE_OK = 32;
	
	public static final int WX_ACTION_SET_WAIT_TIME = 33;
	public static final int WX_ACTION_SET_WAIT_TIME_OK = 34;
	
	public static final int WX_ACTION_GET_WAIT_TIME = 35;
	public static final int WX_ACTION_GET_WAIT_TIME_OK = 36;
	
	public static final int WX_ACTION_SET_COM_PORT = 37;
	public static final int WX_ACTION_SET_COM_PORT_OK = 38;
	
	public static final int WX_ACTION_GET_COM_PORT = 39;
	public static final int WX_ACTION_GET_COM_PORT_OK = 40;
	
	public static final int WX_ACTION_LIST_COM_PORT = 41;
	public static final int WX_ACTION_LIST_COM_PORT_OK = 42;
	
	public static final int WX_ACTION_SEND_QUICK_MSG = 43;
	public static final int WX_ACTION_SEND_QUICK_MSG_OK = 44;
	/********************************************************************************************
	 * 扫码登录开发所需 end
	 */
	
	
	/********************************************************************************************
	 * 自定义公众号菜单开发所需 start
	 */
	public static final int OTHER_WX_ACTION_ADD_LISTENER = 11;
	/**
	 * This group has eleven pairs, 11 to 32. ADD_LISTENER is 11 here and in the WX group but 53
	 * under SERVICE_ACTION, so the value follows the group, not the name.
	 */
	public static final int OTHER_WX_ACTION_ADD_LISTENER_OK = 12;
	
	public static final int OTHER_WX_ACTION_AP_MSG = 13;
	public static final int OTHER_WX_ACTION_AP_MSG_OK = 14;
	
	public static final int OTHER_WX_ACTION_LOGIN_MSG = 15;
	public static final int OTHER_WX_ACTION_LOGIN_MSG_OK = 16;
	
	public static final int OTHER_WX_ACTION_DOWNLOAD_MSG = 17;
	public static final int OTHER_WX_ACTION_DOWNLOAD_MSG_OK = 18;
	
	public static final int OTHER_WX_ACTION_SET_WX_TYPE = 19;
	public static final int OTHER_WX_ACTION_SET_WX_TYPE_OK = 20;
	
	public static final int OTHER_WX_ACTION_GET_WX_TYPE = 21;
	public static final int OTHER_WX_ACTION_GET_WX_TYPE_OK = 22;
	
	public static final int OTHER_WX_ACTION_GET_WX_SET = 23;
	public static final int OTHER_WX_ACTION_GET_WX_SET_OK = 24;
	
	public static final int OTHER_WX_ACTION_SET_WX_SET = 25;
	public static final int OTHER_WX_ACTION_SET_WX_SET_OK = 26;

	public static final int OTHER_WX_ACTION_GET_EASY_ORDER_SET = 27;
	public static final int OTHER_WX_ACTION_GET_EASY_ORDER_SET_OK = 28;
	
	public static final int OTHER_WX_ACTION_SET_EASY_ORDER_SET = 29;
	public static final int OTHER_WX_ACTION_SET_EASY_ORDER_SET_OK = 30;
	
	public static final int OTHER_WX_ACTION_UPLOAD_EASY_ORDER_DATA = 31;
	public static final int OTHER_WX_ACTION_UPLOAD_EASY_ORDER_DATA_OK = 32;
	/********************************************************************************************
	 * 自定义公众号菜单开发所需 end
	 */
	
	
	/********************************************************************************************
	 * 客显开发所需 start
	 */
	public static final int CUSTOMER_DISPLAY_ACTION_SHOW_MESSAGE = 11;
	/**
	 * Customer display holds three pairs, 11 to 16; get and set of the light time-out take 13 and
	 * 15.
	 */
	public static final int CUSTOMER_DISPLAY_ACTION_SHOW_MESSAGE_OK = 12;
	
	public static final int CUSTOMER_DISPLAY_ACTION_GET_LIGHT_TIME_OUT = 13;
	public static final int CUSTOMER_DISPLAY_ACTION_GET_LIGHT_TIME_OUT_OK = 14;
	
	public static final int CUSTOMER_DISPLAY_ACTION_SET_LIGHT_TIME_OUT = 15;
	public static final int CUSTOMER_DISPLAY_ACTION_SET_LIGHT_TIME_OUT_OK = 16;
	/********************************************************************************************
	 * 客显开发所需 end
	 */
	
	
	
	/********************************************************************************************
	 * 信用卡开发所需 start
	 */
	public static final int CREDIT_ACTION_SEARCH = 11;
	/**
	 * The credit group has two pairs, SEARCH 11/12 and CHECK_CREDIT 13/14.
	 */
	public static final int CREDIT_ACTION_SEARCH_OK = 12;
	
	public static final int CREDIT_ACTION_CHECK_CREDIT = 13;
	public static final int CREDIT_ACTION_CHECK_CREDIT_OK = 14;
	/********************************************************************************************
	 * 信用卡开发所需 end
	 */
	
	/********************************************************************************************
	 * 团体取餐所需 start
	 */
	public static final int GROUP_TAKE_MEAL_ACTION_ADD = 11;
	/**
	 * Group meal pickup has two pairs, ADD 11/12 and LISTALL 13/14; the next free request is 15.
	 */
	public static final int GROUP_TAKE_MEAL_ACTION_ADD_OK = 12;
	
	public static final int GROUP_TAKE_MEAL_ACTION_LISTALL = 13;
	public static final int GROUP_TAKE_MEAL_ACTION_LISTALL_OK = 14;
	/********************************************************************************************
	 * 团体取餐所需 end
	 */
	
	/********************************************************************************************
	 * 设备用户所需 start
	 */
	public static final int DEV_USER_ACTION_REQUEST_CONFIRM = 11;//请求确认
	/**
	 * The device-user group has nine pairs, 11 to 28, and each request is commented beside its
	 * number. The _OK replies follow the same +1 rule, so DEV_LOGIN 23 is answered by 24.
	 */
	public static final int DEV_USER_ACTION_REQUEST_CONFIRM_OK = 12;
	
	public static final int DEV_USER_ACTION_CHANGE_STATE = 13;//状态更改
	public static final int DEV_USER_ACTION_CHANGE_STATE_OK = 14;
	
	public static final int DEV_USER_ACTION_PROCESS_CONFIRM_REQUEST = 15;//处理确认请求
	public static final int DEV_USER_ACTION_PROCESS_CONFIRM_REQUEST_OK = 16;
	
	public static final int DEV_USER_ACTION_CHECK_DEV_PAY = 17;//检查设备支付抵用券
	public static final int DEV_USER_ACTION_CHECK_DEV_PAY_OK = 18;
	
	public static final int DEV_USER_ACTION_GET_SERVER_UUID = 19;//获取服务器UUID
	public static final int DEV_USER_ACTION_GET_SERVER_UUID_OK = 20;
	
	public static final int DEV_USER_ACTION_DEV_REG = 21;//设备注册
	public static final int DEV_USER_ACTION_DEV_REG_OK = 22;
	
	public static final int DEV_USER_ACTION_DEV_LOGIN = 23;//设备登录
	public static final int DEV_USER_ACTION_DEV_LOGIN_OK = 24;
	
	public static final int DEV_USER_ACTION_DEV_MODIFY_NAME = 25;//修改设备名称
	public static final int DEV_USER_ACTION_DEV_MODIFY_NAME_OK = 26;
	
	public static final int DEV_USER_ACTION_REQUEST_CONFIRM_PHONE = 27;//请求确认 手机版代替用户登录
	public static final int DEV_USER_ACTION_REQUEST_CONFIRM_PHONE_OK = 28;
	/********************************************************************************************
	 * 设备用户所需 end
	 */
	
	/********************************************************************************************
	 * 本地设置所需 start
	 */
	public static final int LOCAL_SET_ACTION_DOWN_FOOD_PIC = 11;
	/**
	 * Local settings have three pairs, 11 to 16, in rising order.
	 */
	public static final int LOCAL_SET_ACTION_DOWN_FOOD_PIC_OK = 12;
	
	public static final int LOCAL_SET_ACTION_GET_STATE = 13;//获取本地设置状态 震动声音 交易状态
	public static final int LOCAL_SET_ACTION_GET_STATE_OK = 14;
	
	public static final int LOCAL_SET_ACTION_GET_FOOD_PIC_BYTE = 15;
	public static final int LOCAL_SET_ACTION_GET_FOOD_PIC_BYTE_OK = 16;
	/********************************************************************************************
	 * 本地设置所需 end
	 */
	
	/********************************************************************************************
	 * 虚拟台历史帐单统计所需 start
	 */
	public static final int CXT_ACTION_RECON = 11;
	public static final int CXT_ACTION_RECON_OK = 12;
	
	/**
	 * This group has five pairs, 11 to 20, declared as RECON 11, MODIFY_SET 15, DESTORY 13,
	 * GET_SET 17 and TIPINFO_SET 19, so numeric order differs from declaration order.
	 */
	public static final int CXT_ACTION_MODIFY_SET = 15;
	public static final int CXT_ACTION_MODIFY_SET_OK = 16;
	
	public static final int CXT_ACTION_DESTORY = 13;
	public static final int CXT_ACTION_DESTORY_OK = 14;
	
	public static final int CXT_ACTION_GET_SET = 17;
	public static final int CXT_ACTION_GET_SET_OK = 18;
	
	public static final int CXT_ACTION_TIPINFO_SET = 19;//提示信息设置
	public static final int CXT_ACTION_TIPINFO_SET_OK = 20;
	/********************************************************************************************
	 * 虚拟台历史帐单统计所需 end
	 */
	
	/********************************************************************************************
	 * 拼桌所需 start
	 */
	public static final int JOIN_TABLE_ACTION_LIST_JOIN_TABLE = 11;
	/**
	 * The join-table group has 23 pairs, 11 to 56, in rising order; the next free request is 57
	 * with reply 58.
	 */
	public static final int JOIN_TABLE_ACTION_LIST_JOIN_TABLE_OK = 12;
	
	public static final int JOIN_TABLE_ACTION_REMOVE_JOIN_TABLE = 13;
	public static final int JOIN_TABLE_ACTION_REMOVE_JOIN_TABLE_OK = 14;
	
	public static final int JOIN_TABLE_ACTION_OPEN_AND_JOIN_TABLE = 15;
	public static final int JOIN_TABLE_ACTION_OPEN_AND_JOIN_TABLE_OK = 16;
	
	public static final int JOIN_TABLE_ACTION_JOIN_TABLE = 17;
	public static final int JOIN_TABLE_ACTION_JOIN_TABLE_OK = 18;
	
	public static final int JOIN_TABLE_ACTION_ADD_TABLE = 19;
	public static final int JOIN_TABLE_ACTION_ADD_TABLE_OK = 20;
	
	public static final int JOIN_TABLE_ACTION_REMOVE_TABLE = 21;
	public static final int JOIN_TABLE_ACTION_REMOVE_TABLE_OK = 22;
	
	/**
	 * Join-table codes do not match their service console namesakes. ORDER_FOOD is 23 against
	 * SERVICE_ACTION_ORDER 27, CANCEL_FOOD 25 against 31, URGE_FOOD 29 against 21, BILL 45 against
	 * 47 and PRE_PRINT 49 against 51.
	 */
	public static final int JOIN_TABLE_ACTION_ORDER_FOOD = 23;
	public static final int JOIN_TABLE_ACTION_ORDER_FOOD_OK = 24;
	
	public static final int JOIN_TABLE_ACTION_CANCEL_FOOD = 25;
	public static final int JOIN_TABLE_ACTION_CANCEL_FOOD_OK = 26;
	
	public static final int JOIN_TABLE_ACTION_CANCEL_CANCEL_FOOD = 27;
	public static final int JOIN_TABLE_ACTION_CANCEL_CANCEL_FOOD_OK = 28;
	
	public static final int JOIN_TABLE_ACTION_URGE_FOOD = 29;
	public static final int JOIN_TABLE_ACTION_URGE_FOOD_OK = 30;
	
	public static final int JOIN_TABLE_ACTION_CANCEL_WAIT = 31;
	public static final int JOIN_TABLE_ACTION_CANCEL_WAIT_OK = 32;
	
	public static final int JOIN_TABLE_ACTION_MODIFY_TABLE = 33;
	public static final int JOIN_TABLE_ACTION_MODIFY_TABLE_OK = 34;
	
	public static final int JOIN_TABLE_ACTION_URGE_SINGLE_FOOD = 35;
	public static final int JOIN_TABLE_ACTION_URGE_SINGLE_FOOD_OK = 36;
	
	public static final int JOIN_TABLE_ACTION_GIFT_FOOD = 37;
	public static final int JOIN_TABLE_ACTION_GIFT_FOOD_OK = 38;
	
	public static final int JOIN_TABLE_ACTION_CANCEL_SINGLE_FOOD = 39;
	public static final int JOIN_TABLE_ACTION_CANCEL_SINGLE_FOOD_OK = 40;
	
	public static final int JOIN_TABLE_ACTION_FINISH_FOOD = 41;
	public static final int JOIN_TABLE_ACTION_FINISH_FOOD_OK = 42;
	
	public static final int JOIN_TABLE_ACTION_CANCEL_GIFT_FOOD = 43;
	public static final int JOIN_TABLE_ACTION_CANCEL_GIFT_FOOD_OK = 44;
	
	public static final int JOIN_TABLE_ACTION_BILL = 45;
	public static final int JOIN_TABLE_ACTION_BILL_OK = 46;
	
	public static final int JOIN_TABLE_ACTION_GET_JOIN_TABLE_CLIENT_ORDER = 47;
	public static final int JOIN_TABLE_ACTION_GET_JOIN_TABLE_CLIENT_ORDER_OK = 48;
	
	public static final int JOIN_TABLE_ACTION_PRE_PRINT = 49;
	public static final int JOIN_TABLE_ACTION_PRE_PRINT_OK = 50;
	
	public static final int JOIN_TABLE_ACTION_CANCEL_FOOD_ACTIVITY = 51;
	/**
	 * This is reply 52 to JOIN_TABLE_ACTION_CANCEL_FOOD_ACTIVITY 51. Its name is not the request
	 * name plus _OK, so refer to it by this exact name.
	 */
	public static final int JOIN_TABLE_ACTION_ACTION_CANCEL_FOOD_ACTIVITY_OK = 52;
	
	public static final int JOIN_TABLE_ACTION_MODIFY_FOOD_NUM = 53;
	public static final int JOIN_TABLE_ACTION_MODIFY_FOOD_NUM_OK = 54;
	
	/**
	 * ORDER_AND_GET_CLIENT_ORDER 55/56 is the last join-table pair; the service group's pair of
	 * the same name is 109/110.
	 */
	public static final int JOIN_TABLE_ACTION_ORDER_AND_GET_CLIENT_ORDER = 55;
	public static final int JOIN_TABLE_ACTION_ORDER_AND_GET_CLIENT_ORDER_OK = 56;
	/********************************************************************************************
	 * 拼桌所需 end
	 */
	
	/********************************************************************************************
	 * 公告所需 start
	 */
	public static final int SHOUT_ACTION_GET_MESSAGE_LIST = 11;
	/**
	 * The shout group holds three pairs, 11 to 16.
	 */
	public static final int SHOUT_ACTION_GET_MESSAGE_LIST_OK = 12;
	
	public static final int SHOUT_ACTION_MODIFY_MESSAGE_STATE = 13;
	public static final int SHOUT_ACTION_MODIFY_MESSAGE_STATE_OK = 14;
	
	
	/**
	 * GET_OPEN 15/16 ends the last group. As everywhere here, the reply is request + 1, and the
	 * next free shout request is 17.
	 */
	public static final int SHOUT_ACTION_GET_OPEN = 15;
	public static final int SHOUT_ACTION_GET_OPEN_OK = 16;
	/********************************************************************************************
	 * 公告所需 end
	 */
}

/*
 * Shared protocol constants for messaging: a multicast address and port, a marker string, and
 * numeric codes for message types and actions. Codes come in request and reply pairs where the
 * reply is the request plus one, such as ACTION_LIST 7 and ACTION_LIST_OK 8. Generic actions use 1
 * to 10 and top-level codes use 138 to 163. Each nested interface numbers its own actions from 11
 * upward, so the same number recurs across nested groups and a code alone does not pick one
 * action. Every nested interface shares its name with a TYPE_ constant, while TYPE_USERGROUP has
 * no nested group.
 */
package com.chen.cloud.px;

public interface PxCloudCommunication {
    String PX_BROADCAST_IP = "230.24.15.11";
    int PORT = 7566;
    String MAGIC_STR = "PxCloud";
    /**
     * Generic actions use odd values for requests and the next even value for the matching reply.
     * ADD, REMOVE, MODIFY, LIST and SIZE fill 1 to 10 with no gaps, though they are declared out
     * of numeric order.
     */
    int ACTION_ADD = 1;
    int ACTION_ADD_OK = 2;
    int ACTION_MODIFY = 5;
    int ACTION_MODIFY_OK = 6;
    int ACTION_REMOVE = 3;
    int ACTION_REMOVE_OK = 4;
    int ACTION_LIST = 7;
    int ACTION_LIST_OK = 8;
    int ACTION_SIZE = 9;
    int ACTION_SIZE_OK = 10;

    /**
     * Message type codes run from 152 to 163. TYPE_HOTEL 161 is declared after TYPE_VERSION 162,
     * and TYPE_RESTAURANT_USER 163 sits further down, so read the values rather than the order
     * when choosing a new type code.
     */
    int TYPE_USER = 152;
    int TYPE_USERGROUP = 153;
    int TYPE_UPDATE = 154;
    int TYPE_ADMIN = 155;
    int TYPE_SERVER_INFO = 156;
    int TYPE_FILE = 157;
    int TYPE_VIP = 158;
    int TYPE_SERVICE = 159;
    int TYPE_CLOUD_UPDATE = 160;
    int TYPE_VERSION = 162;
    int TYPE_HOTEL = 161;

    /**
     * Top-level request and reply pairs run from 138 to 151, with even requests and odd replies.
     * They sit just below the type codes, so the two ranges do not overlap.
     */
    int UPLOAD_LOG = 138;
    int UPLOAD_LOG_OK = 139;

    int GET_UPDATE_VERSION = 140;
    int GET_UPDATE_VERSION_OK = 141;
    int GET_UPDATE_DATA = 142;
    int GET_UPDATE_DATA_OK = 143;

    int UPLOAD_SET = 144;
    int UPLOAD_SET_OK = 145;

    int UPLOAD_ORDER = 146;
    int UPLOAD_ORDER_OK = 147;

    int GET_VIP = 148;
    int GET_VIP_OK = 149;

    int GET_VIP_CHARGE = 150;
    int GET_VIP_CHARGE_OK = 151;

    /**
     * Declared apart from the other TYPE_ codes, 163 is the highest type value.
     */
    int TYPE_RESTAURANT_USER = 163;

    /**
     * Actions start at 11, just above the generic 1 to 10, and keep the odd-request, even-reply
     * pairing.
     */
    interface USER {
        int ACTION_UPDATE_PWD = 11;
        int ACTION_UPDATE_PWD_OK = 12;
        int ACTION_INFO = 13;
        int ACTION_INFO_OK = 14;
    }

    /**
     * The pairs from 11 to 28 are contiguous, with the server start log actions taking 17 onward.
     */
    interface RESTAURANT_USER {
        int ACTION_CLEAR_ALL = 11;
        int ACTION_CLEAR_ALL_OK = 12;
        int ACTION_SET_MAIL_INFO = 13;
        int ACTION_SET_MAIL_INFO_OK = 14;
        int ACTION_GET_MAIL_INFO = 15;
        int ACTION_GET_MAIL_INFO_OK = 16;
        int ACTION_LIST_SERVER_START_LOG_BY_INDEX = 17;
        int ACTION_LIST_SERVER_START_LOG_BY_INDEX_OK = 18;
        int ACTION_LIST_SERVER_START_LOG_BY_TIME = 19;
        int ACTION_LIST_SERVER_START_LOG_BY_TIME_OK = 20;
        int ACTION_CLEAR_ALL_SERVER_START_LOG = 21;
        int ACTION_CLEAR_ALL_SERVER_START_LOG_OK = 22;
        int ACTION_CLEAR_SERVER_START_LOG_BY_TIME = 23;
        int ACTION_CLEAR_SERVER_START_LOG_BY_TIME_OK = 24;
        int ACTION_COUNT_SERVER_START_LOG = 25;
        int ACTION_COUNT_SERVER_START_LOG_OK = 26;
        int ACTION_ADD_SERVER_START_LOG = 27;
        int ACTION_ADD_SERVER_START_LOG_OK = 28;
    }

    interface CLOUD_UPDATE {
        int ACTION_LIST_PAY_METHOD = 11;
        int ACTION_LIST_PAY_METHOD_OK = 12;
        int ACTION_LIST_DISCOUNT = 13;
        int ACTION_LIST_DISCOUNT_OK = 14;
    }

    /**
     * The SET pair 13/14 is declared before the GET pair 11/12. Pairing still follows the values,
     * with the odd request and the next even reply.
     */
    interface VERSION {
        int ACTION_SET_VERSION_SET = 13;
        int ACTION_SET_VERSION_SET_OK = 14;
        int ACTION_GET_VERSION_SET = 11;
        int ACTION_GET_VERSION_SET_OK = 12;
        int ACTION_SEND_UPDATE_EVENT = 15;
        int ACTION_SEND_UPDATE_EVENT_OK = 16;
    }

    interface HOTEL {
        int ACTION_GET_INFO = 11;
        int ACTION_GET_INFO_OK = 12;
        int ACTION_FRESH_PAGE = 13;
        int ACTION_FRESH_PAGE_OK = 14;
        int ACTION_CLEAR_CACHE = 15;
        int ACTION_CLEAR_CACHE_OK = 16;
        int ACTION_UPDATE_SERVE = 17;
        int ACTION_UPDATE_SERVE_OK = 18;
        int ACTION_REBOOT = 19;
        int ACTION_REBOOT_OK = 20;
        int ACTION_REG_HOTEL = 21;
        int ACTION_REG_HOTEL_OK = 22;
    }

    interface UPDATE {
        int ACTION_LOCAL_UPDATE_VERSION = 11;
        int ACTION_LOCAL_UPDATE_VERSION_OK = 12;
        int ACTION_NET_UPDATE_VERSION = 13;
        int ACTION_NET_UPDATE_VERSION_OK = 14;
        int ACTION_GET_VERSION_INFO = 15;
        int ACTION_GET_VERSION_INFO_OK = 16;
        int ACTION_GET_NET_VERSION_INFO = 17;
        int ACTION_GET_NET_VERSION_INFO_OK = 18;
        int ACTION_GET_UPDATE_STATE = 19;
        int ACTION_GET_UPDATE_STATE_OK = 20;
        int ACTION_GET_VERSION_DATA = 21;
        int ACTION_GET_VERSION_DATA_OK = 22;
    }

    /**
     * The largest group: its pairs cover 11 to 48 with no gaps.
     */
    interface ADMIN {
        int ACTION_GET_LOG_INFO = 11;
        int ACTION_GET_LOG_INFO_OK = 12;
        int ACTION_SET_LOG_INFO = 13;
        int ACTION_SET_LOG_INFO_OK = 14;
        int ACTION_UPLOAD_LOG = 15;
        int ACTION_UPLOAD_LOG_OK = 16;
        int ACTION_CLEAR_DATA = 17;
        int ACTION_CLEAR_DATA_OK = 18;
        int ACTION_SET_ADMIN_PWD = 19;
        int ACTION_SET_ADMIN_PWD_OK = 20;
        int ACTION_SET_IP_FILTER = 21;
        int ACTION_SET_IP_FILTER_OK = 22;
        int ACTION_SET_USER_FILTER = 23;
        int ACTION_SET_USER_FILTER_OK = 24;
        int ACTION_LOGIN_SET = 25;
        int ACTION_LOGIN_SET_OK = 26;
        int ACTION_REBOOT = 27;
        int ACTION_REBOOT_OK = 28;
        int ACTION_GET_IP_FILTER = 29;
        int ACTION_GET_IP_FILTER_OK = 30;
        int ACTION_GET_USER_FILTER = 31;
        int ACTION_GET_USER_FILTER_OK = 32;
        int ACTION_BACKUP_DATA = 33;
        int ACTION_BACKUP_DATA_OK = 34;
        int ACTION_RECOVER_DATA = 35;
        int ACTION_RECOVER_DATA_OK = 36;
        int ACTION_GET_AUTO_LOGIN_URL = 37;
        int ACTION_GET_AUTO_LOGIN_URL_OK = 38;
        int ACTION_CREATE_CONN = 39;
        int ACTION_CREATE_CONN_OK = 40;
        int ACTION_CONFIRM_CONN = 41;
        int ACTION_CONFIRM_CONN_OK = 42;
        int ACTION_CLOSE_CONN = 43;
        int ACTION_CLOSE_CONN_OK = 44;
        int ACTION_GET_THREAD_POOL_INFO = 45;
        int ACTION_GET_THREAD_POOL_INFO_OK = 46;
        int ACTION_SET_THREAD_POOL_SIZE = 47;
        int ACTION_SET_THREAD_POOL_SIZE_OK = 48;
    }

    /**
     * TV info 15/16 is declared after the RCU pair 17/18 and the thread pair 19/20. The values
     * still cover 11 to 44 with no gaps.
     */
    interface SERVER_INFO {
        int ACTION_GET_SERVER_INFO = 11;
        int ACTION_GET_SERVER_INFO_OK = 12;
        int ACTION_GET_USER_INFO = 13;
        int ACTION_GET_USER_INFO_OK = 14;
        int ACTION_GET_RCU_INFO = 17;
        int ACTION_GET_RCU_INFO_OK = 18;
        int ACTION_GET_THREAD_INFO = 19;
        int ACTION_GET_THREAD_INFO_OK = 20;
        int ACTION_GET_TV_INFO = 15;
        int ACTION_GET_TV_INFO_OK = 16;
        int ACTION_TEST_PRINT = 21;
        int ACTION_TEST_PRINT_OK = 22;
        int ACTION_SCREEN_SHOT = 23;
        int ACTION_SCREEN_SHOT_OK = 24;
        int ACTION_SEND_EVENT = 25;
        int ACTION_SEND_EVENT_OK = 26;
        int ACTION_SEND_VERSION_INFO = 27;
        int ACTION_SEND_VERSION_INFO_OK = 28;
        int ACTION_GET_NET_INFO = 29;
        int ACTION_GET_NET_INFO_OK = 30;
        int ACTION_ADD_LOG_LISTENER = 31;
        int ACTION_ADD_LOG_LISTENER_OK = 32;
        int ACTION_GET_LOG = 33;
        int ACTION_GET_LOG_OK = 34;
        int ACTION_GET_CLIENT_INFO = 35;
        int ACTION_GET_CLIENT_INFO_OK = 36;
        int ACTION_SEND_INFO = 37;
        int ACTION_SEND_INFO_OK = 38;
        int ACTION_GET_METHOD_INFO = 39;
        int ACTION_GET_METHOD_INFO_OK = 40;
        int ACTION_GET_IO_WORKER_INFO = 41;
        int ACTION_GET_IO_WORKER_INFO_OK = 42;
        int ACTION_RESET_METHOD_INFO = 43;
        int ACTION_RESET_METHOD_INFO_OK = 44;
    }

    interface FILE {
        int ACTION_INFO = 11;
        int ACTION_INFO_OK = 12;
        int ACTION_GET_DATA = 13;
        int ACTION_GET_DATA_OK = 14;
        int ACTION_PKG_DOWNLOAD = 15;
        int ACTION_PKG_DOWNLOAD_OK = 16;
    }

    /**
     * LIST_VIP_CHARGE 13 is declared before LIST_VIP_OK 12. The pairs go by value: 11/12, 13/14
     * and 15/16.
     */
    interface VIP {
        int ACTION_LIST_VIP = 11;
        int ACTION_LIST_VIP_CHARGE = 13;
        int ACTION_LIST_VIP_OK = 12;
        int ACTION_LIST_VIP_CHARGE_OK = 14;
        int ACTION_LIST_CREDIT = 15;
        int ACTION_LIST_CREDIT_OK = 16;
    }

    /**
     * Order and cloud pay pairs cover 11 to 22 with no gaps.
     */
    interface SERVICE {
        int ACTION_ORDER = 11;
        int ACTION_ORDER_OK = 12;
        int ACTION_ORDER_DETAIL = 13;
        int ACTION_ORDER_DETAIL_OK = 14;
        int ACTION_LIST_ORDER = 15;
        int ACTION_LIST_ORDER_OK = 16;
        int ACTION_DEL_ORDER = 17;
        int ACTION_DEL_ORDER_OK = 18;
        int ACTION_LIST_CLOUD_PAY = 19;
        int ACTION_LIST_CLOUD_PAY_OK = 20;
        int ACTION_GET_CLOUD_PAY_URL = 21;
        int ACTION_GET_CLOUD_PAY_URL_OK = 22;
    }
}

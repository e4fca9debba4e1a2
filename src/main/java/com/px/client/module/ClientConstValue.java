/*
 * Holds string constants in two groups, TYPE_CLIENT_* names and view or device names; as interface
 * fields they are implicitly public static final compile-time constants, so their values are
 * inlined into every class that reads them and a changed value needs those classes rebuilt.
 */
package com.px.client.module;

public interface ClientConstValue {
    /**
     * All 39 values in this interface are distinct, and many match module interface names in this
     * package, such as "Dic" for ClientDicModule and "Vip" for ClientVipModule.
     */
    String TYPE_CLIENT_EVENT = "Event";
    String TYPE_CLIENT_CLOUD = "Cloud";
    String TYPE_CLIENT_CREDIT = "Credit";
    String TYPE_CLIENT_DIC = "Dic";
    String TYPE_CLIENT_FINISH_FOOD = "FinishFood";
    String TYPE_CLIENT_FOOD = "Food";
    String TYPE_CLIENT_OP = "Op";
    String TYPE_CLIENT_ORDER = "Order";
    String TYPE_CLIENT_ORDER_SERVICE = "OrderService";
    String TYPE_CLIENT_PAY = "Pay";
    String TYPE_CLIENT_PRINT = "Print";
    String TYPE_CLIENT_SET = "Set";
    String TYPE_CLIENT_TABLE = "Table";
    String TYPE_CLIENT_SERVER = "Server";
    String TYPE_CLIENT_TASK = "ClientTask";
    String TYPE_CLIENT_PHONE_ORDER = "PhoneOrder";
    String TYPE_CLIENT_OUT_ORDER = "OutOrder";
    String TYPE_CLIENT_UPDATE = "Update";
    String TYPE_CLIENT_PRE_ORDER = "PreOrder";
    String TYPE_CLIENT_TEMP_ORDER = "TempOrder";
    String TYPE_CLIENT_DUTY = "Duty";
    String TYPE_CLIENT_VIP = "Vip";
    String TYPE_CLIENT_HISTORY_DATA = "HistoryData";
    String TYPE_CLIENT_RUNTIME = "Runtime";
    String TYPE_CLIENT_CLOUD_EVENT = "CloudEvent";
    String TYPE_CLIENT_CLOUD_PAY = "CloudPay";
    String TYPE_CLIENT_CLOUD_UPLOAD = "CloudUpload";
    String TYPE_CLIENT_WX = "Wx";
    String TYPE_CLIENT_GROUP_TAKE_MEAL = "GroupTakeMeal";
    String TYPE_CLIENT_USER = "User";
    String TYPE_CLIENT_USER_GROUP = "UserGroup";

    /**
     * This group pairs with view modules, for example "MainView" with MainViewModule and
     * "OrderFoodView" with OrderFoodViewModule; "Device" sits here without the View suffix and
     * matches DeviceModule.
     */
    String TYPE_MORE_VIEW = "MoreView";
    String TYPE_TABLE_VIEW = "TableView";
    String TYPE_MAIN_VIEW = "MainView";
    String TYPE_LOGIN_VIEW = "LoginView";
    String TYPE_DEVICE = "Device";
    String TYPE_BILL_ORDER_VIEW = "BillOrderView";
    String TYPE_ORDER_FOOD_VIEW = "OrderFoodView";
    String TYPE_WEB_ORDER_VIEW = "WebOrderView";
}

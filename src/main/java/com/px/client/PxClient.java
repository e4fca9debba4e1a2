/*
 * Declares the top-level client. Beyond BaseClient, it takes a main Client and logs a device in
 * using its name, login type, password, device id, version, local IP and device type. Each service
 * area is then reached through its own typed getter on this one object. copy() and copy(sync) each
 * yield another PxClient built from the same connection arguments.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.chen.message.Client;

public interface PxClient extends BaseClient {
    /**
     * 设置主Client
     */
    void setClient(Client client);
    
    /**
     * @return 如果==null登录失败
     */
    String[] login(String devName, int loginType, String pass, String deviceId, String version, String localIp,
            String deviceType);
    
    /**
     * Every getter returns an interface declared in this package, so callers depend on those
     * interfaces and never on a concrete implementation class.
     */
    DisCountClient getDisCountClient();
    WxClient getWxClient();
    FoodClient getFoodClient();
    UserClient getUserClient();
    ServiceClient getServiceClient();
    TableClient getTableClient();
    ServerInfoClient getServerInfoClient();
    DevUserClient getDevUserClient();
    HistoryOrderClient getHistoryOrderClient();
    UserGroupClient getUserGroupClient();
    DicClient getDicClient();
    UpdateClient getUpdateClient();
    RestaurantClient getRestaurantClient();
    PrintClient getPrintClient();
    AdminClient getAdminClient();
    CreditClient getCreditClient();
    PayMethodClient getPayMethodClient();
    OrderClient getOrderClient();
    WebServiceClient getWebServiceClient();
    CxtClient getCxtClient();
    AreaClient getAreaClient();
    JoinTableClient getJoinTableClient();
    GroupTakeMealClient getGroupTakeMealClient();
    PreOrderClient getPreOrderClient();
    FileClient getFileClient();
    OutOrderClient getOutOrderClient();
    VipClient getVipClient();
    CustomerDisplayClient getCustomerDisplayClient();
    ShoutClient getShoutClient();
    LoginClient getLoginClient();
    LocalSetClient getLocalSetClient();
    
    boolean isNoPermission(int code);

    /**
     * 使用相同链接入参数创建Client
     */
    PxClient copy();
    /**
     * 使用相同链接入参数创建Client
     */
    PxClient copy(boolean sync);
}

/*
 * Bundles one JSON connection with service clients created on demand that all share it. The first
 * getLoginClient builds a JsonLoginClientImpl with its own new connection, adopts that connection
 * as the shared one and drops every cached service client so they are rebuilt against it. Other
 * getters create their client on first call only when a connection exists and otherwise return
 * null, while several service types always return null. copy makes a fresh instance and moves the
 * login state and client state into it.
 */
package com.px.cloud.client.impl.json;

import com.chen.message.IBaseClient;
import com.px.cloud.client.AdminClient;
import com.px.cloud.client.CloudClient;
import com.px.cloud.client.CloudOrderClient;
import com.px.cloud.client.CloudUpdateClient;
import com.px.cloud.client.CouponClient;
import com.px.cloud.client.FileClient;
import com.px.cloud.client.InfoClient;
import com.px.cloud.client.LoginClient;
import com.px.cloud.client.MsgClient;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.client.RestaurantUserClient;
import com.px.cloud.client.ServerInfoClient;
import com.px.cloud.client.ServiceClient;
import com.px.cloud.client.UpdateClient;
import com.px.cloud.client.UserClient;
import com.px.cloud.client.UserGroupClient;
import com.px.cloud.client.VersionClient;
import com.px.cloud.client.VipClient;

public class JsonPxCloudClientImpl implements PxCloudClient {
    private JSonClient client;
    /**
     * Only stored and read through setBusy and isBusy; nothing else in this class changes it.
     */
    private boolean busy = false;
    private InfoClient infoClient;
    private LoginClient loginClient;
    private AdminClient adminClient;
    private ServerInfoClient serverInfoClient;
    private VipClient vipClient;
    private CloudClient cloudClient;
    private CloudUpdateClient cloudUpdateClient;
    private ServiceClient serviceClient;
    private CloudOrderClient cloudOrderClient;
    private CouponClient couponClient;
    private MsgClient msgClient;

    public JsonPxCloudClientImpl() {
    }

    public JsonPxCloudClientImpl(JSonClient client) {
        this.client = client;
    }

    @Override
    public LoginClient getLoginClient() {
        // The cached clients were built on the previous connection, so they are cleared here;
        // without this they would keep sending through the replaced client.
        if (loginClient == null) {
            loginClient = new JsonLoginClientImpl();
            setClient(loginClient.getClient());
            infoClient = null; adminClient = null; serverInfoClient = null; vipClient = null;
            cloudClient = null; cloudUpdateClient = null; serviceClient = null;
            cloudOrderClient = null; couponClient = null; msgClient = null;
        }
        return loginClient;
    }

    @Override
    public AdminClient getAdminClient() {
        // Returns null until a connection exists, set by the constructor, setClient or
        // getLoginClient.
        if (adminClient == null && client != null) {
            adminClient = new JsonAdminClientImpl(client);
        }
        return adminClient;
    }

    @Override
    public FileClient getFileClient() {
        return null;
    }

    @Override
    public ServerInfoClient getServerInfoClient() {
        if (serverInfoClient == null && client != null) {
            serverInfoClient = new JsonServerInfoClientImpl(client);
        }
        return serverInfoClient;
    }

    @Override
    public UpdateClient getUpdateClient() {
        return null;
    }

    @Override
    public UserClient getUserClient() {
        return null;
    }

    @Override
    public UserGroupClient getUserGroupClient() {
        return null;
    }

    @Override
    public VipClient getVipClient() {
        if (vipClient == null && client != null) {
            vipClient = new JsonVipClientImpl(client);
        }
        return vipClient;
    }

    @Override
    public IBaseClient getClient() {
        return client;
    }

    @Override
    public void close() {
        if (client != null) {
            client.close();
        }
    }

    @Override
    public int getState() {
        // 0 stands for no connection yet.
        return client == null ? 0 : client.getState();
    }

    @Override
    public String[] login(final String serve, final int port,
            final String serialno, String name, String pwd, String pc_type,
            String version) {
        // On first use this creates the login client and so replaces the shared connection before
        // logging in.
        return getLoginClient().login(serve, port, serialno, name, pwd,
                pc_type, version);
    }

    @Override
    public CloudClient getCloudClient() {
        if (cloudClient == null && client != null) {
            cloudClient = new JsonCloudClientImpl(client);
        }
        return cloudClient;
    }

    @Override
    public CloudUpdateClient getCloudUpdateClient() {
        if (cloudUpdateClient == null && client != null) {
            cloudUpdateClient = new JsonCloudUpdateClientImpl(client);
        }
        return cloudUpdateClient;
    }

    @Override
    public ServiceClient getServiceClient() {
        if (serviceClient == null && client != null) {
            serviceClient = new JsonServiceClientImpl(client);
        }
        return serviceClient;
    }

    @Override
    public VersionClient getVersionClient() {
        return null;
    }

    @Override
    public PxCloudClient copy(boolean nio) {
        // The new instance's getLoginClient gives it its own connection; calling getLoginClient on
        // this instance may likewise create one here before copyTo fills the copy from it.
        PxCloudClient pc = new JsonPxCloudClientImpl();
        JsonLoginClientImpl lc = (JsonLoginClientImpl) pc.getLoginClient();
        ((JsonLoginClientImpl) getLoginClient()).copyTo(lc);
        return pc;
    }

    @Override
    public PxCloudClient copy() {
        return copy(true);
    }

    @Override
    public void setClient(IBaseClient client) {
        // The cast accepts only a JSonClient, and any other IBaseClient throws ClassCastException;
        // unlike getLoginClient this does not clear the cached service clients.
        this.client = (JSonClient) client;
    }

    @Override
    public RestaurantUserClient getRestaurantUserClient() {
        return null;
    }

    @Override
    public InfoClient getInfoClient() {
        if (infoClient == null && client != null) {
            infoClient = new JsonInfoClientImpl(client);
        }
        return infoClient;
    }

    @Override
    public CloudOrderClient getCloudOrderClient() {
        if (cloudOrderClient == null && client != null) {
            cloudOrderClient = new JsonCloudOrderClientImpl(client);
        }
        return cloudOrderClient;
    }

    @Override
    public CouponClient getCouponClient() {
        if (couponClient == null && client != null) {
            couponClient = new JsonCouponClientImpl(client);
        }
        return couponClient;
    }

    @Override
    public boolean isJson() {
        return true;
    }

    @Override
    public String getHttpResponse() {
        // With no connection set this dereferences null and throws NullPointerException.
        return client.getHttpResponseCode();
    }

    @Override
    public void setGetServerTime(boolean getServerTime) {
        // getLoginClient runs first so that client is not null, since a no-argument instance has
        // no connection until it does.
        getLoginClient();
        client.setGetServerTime(getServerTime);
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    @Override
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public String getSessionId() {
        return client == null ? null : client.getSessionId();
    }

    @Override
    public MsgClient getMsgClient() {
        if(msgClient == null && client != null){
            msgClient = new JsonMsgClientImpl(client);
        }
        return msgClient;
    }
}

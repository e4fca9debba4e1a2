/*
 * Holds the connection and credential settings of a login and drives the JSON client through them.
 * The connecting login stores server and port, clears the session, registers itself as the
 * client's loginer and connects; only if that succeeds does it go on to the credential login,
 * which records serial number, name, password, device type and version before asking the client to
 * log in. The stored values let relogin, doLogin and copyTo repeat or hand over the same login
 * later.
 */
package com.px.cloud.client.impl.json;

import com.px.cloud.client.LoginClient;

public class JsonLoginClientImpl extends JsonAdaptClient implements LoginClient {
    private static final String TAG = "JsonLoginClientImpl";
    private String uuid;
    private String name;
    private String pwd;
    private String serve;
    private int port;
    private String devType = "";
    private String clientVersion = "";

    /**
     * Builds its own JSonClient rather than sharing one, adds a host mapping and sets the client
     * version to 24 before any login.
     */
    public JsonLoginClientImpl() {
        super(new JSonClient(), "/irs-iface/om/inf");
        JSonClient js = getClient();
        js.addHostMap("203.0.113.10", "irs.example");
        js.setVersion(24);
    }

    /**
     * Copies every stored login field from lc and reuses its prefix, so this instance can repeat
     * lc's login on the given client.
     */
    public JsonLoginClientImpl(JSonClient impl, JsonLoginClientImpl lc) {
        super(impl, lc.getUrlPre());
        this.uuid = lc.uuid;
        this.name = lc.name;
        this.pwd = lc.pwd;
        this.serve = lc.serve;
        this.port = lc.port;
        this.devType = lc.devType;
        this.clientVersion = lc.clientVersion;
    }

    @Override
    public String getServe() {
        return serve;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String[] login(final String serve, final int port,
            final String serialno, String name,
            String pwd, String devtype, String version, boolean isAsync) {
        this.serve = serve;
        this.port = port;
        JSonClient js = getClient();
        // Clearing the session first means the connect and the following login start without any
        // earlier session.
        js.setSessionId(null);
        js.setLoginer(this);
        boolean ret = js.conn(serve, port);
        // When conn fails the method returns null and leaves the stored name, password and serial
        // number as they were.
        if (ret) {
            return login(serialno, name, pwd, devtype, version);
        }

        return null;
    }

    @Override
    public String[] login(final String serialNo, final String name,
            final String passwd, String devType, String clientVersion) {
        this.uuid = serialNo;
        this.name = name;
        this.pwd = passwd;
        this.devType = devType;
        this.clientVersion = clientVersion;
        getClient().setSessionId(null);
        return getClient().login(name, passwd);
    }

    public int getServerVersion() {
        return Integer.MAX_VALUE;
    }

    public int setClientVersion(int clientValue) {
        getClient().setVersion(clientValue);
        return 0;
    }

    @Override
    public String[] relogin(LoginClient lc, boolean newConn) {
        return lc.login(serve, port, uuid, name, pwd, devType, clientVersion,
                newConn);
    }

    @Override
    public int sendInfo(String ip, String serial, String user) {
        // Sends nothing and always returns the fixed code 10020.
        return 10020;
    }

    @Override
    public String[] login(final String serve, final int port,
            final String serialno, String name, String pwd, String pc_type,
            String clientVersion) {

        return login(serve, port, serialno, name, pwd, pc_type, clientVersion,
                true);
    }

    public void doLogin() {
        // Needs server, name and password set by an earlier login; it does not reconnect and only
        // runs the credential login.
        if (serve != null && name != null && pwd != null) {
            login(uuid, name, pwd, devType, clientVersion);
        }

    }

    public void copyTo(JsonLoginClientImpl lc) {
        // Copies the connection fields and the client's own state into lc; lc keeps its own
        // devType and clientVersion.
        lc.uuid = this.uuid;
        lc.name = this.name;
        lc.pwd = this.pwd;
        lc.serve = this.serve;
        lc.port = this.port;
        getClient().copyTo(lc.getClient());
    }

    @Override
    public boolean login(String name, String passwd) {
        String[] strs = login(uuid, name, passwd, devType, clientVersion);
        // Success means the client returned a non-null, non-empty array.
        return strs != null && strs.length > 0;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public String getPwd() {
        return pwd;
    }
}

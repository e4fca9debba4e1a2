/*
 * Describes one message-server endpoint: its host, its port and the profile it was built for. The
 * static factory builds an instance from a profile, fixes the port at 9090 and picks a host
 * literal for each profile.
 */
package com.px.cloud.hermes.util;

public class HermesServerInfo
{
    private String ip;
    private int port;
    private HermesServerProfile profile;

    public HermesServerProfile getProfile() {
        return profile;
    }

    public void setProfile(HermesServerProfile profile) {
        this.profile = profile;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String toString(){
        return "HermesServerInfo{"
                + "ip='" + ip + '\''
                + ", port=" + port
                + ", profile=" + profile
                + '}';
    }

    public static HermesServerInfo getHermesServerInfo(HermesServerProfile serverProfile){

        HermesServerInfo sever=new HermesServerInfo();
        sever.setProfile(serverProfile);
        sever.setPort(9090);

        // Switching on a null profile throws NullPointerException. A profile value with no case
        // here still gets its profile and port set, but its host stays null.
        switch (serverProfile){
            case HERMES_SERVER_DEV:
                String HERMES_SERVER_DEV_APP_HOST_IP = "172.16.10.113";
                sever.setIp(HERMES_SERVER_DEV_APP_HOST_IP);
                break;
            case HERMES_SERVER_TEST:
                String HERMES_SERVER_TEST_HOST_IP = "172.16.10.113";
                sever.setIp(HERMES_SERVER_TEST_HOST_IP);
                break;
            case HERMES_SERVER_ONLINE:
                String HERMES_SERVER_ONLINE_HOST_IP = "mq.online-server.example";
                sever.setIp(HERMES_SERVER_ONLINE_HOST_IP);
                break;
            case HERMES_SERVER_PREONLINE:
                String HERMES_SERVER_PREONLINE_HOST_IP = "203.0.113.10";
                sever.setIp(HERMES_SERVER_PREONLINE_HOST_IP);
                break;
            default:
                break;
        }
        return  sever;
    }

}

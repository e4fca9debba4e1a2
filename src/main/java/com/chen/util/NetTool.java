/*
 * Gathers host network details through java.net: one flat row per IPv4 address of non-loopback
 * interfaces, a NetInfo per interface, and a comma-joined IP list built from those rows. It also
 * opens a client socket with a timeout and names the machine, trying the Android serial through
 * reflection before the local host name. Errors are logged and yield partial lists, null or empty
 * strings instead of exceptions.
 */
package com.chen.util;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Enumeration;

public class NetTool {
    private static final String TAG = "NetTool";
	/**
	 * Cleared after the first empty serial lookup, so later getPcName calls skip the reflection.
	 */
	private static boolean sn = true;
    public static ArrayList<String[]> getNetInfo() {
    	ArrayList<String[]> list = new ArrayList<String[]>();
	    try { 
	        Enumeration<NetworkInterface> e =NetworkInterface.getNetworkInterfaces();
	        while (e.hasMoreElements()) {
	            NetworkInterface iface = e.nextElement();
	            if(iface.isLoopback()) //loop
	            	continue;
	            byte[] mac = iface.getHardwareAddress();
	            Enumeration<InetAddress> addrEnum = iface.getInetAddresses();

	            String macstr;
	            // Formats only the first six bytes; a missing or shorter hardware address gives an
	            // empty MAC string.
	            if(mac != null && mac.length > 5) {    
	                macstr = String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2] , mac[3], mac[4] , mac[5]);  			        	
		        } else {
		        	macstr = "";
		        }           
                if(addrEnum != null){
                    while(addrEnum.hasMoreElements()) {
                        InetAddress host = addrEnum.nextElement();
                        if(host instanceof Inet4Address) {
                        	// Each row is name, IPv4 address, MAC; an interface with several IPv4
                        	// addresses yields several rows, and one with none yields no row.
                        	list.add(new String[]{iface.getName(), host.getHostAddress(), macstr});
                        }
                    }
                }              
	        }  
	    } catch (Exception ex) {
	        Log.e("getIP", ex);
	    }
	    return list;
    }
    public static NetInfo[] listNets(){
    	java.util.ArrayList<NetInfo> list  = new java.util.ArrayList<NetInfo>();
    	try{
    		Enumeration<NetworkInterface> e =NetworkInterface.getNetworkInterfaces();
    		while(e.hasMoreElements()){
    			NetInfo ni = new NetInfo();
    			NetworkInterface iface = e.nextElement();
    			ni.setDisplayName(iface.getDisplayName());
    			ni.setHardwareAddress(iface.getHardwareAddress());
    			// Unlike getNetInfo, every interface is kept, loopback included, with all
    			// addresses, IPv6 too; index is fixed at 0 and state is 0 when up, 1 when down.
    			ni.setIndex(0);
    			ni.setName(iface.getName());
    			ni.setMtu(iface.getMTU());
    			ni.setAddresses(parseAddrs(iface.getInetAddresses()));
    			ni.setState(iface.isUp() ? 0 : 1);
    			NetworkInterface iparent = iface.getParent();
    			if(iparent != null){
    				ni.setParent("0 " + iparent.getName());
    			}
    			
    			
    			list.add(ni);
    		}
    	} catch (Throwable ex){
            Log.e(TAG, ex);
    	}
    	// A failure on any interface ends the walk, returning the entries built so far.
    	return list.toArray(new NetInfo[list.size()]);
    }
    private static String[] parseAddrs(Enumeration<InetAddress> addrs) {
		StringArrayList list = new StringArrayList(8);
		while(addrs.hasMoreElements()){
			list.add(addrs.nextElement().getHostAddress());
		}
		return list.toArray(new String[list.size()]);
	}
    
    
    public static Socket connect(String addr, int port, int timeOut){
    	Socket socket = null;
    	try{
    		socket = new Socket();
    		SocketAddress sa = new InetSocketAddress(addr, port);
    		// timeOut is in milliseconds, 0 waiting without limit; any failure, including an
    		// unresolvable address, returns null.
    		socket.connect(sa, timeOut);
    	} catch (Throwable e){
    		return null;
    	}
    	return socket;
    }
    private static String getAndroidSn() {
	Class c;
		try {
			c = Class.forName("android.os.SystemProperties");
			// get is static, so the Class passed as receiver is ignored; off Android,
			// Class.forName throws and null comes back.
			Method get =c.getMethod("get", String.class);  
			if(get!=null)
        	return (String)(get.invoke(c, "ro.serialno"));
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}

    public static String getPcName(){
	String sn="ss";
	if (NetTool.sn) {
		sn = NetTool.getAndroidSn();
		Log.d(TAG, "getAndroidSn = %s", sn);
		// A null or empty serial falls through to the host name, and an empty string comes back if
		// that lookup also fails.
		if (!StringTool.isEmpty( sn )  )
			return sn;
		NetTool.sn = false;
		Log.d(TAG, "getAndroidSn fail");
	}
		String hostName="";
		try{
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (Throwable e){
			Log.e(TAG, e);
		}

    	return hostName;
    }
    
    public static void main(String[] args) {
		ArrayList<String[]> netInfo = NetTool.getNetInfo();
		for(String[] info : netInfo){
			Log.i(TAG, "name=%s ip=%s mac=%s",info[0], info[1], info[2]);
		}

		Log.d(TAG, "pcName = %s", getPcName());
	}
	
    public static String getIps(){
    	ArrayList<String[]> nets = getNetInfo();
    	StringBuilder sb = new StringBuilder();
    	for(int i=0; i<nets.size(); i++){  		
    		if(sb.length()>0)
    			sb.append(",");	
    		// Joins the address column of each row with commas, no trailing separator; no rows
    		// give an empty string.
    		sb.append(nets.get(i)[1]);
    	}
    	return sb.toString();
    }
    public static String getPcUser(){
		return System.getProperty("user.name");
	}

}

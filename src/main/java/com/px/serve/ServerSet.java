/*
 * Holds server-wide settings as static state: the discovery thread, a settings DB for the admin
 * password, and company branding read from an encrypted, gzipped file, with bundled images as
 * fallback. companyInfo starts as a default CompanyInfo and is replaced only by a successful
 * loadCompanyInfo. close() sets companyInfo and sdb to null, so title and icon lookups have to
 * come before it.
 */
package com.px.serve;

import com.chen.awt.image.BufferedImage;
import com.chen.db.DB;
import com.chen.iui.UiBuilder;
import com.chen.swing.Icon;
import com.chen.swing.ImageIcon;
import com.chen.util.AccessOut;
import com.chen.util.AndroidWrapTool;
import com.chen.util.Crypt;
import com.chen.util.FileTool;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.db.CompanyInfo;
import com.px.db.ICompanyInfo;
import com.px.info.Reciever;
import com.px.module.PxModuleManager;

import java.io.ByteArrayInputStream;

public class ServerSet {
	private static final String TAG = "ServerSet";
	// 设置IP
	public static final int UPDATE_IP = 0x001;
	// 设置IMG
	public static final int UPDATE_IMG = 0x002;
	
	public static RestaurantFindServer ipthread = null;
	public static String ip = "未知";
	public static String SERVER_TYPE="电脑Java";
	public static DB sdb = null; 
	
	private static ICompanyInfo companyInfo = new CompanyInfo();
	private static Reciever receiver=null;
	
	/**
	 * Decrypts the file, un-gzips it and reads a versioned CompanyInfo; a missing file, a null
	 * from any step or a null result keeps the current companyInfo, and thrown errors are only
	 * logged.
	 */
	public static void loadCompanyInfo(String filePath){
	    try{
    	    byte[] data = FileTool.readFile(filePath);
    	    // 配置文件解密密钥(占位)
    	    Crypt crypt=new Crypt(
    	            new byte[]{
    	                    0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0
                    });
        	if(data!=null){
        	    byte[] gzip=crypt.decrypt(data);
        	    if(gzip!=null){
        	        ICompanyInfo info;
        	        AccessOut in=Gzip.decrypt(gzip);
        	        try{
        	            info=CompanyInfo.READER.readObjectWithVersion(in);
        	            if(info!=null){
        	                companyInfo=info;
        	            }
        	        }finally{
        	            // Releases the un-gzipped buffer even when parsing throws.
        	            IOTool.safeClose(in);
        	        }
        	    }
        	}
	    }catch(Throwable e){
	        Log.e(TAG, e);
	    }
	}
	
	public static void startSendIpThread(PxModuleManager context) {
		if (ipthread == null) {
			// A multicast group (or the address the px.find.ip setting names) and port are used for
			// server discovery. This is a no-op while a thread already exists, so it is not started
			// twice.
			ipthread = new RestaurantFindServer(System.getProperty("px.find.ip", "230.24.15.11"), 6403, context);
			ipthread.start();
		}
	}
	
	/**
	 * Closes the running thread and clears the field, so a later startSendIpThread builds a new
	 * one.
	 */
	public static void stopSendIpThread() {
		if (ipthread != null) {
			ipthread.close();
			ipthread = null;
		}
	}
	
	/**
	 * Falls back to "admin" when no settings DB is set or it holds no admin_pwd.
	 */
	public static String getAdminPwd(){
	    String ret=null;
	    if(sdb!=null){
	        ret=sdb.get("admin_pwd",null);
	    }
	    if(ret==null){
	        ret="admin";
	    }
	    return ret;
	}
	
	/**
	 * Without a settings DB the password is dropped; otherwise it is saved at once.
	 */
	public static void setAdminPwd(String pwd){
	    if(sdb!=null){
            sdb.put("admin_pwd", pwd);
            sdb.save();
        }
	    
	}
	
	public static String getServerTitle(){
	    return companyInfo.getServerTitle();
	}
	
	public static Icon getServerIcon(UiBuilder ui){
	    Icon ret;
        BufferedImage icon = getImage(companyInfo.getBigIcon());
        if (icon == null) {
            ret = ui.loadImageIcon("/drawable/ticon.png");
        }else{
            ret=new ImageIcon(icon);
        }
        return ret;
	}
	
	public static BufferedImage getServerSmallIcon(UiBuilder ui){
        BufferedImage icon = getImage(companyInfo.getSmallIcon());
        if (icon == null) {
            icon = ui.loadImage("/drawable/icon_small.png");
        }
        return icon;
    }
	
	/**
	 * Four bytes or fewer count as no image; decode errors are logged and also give null, so
	 * callers use the bundled images.
	 */
	private static BufferedImage getImage(byte[] data){
	    BufferedImage ret = null;
        if (data != null && data.length > 4) {
            try {
                ret = AndroidWrapTool.read(new ByteArrayInputStream(data));
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
        return ret;
	}
	
	public static void close(){
	    Log.d(TAG, "close");
	    companyInfo=null;
	    sdb=null;
	}
	
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static Reciever getReceiver() {
		if (receiver == null) {
			receiver = new Reciever();
		}
		return receiver;
	}
}

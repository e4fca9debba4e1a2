/*
 * Declares the settings store of the client: RSet, local, sheet and out-order settings, the
 * logged-in user's name, password, permissions and wipe limit, server addresses, device user info,
 * a uuid, serial info, auto-lock login users and a String-keyed temporary data area, plus change
 * listeners and a sendChangeEvent method.
 */
package com.px.client.module;

import com.chen.db.DB;
import com.chen.module.Module;
import com.px.RSet;
import com.px.client.PxClient;
import com.px.client.db.ClientLocalSet;
import com.px.client.db.SerialInfo;
import com.px.client.db.SetChangeListener;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.order.out.OutOrderSet;
import com.px.order.sheet.SheetSet;
import com.px.user.ClientDevUser;
import com.px.user.LoginUser;
import com.px.user.LoginUsers;
import com.px.view.uis.QuickKeyManager;

import java.util.ArrayList;

public interface ClientSetModule extends Module {
	/**
	 * Interface fields are implicitly static final, so this compile-time constant false is inlined
	 * into readers and code in an if guarded by it is left out at compile time; changing it needs
	 * those classes rebuilt.
	 */
	public boolean ORDER_ONLY = false;
	

    public RSet getRSet();

    public QuickKeyManager getQuickKeyManager();

    public void updateSetData(PxClient client, PxSaveableArrayDataGroup data);


    public ClientLocalSet getLocalSet();

    public void setLocalSet(ClientLocalSet set);

    public SheetSet getSheetSet();

    public String getCurrentUserName();

    public String getCurrentUserDisplayName();

    public void setCurrentUserName(String userName);

    public void setCurrentUserDisplayName(String displayName);

    public String getCurrentUserPassword();

    public void setCurrentUserPassword(String password);

    /**
     * Permissions are plain int codes; checkPermission below takes one code or an array of them,
     * even though its parameter is called permissionName.
     */
    public int[] getPermissions();

    public void setPermissions(int[] permissions);

    public double getMaxWipe();

    public void setMaxWipe(double maxWipe);

    public String[] getPrintPlaceNames();

    public void setPrintPlaceNames(String[] printPlaceNames);


    public OutOrderSet getOutOrderSet();


    public void setOutOrderSet(OutOrderSet set);

    public DB getSetDb();

    public boolean isPreServer();

    public void setServer(String server);

    public String getServer();

    public String getHotelName();
    
    public String[] getInfos();
    public boolean checkPermission(int permissionName);

    public boolean checkPermission(int[] permissionNames);

    public ClientDevUser getDevUser();

    public void setDevUser(ClientDevUser devUser);

    public String getDevName();

    public void sendChangeEvent(int event);

    public ClientDevUser getDevInfo(String devName);

    public void saveDevInfo(ClientDevUser dev);

    public boolean isHaveNewVersion();

    public void setHaveNewVersion(boolean haveNewVersion);
    
    /**
     * putData, getData and clearTempData form the only untyped Object storage in this interface,
     * so callers of getData must cast the result to the type they stored.
     */
    Object putData(String key,Object data);
    
    Object getData(String key);
    
    void clearTempData();

    public String getUuid();

    /**
     * The uuid setter is the only setter in this interface that takes a boolean flush argument
     * alongside the value.
     */
    public void setUuid(String uuid, boolean flush);

    public String getCloudServer();
    
    public void setCloudServer(String cloudServer);

    public String getStringData(String key);

    public SerialInfo getLastSerial();

    void addSetChangeListener(SetChangeListener l);

    void removeSetChangeListener(SetChangeListener l);

    void addSerialInfo(SerialInfo serialInfo);

    void saveAutoLockViewLoginUser(ArrayList<LoginUser> users);

    LoginUsers getAutoLockViewLoginUser();
}

/*
 * Declares access to the program's settings. These include the RSet object, hotel details
 * (address, phone, name, WeiXing, table title, logo and ad), two DB handles, print timing, update
 * information per version, a Crypt per device id, an IP filter with checkIp, the cloud account and
 * the current path. Set change listeners can be added and removed, and isAccountChange and
 * isJsonChange report change flags.
 */
package com.px.module;

import com.chen.db.DB;
import com.chen.iui.CImage;
import com.chen.module.Module;
import com.chen.util.Crypt;
import com.px.RSet;
import com.px.client.IpFilter;
import com.px.cloud.db.LocalHotelInfo;
import com.px.db.CloudAccount;
import com.px.db.PrintTimeSet;
import com.px.db.VersionUpdateInfo;
import com.px.listener.SetChangeListener;

public interface SetModule extends Module {

    RSet getSet();

    void setSet(RSet set);

    String getAddress();

    String getPhone();

    String getRestaurantName();

    String getWeiXing();

    String getTableQtTitle();

    void updateLocalHotelInfor(LocalHotelInfo info_v);

    void updateSet();

    String[] getHotelInfor();

    CImage getLogoImage();

    String getAd();

    DB getDB();

    byte[] getLogo();

    DB getSDB();

    void setPhone(String phoneNumber);

    String nextTempFoodId();

    /**
     * Spelled Ptint as declared. PrintModule has getPrintSleepTime with the same PrintTimeSet
     * type.
     */
    PrintTimeSet getPtintSleepTime();

    void setPtintSleepTime(PrintTimeSet printSleepTime);

    VersionUpdateInfo getVersion(String opVersion);

    void setVersion(String opVersion, VersionUpdateInfo versionInfo);

    Crypt getCrypt(String deviceId);

    IpFilter getIpFilter();

    void setIpFilter(IpFilter ipFilter);

    boolean checkIp(String ip);

    CloudAccount getCloudAccount();

    void setCloudAccount(CloudAccount cloudAccount);

    String getCurrentPath();

    /**
     * Returns a String rather than void, unlike the other setters in this interface.
     */
    String setCurrentPath(String currentPath);

    void setWeiXing(String wxNumber);

    boolean updateHotelInfor(String[] infors);

    void setTableQtTitle(String tableQuickTitle);

    void setLogo(byte[] logo);

    void addSetChangeListener(SetChangeListener setChangeListener);

    void removeSetChangeListener(SetChangeListener setChangeListener);

    boolean isCanInBack();

    void setCanInBack(boolean canInBack);

    boolean isAccountChange();

    boolean isJsonChange();
}

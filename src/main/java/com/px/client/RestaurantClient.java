/*
 * Declares restaurant-level calls: reading and saving info strings, the logo and a table title,
 * and fetching client app data and update info by version name and number.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.db.VersionUpdateInfo;

public interface RestaurantClient extends BaseClient
{
    String[] getInfo();
    int setInfo(String[] value);
    int setLogo(byte[] value);
    String getTableQtTitle();
    int setTableQtTitle(String value);
	byte[] getLogo();
	byte[] getClientAppData(String versionName, int versionNumber);
	VersionUpdateInfo getClientAppInfo(String versionName, int versionNumber);
}

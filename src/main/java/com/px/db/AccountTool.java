/*
 * Derives a per-user name by MD5-hashing "ServerData" followed by the user name, both written
 * through AccessOut, and returns the digest as hex; a write error is only logged.
 */
package com.px.db;

import com.chen.util.AccessOut;
import com.chen.util.Log;
import com.chen.util.Md5;
import com.chen.util.NumTool;

public class AccountTool {
    private static final String TAG="AccountTool";
    public static String getDBPath(String userName){
        AccessOut ao=new AccessOut(256);
        try {
            ao.writeUTF("ServerData");
            ao.writeUTF(userName);
        }catch (Throwable e){
            Log.e(TAG,e);
        }
        return NumTool.byteArrayToHexString(Md5.encode(ao));
    }

}

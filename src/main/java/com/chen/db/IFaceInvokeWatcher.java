/*
 * Keeps one IFaceInvokeInfo per URL in a concurrent map and records each call time into it.
 * Unknown URLs are resolved through getAction, which returns null here; when it does, the URL is
 * mapped to the shared notFound entry, so all such URLs add into one record. printActinos writes
 * the collected entries as a named array.
 */
package com.chen.db;

import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.chen.util.Saveable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IFaceInvokeWatcher {

    private static final String TAG = "IFaceInvokeWatcher";

    protected final IFaceInvokeInfo notFound = new IFaceInvokeInfo();

    protected final Map<String, IFaceInvokeInfo> map = new ConcurrentHashMap<String, IFaceInvokeInfo>(512);


    public IFaceInvokeInfo[] getMethodInvokeInfo() {
        final   Object[] datas = map.values().toArray();
        IFaceInvokeInfo[] infos;
        if(datas!=null){
            infos = new IFaceInvokeInfo[datas.length];
            System.arraycopy(datas, 0, infos, 0, datas.length);
        }else {
            infos = null;
        }
        return infos;
    }

    protected final void showInfo(String name){

    }

    protected String getAction(String url){
        return null;
    }

    public void printActinos(DataOutput ao, String name, int version) {
        // Writes nothing when the map is empty; otherwise the name precedes the array.
        if(!map.isEmpty()) {
            final   Object[] datas = map.values().toArray();
            if(datas!=null) {
                try {
                    ao.writeUTF(name);
                    Saveable.writeSaveableArray(ao,datas,version);
                }catch (Throwable e){
                    Log.e(TAG,e);
                }
            }
        }
    }

    public void logMethodInvoke(String url, long time) {
        // An entry is created the first time a URL is seen and reused after that, so getAction is
        // consulted only while the URL has no entry.
        IFaceInvokeInfo info = map.get(url);
        if (info == null) {
            final String action = getAction(url);
            if (action == null) {
                info = notFound;
            } else {
                info = new IFaceInvokeInfo();
                info.init(url, action);
            }
            map.put(url,info);
        }
        info.addCount(time);
    }


}

/*
 * Declares update lookup by version and street id, fetching update bytes, and saving update and
 * app files. It has two network-update entry points that differ in return type: boolean for
 * doNetUpdateSync and int for doNetUpdate.
 */
package com.px.module;

import com.chen.cloud.Version;
import com.chen.util.IntRef;

import java.io.File;

public interface UpdateModule extends com.chen.module.Module{
    
    /**
     * 获取更新对应的版本,没有更新时可能为 null
     */
    public Version getUpdateVersion(final int version, final String streetId, final IntRef verr);

    
    /**
     * 获得与软件对应的更新数据
     */
    public byte[] getUpdateData(final String mac, final String streetId, final String hotelId);
    
    public File saveUpdateFile(String version, String releaseDate, String models, byte[] data);
    
    public File saveAppFile(String url, byte[] data);

    public boolean doNetUpdateSync(int lockTimeout, int checkOption);
    public int doNetUpdate(int lockTimeout, int checkOption);
}

/*
 * Declares version-update calls on a BaseClient: paged version listings per area, reading version
 * data as bytes, pushing updates by type, id, version and force flag, patch lookup, and a
 * settings-diff read and confirm pair.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.db.SetUpdateDiff;

public interface UpdateClient extends BaseClient {
    String[] getNetVersionInfo(int index, int count, String areaName);

    String[] getVersionInfo(int index, int count, String areaName);

    int netUpdate(int type, int id, int version, boolean force, String name);

    byte[] getVersionData(int type, String name, String areaName);

    /**
     * 获得版本更新配置
     * @return
     */
    SetUpdateDiff getSetUpdateDiff();

    /**
     * 处理差异数据
     * @param confirm   是否同步最新版本数据就的差异数据
     * @return
     */
    int confirmSetUpdate(boolean confirm);


    /**
     * Carries the payload as bytes, the write side of the byte[] that getVersionData returns.
     */
    int update(int type, String name, byte[] data, int id, int version, boolean force, String up);

    /**
     * 获取补丁信息
     * @param name
     * @param areaName
     * @param seedStr
     * @param version
     * @return
     */
    String getPatchInfo(String name, String areaName, String seedStr, String version);

    String[] getState(int id, String areaName);
}

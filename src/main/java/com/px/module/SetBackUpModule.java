/*
 * Declares backup operations performed for a Session: paged listing by start and len, creating a
 * backup, reading one as bytes and recovering one. It also loads backups through a PxCloudClient.
 */
package com.px.module;

import com.chen.module.Module;
import com.px.Session;
import com.px.cloud.client.PxCloudClient;
import com.px.db.BackUpInfo;

public interface SetBackUpModule extends Module{
    BackUpInfo[] listBackUpInfo(Session session, int start, int len);

    void loadCloudBackUp(PxCloudClient client);

    int recoverBackUpInfo(Session session, long backupId, long type);

    byte[] getBackUpData(Session session, long idL);

    BackUpInfo backUpInfo(Session session);
}

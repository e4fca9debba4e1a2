/*
 * Declares network updating from an int old version: update runs, a Version query with an IntRef
 * for error info, and fetching update bytes then saving them as a File under the same file and
 * type pair.
 */
package com.px.client.module;

import com.chen.cloud.Version;
import com.chen.module.Module;
import com.chen.util.IntRef;

import java.io.File;

public interface ClientUpdateModule extends Module {
    int doNetUpdate(int updateType, int oldVersion);

    void doNetUpdateSync(int updateType, int oldVersion);


    byte[] getUpdateData(String file, String type);

    File saveUpdateFile(String file, String type, byte[] data);

    Version getUpdateVersion(int oldVersion, IntRef errorInfo);

    File saveAppFile(String file, byte[] data);
}

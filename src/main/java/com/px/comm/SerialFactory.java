/*
 * Holds the single process-wide SerialManager, created with a VcSerialManager factory.
 * setSerialManager swaps only its factory, so callers keep the same manager.
 */
package com.px.comm;

import com.px.comm.vc.VcSerialManager;

public class SerialFactory {
    private static final String TAG = "SerialFactory";

    private static final SerialManager serialManager  =new SerialManager(new VcSerialManager());

    public static SerialManager getSerialManager() {
        return serialManager;
    }

    public static void setSerialManager(CommFactory commFactory) {
        serialManager.setFactory(commFactory);
    }
}

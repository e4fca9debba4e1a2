package com.sytadex.dualscreen;

/**
 * A listener registered through DualScreen.registerDataBroadcastReceiver; the system passes it on
 * as a plain Object.
 */
public abstract class DataBroadcastReceiver {
}

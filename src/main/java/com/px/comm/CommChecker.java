/*
 * Decides whether a serial port fits a device type, either by name alone or by probing an opened
 * device.
 */
package com.px.comm;

public interface CommChecker {

    boolean checkOk(CommDev ftDev,String comName);
    boolean checkOk(String comName);
    String getDevTypeName();
}

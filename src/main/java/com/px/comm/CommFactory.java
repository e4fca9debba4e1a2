/*
 * Opens a serial port by name, or finds a port that the given checker accepts.
 */
package com.px.comm;

public interface CommFactory {


    CommDev openCom(String comName);

    CommDev findComm(CommChecker checker);
}

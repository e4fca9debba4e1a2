/*
 * Finds serial devices through a replaceable factory and returns null while no factory is set.
 */
package com.px.comm;

public class SerialManager {

    private ApChecker apChecker;

    private CommFactory factory;

    public void setFactory(CommFactory factory) {
        this.factory = factory;
    }

    public SerialManager(CommFactory factory) {
        this.factory = factory;
    }


    public CommDev openAp() {
        if (factory != null) {
            // The base-station checker is created on first use and then reused.
            if (apChecker == null) {
                apChecker = new ApChecker();
            }
            return factory.findComm(apChecker);
        }else {
            return null;
        }
    }

    public CommDev openPrint(String port, int rate) {
        // A new printer checker is built on every call, so each call can use its own port and
        // rate.
        return factory != null ? factory.findComm(new PrintChecker(port, rate)) : null;
    }
}

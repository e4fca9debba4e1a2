package com.chen.print;

/**
 * The lookup returns null, so callers must handle a missing service array.
 */
public class PrintServiceLookup {

    private static final String TAG = "PrintServiceLookup";

    public static PrintService[] lookupPrintServices(Object docFlavor, Object o) {
        return null;
    }
}

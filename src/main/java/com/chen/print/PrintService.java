package com.chen.print;

/**
 * Hands out a new print job on every call and reports a fixed name.
 */
public class PrintService {

    private static final String TAG = "PrintService";

    public DocPrintJob createPrintJob() {
        return new DocPrintJob();
    }

    public String getName() {
        return "";
    }
}

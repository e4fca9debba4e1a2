package com.chen.print;

import com.chen.print.event.PrintJobListener;

/**
 * Offers a print job whose listener registration and print call take no action.
 */
public class DocPrintJob {

    private static final String TAG = "DocPrintJob";

    public void addPrintJobListener(PrintJobListener printJobListener) {

    }

    public void print(SimpleDoc doc, Object object) {

    }
}

/*
 * Provides one shared PNG flavor instance under a nested holder class.
 */
package com.chen.print;

public class DocFlavor {
    private static final String TAG = "DocFlavor";
    public static class INPUT_STREAM {
        public static DocFlavor PNG = new DocFlavor();
    }
}

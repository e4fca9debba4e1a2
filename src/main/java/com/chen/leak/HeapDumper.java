package com.chen.leak;

import android.os.Debug;

import java.io.File;
import java.io.IOException;

/**
 * Writes a heap dump (hprof) of this process into a folder, for finding leaks.
 */
public class HeapDumper {

    public static void dumpHeap(String dir, String fileName) throws IOException {
        File folder = new File(dir);
        folder.mkdirs();
        Debug.dumpHprofData(new File(folder, fileName).getAbsolutePath());
    }
}

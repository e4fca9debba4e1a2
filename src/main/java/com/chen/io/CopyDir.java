/*
 * Copies a directory tree into dstDir as the FileTravoler callbacks reach each entry. The first
 * preLen characters of every absolute path are cut off, and the rest is resolved under dstDir.
 */
package com.chen.io;

import com.chen.find.FileTravoler;
import com.chen.util.FileTool;
import com.chen.util.Log;

import java.io.File;

public class CopyDir extends FileTravoler {
    private static final String TAG = "CopyDir";
    private final File dstDir;
    private final int preLen;

    public CopyDir(File dstDir, int preLen) {
        this.dstDir = dstDir;
        this.preLen = preLen;
    }

    @Override
    protected boolean processDir(File dir) {
        // If preLen is 6, the length of the source root "/a/src", then "/a/src/x" maps to
        // dstDir/x. mkdir creates only that last level, so its parent must already exist under
        // dstDir.
        File dstF = new File(dstDir, dir.getAbsolutePath().substring(preLen));
        dstF.mkdir();
        return true;
    }

    @Override
    protected void processFile(File file) {
        try {
            FileTool.copyFile(file.getAbsolutePath(), new File(dstDir, file.getAbsolutePath().substring(preLen)).getAbsolutePath());
        } catch (Throwable throwable) {
            Log.e(TAG, throwable);
        }
    }
}

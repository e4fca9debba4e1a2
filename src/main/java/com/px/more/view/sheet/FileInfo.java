/*
 * Holds a chosen output file together with the stream opened for it, so that a save callback can
 * write through the stream and still reach the file.
 */
package com.px.more.view.sheet;

import java.io.File;
import java.io.FileOutputStream;

public class FileInfo {
    private final File file;
    private final FileOutputStream fout;
    private static final String TAG = "FileInfo";

    public FileInfo(File file, FileOutputStream fout) {
        this.file = file;
        this.fout = fout;
    }
    
    public File getFile() {
        return file;
    }
    
    public FileOutputStream getFout() {
        return fout;
    }
}

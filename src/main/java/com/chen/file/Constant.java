package com.chen.file;

import java.io.File;

/**
 * Names of the file list icons, shown from "/icon/NAME.png".
 */
public class Constant {
    /**
     * "up" for the ".." entry (null file), "folder" for a directory, otherwise "file": the icons
     * that ship under /icon/.
     */
    public static String getFileIcon(File file, String name) {
        if (file == null) {
            return "up";
        }
        if (file.isDirectory()) {
            return "folder";
        }
        return "file";
    }
}

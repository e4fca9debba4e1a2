package com.chen.file;

import java.io.File;

/**
 * Names of the file list icons, shown from "/icon/NAME.png".
 */
public class Constant {
    /**
     * "up" for the ".." entry (null file), "folder" for a directory, otherwise the lower-case
     * extension of the name, or "file" when it has none.
     */
    public static String getFileIcon(File file, String name) {
        if (file == null) {
            return "up";
        }
        if (file.isDirectory()) {
            return "folder";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "file" : name.substring(dot + 1).toLowerCase();
    }
}

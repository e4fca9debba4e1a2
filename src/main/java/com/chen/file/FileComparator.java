/*
 * Orders entries with directories first, then by case-sensitive String.compareTo on their names;
 * only the sign of ±1000 matters.
 */
package com.chen.file;

import java.util.Comparator;

public class FileComparator implements Comparator<FileData> {

    @Override
    public int compare(FileData file1, FileData file2) {
        if (file1.isDirectory() && !file2.isDirectory()) {
            return -1000;
        }
        if (!file1.isDirectory() && file2.isDirectory()) {
            return 1000;
        }
        return file1.getName().compareTo(file2.getName());
    }

}

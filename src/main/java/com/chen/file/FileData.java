/*
 * Represents one entry of a listing, where the parent entry is the one with a null file, and
 * forwards clicks and selection queries to its FileContext.
 */
package com.chen.file;

import com.chen.util.NumTool;
import com.chen.util.TimeTool;

import java.io.File;

public class FileData {
    private static final String TAG = "FileData";
    private final FileContext context;
    private final File file;
    private final String name;
    private String icon;

    public FileData(FileContext context, File file, String name) {
        this.context = context;
        this.file = file;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Directories and the parent entry show a single space.
     */
    public String getSize() {
        return file == null || file.isDirectory() ? " " : NumTool.getSize(file.length());
    }

    public String getTime() {
        return file == null ? " " : TimeTool.time2(file.lastModified());
    }

    /**
     * Built once and cached; the icon name comes from Constant.getFileIcon.
     */
    public String getIcon() {
        if (icon == null) {
            icon = "/icon/" + Constant.getFileIcon(file, name) + ".png";
        }
        return icon;
    }

    /**
     * The first click selects the entry; a click on the already selected entry opens it.
     */
    public void onClick() {
        if (!context.onSelected(this)) {
            context.openFile(this);
        }
    }

    public void onDoubleClick() {
        context.openFile(this);
    }

    public File getFile() {
        return file;
    }

    /**
     * A null file counts as a directory, so the parent entry sorts with the directories.
     */
    public boolean isDirectory() {
        return file == null || file.isDirectory();
    }

    public boolean isSelected() {
        return context.isSelected(this);
    }

    @Override
    public String toString() {
        return "FileData{" +
                "file=" + file +
                ", context=" + context +
                ", name=" + name +
                ", icon=" + icon +
                '}';
    }
}

/*
 * Holds the state of one listing: its directory, the context of the listing it was opened from,
 * and the selected item.
 */
package com.chen.file;

import com.chen.util.Log;

import java.io.File;

public class FileContext {
    private static final String TAG = "FileContext";
    private final FileChooserView fc;
    private final File dir;
    private final FileContext parentFileContext;
    private FileData selected;

    public FileContext(FileChooserView fc, File dir, FileContext parentFileContext) {
        this.fc = fc;
        this.dir = dir;
        this.parentFileContext = parentFileContext;
    }

    /**
     * A null-file entry is the parent entry: it reopens the parent listing with that listing's own
     * parent and selection, or shows the roots at the top. Directories open with this context as
     * their parent; plain files do nothing.
     */
    public void openFile(FileData data) {
        if (data != null) {
            File file = data.getFile();
            if (file == null) {
                if (parentFileContext != null) {
                    fc.openFile(parentFileContext.dir, parentFileContext.parentFileContext, parentFileContext.selected);
                } else {
                    fc.openFile(null, null, null);
                }
            } else if (file.isDirectory()) {
                fc.openFile(file, this, null);
            }
        }
    }

    /**
     * Returns false when data is already selected, which FileData.onClick uses to open it instead.
     */
    public boolean onSelected(FileData data) {
        Log.d(TAG, "set selected %s", data);
        if (selected != data) {
            selected = data;
            fc.updateView();
            return true;
        }
        return false;
    }

    public boolean isSelected(FileData data) {
        return selected == data;
    }

    /**
     * Takes the first entry with the same name; with no match the selection stays as it was.
     */
    public void updateSelected(FileData selected, FileData[] datas) {
        if (selected != null) {
            String name = selected.getName();
            for (int i = 0; i < datas.length; i++) {
                if (datas[i].getName().equals(name)) {
                    this.selected = datas[i];
                    break;
                }
            }
        }
    }

    public FileData getSelected() {
        return selected;
    }
}

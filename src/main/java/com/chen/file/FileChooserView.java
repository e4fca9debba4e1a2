/*
 * Lists the file system roots or one directory's entries as FileData items in a paged list, and
 * keeps the current FileContext, which holds the selection. Each call to updateFiles or openFile
 * replaces the context, rebuilds and sorts the list and refreshes the page view. FileContext calls
 * back into openFile to move up or down, and getSelectedFile reads the current context's
 * selection.
 */
package com.chen.file;

import com.chen.awt.Font;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.util.AndroidWrapTool;
import com.chen.util.StringTool;
import com.px.view.uis.SimpleViewFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileChooserView {
    private static final String TAG = "FileChooserView";
    private final boolean android;
    private final List<FileData> files = new ArrayList<>();
    private final FileComparator fileComparator = new FileComparator();
    private final PageViewData fileListView;
    private boolean save = false;
    private FileContext context;
    private boolean dirOnly = false;
    private boolean showHide = false;

    /**
     * Each list item spans the full width at a fixed scaled height, and all items are FileView
     * rows that share the scaled icon size and fonts.
     */
    public FileChooserView(UiBuilder ui) {
        this.android = ui.isAndroid();
        int itemHeight = ui.scaleFont(40);
        int iconSize = ui.scaleFont(36);
        Font nameFont = ui.newScaleFont(16);
        Font sizeFont = ui.newScaleFont(14);
        fileListView = PageViewData.newPageView(ui, new SimpleViewFactory<FileView>(ui, 100, 36, 0, 0) {
            @Override
            public int getItemWidth(int totalWidth, int totalHeight) {
                return totalWidth;
            }

            @Override
            public int getItemHeight(int totalWidth, int totalHeight) {
                return itemHeight;
            }

            @Override
            public FileView newView() {
                return new FileView(ui, iconSize, nameFont, sizeFont);
            }
        });
        fileListView.setAutoFull(false);
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    /**
     * An empty path lists the roots by absolute path, plus a home or external-storage shortcut;
     * otherwise a parent entry with a null file comes first and children are listed by name.
     * Hidden entries are dropped unless showHidden is set, non-directories are dropped in dirOnly
     * mode, and names starting with "::" are skipped. If selected is given, it is matched by name
     * in the new list.
     */
    public FileData[] updateFiles(String path, File file, FileContext parentContext, FileData selected) {
        context = new FileContext(this, file, parentContext);
        files.clear();
        boolean root = StringTool.isEmpty(path);
        File[] fileArray;
        // roots are always listed with hidden entries
        boolean showHidden;
        if (root) {
            fileArray = File.listRoots();
            showHidden = true;
        } else {
            if (file == null) {
                file = new File(path);
            }
            // listFiles gives null when the path is not a readable directory, which leaves only
            // the parent entry.
            fileArray = file.listFiles();
            files.add(new FileData(context, null, ".."));
            showHidden = showHide;
        }
        if (root) {
            if (android) {
                File sdCard = AndroidWrapTool.getExternalStorageDirectory();
                if (sdCard != null) {
                    files.add(new FileData(context, sdCard, "内部存储"));
                }
            } else {
                File desktopDir = AndroidWrapTool.getHomeDirectory();
                files.add(new FileData(context, desktopDir, "桌面"));
            }
        }
        if (fileArray != null) {
            for (int i = 0; i < fileArray.length; i++) {
                File file1 = fileArray[i];
                if (file1 != null && (showHidden || !file1.isHidden()) && (!dirOnly || file1.isDirectory())) {
                    path = root ? file1.getAbsolutePath() : file1.getName();
                    if (!path.startsWith("::")) {
                        files.add(new FileData(context, file1, path));
                    }
                }
            }
        }
        FileData[] datas = files.toArray(new FileData[files.size()]);
        if (root) {
            Arrays.sort(datas, fileComparator);
        } else {
            // Sorting from index 1 keeps the parent entry at the top.
            Arrays.sort(datas, 1, datas.length, fileComparator);
        }
        if (selected != null) {
            context.updateSelected(selected, datas);
        }
        List<FileData> dataList = Arrays.asList(datas);
        fileListView.setDatas(dataList);
        fileListView.notifyDataSetChanged();
        return datas;
    }

    public IView getView() {
        return fileListView.getIView();
    }

    public String getTitle() {
        return save ? "保存" : "打开";
    }

    /**
     * A null file goes back to the root listing.
     */
    public FileData[] openFile(File file, FileContext parentContext, FileData selected) {
        return file == null ? updateFiles("", null, parentContext, selected) : updateFiles(file.getAbsolutePath(), file, parentContext, selected);
    }

    public void updateView() {
        fileListView.notifyDataSetChanged();
    }

    public void setDirOnly(boolean dirOnly) {
        this.dirOnly = dirOnly;
    }

    /**
     * Null when no listing exists yet, when nothing is selected, or when the parent entry (null
     * file) is selected.
     */
    public File getSelectedFile() {
        if (context != null) {
            FileData file = context.getSelected();
            if (file != null) {
                return file.getFile();
            }
        }
        return null;
    }
}

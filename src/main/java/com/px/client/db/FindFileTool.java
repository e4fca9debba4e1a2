/*
 * Collects image files ending in png, jpg, jpeg or bmp under a directory path, returning null when
 * the path is empty.
 */
package com.px.client.db;

import com.chen.find.MultiFindFileTravoler;
import com.chen.util.StringTool;

import java.io.File;
import java.util.List;

/** 查找文件
 */
public class FindFileTool {
    private static final String TAG = "FindFileTool";

    /**查找图片*/
    public static List<File> findImages(boolean android, final String path) {
        if(StringTool.isNotEmpty(path)) {
            String[] ends = {".png", ".jpg", ".jpeg", ".bmp"};
            MultiFindFileTravoler travoler;
            final File mdir = new File(path);
            if(android) {
                // On Android only the start directory and its direct children are processed, since
                // a directory passes only when it is the root or its parent path equals path
                // exactly.
                travoler = new MultiFindFileTravoler(ends) {
                    @Override
                    protected boolean processDir(File dir) {
                        return dir == mdir || path.equals(dir.getParent());
                    }
                };
            }else {
                travoler = new MultiFindFileTravoler(ends);
            }
            travoler.travoFile(mdir);
            return travoler.getFiles();
        }
        return null;
    }
}

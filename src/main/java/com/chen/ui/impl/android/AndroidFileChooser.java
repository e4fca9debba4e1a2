/*
 * Lets the user pick an image through the system content picker and hands it back as a local file.
 * selectFile with a listener registers this object for activity results and starts the picker.
 * onActivityResult then copies the chosen content into a temp file in the builder's database
 * directory and passes that file to the stored listener. The blocking variants and the directory
 * variants do nothing here.
 */
package com.chen.ui.impl.android;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.chen.iui.IFileChooser;
import com.chen.iui.listener.FileChooserListener;
import com.chen.ui.ActivityResultListener;
import com.chen.util.FileTool;
import com.chen.util.Log;

import java.io.File;
import java.io.InputStream;

/**
 * 文件选择器，通过系统弹出页面
 */
public class AndroidFileChooser implements IFileChooser, ActivityResultListener {
    private static final String TAG = "AndroidFileChooser";
    private final AndroidUiBuilder ui;

    private FileChooserListener listener;

    private final Activity activity;

    public AndroidFileChooser(AndroidUiBuilder ui, Activity activity) {
        this.ui = ui;
        this.activity = activity;
    }

    @Override
    public File selectFile(boolean open) {
        // Returns null at once; picking works only through the listener variant.
        return null;
    }

    @Override
    public File selectDir(boolean open) {
        return null;
    }

    @Override
    public void setSelectedFile(File file) {

    }

    @Override
    public void setCurrentDirectory(File file) {

    }

    @Override
    public void selectFile(boolean open, FileChooserListener listener) {
        // A null listener starts nothing, since no one could receive the file.
        if (listener != null) {
            this.listener = listener;
            ui.setActivityResultListener(this);
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // 999 is the request code that onActivityResult checks to recognise this picker's
            // reply.
            activity.startActivityForResult(intent, 999);
        }
    }

    @Override
    public void selectDir(boolean open, FileChooserListener listener) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            Uri uri = intent.getData();
            try {
                Log.d(TAG, "uri=%s", uri);
                ContentResolver cr = activity.getContentResolver();
                InputStream in = cr.openInputStream(uri);
                if (in != null) {
                    File file = null;
                    //找到第一个可以使用的文件
                    for (int i = 0; i < 5; i++) {
                        file = new File(ui.getDbDirPath() + "/tmp_bk" + i + ".jpg");
                        if (!file.isFile()) break;
                    }
                    if (file != null) {
                        FileTool.writeFile(file, in);
                        // The same path may have served an earlier pick, so the cached image for
                        // it is dropped before the listener loads the new one.
                        ui.clearImageCache(file.getAbsolutePath());
                        listener.onFileChooseEnd((file));
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }
}

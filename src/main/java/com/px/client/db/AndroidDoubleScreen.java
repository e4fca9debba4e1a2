/*
 * Mirrors the main layout onto a secondary screen as a picture: each update snapshots the
 * container view's drawing cache, saves it as a PNG under external storage and asks the screen
 * object to show that file. Updates run on a background pool that drops queued work, so only the
 * newest request gets drawn. The other methods pass brightness, reboot, shutdown and close to the
 * same screen object, and every method does nothing when that object was never created.
 */
package com.px.client.db;

import android.graphics.Bitmap;

import com.chen.ds.IAndroidDoubleScreen;
import com.chen.ds.SunmiDoubleScreen;
import com.chen.iui.ILayout;
import com.chen.util.AndroidWrapTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.ThreadPool;
import com.px.client.module.PxClientModuleManager;

import java.io.File;
import java.io.FileOutputStream;

/** 更新双屏显示器帮助
 */
public class AndroidDoubleScreen {
    private static final String TAG = "AndroidDoubleScreen";
    
    /**Android双屏*/
    private IAndroidDoubleScreen androidDoubScreen;
    /**双屏更新线程*/
    private final ThreadPool tp = new ThreadPool(1, 60L * 60L * 1000L, "Android双屏更新线程");
    /**任务id*/
    private int id = 0;
    /**绘制id*/
    private int paintId = 0;
    /**图片文件路径*/
    private final String imgPath;
    
    /**
     * If creating the screen object throws, the field stays null and all later calls do nothing; a
     * failure inside init or while enabling the drawing cache is only logged and leaves the field
     * set. The drawing cache must be on for onUpdateView to get a bitmap.
     */
    public AndroidDoubleScreen(PxClientModuleManager context, final ILayout layout) {
        try {
            androidDoubScreen = new SunmiDoubleScreen();
            androidDoubScreen.init(context.getUiBuilder().getAndroidContext());
            layout.getContainerView().setDrawingCacheEnabled(true);//缓存绘图
        }catch(Throwable e) {
            Log.e(TAG, e);
        }
        // Used as a file name prefix: each paint appends its number and .png, so paint 3 writes
        // px_ds_3.png in external storage.
        imgPath = new File(AndroidWrapTool.getExternalStorageDirectory(), "px_ds_").getAbsolutePath();
        Log.d(TAG, "imgPath=%s", imgPath);
    }
    
    /**更新界面*/
    public void onUpdateView(final ILayout layout) {
        if(androidDoubScreen != null) {
            final int cid = id++;//绘制后的id
            // Pending updates are dropped before the new one is queued, so a burst of calls ends
            // in a single snapshot of the latest layout.
            tp.clearTask();//只关心最新的
            tp.addTask(new Runnable() {
                @Override
                public void run() {
                    int pid = paintId++;//绘制前的id
                    Log.d(TAG, "start update doubleScreen id = %d paintId=%d", cid, pid);
                    Bitmap cache = layout.getContainerView().getDrawingCache();
                    if(cache != null) {
                        String path = imgPath+pid+".png";
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(path);
                            cache.compress(Bitmap.CompressFormat.PNG, 90, out);
                            out.flush();
                        }catch(Throwable e) {
                            Log.e(TAG, e);
                        }
                        IOTool.safeClose(out);
                        // out is non-null as soon as the file was opened, so the image is shown
                        // even if compressing failed; the file is deleted right after showImage
                        // returns.
                        if(out != null) {
                            Log.d(TAG, "show img %s", path);
                            androidDoubScreen.showImage(91000L, path);
                        }
                        new File(path).delete();
                    }
                }
            });
        }
    }
    
    public void close() {
        if(androidDoubScreen != null) {
            Log.d(TAG, "show 欢迎您");
            androidDoubScreen.showMessage("欢迎您！");//显示欢迎信息
            IOTool.safeSleep(50);//休息下
            Log.d(TAG, "close doubleScreen");
            androidDoubScreen.close();//关闭
        }
    }
    
    /**设置亮度*/
    public void setLight(int light) {
        if(androidDoubScreen != null) {
            androidDoubScreen.setBrightness(light);
        }
    }
    
    /**重启*/
    public void reboot() {
        if(androidDoubScreen != null) {
            androidDoubScreen.reboot();
        }
    }
    
    /**关机*/
    public void shutdown() {
        if(androidDoubScreen != null) {
            androidDoubScreen.shutdown();
        }
    }
}

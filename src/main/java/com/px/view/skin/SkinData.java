/*
 * Represents one selectable background skin, backed by either a file or a resource path. loadImage
 * passes the cached thumbnail to a SkinView, or shows a placeholder and loads the image on a
 * worker thread, scaling it to 206x116 and posting the result back to the UI thread. onClick saves
 * the path as the background image in the local settings, applies it to the main view and
 * refreshes the page view. img and loading are shared between the UI thread and the worker.
 */
package com.px.view.skin;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.util.AndroidWrapTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.thread.ThreadTool;
import com.px.client.db.ClientLocalSet;
import com.px.client.module.PxClientModuleManager;

import java.io.File;
import java.io.FileInputStream;

public class SkinData {
    private static final String TAG = "SkinData";
    private final PxClientModuleManager context;
    private final PageViewData pageView;
    private final File file;
    private final String path;
    private final String name;
    private CImage img;
    /**
     * Stops a second load from starting while one is running; it is written from the worker
     * thread.
     */
    private volatile boolean loading = false;

    public SkinData(PxClientModuleManager context, PageViewData pv, File file) {
        this.context = context;
        this.pageView = pv;
        this.file = file;
        name = file.getName();
        path = file.getAbsolutePath();
    }

    /**
     * A resource-based skin: file stays null, so doLoadImage reads path through
     * ui.getResourceAsStream.
     */
    public SkinData(PxClientModuleManager context, PageViewData pv, String name, String path) {
        this.context = context;
        this.pageView = pv;
        this.file = null;
        this.name = name;
        this.path = path;
    }

    public boolean isSelected() {
        ClientLocalSet set = context.getClientSetModule().getLocalSet();
        // Compares against the absolute path for file skins and against the given path for
        // resource skins.
        return set.getBkImagePath().equals(path);
    }

    public String getName() {
        return name;
    }

    public void loadImage(final UiBuilder ui, final SkinView view) {
        if (img != null) {
            view.setBackGroundImage(this, img, false);
        } else {
            // Shows a placeholder at once; the worker calls again later with the image and true.
            view.setBackGroundImage(this, null, false);
            if (!loading) {
                loading = true;
                ThreadTool.excute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doLoadImage(ui, view);
                        } catch (Throwable e) {
                            Log.e(TAG, e);
                        }
                        // Reset after both success and failure, so a later call can try again
                        // while img is still null.
                        loading = false;
                    }
                });
            }
        }
    }

    private BufferedImage createImg(BufferedImage srcImg, int desWidth, int desHeight) {
        int type = 1;
        BufferedImage bi;
        // Scales only when the target size is positive and differs from the source: 1920x1080
        // gives a new 206x116 image, while a 206x116 source is returned as it is.
        if (desWidth > 0 && desHeight > 0 && (srcImg.getWidth() != desWidth || srcImg.getHeight() != desHeight)) {
            bi = new BufferedImage(desWidth, desHeight, type);
            bi.getGraphics().drawImage(srcImg.getScaledInstance(desWidth, desHeight, 2), 0, 0, null);
        } else {
            bi = srcImg;
        }
        return bi;
    }

    private void doLoadImage(final UiBuilder ui, final SkinView view) {
        try {
            BufferedImage srcImg;
            if (file != null) {
                srcImg = AndroidWrapTool.read(new FileInputStream(file));
            } else {
                srcImg = AndroidWrapTool.read(ui.getResourceAsStream(path));
            }
            if (srcImg != null) {
                srcImg = createImg(srcImg, 206, 116);
                img = new CImage(path, srcImg);
                //回收缩放前的原图
                System.gc();
            } else {
                Log.e(TAG, "load img %s fail", path);
            }
        } catch (Throwable e) {
        }

        // The view is updated on the UI thread; after a failed load nothing is posted and the view
        // keeps its placeholder.
        if (img != null) {
            ui.invokeLater(new Runnable() {
                @Override
                public void run() {
                    view.setBackGroundImage(SkinData.this, img, true);
                }
            });
        }
    }

    public void onClick() {
        updateBackImage(context, path);
        pageView.notifyDataSetChanged();
    }

    public static void updateBackImage(PxClientModuleManager context, String path) {
        ClientLocalSet set = context.getClientSetModule().getLocalSet();
        set.setBkImagePath(path);
        // An empty or null path applies the default resource, while the saved setting keeps the
        // empty path.
        String bkPath = "/img/di_small.jpg";
        if (StringTool.isNotEmpty(path)) {
            bkPath = path;
        }
        context.getMainViewModule().setBackGroundImage(bkPath);
    }

    public void updatePageView() {
        pageView.notifyDataSetChanged();
    }

    @Override
    public String toString() {
        return "SkinData{" +
                "path=" + path +
                ", file=" + file +
                '}';
    }
}

/*
 * Runs a slideshow that cycles through a list of image files and shows each one as the background
 * of every registered layout. The first call to subRun blocks in loopImage until the inherited
 * stoped flag is set. On each tick, loopImage loads the next readable file into currentImage. When
 * that value changes, it posts this same task through ui.invokeLater. Later subRun calls then run
 * on the UI thread, set currentImage (or the defaultImage path when none) on each layout, and fire
 * the optional callback. The images list is shared with callers of addFiles and clearImage, and it
 * is accessed only under its own lock.
 */
package com.chen.ui;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.util.AndroidWrapTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePlayer extends BaseRunTask {
    private static final String TAG = "ImagePlayer";
    /**
     * Files of 10 MiB or more are never decoded; nextImage drops them from the list like
     * unreadable files.
     */
    private static final long MAX_IMAGE_SIZE = 10 * 1024 * 1024;//10M
    private final List<File> images;
    private final List<ILayout> layouts;
    private CImage currentImage = null;
    private Runnable updateImageCallBack;
    private boolean first = true;
    private final String defaultImage;
    private final UiBuilder ui;
    /**
     * Index of the next file nextImage tries; it wraps back to the first file once it passes the
     * end.
     */
    private int current;
    /**
     * Switch interval in milliseconds; because loopImage polls once a second, values up to 1000
     * switch on every poll.
     */
    private long speed;

    public ImagePlayer(UiBuilder ui, String defaultImage) {
        this.ui = ui;
        this.defaultImage = defaultImage;
        images = new ArrayList<File>();
        layouts = new ArrayList<ILayout>();
        this.current = 0;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void clearImage() {
        synchronized (images) {
            images.clear();
        }
    }

    public void addFiles(final List<File> files) {
        if (files != null) {
            synchronized (images) {
                images.addAll(files);
            }
        }
    }

    @Override
    public String getThreadName() {
        return "图片切换线程";
    }

    @Override
    public void subRun() {
        // Only the first call enters the loop; every later call is a UI refresh posted by
        // updateImage.
        if (first) {
            first = false;
            loopImage();
        } else {
            // A non-first call made off the UI thread does nothing, so layouts are only touched on
            // the UI thread.
            if (ui.isUiThread()) {
                synchronized (layouts) {
                    for (int i = 0; i < layouts.size(); i++) {
                        ILayout layout = layouts.get(i);
                        if (layout != null) {
                            if (currentImage != null) {
                                layout.setBackGroundImage(currentImage);
                            } else {
                                layout.setBackGroundImage(defaultImage);
                            }
                        }
                    }
                }
                if (updateImageCallBack != null) {
                    updateImageCallBack.run();
                }
            }
        }
    }

    public CImage nextImage() {
        CImage image = null;
        // Retries until a file decodes or the list is empty; each failure removes one file, so the
        // loop ends.
        while (true) {
            synchronized (images) {
                if (images.isEmpty()) {
                    image = null;
                    break;
                } else {
                    File file;
                    // Example: with three files and current at 3, the first file is read and
                    // current becomes 1.
                    if (current < images.size()) {
                        file = images.get(current);
                        current += 1;
                    } else {
                        file = images.get(0);
                        current = 1;
                    }
                    BufferedImage img = null;
                    try {
                        if (file.length() < MAX_IMAGE_SIZE) {
                            img = AndroidWrapTool.read(new FileInputStream(file));
                        }
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                    if (img == null) {
                        // Removing the failed entry shifts later files down one slot, so current
                        // is stepped back to read the file that moved into it next.
                        images.remove(file);
                        current -= 1;
                    } else {
                        image = new CImage("", img);
                        break;
                    }
                }
            }
        }
        return image;
    }

    private void updateImage() {
        try {
            CImage old = currentImage;
            currentImage = nextImage();
            // Each successful read creates a new CImage, so a UI pass is posted for every switch;
            // it is skipped only when the list stays empty.
            if (old != currentImage) {
                ui.invokeLater(this);
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    private void loopImage() {
        updateImage();
        long time = TimeTool.currentTimeMillis();
        while (true) {
            IOTool.safeSleep(1000);
            if (stoped) {
                break;
            }
            // Example: with speed 5000, an update happens once at least 4999 ms have passed, which
            // is about every fifth one-second poll.
            if (TimeTool.currentTimeMillis() - time < speed - 1) {
                continue;
            }
            time = TimeTool.currentTimeMillis();
            updateImage();
        }
    }

    /**
     * Registers a layout whose background the UI pass replaces; null is ignored.
     */
    public void add(ILayout imageContainer) {
        if (imageContainer != null) {
            layouts.add(imageContainer);
        }
    }

    public void remove(ILayout imageContainer) {
        if (imageContainer != null) {
            layouts.remove(imageContainer);
        }
    }

    public void setUpdateImageCallBack(Runnable updateImageCallBack) {
        this.updateImageCallBack = updateImageCallBack;
    }
}

/*
 * Takes a screenshot by calling, through reflection, a static screenshot(int, int) method on one
 * of two framework classes, and returns null if both fail. A static flag records which class to
 * try first, so a class that worked is tried first on the next call.
 */
package com.chen.util;

import android.graphics.Bitmap;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * screentshot
 */
public class ScreentShotUtil {

    private static final String TAG = "ScreentShotUtil";

    private static final String CLASS1_NAME = "android.view.SurfaceControl";
    private static final String CLASS2_NAME = "android.view.Surface";
    private static final String METHOD_NAME = "screenshot";

    /**
     * Shared by every call; true means try the first class name first.
     */
    private static boolean class1Ok = true;

    private static Bitmap screenShot(int w, int h, String name) {
        Bitmap bitmap = null;
        try {
            Log.d(TAG, "className=%s", name);
            Class<?> screenshot = Class.forName(name);

            Method method = screenshot.getDeclaredMethod(METHOD_NAME, int.class, int.class);
            method.setAccessible(true);

            // call the screenshot method and assigned the returned value to the Bitmap
            bitmap = (Bitmap) method.invoke(null, w, h);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return bitmap;
    }

    public static Bitmap screenShot(int w, int h) {
        Log.i(TAG, "android.os.Build.VERSION.SDK : " + Build.VERSION.SDK_INT);
        Log.i(TAG, "width : " + w);
        Log.i(TAG, "height : " + h);

        // With class1Ok true, a null from SurfaceControl flips the flag to false and tries
        // Surface. If Surface also fails, the flag flips back to true, so the next call starts
        // with SurfaceControl again.
        String className = class1Ok ? CLASS1_NAME : CLASS2_NAME;
        Bitmap bm = screenShot(w, h, className);
        if (bm == null) {  // 失败了
            class1Ok = !class1Ok;
            className = class1Ok ? CLASS1_NAME : CLASS2_NAME;
            bm = screenShot(w, h, className);

            if (bm == null) { // 失败了
                class1Ok = !class1Ok;
            }
        }

        return bm;
    }
}

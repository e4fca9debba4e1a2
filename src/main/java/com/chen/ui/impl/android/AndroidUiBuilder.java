/*
 * Implements UiBuilder on Android by building Android-backed widgets against one Activity and one
 * root FrameLayout. It also supplies the platform services the shared UI code calls: posting work
 * to the UI thread, per-path image caches and a font manager, screen size and view positions, key
 * dispatch, resources from a zip file or the classpath, URL opening and activity results. The
 * constructor posts Handler creation to the UI thread, so invokeLater falls back to runOnUiThread
 * until that has run. The static state sets are filled during construction, and the state-list
 * helpers read them.
 */
package com.chen.ui.impl.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chen.awt.Color;
import com.chen.awt.Dimension;
import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFileChooser;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IInputLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ILineView;
import com.chen.iui.IPageHighView;
import com.chen.iui.IPageLineView;
import com.chen.iui.IPageView;
import com.chen.iui.IPasswordField;
import com.chen.iui.IScrollLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.ISplitLine;
import com.chen.iui.ITextField;
import com.chen.iui.ITextPane;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.IWebView;
import com.chen.iui.IWindow;
import com.chen.iui.UiBuilder;
import com.chen.iui.list.IGridView;
import com.chen.iui.list.IListAdapter;
import com.chen.iui.list.IListView;
import com.chen.iui.tree.ITreeView;
import com.chen.swing.Icon;
import com.chen.ui.ActivityResultListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.util.AndroidWrapTool;
import com.chen.util.Log;
import com.chen.util.thread.SafeRunnable;
import com.chen.util.thread.SafeStateRunnable;
import com.chen.util.thread.StateRunnable;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AndroidUiBuilder extends UiBuilder {
    private static final String TAG = "AndroidUiBuilder";
    /**
     * One ImageCache per image path, created on first request; lookups synchronize on the map
     * itself.
     */
    private final HashMap<String, ImageCache> cacheMap = new HashMap<String, ImageCache>(64);
    private final FrameLayout mainLayout;
    private final Activity activity;

    /**
     * Written on the UI thread by the runnable the constructor posts, and read from other threads
     * by invokeLater; it stays null until that runnable has run.
     */
    private Handler mHandler;


    public AndroidUiBuilder(final Activity activity, FrameLayout layout, Thread uiThread, ZipFile apkFile) {
        super(uiThread);
        // runOnUiThread runs this at once when already on the UI thread, otherwise it queues it,
        // so mHandler may still be null when the constructor returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A no-argument Handler binds to the current thread's looper, here the UI thread.
                mHandler = new Handler();

                // Any exception escaping on the UI thread is logged, the log is closed, and the
                // activity and process are ended.
                Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    public void uncaughtException(Thread t, Throwable e) {
                        Log.e("uncaughtException", e);
                        Log.closeLog();
                        activity.finish();
                        System.exit(0);
                    }
                });

                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        });
        this.activity = activity;
        this.mainLayout = layout;
        this.resourceFile = apkFile;
        this.fontManager = new FontManager();
        // the state sets are protected in View, so copy them out from a subclass
        View view = new View(activity) {
            @Override
            public void setTag(Object tag) {
                AndroidUiBuilder.ENABLED_STATE_SET = View.ENABLED_STATE_SET;
                AndroidUiBuilder.EMPTY_STATE_SET = View.EMPTY_STATE_SET;
                AndroidUiBuilder.PRESSED_ENABLED_STATE_SET = View.PRESSED_ENABLED_STATE_SET;

                super.setTag(tag);
            }
        };
        // Calling setTag triggers the override above, which copies the three state sets into the
        // static fields.
        view.setTag(null);
        // Runs only after the activity, layout, resource file and font manager are assigned.
        super.init();
    }


    @Override
    public Context getAndroidContext() {
        return activity;
    }

    /**
     * Key dispatchers in registration order; add, remove and onKeyEvent all synchronize on this
     * builder.
     */
    private final List<KeyEventDispatcher> keyEventDispatchers = new ArrayList<KeyEventDispatcher>(8);


    @Override
    public IFrameLayout newFrameLayout() {
        return new AndroidFrameLayout(activity, this);
    }


    @Override
    public ILineLayout newLineLayout() {
        return new AndroidLineLayout(activity, this);
    }

    public ILineLayout newLineLayout(int orientation) {
        return new AndroidLineLayout(activity, this, orientation);
    }

    @Override
    public ILineLayout newVerticalLineLayout() {
        return new AndroidLineLayout(activity, this, LinearLayout.VERTICAL);
    }

    @Override
    public IFrame newFrame() {
        return new AndroidFrame(mainLayout, this);
    }

    @Override
    public ILabel newBoldLabel(String text, Color color, int size) {
        return new AndroidLabel(this, activity, text, color, size, true);
    }

    @Override
    public ILabel newLabel(String text, Color color, int size) {
        return new AndroidLabel(this, activity, text, color, size, false);
    }

    @Override
    public ILabel newLabel(String text, Font font) {
        // Size 0 with the default label colour; the given font is applied afterwards.
        AndroidLabel ret = new AndroidLabel(this, activity, text, getDefaultLabelColor(), 0, false);
        ret.setFont(font);
        return ret;
    }

    @Override
    public ILabel newRightLabel(final String text, final Font font) {
        AndroidLabel ret = new AndroidLabel(this, activity, text, getDefaultLabelColor(), 0, false);
        // Truncating at the start keeps the end of long text visible.
        ret.getLabel().setEllipsize(TextUtils.TruncateAt.START);
        ret.setFont(font);
        return ret;
    }


    private final FontManager fontManager;

    @Override
    public Font newFont(int style, int size) {
        return fontManager.getFont(style, size);
    }


    @Override
    public ICheckBox newCheckBox(int size) {
        // Both check states load their icons at size by size from fixed image paths.
        return new AndroidCheckBox(this, activity, loadImageIcon("/img/login/uncheck.png", size, size), loadImageIcon("/img/login/check.png", size, size), defaultLabelColor);
    }

    @Override
    public ICheckBox newCheckBox(Icon uncheckedIcon, Icon checkedIcon) {
        return new AndroidCheckBox(this, activity, uncheckedIcon, checkedIcon, defaultLabelColor);
    }


    @Override
    public ISplitLine newSplitLine(int height, int gap, Color SharpColor, Color BackColor) {
        return new AndroidSplitLine(this, activity, height, gap, SharpColor, BackColor);
    }

    @Override
    public ITextField newTextField(String text, String deTail) {
        // Only this plain text field gets textFieldFocusListener; the no-listener and password
        // variants pass null, and only the password variant sets the password flag.
        return new AndroidTextField(this, activity, text, deTail, false, textFieldFocusListener, defaultLabelColor);
    }

    @Override
    public ITextField newTextFieldNoListener(String text, String deTail) {
        return new AndroidTextField(this, activity, text, deTail, false, null, defaultLabelColor);
    }

    @Override
    public IPasswordField newPasswordField(String text, String deTail) {
        return new AndroidTextField(this, activity, text, deTail, true, null, defaultLabelColor);
    }

    @Override
    public IScrollPane newScrollPane(IView view, LayoutParams layoutParams) {
        return new AndroidScrollPane(this, activity, view, layoutParams);
    }

    @Override
    public IScrollPane newScrollPane() {
        return new AndroidScrollPane(this, activity, null, null);
    }

    @Override
    public void setLookAndFeel() {
    }


    @Override
    public void invokeLater(Runnable r) {
        // Copies the field once because another thread sets it. The Handler path wraps r in
        // SafeRunnable, while the fallback passes r as is.
        Handler h = this.mHandler;
        if (h != null) {
            h.post(new SafeRunnable(r));
        } else {
            activity.runOnUiThread(r);
        }
    }

    @Override
    public void invokeLater(StateRunnable r, int what) {
        // The state runnable is wrapped with its what code before either path is taken.
        SafeStateRunnable safe = new SafeStateRunnable(r, what);
        Handler h = this.mHandler;
        if (h != null) {
            h.post(new SafeRunnable(safe));
        } else {
            activity.runOnUiThread(safe);
        }
    }

    @Override
    public int getYOnScreen(IView frame) {
        // Adds up getTop of the view and each View ancestor, stopping at the first parent that is
        // not a View. So a view at top 30 inside a parent at top 100 yields 130. A null frame
        // yields 0.
        int y = 0;
        if (frame != null) {
            View view = frame.getContainerView();
            while (view != null) {
                y += view.getTop();
                final ViewParent parent = view.getParent();
                if (parent != null && parent instanceof View) {
                    view = (View) parent;
                } else {
                    return y;
                }
            }
            return y;
        }
        return y;
    }


    @Override
    public int getXOnScreen(IView frame) {
        // Mirror of getYOnScreen using getLeft; a null frame yields 0.
        int x = 0;
        if (frame != null) {
            View view = frame.getContainerView();
            while (view != null) {
                x += view.getLeft();
                final ViewParent parent = view.getParent();
                if (parent != null && parent instanceof View) {
                    view = (View) parent;
                } else {
                    return x;
                }
            }
            return x;
        }
        return x;
    }


    private ImageCache getImageCache(String imageFilePath) {
        synchronized (cacheMap) {
            ImageCache cache = cacheMap.get(imageFilePath);
            if (cache == null) {
                cache = ImageCache.getImageCache(this, imageFilePath);
                cacheMap.put(imageFilePath, cache);
            }
            return cache;
        }
    }

    @Override
    public BufferedImage loadImage(String imageFilePath) {
        // Passes -1 for both dimensions, the same values the no-size overloads of loadCImage and
        // loadImageIcon use.
        return loadImage(imageFilePath, -1, -1);
    }

    @Override
    public CImage loadCImage(String imageFilePath) {
        ImageCache cache = getImageCache(imageFilePath);
        return cache.getImg(this, imageFilePath, -1, -1);
    }

    @Override
    public BufferedImage loadImage(String imageFilePath, final int width, final int height) {
        ImageCache cache = getImageCache(imageFilePath);
        return cache.getImg(this, imageFilePath, width, height).getImg();
    }


    @Override
    public Icon loadImageIcon(String imageFilePath, int width, int height) {
        ImageCache cache = getImageCache(imageFilePath);
        return cache.getIcon(this, imageFilePath, width, height);
    }

    @Override
    public Icon loadImageIcon(String imageFilePath) {
        return loadImageIcon(imageFilePath, -1, -1);
    }


    private int screenWidth = 0;
    private int screenHeight = 0;

    @Override
    public final Dimension getScreenSize() {
        Log.d(TAG, "getScreenSize");
        // A positive width from setScreenSize short-circuits the query. Otherwise the display is
        // queried again on every call, since the result is not stored.
        if (screenWidth > 0) {
            return new Dimension(screenWidth, screenHeight);
        }
        WindowManager wm = activity.getWindowManager();
        final Display d = wm.getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        if (FULL_SCREEN) {
            // getRealSize includes the system decorations; look it up reflectively
            try {
                Method getRealSizeMethod = d.getClass().getDeclaredMethod("getRealSize", size.getClass());
                Log.d(TAG, "getRealSizeMethod=%s", getRealSizeMethod);
                if (getRealSizeMethod != null) {
                    // If this lookup or call throws, the size from getSize is kept.
                    getRealSizeMethod.invoke(d, size);
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
        return new Dimension(size.x, size.y);
    }


    @Override
    public void center(IFrame frame, int W, int H) {
        if (frame != null) {
            Dimension d = getScreenSize();
            // Half the vertical slack, clamped at 0 and raised by 10 once above 20. A 1920 screen
            // and H 1000 give 460, then 450. A width of 1080 and W 600 give x 240. x is not
            // clamped, so a frame wider than the screen gets a negative x.
            int y = (d.height - H) >> 1;
            if (y < 0) {
                y = 0;
            } else if (y > 20) {
                y -= 10;
            }
            frame.setBounds((d.width - W) >> 1, y, W, H);
        }
    }


    @Override
    public synchronized void addKeyEventDispatcher(KeyEventDispatcher key) {
        if (key != null) {
            keyEventDispatchers.add(key);
        }
    }


    @Override
    public synchronized void removeKeyEventDispatcher(KeyEventDispatcher key) {
        if (key != null) {
            keyEventDispatchers.remove(key);
        }
    }

    @Override
    public void openUrl(String url) {
        try {
            // Failures, such as no activity accepting the intent, are logged and the call returns
            // normally.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    public FrameLayout getMainLayout() {
        return mainLayout;
    }

    public Activity getActivity() {
        return activity;
    }


    @Override
    public boolean isAndroid() {
        return true;
    }


    public void requestLayout(android.view.View view) {
        ViewTask.runTask(this, view, 2);
    }

    private final ZipFile resourceFile;

    @Override
    public InputStream getResourceAsStream(String path) {
        // Returns null for a null path, a missing zip entry or a failed read.
        InputStream in = null;
        if (path != null) {
            if (resourceFile == null) {
                in = AndroidUiBuilder.class.getResourceAsStream(path);
            } else {
                // zip entries have no leading slash
                path = path.substring(1);
                ZipEntry zipEntry = resourceFile.getEntry(path);
                if (zipEntry != null) {
                    try {
                        in = resourceFile.getInputStream(zipEntry);
                    } catch (Throwable e) {
                        com.chen.util.Log.e(TAG, e);
                    }
                }
            }
        }
        return in;
    }

    @Override
    public <V extends ViewItem<D>, D> ILineView<V, D> newLineView(ViewFactory<V> viewFact) {
        return new AndroidLineView<V, D>(this, activity, viewFact);
    }


    @Override
    public <V extends ViewItem<D>, D> IPageView<V, D> newPageView(ViewFactory<V> viewFact) {
        return new AndroidPageView<V, D>(this, activity, viewFact);
    }

    public void setAntiAlias(Graphics gl, boolean value) {
        gl.getPaint().setAntiAlias(value);
    }


    @Override
    public <V extends ViewItem<D>, D> IPageLineView<V, D> newPageLineView(ViewFactory<V> viewFact, int height) {
        return new AndroidPageLineView<V, D>(this, viewFact, height);
    }


    @Override
    public IInputLayout newInputLayout(String[] labs, IViewGetter[] inputs, int initx, int inity, int pady, Font font) {
        return new AndroidInputLayout(this, labs, inputs, initx, inity, pady, font);
    }

    @Override
    public ILabel newLabel(int maxLine) {
        // Empty black text; setting both lines and maxLines fixes the label at maxLine lines high.
        AndroidLabel ret = new AndroidLabel(this, activity, "", Color.BLACK, 0, false);
        ret.getLabel().setLines(maxLine);
        ret.getLabel().setMaxLines(maxLine);
        return ret;
    }

    @Override
    public IFileChooser newFileChooser() {
        return new AndroidFileChooser(this, activity);
    }

    @Override
    public ILabel newTextArea() {
        return new AndroidTextArea(this, activity);
    }


    @Override
    public IScrollLayout newScrollLayout(IView top, IView left, IView main, LayoutParams mainLayoutParam) {
        return new AndroidScrollLayout(activity, this, top, left, main, mainLayoutParam);
    }

    @Override
    public void clear() {
        // Drops all cached fonts and image caches; later loads create fresh ones.
        fontManager.clear();
        cacheMap.clear();
    }

    @Override
    public IWindow newWindow(IFrame frame) {
        return new AndroidFrame(mainLayout, this, frame);
    }


    public ColorStateList newStateListColor(Color nullColor, Color selectedColor) {
        // The first matching state wins, so pressed and enabled come first; EMPTY_STATE_SET
        // matches any state and acts as the fallback. Unlike newStateListDrawable, both colours
        // are dereferenced here.
        ColorStateList bg = new ColorStateList(new int[][]{PRESSED_ENABLED_STATE_SET, EMPTY_STATE_SET},
                new int[]{selectedColor.getRgb(), nullColor.getRgb()});
        return bg;
    }

    public StateListDrawable newStateListDrawable(Color nullColor, Color selectedColor) {
        StateListDrawable bg = new StateListDrawable();

        // A null colour leaves its state out; the pressed entry is added first so it takes
        // precedence.
        if (selectedColor != null) {
            bg.addState(PRESSED_ENABLED_STATE_SET, new ColorDrawable(selectedColor.getRgb()));
        }
        if (nullColor != null) {
            bg.addState(EMPTY_STATE_SET, new ColorDrawable(nullColor.getRgb()));
        }

        return bg;
    }

    /**
     * These three are filled by the constructor's setTag override and stay null until an instance
     * is built.
     */
    public static int[] ENABLED_STATE_SET;
    public static int[] EMPTY_STATE_SET;
    public static int[] PRESSED_ENABLED_STATE_SET;
    /**
     * Read by getScreenSize to decide whether the reflective real-size call is made.
     */
    public static boolean FULL_SCREEN = true;

    /**
     * Order is pressed, then enabled, then a catch-all. The catch-all uses nullIcon, or
     * defaultIcon when nullIcon is null, so states not matched earlier still get a drawable.
     */
    public static StateListDrawable newStateListDrawable(final Icon defaultIcon, final Icon nullIcon, final Icon selected) {
        StateListDrawable bg = new StateListDrawable();

        if (selected != null) {
            bg.addState(PRESSED_ENABLED_STATE_SET, selected.getDrawable());
        }
        if (defaultIcon != null) {
            bg.addState(ENABLED_STATE_SET, defaultIcon.getDrawable());
        }
        if (nullIcon != null) {
            bg.addState(EMPTY_STATE_SET, nullIcon.getDrawable());
        } else if (defaultIcon != null) {
            bg.addState(EMPTY_STATE_SET, defaultIcon.getDrawable());
        }
        return bg;
    }


    @Override
    public <V extends ViewItem<D>, D> IPageHighView<V, D> newPageHighView(ViewFactory<V> viewFact, int height) {
        // Returns null: no page-high view is built on this platform.
        return null;
    }


    @Override
    public ITextPane newTextPane() {
        return new AndroidTextPane(this, activity);
    }


    @Override
    public void setFullScreenWindow(IFrame ret) {
    }



    @Override
    public ITreeView newTree() {
        return new AndroidTreeView(activity, this);
    }

    @Override
    public boolean checkOpTimeOut() {
        // Always reports no timeout.
        return false;
    }

    @Override
    public <V extends ViewItem<D>, D> IGridView<V, D> newGridView(ViewFactory<V> adapter) {
        return new AndroidGridView<>(this, activity, adapter);
    }

    @Override
    public <V extends ViewItem<D>, D> IListView<V, D> newListView(IListAdapter<V> adapter) {
        return new AndroidListView<>(this, activity, adapter);
    }

    @Override
    public ILabel newVerticalLabel(final String text, final Font font) {
        AndroidLabel ret = new AndroidLabel(this, activity, text, getDefaultLabelColor(), 0, false);
        ret.setFont(font);
        return ret;
    }


    /**
     * The Android event is wrapped once and offered to each dispatcher in registration order. The
     * first one to return true consumes it, and this returns true; otherwise it returns false.
     */
    public synchronized boolean onKeyEvent(android.view.KeyEvent event) {
        List<KeyEventDispatcher> list = keyEventDispatchers;
        if (list.isEmpty() == false) {
            int len = list.size();
            com.chen.awt.event.KeyEvent ev = new com.chen.awt.event.KeyEvent(event);
            for (int j = 0; j < len; j++) {
                KeyEventDispatcher dispatcher = list.get(j);
                boolean ok = dispatcher.dispatchKeyEvent(ev);
                if (ok) {
                    return true;
                }
            }
        }
        return false;
    }

    private ActivityResultListener activityResultListener;

    public void setActivityResultListener(ActivityResultListener activityResultListener) {
        this.activityResultListener = activityResultListener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult %d %d %s", requestCode, resultCode, data);
        // Request code 998 goes to AndroidWrapTool.onScreenOk, which receives the data only on
        // RESULT_OK and null otherwise. Any other code goes to the single registered listener,
        // whose exceptions are logged.
        if (requestCode == 998) {
            if (resultCode == Activity.RESULT_OK) {
                AndroidWrapTool.onScreenOk(data);
            } else {
                AndroidWrapTool.onScreenOk(null);
            }
        } else {
            ActivityResultListener listener = this.activityResultListener;
            if (listener != null) {
                try {
                    listener.onActivityResult(requestCode, resultCode, data);
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }
        }
    }

    public String getDbDirPath() {
        return dbDirPath;
    }

    private String dbDirPath;

    public void setDbDirPath(String dbDirPath) {
        this.dbDirPath = dbDirPath;
    }

    public void clearImageCache(String imageFilePath) {
        // getImageCache creates and stores an entry when none exists, so this may build a cache
        // only to clear it.
        ImageCache cache = getImageCache(imageFilePath);
        if (cache != null) {
            cache.clearCache();
        }
    }

    @Override
    public void onUiShow() {
        Log.d(TAG, "onUiShow");
        activity.setContentView(mainLayout);
    }

    /**
     * A positive width makes getScreenSize return this pair; a width of 0 or less brings back the
     * display query.
     */
    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    @Override
    public void setLayerType(IView view, int type) {
        if (view != null) {
            // The layer type applies to the container view, with no Paint passed.
            view.getContainerView().setLayerType(type, null);
        }
    }

    @Override
    public IWebView newWebView() {
        return new AndroidWebView(this, activity);
    }

    @Override
    public IFrame newDialog() {
        // A dialog is built exactly as a frame.
        return newFrame();
    }

    @Override
    public ITextField newTextFieldInputNull(String s, String s1) {
        return newTextField(s, s1);
    }
}

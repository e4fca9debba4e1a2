/*
 * Watches key presses for Ctrl shortcuts that log the view tree, save a screenshot, dump the heap
 * (Alt also held) or toggle between a full-screen frame and a windowed frame. initFrame builds
 * each frame the first time its mode is needed, and the frame is then kept for reuse.
 * setWindowMode moves the app's base layout from the current frame into the target frame and
 * stores that frame in frame. switchWindowMode, printImage and both getFrame methods then read it,
 * so getFrame(boolean) or switchWindowMode has to run before any frame exists to show.
 */
package com.px.view.main;

import com.chen.awt.Dimension;
import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.event.KeyEvent;
import com.chen.iui.IFrame;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.leak.HeapDumper;
import com.chen.util.AccessOut;
import com.chen.util.AndroidWrapTool;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.Platform;
import com.chen.util.TimeTool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SwitchWindowModeDispatcher extends KeyEventDispatcher {
    private static final String TAG = "SwitchWindowModeDispatcher";
    private final UiBuilder ui;
    private final IAppContext appContext;
    /**
     * fullFrame and windowFrame cache the two frames once built; frame is whichever of them
     * currently holds the base layout, or null before the first mode switch.
     */
    private IFrame fullFrame = null, windowFrame = null, frame;

    public SwitchWindowModeDispatcher(UiBuilder ui, IAppContext appContext) {
        this.ui = ui;
        this.appContext = appContext;
    }

    /**
     * Returns false for every event, including the shortcuts it acts on.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Ctrl + key pressed: debug shortcuts
        if (e.getID() == 401 && e.isControlDown()) {
            Log.d(TAG, "keyCode=%d", e.getKeyCode());
            switch (e.getKeyCode()) {
                case 135:
                    printLayoutXml();
                    break;
                case 136:
                    printImage();
                    break;
                case 139:
                    if (e.isAltDown()) {
                        try {
                            // The file name comes from the current time, so a dump at 14:05:09 is
                            // named user_14-05-09.hprof, and two dumps within the same second get
                            // the same name.
                            HeapDumper.dumpHeap("cjars", "user_"
                                    + new SimpleDateFormat("HH-mm-ss").format(new Date(
                                    TimeTool.currentTimeMillis()))
                                    + ".hprof");
                        } catch (Throwable ex) {
                            // Any failure of the dump is only logged, so it never propagates out
                            // of key dispatch.
                            Log.e(TAG, ex);
                        }
                    }

                    break;
                case 141:
                    switchWindowMode();
                    break;
                case 142:
                    printLayout();
                    break;
            }
        }
        return false;
    }

    public void switchWindowMode() {
        Log.d(TAG, "%s switchMode frmae=%s", this, frame);
        // Goes full-screen when the windowed frame is current and windowed otherwise. Before any
        // frame exists, frame and windowFrame are both null, so they compare equal and the first
        // switch picks full-screen.
        setWindowMode(frame == windowFrame, true);
    }

    private void setWindowMode(boolean full, boolean show) {
        // Runs before the base layout's bounds are taken from ui.getWindowWidth and
        // ui.getWindowHeight below.
        setWindowSize(full);
        IFrame dstFrame;
        if (full) {
            if (fullFrame == null)
                fullFrame = initFrame(ui, true);
            dstFrame = fullFrame;
        } else {
            if (windowFrame == null)
                windowFrame = initFrame(ui, false);
            dstFrame = windowFrame;
        }
        ILayout base = appContext.getBaseLayout();
        IFrame old = frame;
        // The base layout is removed from the old frame, and that frame hidden, before it goes
        // into the new one. If the target is already current (getFrame with the same mode), the
        // same frame is emptied, hidden and refilled, and it stays hidden unless show is true.
        if (old != null) {
            old.remove(base);
            old.setVisible(false);
        }
        frame = dstFrame;
        // Called after frame points at the new frame but before the base layout is added to it.
        appContext.onWindowModeChange();
        dstFrame.add(base);
        base.setBounds(0, 0, ui.getWindowWidth(), ui.getWindowHeight());
        appContext.setFrame(frame);
        if (show) {
            dstFrame.setVisible(true);
            dstFrame.repaint();
        }
        // On Mac the full-screen frame is passed to ui.setFullScreenWindow, and null in windowed
        // mode.
        if (Platform.isMac())
            ui.setFullScreenWindow(dstFrame == fullFrame ? dstFrame : null);
    }

    public void printLayout() {
        StringBuilder sb = new StringBuilder(1024);
        printView(appContext.getBaseLayout(), sb, "");
        Log.d(TAG, "layout=\n%s\n", sb);
    }

    /**
     * Writes each view as its text and id, then either ";" when it has no children or a braced
     * block whose children are indented four more spaces. For example, a layout with one child
     * gives "L(0){", then "    C(5);", then "}".
     */
    private void printView(IView view, StringBuilder sb, String pre) {
        if (view != null) {
            sb.append(pre).append(view).append("(").append(view.getId()).append(")");
            List<IView> subs = view.getSubViews();
            if (subs == null || subs.isEmpty()) {
                sb.append(";");
                return;
            }
            sb.append("{\n");
            for (int i = 0; i < subs.size(); ++i) {
                printView(subs.get(i), sb, pre + "    ");
                sb.append("\n");
            }
            sb.append(pre).append("}");
        }
    }

    private void printLayoutXml() {
    }

    private void printImage() {
        try {
            Log.d(TAG, "printImage");
            // Captures the screen area covered by the current frame and writes it to a screens
            // directory, in a .png file named from the current date and time. Any failure is only
            // logged.
            AccessOut ao = AndroidWrapTool.screenShot(ui.getAndroidContext(), frame.getX(),
                    frame.getY(), frame.getWidth(), frame.getHeight(), 0);
            Log.d(TAG, "imgSize=%d", ao.size());
            File dir = new File("screens");
            dir.mkdirs();
            long t = TimeTool.currentTimeMillis();
            FileTool.writeFile(new File(dir, TimeTool.cnDate(t) + "_" + TimeTool.cnTime(t) + ".png"),
                    ao);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Full-screen mode uses the screen size, and windowed mode uses the app context's window size.
     */
    private void setWindowSize(boolean full) {
        if (full) {
            Dimension size = ui.getScreenSize();
            ui.onWindowSizeChange(size.width, size.height);
        } else
            ui.onWindowSizeChange(appContext.getWindowWidth(), appContext.getWindowHeight());
    }

    /**
     * Both kinds of frame are undecorated and not resizable. A full frame covers the whole screen
     * from 0,0, and a windowed frame is centred at the app context's window size.
     */
    private IFrame initFrame(UiBuilder ui, boolean full) {
        IFrame mFrame = ui.newFrame();
        mFrame.setUndecorated(true);
        mFrame.setTitle(appContext.getTitle());
        mFrame.setDefaultCloseOperation(2);
        mFrame.setIconImage(ui.loadImage(appContext.getIcon()));
        mFrame.addWindowListener(appContext.getWindowListener());
        if (full) {
            Dimension size = ui.getScreenSize();
            mFrame.setBounds(0, 0, size.width, size.height);
        } else {
            ui.center(mFrame, appContext.getWindowWidth(), appContext.getWindowHeight());
        }
        mFrame.setResizable(false);
        return mFrame;
    }

    /**
     * Switches to the requested mode without showing or repainting the frame, then returns it.
     */
    public IFrame getFrame(boolean full) {
        setWindowMode(full, false);
        return frame;
    }

    public IFrame getFrame() {
        return frame;
    }

}

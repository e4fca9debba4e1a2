/*
 * Holds three nested frame layouts for one application window and swaps the content shown in the
 * innermost one. contextLayout always contains userMainLayout, and init() places contextLayout
 * inside baseLayout. The current controller's view, or a full view that covers it, is put into
 * userMainLayout. A SwitchWindowModeDispatcher supplies the frame and is registered as a key event
 * dispatcher. On a window mode change the base layout is rebuilt and the current controller is
 * shown again.
 */
package com.px.view.main;

import com.chen.awt.event.WindowListener;
import com.chen.iui.CImage;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.ui.context.BaseUiContextImpl;
import com.chen.ui.reader.IntUiElement;
import com.chen.ui.reader.UiElementGroup;
import com.chen.ui.reader.UiReaderArg;
import com.chen.ui.reader.ViewReader;
import com.chen.util.TimeCount;
import com.px.view.BaseController;

public abstract class AppContext extends WindowListener implements IAppContext {
    private static final String TAG = "AppContext";
    /**
     * Used to add children that fill their parent, and as the fallback when a view carries no
     * layout params of its own.
     */
    private final LayoutParams full = new LayoutParams(-1, -1);
    private final SwitchWindowModeDispatcher switchModeKeyEvent;
    private final BaseUiContextImpl uiContext;
    private final ILayout contextLayout;
    private final IFrameLayout baseLayout;
    private final ILayout userMainLayout;
    /**
     * Controller whose view belongs in userMainLayout; null until the first showView, and kept
     * while a full view covers it so setFullView(null) can bring it back.
     */
    private BaseController controller;
    private RightViewGeter fullView;
    private final UiElementGroup group;
    private final UiBuilder ui;
    private CImage img;

    /**
     * baseLayout stays empty until init() adds contextLayout, so init() must run after
     * construction for anything to appear.
     */
    public AppContext(UiBuilder ui, UiElementGroup group, boolean fullScreen) {
        this.group = group;
        this.ui = ui;
        baseLayout = ui.newFrameLayout();
        contextLayout = ui.newFrameLayout();
        baseLayout.setBackImageMode((byte) 1);

        userMainLayout = ui.newFrameLayout();
        contextLayout.add(userMainLayout, full);

        switchModeKeyEvent = new SwitchWindowModeDispatcher(ui, this);
        IFrame frame = switchModeKeyEvent.getFrame(fullScreen);
        uiContext = new BaseUiContextImpl(ui, contextLayout, frame);
        uiContext.setCurrentView(userMainLayout);

        // Removed again in close().
        ui.addKeyEventDispatcher(switchModeKeyEvent);
    }

    public void init() {
        initLayout(baseLayout, contextLayout, userMainLayout);
    }

    /**
     * Hook for subclasses to arrange the three layouts; the default only nests contextLayout in
     * baseLayout at full size.
     */
    protected void initLayout(IFrameLayout baseLayout, ILayout contextLayout, ILayout userMainLayout) {
        baseLayout.add(contextLayout, full);
    }

    public int getWindowWidth() {
        return 1024;
    }

    public int getWindowHeight() {
        return 768;
    }

    public ILayout getBaseLayout() {
        return baseLayout;
    }

    @Override
    public void onWindowModeChange() {
        // Cleared first so that init() does not add contextLayout to baseLayout a second time.
        baseLayout.removeAll();
        init();
        if (controller != null) {
            controller.onWindowModeChange();
            // Passing false forces a redisplay of the unchanged controller: it gets onClose and
            // then onShow again.
            showView(controller, false);
        }
    }

    /**
     * With notShowSamePage true, passing the controller already shown does nothing. Otherwise the
     * old controller is closed, the new view is placed and shown, and the new controller is
     * stored. Passing null closes the old controller but leaves its view in userMainLayout.
     */
    public void showView(BaseController controller, boolean notShowSamePage) {
        BaseController oldController = this.controller;
        if (oldController != controller || !notShowSamePage) {
            if (oldController != null) {
                oldController.onClose();
            }
            if (controller != null) {
                IView view = controller.getView();
                showView(view, view.getLayoutParam());
                controller.onShow();
            }
            this.controller = controller;
        }
    }

    /**
     * Replaces whatever userMainLayout holds with this single view and lays it out again.
     */
    public void showView(IView view, LayoutParams layoutParams) {
        if (layoutParams == null) {
            layoutParams = full;
        }
        userMainLayout.removeAll();
        userMainLayout.add(view, layoutParams);
        userMainLayout.doLayout();
    }

    /**
     * Looks up the parsed UI element for the path in the group and builds a new view tree with a
     * new ViewReader on each call, logging the time of both steps.
     */
    public IView getView(UiReaderArg uiReaderArg, String uiPath) {
        TimeCount timeCount = new TimeCount();
        timeCount.startCount();
        IntUiElement iuie = group.findIntUiElement(uiPath);
        timeCount.printTime("readIntData");
        ViewReader reader = new ViewReader(ui);
        IView ret = reader.readView(iuie, uiReaderArg);
        timeCount.printTime("getView " + uiPath);
        return ret;
    }

    public IFrame getFrame() {
        return switchModeKeyEvent.getFrame();
    }

    public BaseUiContextImpl getUiContext() {
        return uiContext;
    }

    /**
     * Undoes the dispatcher registration made in the constructor.
     */
    public void close() {
        ui.removeKeyEventDispatcher(switchModeKeyEvent);
        uiContext.setKeyEventDispatcher(null);
    }

    public void doLayout() {
        userMainLayout.doLayout();
    }

    public void setBackGroundImage(CImage img) {
        this.img = img;
        baseLayout.setBackGroundImage(img);
    }

    public CImage getBackGroundImage() {
        return img;
    }

    public UiBuilder getUi() {
        return ui;
    }

    public void switchWindowMode() {
        switchModeKeyEvent.switchWindowMode();
    }

    public void printLayout() {
        switchModeKeyEvent.printLayout();
    }

    @Override
    public void setFrame(IFrame frame) {
        // uiContext is final, so it can only be null if this is called before the constructor has
        // assigned it.
        if (uiContext != null) {
            uiContext.setFrame(frame);
        }
    }

    public WindowListener getWindowListener() {
        return this;
    }

    /**
     * Closes any earlier full view before replacing it. A non-null view fills userMainLayout and
     * gets onShow. null puts the controller's view back without calling the controller's onShow.
     */
    public void setFullView(RightViewGeter view) {
        if (fullView != null) {
            fullView.onClose();
        }
        fullView = view;
        if (view != null) {
            userMainLayout.removeAll();
            userMainLayout.add(fullView.getView(), full);
            userMainLayout.doLayout();
            view.onShow();
        } else if (controller != null) { // 恢复FullView前的状态（自己的Controller）
            IView v = controller.getView();
            showView(v, v.getLayoutParam());
        }
    }

    public BaseController getController() {
        return controller;
    }
}

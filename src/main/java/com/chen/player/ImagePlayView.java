/*
 * Steps through an array of PageData pages inside one frame, drawing each page's image as the
 * background with transparent clickable areas on top. The index is the only state: -1 before the
 * first display, then the current page, then one past the last after closing. Previous, next,
 * close and replay come from click areas whose id is their action code, or from a confirm action,
 * and running past the end hands control to the close callback.
 */
package com.chen.player;

import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.px.view.uis.ConfirmActionListener;

public class ImagePlayView implements ConfirmActionListener, ClickListener {
    private static final String TAG = "ImagePlayView";
    public static final int CMD_PRE = 1;
    public static final int CMD_NEXT = 2;
    public static final int CMD_CLOSE = 3;
    public static final int CMD_REPLAY = 4;

    private final UiBuilder ui;
    private final ILayout frame;

    private final PageData[] pages;
    private final Runnable closeCallBack;

    /**
     * A value of -1 means nothing has been shown yet, which getView uses to show page 0 on first
     * request.
     */
    private int index = -1;

    public ImagePlayView(UiBuilder ui, PageData[] pages, Runnable closeCallBack) {
        this.ui = ui;
        this.pages = pages;
        this.closeCallBack = closeCallBack;

        frame = ui.newFrameLayout();
    }

    public IView getView() {
        if (index < 0) {
            nextPage();
        }
        return frame.toJPanel();
    }

    public void nextPage() {
        index++;
        if (pages == null || index >= pages.length) {
            // Clamps the index so repeated next calls keep closing. With 3 pages, next from index
            // 2 sets index 3 and closes, and a later previous then returns to page 2.
            index = pages == null ? 0 : pages.length;
            close();
        } else {
            updatePageView();
        }
    }

    public void rePlay() {
        index = -1;
        nextPage();
    }

    @Override
    public void onAction(boolean action) {
        if (action) {
            nextPage();
        }
    }

    @Override
    public void onClick(IView view) {
        // Ids other than the four command codes are ignored.
        switch (view.getId()) {
            case CMD_PRE: {//上一步
                prePage();
                break;
            }
            case CMD_NEXT: {//下一步
                nextPage();
                break;
            }
            case CMD_CLOSE: {//关闭
                close();
                break;
            }
            case CMD_REPLAY: {//重播
                rePlay();
                break;
            }
        }
    }

    private void prePage() {
        if (index > 0) {
            index--;
            updatePageView();
        }
    }

    private void close() {
        closeCallBack.run();
    }

    private void updatePageView() {
        PageData pd = pages[index];
        // A null entry leaves the previous page's content on screen.
        if (pd != null) {
            frame.removeAll();
            ActionButton[] btns = pd.getButtons();
            if (btns != null) {
                for (int i = 0; i < btns.length; i++) {
                    ActionButton btnData = btns[i];
                    if (btnData != null) {
                        ILayout clickBtn = ui.newFrameLayout();
                        clickBtn.setBackGroundColor(0x00000000);
                        // 12: 手形光标
                        clickBtn.setCursor(12);
                        clickBtn.setOnClickListener(this);
                        // The button's action code becomes the view id that onClick switches on.
                        clickBtn.setId(btnData.getAction());
                        frame.add(clickBtn.toJPanel(), new LayoutParams(btnData.getWidth(), btnData.getHeight()).setMargins(btnData.getX(), btnData.getY(), 0, 0));
                    }
                }
            }
            frame.doLayout();
            byte[] imgData = pd.getImgData();
            // Embedded image bytes take priority over the image path.
            if (imgData != null) {
                frame.setBackGroundImage(ui.loadCImage(imgData, 0, imgData.length));
            } else {
                frame.setBackGroundImage(pd.getImgPath());
            }

        }
    }
}

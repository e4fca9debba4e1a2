/*
 * Builds a row of four image buttons (left, page up, page down, right) that move a given scroll
 * layout. The constructor lays them out and registers itself as their click listener; onClick then
 * picks the axis and direction from the clicked button's id.
 */
package com.px.more.view.sheet;

import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.IScrollLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;

public class ScrollControlView implements ClickListener {

    private final IScrollLayout scroll;
    private final ILayout view;

    private final IImageButton prePage;
    private final IImageButton nextPage;
    private final IImageButton left;
    private final IImageButton right;

    private static final String TAG = "ScrollControlView";
    private static final int CMD_UP = 3;
    private static final int CMD_DOWN = 4;
    private static final int CMD_LEFT = 1;
    private static final int CMD_RIGHT = 2;

    public ScrollControlView(UiBuilder ui, IScrollLayout scroll, int btWidth, int btHeight) {
        this.scroll = scroll;
        view = ui.newLineLayout();
        prePage = ui.newImageButton("/img/UpSquare_1.png", "/img/UpSquare_0.png", null);
        nextPage = ui.newImageButton("/img/DownSquare_1.png", "/img/DownSquare_0.png", null);
        // The side arrow buttons are btHeight + 10 wide while the page buttons use btWidth; for
        // example, a btHeight of 40 gives 50.
        int btWidthSmall = btHeight + 10;
        left = ui.newImageButton("/img/more/sheet/left-nor.png", null, "/img/more/sheet/left-press.png");
        right = ui.newImageButton("/img/more/sheet/right-nor.png", null, "/img/more/sheet/right-press.png");
        view.add(left.getView(), new LayoutParams(btWidthSmall, btHeight));
        view.add(prePage.getView(), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 8, 0, 0, 0));
        view.add(nextPage.getView(), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 8, 0, 0, 0));
        view.add(right.getView(), new LayoutParams(btWidthSmall, btHeight).setScaleMargins(ui, 8, 0, 0, 0));
        // onClick reads these action commands back through getId(), so each one must match one of
        // the four CMD values.
        prePage.setActionCommand(CMD_UP).setOnClickListener(this);
        nextPage.setActionCommand(CMD_DOWN).setOnClickListener(this);
        left.setActionCommand(CMD_LEFT).setOnClickListener(this);
        right.setActionCommand(CMD_RIGHT).setOnClickListener(this);
    }

    public IView getView() {
        return view;
    }

    @Override
    public void onClick(IView view) {
        // Left and up add 20 to the scroll layout's offset by rate, and right and down subtract
        // 20; any other id is ignored.
        switch (view.getId()) {
            case CMD_LEFT:
                scroll.addXOffByRate(20);
                break;
            case CMD_RIGHT:
                scroll.addXOffByRate(-20);
                break;
            case CMD_UP:
                scroll.addYOffByRate(20);
                break;
            case CMD_DOWN:
                scroll.addYOffByRate(-20);
                break;
        }
    }
}

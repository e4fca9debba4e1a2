/*
 * Draws one list row for a FileData: an icon on the left, and the name above the size and
 * modification time on the right. Hovering paints the row pink, leaving it restores the selection
 * color, and clicks are split into single and double clicks that go to the bound FileData. The row
 * is reused for other data through bindViewData.
 */
package com.chen.file;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.BaseMouseClickListener;
import com.chen.iui.listener.CMouseEvent;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.TimeTool;

public class FileView implements ViewItem<FileData> {
    private static final int SELECTED_BACKGROUND = 0xFFF08914;
    private static final String TAG = "FileView";
    private static final int NORMAL_BACKGROUND = Color.WHITE.getRGB();
    private final ILayout main, icon;
    private final ILabel name, size, time;
    private FileData data;

    public FileView(UiBuilder ui, int iconSize, Font nameFont, Font sizeFont) {
        main = ui.newLineLayout();
        icon = ui.newFrameLayout();
        icon.setBackImageMode((byte) 1);
        name = ui.newLabel(" ", nameFont);
        size = ui.newLabel(" ", sizeFont);
        time = ui.newLabel(" ", sizeFont);
        // init
        ILayout right = ui.newVerticalLineLayout();
        main.add(icon.toJPanel(), new LayoutParams(iconSize, iconSize).setScaleMargins(ui, 2, 0, 2, 0).setGravity(16));
        right.add(name);
        ILayout down = ui.newFrameLayout();
        right.add(down, new LayoutParams(-1, -2));
        down.add(size);
        down.add(time, new LayoutParams(5).setScaleMargins(ui, 0, 0, 2, 0));
        main.add(right, new LayoutParams(0, -2).setWeight(1).setGravity(16));
        main.setCursor(12);
        // clickTime and clickData live in the listener, so a double click only counts when both
        // clicks land while the same FileData is bound.
        main.setMouseClickListener(new BaseMouseClickListener() {
            long clickTime = 0;
            FileData clickData;

            @Override
            public void mouseExited(CMouseEvent e) {
                // Reads the bound data, so the row must have been bound before the mouse leaves
                // it.
                main.setBackGroundColor(data.isSelected() ? SELECTED_BACKGROUND : NORMAL_BACKGROUND);
            }

            @Override
            public void mouseEntered(CMouseEvent e) {
                main.setBackGroundColor(Color.PINK.getRGB());
            }

            @Override
            public void onClick(CMouseEvent e) {
                long time = TimeTool.localTime();
                // Two clicks on the same item within 600 ms count as a double click; clickTime is reset so a third
                // click starts over.
                if (time - clickTime < 600 && clickData == data) {
                    clickTime = 0;
                    data.onDoubleClick();
                } else {
                    clickTime = time;
                    clickData = data;
                    // A slow second click on the same item still opens it, because onClick opens
                    // an entry that is already selected.
                    data.onClick();
                }
            }
        });
    }

    /**
     * The texts, icon and layout are only refreshed when a different object is bound, but the
     * background is always reset because the selection may have changed; a null argument is
     * ignored.
     */
    @Override
    public void bindViewData(FileData viewData) {
        if (viewData != null) {
            boolean same = viewData == this.data;
            data = viewData;
            if (!same) {
                name.setText(viewData.getName());
                size.setText(viewData.getSize());
                time.setText(viewData.getTime());
                icon.setBackGroundImage(viewData.getIcon());
                main.doLayout();
            }
            main.setBackGroundColor(viewData.isSelected() ? SELECTED_BACKGROUND : NORMAL_BACKGROUND);
        }
    }

    @Override
    public IView getView() {
        return main.toJPanel();
    }

    @Override
    public FileData getViewData() {
        return data;
    }
}

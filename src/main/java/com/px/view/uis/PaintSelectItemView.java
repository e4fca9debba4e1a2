/*
 * Renders one selectable SelectItemData cell inside a frame layout. It shows either a text label
 * over a self-painted box or, when the data carries its own view, that view filling the frame.
 * bindViewData decides which mode applies and sets paintType. paintChildren reads paintType
 * whenever the layout calls this object as its border painter. Clicks on the label and on the
 * frame both reach onClick, which hands this item back to the data's onClicked. Data must be bound
 * before any click, because onClick reads it.
 */
package com.px.view.uis;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;

public class PaintSelectItemView implements ViewItem<SelectItemData>, ClickListener, Painter {

    private static final String TAG = "PaintSelectItemView";

    private final ILabel label;

    private final Color normalColor;
    private final Color selectedColor;
    protected final IFrameLayout layout;

    private static final int TYPE_NORMAL = 1;//没被选中
    private static final int TYPE_SELECTED = 2;// 被选中
    private static final int TYPE_NONE = 3;// 啥也别画

    private int paintType = TYPE_NORMAL;
    private SelectItemData data;
    private IView view;
    /**
     * Base border thickness, which getBorder scales against a reference height of 50.
     */
    private final int borderSize;


    public PaintSelectItemView(UiBuilder ui, Font font, Color normalColor, Color selectedColor, int borderSize) {
        this.borderSize = borderSize;
        this.label = ui.newLabel("", font);

        this.normalColor = normalColor;
        this.selectedColor = selectedColor;

        layout = ui.newFrameLayout();
        layout.setBackGroundColor(0);
        layout.add(label, new LayoutParams(-1, -2).setScaleMargins(ui,5, 0, 5, 0).setGravity(16));
        label.setHorizontalAlignment(0);
        label.setOnClickListener(this);
        layout.setOnClickListener(this);
        layout.setCursor(12);
        // The item paints its own background through Painter; bindViewData detaches it while a
        // custom child view is shown.
        layout.setBorder(this);
    }

    @Override
    public void bindViewData(SelectItemData viewData) {
        // Remembering the previous child view lets a rebind with the same view skip the remove and
        // add.
        IView old = this.view;
        this.data = viewData;
        this.view = data.getView();
        if (view != null) {
            // 启用子组件 禁用背景绘制
            label.setVisibility(4);
            layout.setBorder(null);
            if (old != view) {
                if (old != null)
                    layout.remove(old);
                layout.add(view, new LayoutParams(-1, -1));
            }
        } else {
            // Going from a custom view back to label mode restores the label and the painter and
            // drops the old child.
            if (old != null) {
                label.setVisibility(0);
                layout.setBorder(this);
                layout.remove(old);
            }
            // Disabled items show the data's disable image and paint nothing themselves, while
            // enabled items clear that image and take their fill from the selection state.
            if (data.isEnable()) {
                layout.setBackGroundImage((CImage) null);
                paintType = data.isSelected() ? TYPE_SELECTED : TYPE_NORMAL;
            } else {
                layout.setBackGroundImage(data.getDisableImage());
                paintType = TYPE_NONE;
            }
            label.setText(data.getContent());
        }
        layout.doLayout();
        layout.repaint();
    }

    public ILabel getLabel() {
        return label;
    }

    @Override
    public IView getView() {
        return layout.toJPanel();
    }

    @Override
    public void onClick(IView view) {
        Log.d(TAG, "点击 %s %s", data.getContent(), data.isSelected());
        data.onClicked(this);
    }

    @Override
    public SelectItemData getViewData() {
        return data;
    }

    /**
     * 获取框线
     *
     * @param width  宽度
     * @param height 高度
     * @return 返回边界线
     */
    protected int getBorder(int width, int height) {
        // Thickness grows with height: with borderSize 6 and height 100 this is 6*100/50 = 12, and
        // integer division truncates, so height 30 gives 180/50 = 3.
        return borderSize * height / 50;
    }


    @Override
    public void paintChildren(Graphics gl, int width, int height) {
        // Zero or negative sizes skip painting entirely.
        if (width > 0 && height > 0) {
            switch (paintType) {
                case TYPE_NORMAL:
                    gl.setColor(normalColor);
                    gl.fillRect(0, 0, width, height);
                    break;
                case TYPE_SELECTED:
                    int border = getBorder(width, height);
                    gl.setColor(normalColor);
                    // Example: a 140x50 cell with border 6 fills the inner 128x38 rectangle at
                    // (6,6) with the normal colour.
                    gl.fillRect(border, border, width - border * 2, height - border * 2);
                    gl.setColor(selectedColor);
                    // 画四条边框
                    gl.fillRect(0, 0, border, height);
                    gl.fillRect(border, height - border, width - border, border);
                    gl.fillRect(width - border, 0, border, height - border);
                    gl.fillRect(border, 0, width - border * 2, border);
                    break;
                default:
                    break;
            }
        }
    }
}

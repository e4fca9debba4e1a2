/*
 * Builds one horizontal row that puts an optional square image label in front of an input view,
 * with both centred vertically. When no image is given, the input is indented by the image size
 * instead, so rows with and without icons still line up. getView exposes the finished row, with an
 * optional border painter applied to it.
 */
package com.chen.ui;

import android.view.Gravity;

import com.chen.awt.Color;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.shape.RectPainter;

public class ImageInput {
    private final static String TAG = "ImageInput";
    private final ILayout lineLayout;
    public ImageInput(UiBuilder uiBuilder, String img, IView input, int imgSize) {
        this(uiBuilder, img, input, imgSize, new RectPainter(Color.DARK_GRAY, 1));
    }

    public ImageInput(UiBuilder uiBuilder, String img, IView input, int imgSize, Painter border) {
        ILayout line = uiBuilder.newLineLayout();
        // Width 0 with weight 1 makes the input take all the width left after the image cell.
        LayoutParams inputlp = new LayoutParams(0, -2).setWeight(1).setGravity(Gravity.CENTER_VERTICAL);
        if (img != null) {
            line.add(uiBuilder.newLayoutLabel(img).toJPanel(), new LayoutParams(imgSize, imgSize).setGravity(Gravity.CENTER_VERTICAL));
        } else {
            inputlp.leftMargin = imgSize;
        }
        line.add(input, inputlp);
        line.setName("ImageInput-" + img);
        lineLayout = line;
        if (border != null) {
            lineLayout.setBorder(border);
        }
    }

    public IView getView() {
        return lineLayout.toJPanel();
    }
}

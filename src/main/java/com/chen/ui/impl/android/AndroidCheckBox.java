/*
 * Presents a check box as an Android TextView whose left compound drawable swaps between a normal
 * image and a checked image. A click on the label flips the state through setChecked, the single
 * place where the checked flag changes. That method repaints the icon, calls the select listener
 * with 1 or 0, and then tells the button group. setSelected and isSelected map onto the same
 * state, so the box can also serve as a group button. While the box is disabled, clicks are
 * ignored and an optional disabled image can stand in for the icon.
 */
package com.chen.ui.impl.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ICheckBox;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.swing.Icon;
import com.chen.ui.SelectButtonGroup;

public class AndroidCheckBox extends ViewWrap implements View.OnClickListener, ICheckBox {
    private static final String TAG = "AndroidCheckBox";
    private final TextView label;
    /**
     * Starts false, so the constructor shows the normal image.
     */
    private boolean checked;
    /**
     * 正常按钮
     */
    private Drawable normalImg;
    /**
     * 选中按钮
     */
    private Drawable checkedImg;

    private SelectChangeListener selectChangeListener = null;
    /**
     * 按钮分组
     */
    private SelectButtonGroup group;

    public AndroidCheckBox(UiBuilder ui, Context context, Icon normalImg, Icon checkedImg, Color fg) {
        super(ui);
        this.checkedImg = getDrawable(checkedImg);
        this.normalImg = getDrawable(normalImg);
        label = new TextView(context);
        setIcon(this.normalImg);
        // Gap between the icon and the text, scaled through the builder in the same way as a font
        // size of 2.
        label.setCompoundDrawablePadding(ui.scaleFont(2));
        label.setOnClickListener(this);
        label.setGravity(Gravity.CENTER_VERTICAL);
        if (fg != null)
            label.setTextColor(fg.getRgb());
    }

    private Drawable getDrawable(Icon icon) {
        return icon == null ? null : icon.getDrawable();
    }

    @Override
    public void setForeGround(Color color) {
        if (color != null)
            label.setTextColor(color.getRgb());
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change acts, so setting the same value twice fires no listener and no group
        // callback.
        if (this.checked != checked) {
            this.checked = checked;
            setIcon(checked ? checkedImg : normalImg);
            if (selectChangeListener != null) {
                // The listener gets the view id and 1 for checked or 0 for unchecked; it runs
                // before the group hears of the change.
                selectChangeListener.onSelectChange(getId(), this.checked ? 1 : 0);
            }
            if (group != null) {
                group.onSelectChange(this);
            }
        }
    }

    @Override
    public View getContainerView() {
        return label;
    }

    @Override
    public void setText(String text) {
        label.setText(text);
    }

    @Override
    public void onClick(View view) {
        // A disabled box keeps its state on click, but a direct call to setChecked still changes
        // it.
        if (!enable) {
            return;
        }
        setChecked(!checked);
    }

    @Override
    public String getText() {
        return label.getText().toString();
    }

    @Override
    public void setSelectChangeListener(SelectChangeListener listener) {
        selectChangeListener = listener;
    }

    @Override
    public SelectChangeListener getSelectChangeListener() {
        return selectChangeListener;
    }

    @Override
    public void setGroup(SelectButtonGroup group) {
        this.group = group;
    }

    @Override
    public void setSelected(boolean selected) {
        setChecked(selected);
    }

    @Override
    public boolean isSelected() {
        return checked;
    }

    @Override
    public IView getButtonView() {
        return this;
    }

    @Override
    public final void setFont(Font font) {
        setFont(label, font);
    }

    @Override
    public String toString() {
        return "AndroidCheckBox{" +
                label.getText() + " " + isChecked() + "}";
    }

    /**
     * Read only by onClick and the two image setters; setChecked ignores it.
     */
    private boolean enable = true;
    private Drawable disableImg;

    @Override
    public void setCheckedImg(Icon img) {
        checkedImg = getDrawable(img);
        // A new image is shown at once only when the box is enabled and in the matching state;
        // otherwise it appears at the next state change.
        if (enable) {
            if (checked) setIcon(checkedImg);
        }
    }

    @Override
    public void setNormalImg(Icon img) {
        normalImg = getDrawable(img);
        if (enable) {
            if (!checked) setIcon(normalImg);
        }
    }

    @Override
    public void setDisableImg(Icon img) {
        disableImg = getDrawable(img);
    }

    /**
     * setCompoundDrawables draws the drawable with its existing bounds rather than its intrinsic
     * size.
     */
    private void setIcon(Drawable drawable) {
        label.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void setEnable(boolean enable) {
        this.enable = enable;
        // Enabling the box again leaves the current icon as it is; the checked or normal image
        // returns at the next change made through setChecked.
        if (!enable && disableImg != null) {
            setIcon(disableImg);
        }
    }
}

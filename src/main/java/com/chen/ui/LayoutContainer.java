/*
 * Presents a Layout as an IView by giving it a LayoutPanel, a FrameLayout, to live in. setLayout
 * binds the two, so panel resizes drive the layout's bounds and the layout's child views sit in
 * the panel. Id, preferred size, parent and lookup calls go to the bound Layout and its ILayout.
 * The (UiBuilder, Context) constructor leaves layout null, so those delegating methods rely on
 * setLayout having been called.
 */
package com.chen.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.chen.awt.Color;
import com.chen.awt.Dimension;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.PreferredSizeGeter;
import com.chen.iui.UiBuilder;
import com.chen.ui.impl.android.ViewWrap;

import java.util.List;

public class LayoutContainer extends ViewWrap {

    private final LayoutPanel panel;

    public LayoutContainer(UiBuilder uiBuilder, Context context) {
        super(uiBuilder);
        panel = newPanel(context);
    }

    public FrameLayout getPanel() {
        return panel;
    }

    private LayoutPanel newPanel(Context context) {
        return new LayoutPanel(context);
    }

    public void setBackGroundColor(Color color) {
        panel.setBackGroundColor(color);
    }

    public void setBackGroundColor(int color) {
        panel.setBackGroundColor(new Color(color, true));
    }

    private Layout layout;

    public LayoutContainer(Layout layout) {
        this(layout.getUiBuilder(), layout.getContext());
        setLayout(layout);
    }

    /**
     * Null is ignored. Binding registers the layout as the panel's resize listener and moves its
     * children into the panel.
     */
    public final void setLayout(Layout layout) {
        if (layout != null) {
            this.layout = layout;
            this.panel.setLayout(layout);
            layout.bindContianer(this.panel);
        }
    }

    @Override
    public Dimension getExpectedSize() {
        // Delegates to the layout, so a PreferredSizeGeter set through this wrapper wins.
        return layout.getPreferredSizeChen();
    }

    @Override
    public View getContainerView() {
        return panel;
    }

    @Override
    public IView setId(int id) {
        layout.setId(id);
        return this;
    }

    @Override
    public int getId() {
        return layout.getId();
    }

    @Override
    public void setPreferredSizeGeter(PreferredSizeGeter sizeGeter) {
        layout.setPreferredSizeGeter(sizeGeter);
    }

    @Override
    public IView findViewByID(int id) {
        // Returns this wrapper when the layout's own id matches, otherwise searches the paired
        // ILayout.
        return layout.getId() != id ? layout.getLayout().findViewByID(id) : this;
    }

    @Override
    public List<IView> getSubViews() {
        return layout.getLayout().getSubViews();
    }

    @Override
    public String toString() {
        return "LayoutContainer{" +
                (layout == null ? "" : (Object) layout.getLayout()) +
                '}';
    }

    @Override
    public void setParentView(IView parent) {
        // The parent goes to both the paired ILayout and this wrapper, so lookups through either
        // see the same parent.
        layout.getLayout().setParentView(parent);
        super.setParentView(parent);
    }

    @Override
    public ILayout findLayoutByID(int id) {
        return layout.getId() == id ? layout.getLayout() : layout.getLayout().findLayoutByID(id);
    }

}

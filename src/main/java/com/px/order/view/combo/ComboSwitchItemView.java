/*
 * Builds the panel that lists the choosable foods of a combo group as a paged grid. A title row
 * sits at the top, and page controls sit below the grid. Cards come from a SwitchItemViewFactory.
 * The PageInfoView serves both as the page buttons and as the grid's page listener, so it follows
 * page changes. Callers set the title texts and pass ComboSelectData lists; doLayout lays out and
 * repaints the whole panel.
 */
package com.px.order.view.combo;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.LayoutParams;
import com.px.view.uis.PageInfoView;

import java.util.List;

public class ComboSwitchItemView{
    private static final String TAG = "ComboSwitchItemView";
    private final ILayout layout;
    private final ILabel title;
    private final ILabel subTitle;
    private final ILabel tip;
    private final IPageView<ComboSelectDataView, ComboSelectData> items;

    public ComboSwitchItemView(UiBuilder ui) {
        layout = ui.newVerticalLineLayout();

        ILineLayout up = ui.newLineLayout();
        title = ui.newScaleBoldLabel(" ", Color.WHITE, 16);
        subTitle = ui.newScaleLabel(" ", new Color(0xAAFFFFFF), 12);
        up.add(title, new LayoutParams().setScaleMargins(ui, 12, 0, 13, 0));
        up.add(subTitle, new LayoutParams(80).setScaleMargins(ui, 0, 0, 0, 2));
        tip = ui.newScaleBoldLabel(" ", Color.WHITE, 16);
        up.add(tip, new LayoutParams().setScaleMargins(ui, 12, 0, 0, 0));
        layout.add(up, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 18, 0, 12));

        SwitchItemViewFactory factory = new SwitchItemViewFactory(ui);
        items = ui.newPageView(factory);
        // Mouse-wheel scrolling turns grid pages.
        items.addMouseWheelListener(new PageMouseWhellListener(items));
        items.setBackGroundColor(0);

        ILayout bottom = ui.newFrameLayout();
        // The control is built with references to both the grid and this layout, with scaled
        // button sizes.
        PageInfoView bts = new PageInfoView(ui, items, true, true, layout,
                ui.scaleFont(50), ui.scaleFont(30));
        bts.getInfo().setForeGround(Color.WHITE);
        bts.getInfo().setFont(ui.newScaleFont(14));
        bottom.add(bts.getView(), new LayoutParams(5));
        // The grid reports page changes to the same control, which keeps the page info text up to
        // date.
        items.setPageViewListener(bts);
        // A height of 0 plus weight 1 makes the grid take all the height left over by the title
        // and the bottom bar.
        layout.add(items.toJPanel(), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 10, 0, 10, 0));

        layout.add(bottom, new LayoutParams(ui, -1, -2).setScaleMargins(ui, 0, 20, 15, 20));
    }


    public ILayout getLayout() {
        return layout;
    }

    public void setTitle(String title, String subTitle, String tip){
        this.title.setText(title);
        this.subTitle.setText(subTitle);
        this.tip.setText(tip);
    }

    public void setTitle(String title){
        // The short form fills the subtitle with a space and clears the tip.
        setTitle(title," ", "");
    }

    public void setDatas(List<ComboSelectData> datas){
        items.setDatas(datas);
    }

    public void setDatas(ComboSelectData[] datas, boolean keepPage){
        items.setDatas(datas, keepPage);
    }

    public void doLayout() {
        layout.doLayout();
        layout.repaint();
    }
}

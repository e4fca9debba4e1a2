/*
 * Shows one white text option in a transparent frame that responds to clicks; a click on the frame
 * is logged and passed, with this object, to the owning NewBillListMainView. The given id is set
 * on the label, the panel and the frame, so getId reads it back from the panel.
 */
package com.px.bill.view.list;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;

public class BillListTypeView implements ClickListener {

    private static final String TAG = "BillListTypeView";
    private final UiBuilder ui;
    private final NewBillListMainView listener;
    private final ILabel label;
    private final IView view;

    public BillListTypeView(UiBuilder ui,Font font,String text,int id,NewBillListMainView listener) {
        super();
        this.ui = ui;
        this.listener=listener;

        IFrameLayout frame = ui.newFrameLayout();
        frame.setBackGroundColor(0);
        label = ui.newLabel(text, font);
        label.setForeGround(Color.WHITE);
        label.setId(id);
        frame.add(label, new LayoutParams(-2, -1).setGravity(1));
        view = frame.toJPanel();
        view.setId(id);
        frame.setId(id);
        view.setCursor(12);
        frame.setOnClickListener(this);
    }

    public IView getView() {
        return view;
    }
    
    public ILabel getLabel() {
        return label;
    }

    @Override
    public void onClick(IView view) {
        Log.d(TAG, "点击 %s", label.getText());
        listener.onClick(this);
    }

    /**
     * Recolors only the label, for example to mark which option is selected.
     */
    public void setForeground(Color c) {
        label.setForeGround(c);
    }

    public int getId() {
        return view.getId();
    }

}

/*
 * Builds one selectable ticket-type row: a checkbox labelled with the title, plus a copies
 * selector offering 1 to 3. The selector is a CComboBox that is given the numInput label and also
 * handles clicks on it. getNum reads the count back by parsing that label's text. setChecked(int)
 * ticks the box and maps a count onto the selector's index.
 */
package com.px.print.view;

import com.chen.awt.Color;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.print.PrintDetail;
import com.px.ui.CComboBox;
import com.px.ui.StringComboViewFactory;

public class TicketItemView {
    private static final String TAG = "TicketItemView";
    private final PxClientModuleManager context;
    private final UiBuilder ui;
    private final String title;
    private IFrameLayout view;
    private ILineLayout numLayout;
    private CComboBox numComboBox;
    private ICheckBox box;
    private ILabel numInput;

    public TicketItemView(PxClientModuleManager context, String title) {
        this.context = context;
        this.ui = context.getUiBuilder();
        this.title = title;
        init();
    }

    private void init() {
        view = ui.newFrameLayout();
        numLayout = ui.newLineLayout();
        box = ui.newCheckBox(ui.scaleFont(20));
        box.setFont(ui.newScaleFont(14));
        box.setText(title);
        view.add(box, new LayoutParams(16));

        view.add(numLayout, new LayoutParams(5));
        numLayout.add(ui.newLabel("打印份数：", Color.GRAY, ui.scaleFont(12)), new LayoutParams(16).setScaleMargins(ui,0,0,6,0));
        numInput = ui.newLabel("", ui.newScaleFont(14));
        numInput.setCursor(12);
        numComboBox = new CComboBox(context.getMainViewModule(), new StringComboViewFactory(ui, ui.newScaleFont(14)),
                numInput, 25, Color.BLACK, true);
        numInput.setOnClickListener(numComboBox);

        // Index i stands for i + 1 copies. Index 0 (one copy) is the default, and a title equal to
        // PRINT_TYPE_NANES[55] starts at index 1 (two copies).
        String[] nums = {"1","2","3"};
        numComboBox.add(nums);
        numComboBox.setSelectedIndex(0);
        if (PrintDetail.PRINT_TYPE_NANES[55].equals(title)) {
            numComboBox.setSelectedIndex(1);
        }
        numComboBox.setMaxHeight(ui.scaleFont(300));
        numLayout.add(numComboBox.getView(), new LayoutParams(100, -2));
    }

    public void setChecked() {
        box.setChecked(true);
    }

    /**
     * Ticks the box, then clamps the count into the 1 to 3 range before converting it to an index.
     * For example, 0 becomes 1 (index 0), 5 becomes 3 (index 2), and 2 stays 2 (index 1).
     */
    public void setChecked(int count) {
        setChecked();
        if (count < 1) {
            count = 1;
        } else if (count > 3) {
            count = 3;
        }
        numComboBox.setSelectedIndex(count - 1);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Parses the label text as an integer. Text that is not a number makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getNum() {
        return Integer.parseInt(numInput.getText());
    }

    public ICheckBox getBox() {
        return box;
    }

    /**
     * Returns the frame's toJPanel() result rather than the frame layout itself.
     */
    public IView getView() {
        return view.toJPanel();
    }
}

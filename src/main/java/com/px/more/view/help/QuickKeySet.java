/*
 * Builds the quick key settings panel: a header with a title, a reset button and a search field,
 * above a QuicKeyView table that fills the rest. Every edit of the search text is passed to
 * QuicKeyView.updateFilter. The reset button's click goes to the QuicKeyView, which asks for
 * confirmation. Each showOn creates a new QuicKeyView, so the search text and filter start empty
 * each time.
 */
package com.px.more.view.help;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditListener;
import com.chen.ui.ImageInput;
import com.chen.ui.LayoutParams;
import com.chen.ui.PressButton;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;

public class QuickKeySet implements BottomView {

    private static final String TAG = "QuickKeySet";
    private final MoreMainView moreMainView;

    public QuickKeySet(MoreMainView moreMainView) {
        this.moreMainView = moreMainView;
    }

    @Override
    public String getTitle() {
        return "快捷键设置";
    }

    private IView newCenter(final UiBuilder ui, final QuicKeyView quickKeyView, int height, Font font) {
        IFrameLayout center = ui.newFrameLayout();
        // The hint text appears only while the field is empty.
        final ITextField searchInput = ui.newTextField("", "描述/快捷键");
        searchInput.setEmptyColor(Color.GRAY);
        searchInput.setFont(ui.newScaleFont(20));
        searchInput.setEmptyBackGround(true);
        // Every edit passes on the whole current text. QuicKeyView ignores text that matches its
        // current filter.
        searchInput.addEditListener(new EditListener() {
            @Override
            public void onUpdate(ITextField textField) {
                quickKeyView.updateFilter(searchInput.getText());
            }
        });
        center.add(ui.newLabel("快捷键", font), new LayoutParams(16));

        ILineLayout right = ui.newLineLayout();
        PressButton reset = new PressButton(ui, new Color(0xFFED8D03), "　恢复默认　", 1);
        // The QuicKeyView handles the click and opens the reset confirmation.
        reset.setClickListener(quickKeyView);
        right.add(reset.getView(), new LayoutParams(-2, height));
        right.add(new ImageInput(ui, "/img/Search_ico.png", searchInput, height).getView(), new LayoutParams(ui
                .scaleFont(300), height).setScaleMargins(ui, 10, 0, 0, 0));
        center.add(right, new LayoutParams(-2, height).setGravity(5));
        return center;
    }

    @Override
    public void showOn(IFrameLayout bottom) {
        PxClientModuleManager context = moreMainView.getContext();
        UiBuilder ui = context.getUiBuilder();
        ILineLayout view = ui.newVerticalLineLayout();
        Font font = ui.newScaleFont(20);
        QuicKeyView quickKeyView = new QuicKeyView(context);
        // The header row is given the same scaled height of 40 that newCenter uses for its button
        // and search field.
        view.add(newCenter(ui, quickKeyView, ui.scaleFont(40), font), new LayoutParams(-1, ui.scaleFont(40))
                .setScaleMargins(ui, 0, 0, 0, 5));
        view.add(quickKeyView.getView(), new LayoutParams(-1, 0).setWeight(1));

        final int margins = 15;
        bottom.add(view, new LayoutParams(-1, -1).setScaleMargins(ui, margins, margins, margins, margins));
    }

    public void show() {
        moreMainView.showBottomView(this);
    }

    @Override
    public void onClose() {

    }

}

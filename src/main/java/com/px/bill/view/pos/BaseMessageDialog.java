/*
 * Builds a message panel with a tinted header that holds the title and a close button, above a
 * body that shows the message as a clickable label, and routes clicks on both. The panel is built
 * on the first getView call and then reused, so subclasses must set title and message in their
 * constructors before that call. The close button only closes the shared message view. Clicking
 * the message closes the view and then runs the doAction hook, which subclasses override.
 */
package com.px.bill.view.pos;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

public class BaseMessageDialog implements ClickListener, MessageViewGeter {
    private static final String TAG = "BaseMessageDialog";
    private IView view;
    protected String title = "";
    protected String message = "";
    protected final PxClientModuleManager context;
    /**
     * Taken from the main view module once, at construction. onClick closes it for both ids.
     */
    private final MessageView messageView;

    public BaseMessageDialog(PxClientModuleManager context) {
        this.context = context;
        this.messageView = this.context.getMainViewModule().getMessageView();

    }

    @Override
    public IView getView() {
        // Built only once. Later calls return the same panel, so changes to title or message made
        // after the first call never appear.
        if (view == null) {
            UiBuilder ui = context.getUiBuilder();
            ILineLayout layout = ui.newVerticalLineLayout();
            view = layout.toJPanel();
            IFrameLayout up = ui.newFrameLayout();
            up.setBackGroundColor(-2894874);
            IFrameLayout down = ui.newFrameLayout();
            layout.add(up.toJPanel(), new LayoutParams(-1, ui.scaleFont(50)));
            layout.add(down, new LayoutParams(-1, 0).setWeight(1));
            Color color = new Color(-12040614);
            up.add(ui.newScaleLabel(title, color, 22), new LayoutParams(17));
            IImageButton close = ConfirmDialogView.newCloseButton(ui);
            up.add(close.getView(),
                    ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0, 8, 8, 0));
            // Id 1 here and the message label's id 2 are the two cases that onClick switches on.
            close.setOnClickListener(this);
            close.setId(1);
            ILayout center = ui.newVerticalLineLayout();
            Font font = ui.newScaleFont(1, 18);
            center.add(newLabel(ui, font, color, message, 2),
                    new LayoutParams().setScaleMargins(ui, 0, 0, 0, 20));
            down.add(center, new LayoutParams(17));
        }
        return view;
    }

    /**
     * Every label made here sends its clicks to this dialog's onClick. The id passed in therefore
     * decides whether a click only closes the view or closes it and also runs doAction.
     */
    protected ILabel newLabel(UiBuilder ui, Font font, Color color, String str, int id) {
        ILabel label = ui.newLabel(str, font);
        label.setId(id);
        label.setCursor(12);
        label.setOnClickListener(this);
        label.setForeGround(color);
        return label;
    }

    @Override
    public void onClick(IView view) {
        switch (view.getId()) {
            case 1:
                messageView.close();
                break;
            case 2:
                messageView.close();
                doAction();
                break;
        }
    }

    /**
     * Empty by default, so on the base class an id 2 click just closes the view.
     */
    protected void doAction() {}
}

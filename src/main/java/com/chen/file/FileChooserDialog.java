/*
 * Shows a confirm dialog holding a FileChooserView and reports the chosen file to a
 * FileChooserListener when the dialog is answered. show builds the view, opens the dialog and then
 * lists the roots; onClicked hands over the selection.
 */
package com.chen.file;

import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.FileChooserListener;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

public class FileChooserDialog implements ConfirmListener {
    private static final String TAG = "FileChooserDialog";
    private final PxClientModuleManager context;
    private FileChooserView view;
    private FileChooserListener listener;

    public FileChooserDialog(PxClientModuleManager context) {
        this.context = context;
    }

    /**
     * Needs show to have run first, since the view is created there.
     */
    public void setSave(boolean save) {
        view.setSave(save);
    }

    public void show(boolean dirOnly, boolean save, FileChooserListener listener) {
        this.listener = listener;
        UiBuilder ui = context.getUiBuilder();
        ILayout main = ui.newFrameLayout();
        view = new FileChooserView(ui);
        view.setDirOnly(dirOnly);
        view.setSave(save);
        main.add(view.getView(), new LayoutParams(-1, -1).setScaleMargins(ui, 20, 0, 20, 0));
        ConfirmDialogView dialog = new ConfirmDialogView(context.getMainViewModule(), view.getTitle(), main);
        dialog.showScale(700, this);
        view.updateFiles("", null, null, null);
    }

    /**
     * Yes passes the selected file, which is null when nothing or the parent entry is selected; no
     * passes null. Always returns true.
     */
    @Override
    public boolean onClicked(boolean yes) {
        if (listener != null) {
            if (yes) {
                listener.onFileChooseEnd(view.getSelectedFile());
            } else {
                listener.onFileChooseEnd(null);
            }
        }
        return true;
    }
}

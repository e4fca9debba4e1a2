/*
 * Lets the user pick a logo image file, checks and shrinks it, then hands it to the print sources
 * and sends it to the server. onClick either opens the file chooser for the select-file button or
 * builds the upload dialog. The chosen path reaches pathInput through onFileChooseEnd, and
 * onClicked reads that field when the dialog is confirmed. Images larger than 320 on either side
 * are scaled by scaleImage and re-encoded as PNG, and the upload runs as a queued client task.
 * pathInput is created only in onClick, so the dialog must be built before a file choice or a
 * confirmation arrives.
 */
package com.px.print.view.model.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Image;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.IFileChooser;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.FileChooserListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.AccessOut;
import com.chen.util.AndroidWrapTool;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.view.model.impl.ClientPrintSource;
import com.px.print.view.model.impl.ViewPrintSet;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

import java.io.ByteArrayInputStream;
import java.io.File;

public class UploadLogoView implements ClickListener, ConfirmListener, FileChooserListener {
    private static final String TAG = "UploadLogoView";
    /**
     * Id of the select-file button, which shares this listener with whatever opens the dialog;
     * onClick tells the two apart by this value.
     */
    private static final int CMD_SELECT_FILE = 1000;
    private final PxClientModuleManager context;
    private final ClientPrintSource clientPrintSource;
    private final ViewPrintSet viewPrintSet;

    public UploadLogoView(PxClientModuleManager context, ClientPrintSource clientPrintSource, ViewPrintSet viewPrintSet) {
        this.context = context;
        this.clientPrintSource = clientPrintSource;
        this.viewPrintSet = viewPrintSet;
    }

    /**
     * Path field of the most recently built dialog; each call to onClick that builds a dialog
     * replaces it.
     */
    private ValidateInput pathInput;

    @Override
    public void onClick(IView view) {
        UiBuilder ui = context.getUiBuilder();

        // The select-file button reports its clicks to this same object, so it only opens the
        // chooser and must not build a second dialog.
        if (view.getId() == CMD_SELECT_FILE) {
            selectFile(ui);
            return;
        }

        ILayout frame = ui.newFrameLayout();
        ILayout input = ui.newVerticalLineLayout();
        // -1: match parent, -2: wrap content, 17: centered
        frame.add(input, new LayoutParams(-1, -2)
                .setGravity(17).setScaleMargins(ui, 30, 0, 30, 0));

        ILayout up = ui.newLineLayout();
        Font font = ui.newScaleFont(18);
        this.pathInput = new ValidateInput(ui, font, 5, ui.scaleFont(5),
                ValidateInput.newTextField(ui, font));
        // The same width is reused below as the left margin of the hint labels, so they line up
        // with the input column.
        int labelWidth = ui.scaleFont(90);
        up.add(ui.newLabel("选择图片", font), new LayoutParams(labelWidth, -2).setGravity(16));
        up.add(pathInput.getView(), new LayoutParams(0, -1).setWeight(1));

        ColorPanel selectFile = new ColorPanel(ui, "选择文件", font,
                new Color(0xFF807F8C), new Color(0xFFFF8C00), Color.WHITE, Color.WHITE);
        up.add(selectFile.getView(), new LayoutParams(ui, 100, -1));
        selectFile.setId(CMD_SELECT_FILE).setOnClickListener(this);

        input.add(up, new LayoutParams(ui, -1, 50));
        input.add(ui.newLabel("建议Logo图片边长小于等于300px,100k以内,png格式。", Color.LIGHT_GRAY, 16),
                new LayoutParams().setMargins(labelWidth, ui.scaleFont(16), 0, 0));
        input.add(ui.newLabel("请不要使用彩色图片。", Color.LIGHT_GRAY, 16),
                new LayoutParams().setMargins(labelWidth, 0, 0, 0));

        new ConfirmDialogView(context.getMainViewModule(), "上传logo图", frame).showScale(300, this);
    }

    /**
     * Scales to width w when the source is wider than w and the resulting height fits within h,
     * otherwise to height h; the other side
     * keeps the aspect ratio. Example: 640x480 with w=h=320 gives 320x240.
     */
    public static BufferedImage scaleImage(CImage img, final int w, final int h) {
        int width = img.getWidth();
        int height = img.getHeight();
        BufferedImage scaleImage;
        // The else branch is also taken when the image is narrower than w, so small images are
        // enlarged: 100x100 with w=h=320 becomes 320x320. For 400x1000 the scaled height
        // 1000*320/400 = 800 exceeds h, so the height becomes 320 and the width 400*320/1000 =
        // 128; integer division truncates.
        if (width > w && height * w / width <= h) {
            // Only reached when the scaled height fits within h, so the aspect ratio is kept.
            int sheight = Math.min(height * w / width, h);
            Image newImage = img.getScaledInstance(w, sheight);
            BufferedImage bimage = new BufferedImage(w, sheight, 1);
            bimage.getGraphics().drawImage(newImage, 0, 0, null);
            scaleImage = bimage;
        } else {
            int swidth = width * h / height;
            Image newImage = img.getScaledInstance(swidth, h);
            BufferedImage bimage = new BufferedImage(swidth, h, 1);
            bimage.getGraphics().drawImage(newImage, 0, 0, null);
            scaleImage = bimage;
        }
        return scaleImage;
    }

    @Override
    public boolean onClicked(boolean ok) {
        boolean result = false;
        if (ok) {
            String path = pathInput.getText();
            // An empty path or an unreadable image returns false before anything changes; a cancel
            // and an accepted image both return true.
            if (StringTool.isEmpty(path)) {
                context.getMainViewModule().showMessage("图片路径不能为空");
                return result;
            }

            CImage logo = null;
            byte[] data = null;
            try {
                // Any failure while reading or decoding is only logged, so logo stays null and the
                // invalid-image message below is shown.
                data = FileTool.readFile(path);
                BufferedImage img = AndroidWrapTool.read(new ByteArrayInputStream(data));
                logo = new CImage("", img);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
            if (logo == null) {
                context.getMainViewModule().showMessage("无效的图片文件");
                return result;
            }

            AccessOut ao = new AccessOut(4096);
            // Only images over 320 pixels on a side are scaled, but both branches re-encode to
            // PNG; if encoding fails, data keeps the raw file bytes read above, and a failed scale
            // keeps the original logo as well.
            if (logo.getWidth() > 320 || logo.getHeight() > 320) {
                try {
                    BufferedImage img = scaleImage(logo, 320, 320);
                    logo = new CImage("", img);
                    AndroidWrapTool.write(img, "png", ao);
                    data = ao.toByteArray();
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            } else {
                try {
                    AndroidWrapTool.write(logo.getImg(), "png", ao);
                    data = ao.toByteArray();
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }

            // Both print sources get the new logo before the upload is queued, so previews change
            // even if the server later rejects it.
            clientPrintSource.setLogo(logo);
            viewPrintSet.setLogo(logo);
            // Copied to a final local so the anonymous task can capture it.
            final byte[] logoData = data;
            context.getClientTaskModule().addClientTask(new PermissionClientTask() {
                @Override
                public int doTask(PxClient pc, int action) {
                    int err = pc.getRestaurantClient().setLogo(logoData);
                    // Any result other than a no-permission code is shown to the user and turned
                    // into 0; only the no-permission code is returned unchanged to the caller of
                    // doTask.
                    if (!pc.isNoPermission(err)) {
                        context.getMainViewModule().showMessage(err == 0 ? "上传logo图片成功！" : ("上传logo图片失败," + ErrManager.getErrStr(err)));
                        err = 0;
                    }
                    return err;
                }

                @Override
                public void onCancelUpgradePermission(int action) {

                }
            });
        }
        return true;
    }

    private void selectFile(UiBuilder ui) {
        IFileChooser fc = ui.newFileChooser();
        // On Android, leftover temporary background files tmp_bk0.jpg to tmp_bk4.jpg, at paths
        // from the database manager, are deleted first, except the one the local settings still
        // use as the background image.
        if (context.getUiBuilder().isAndroid()) {
            String path = this.context.getClientSetModule().getLocalSet().getBkImagePath();
            final int max = 5;
            for (int i = 0; i < max; ++i) {
                File f = new File(context.getDbManager().getDBFilePath("tmp_bk" + i + ".jpg"));
                if (f.isFile()) {
                    if (!path.equals(f.getAbsolutePath())) {
                        Log.d(TAG, "del old tmpImg %s", f.getAbsolutePath());
                        f.delete();
                    }
                }
            }
        }
        fc.selectFile(false, this);
    }

    @Override
    public void onFileChooseEnd(File file) {
        // Only a non-null file updates the path field; otherwise the field keeps its previous
        // text.
        if (file != null) {
            pathInput.setText(file.getAbsolutePath());
        }
    }
}

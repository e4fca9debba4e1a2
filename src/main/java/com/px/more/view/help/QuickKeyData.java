/*
 * Wraps one QuickKey for display and for editing. Scope and description come from the key's
 * package, and there is a readable key combination plus a lowercase copy for search, both cached.
 * The background colour is chosen from the key's scope. onClick opens an edit dialog and takes
 * over key dispatch. It turns off command keys, keeps the previous dispatcher, and installs one
 * that captures the next key press, checks it with the manager, saves it, refreshes the row, and
 * then restores the old dispatcher and command keys.
 */
package com.px.more.view.help;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.event.KeyEvent;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.px.client.module.PxClientModuleManager;
import com.px.client.set.QuickKey;
import com.px.client.set.QuickKeyPackage;

public class QuickKeyData {

    private static final String TAG = "QuickKeyData";
    private final QuickKey key;
    private final PxClientModuleManager context;
    /**
     * These two fields cache text, with null meaning not yet built. reset clears both after the
     * key changes.
     */
    private String keys = null;
    private String lowerKeys = null;

    public QuickKeyData(PxClientModuleManager context, QuickKey key) {
        this.context = context;
        this.key = key;
    }

    public String getScope() {
        QuickKeyPackage pkg = this.key.getPkg();
        // If the key has no package, scope and description fall back to the same fixed text.
        return pkg == null ? "未知" : pkg.getScope();
    }

    public String getDesc() {
        QuickKeyPackage pkg = this.key.getPkg();
        return pkg == null ? "未知" : pkg.getDesc(this.key.getAction());
    }

    public String getKeys() {
        if (keys == null) {
            keys = getKey();
        }
        return keys;
    }

    private String getKey() {
        StringBuilder sb = new StringBuilder();
        // The prefixes always come out as Alt, then Ctrl, then Shift, whatever order they were
        // pressed in. For example, modifiers 11 (8+2+1) gives "Alt + Ctrl + Shift + " followed by
        // the key's text.
        int modifiers = this.key.getModifiers();
        // 8 = Alt, 2 = Ctrl, 1 = Shift
        if ((modifiers & 8) > 0) {
            sb.append("Alt + ");
        }
        if ((modifiers & 2) > 0) {
            sb.append("Ctrl + ");
        }

        if ((modifiers & 1) > 0) {
            sb.append("Shift + ");
        }
        sb.append(KeyEvent.getKeyText(key.getKeyCode()));
        return sb.toString();
    }

    public int getBackGroundColor() {
        int i = -1;
        // Scopes cycle through three fixed colours. A negative scope gives a negative remainder,
        // no case matches, and -1 is returned.
        switch (key.getScope() % 3) {
        case 0:
            i = 0x99FFDDDD;
            break;
        case 1:
            i = 0x99DDFFDD;
            break;
        case 2:
            i = 0x99DDDDFF;
            break;
        }
        return i;
    }

    public String getLowerKeys() {
        if (lowerKeys == null) {
            // This is built from getKeys, so it relies on the same cache and the same reset.
            lowerKeys = getKeys().toLowerCase();
        }
        return lowerKeys;
    }

    /**
     * This must run after the key code or modifiers change, or both cached texts keep showing the
     * old combination.
     */
    private void reset() {
        keys = null;
        lowerKeys = null;
    }

    /**
     * Centres a coloured label on a frame with a background image and returns the frame as its
     * panel.
     */
    private IView newButton(UiBuilder uiBuilder, String img, String buttonStr, Font font, Color fontColor) {
        IFrameLayout fl = uiBuilder.newFrameLayout();
        fl.setBackGroundImage(img);
        fl.setBackImageMode((byte) 1);
        ILabel label = uiBuilder.newLabel(buttonStr, font);
        label.setForeGround(fontColor);
        fl.add(label, new LayoutParams(17));
        fl.setCursor(12);
        return fl.toJPanel();
    }

    public void onClick(final ViewItem<QuickKeyData> item) {
        // Command keys are turned off and the current dispatcher is kept before the capture
        // dispatcher is installed. The cancel path and the success path both restore these two.
        this.context.getMainViewModule().setCommanKeyEnable(false);
        final KeyEventDispatcher old = this.context.getMainViewModule().getKeyEventDispatcher();
        UiBuilder ui = context.getUiBuilder();
        final ILineLayout view = ui.newVerticalLineLayout();
        ILabel label = ui.newLabel("快捷键编辑", ui.newScaleFont(22));
        view.add(label, new LayoutParams().setGravity(1).setScaleMargins(ui, 0, 10, 0, 0));
        label = ui.newLabel("请按下新的快捷键", ui.newScaleFont(18));
        view.add(label, new LayoutParams().setGravity(1)
                .setScaleMargins(ui, 0, 20, 0, 20));
        IView cancelButton = newButton(ui, "/img/pay_no.png", "取消", ui.newScaleFont(22),
                ui.getDefaultLabelColor());
        view.add(cancelButton, new LayoutParams(ui, 120, 45).setGravity(1)
                .setScaleMargins(ui, 0, 10, 0, 20));
        // The listener is on the whole dialog view, so a click anywhere in the dialog cancels the
        // edit and restores the earlier state.
        view.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(IView v) {
                context.getMainViewModule().closeDialog(view.toJPanel());
                context.getMainViewModule().setCommanKeyEnable(true);
                context.getMainViewModule().setKeyEventDispatcher(old);
            }
        });
        // The layout is final so the toast callback can reuse it to show the same dialog again.
        final LayoutParams lp = new LayoutParams(ui, 500, 180).setGravity(17);
        context.getMainViewModule().showDialog(view.toJPanel(), lp, false, false);
        context.getMainViewModule().setKeyEventDispatcher(new KeyEventDispatcher() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent e) {
                // Only events with ID 401 act. Every event, handled or not, returns false.
                if (e.getID() == 401) {
                    switch (e.getKeyCode()) {
                    // modifier keys alone are ignored
                    case 57:
                    case 59:
                    case 113:
                        break;

                    default:
                        // The dialog closes before validation. If the check fails, the toast
                        // callback shows it again and the capture dispatcher stays in place, so
                        // the next press is captured too.
                        context.getMainViewModule().closeDialog(view.toJPanel());

                        int code = e.getKeyCode();
                        // The mask 0xb keeps only bits 8, 2 and 1, the same three that getKey
                        // reads. For example, modifiers 19 (16+2+1) become 3.
                        int modifiers = e.getModifiers() & 0xb;
                        if (!context.getClientSetModule().getQuickKeyManager().checkChangeKey(key, code,
                                modifiers)) {

                            context.getMainViewModule().showToast(null, "该快捷键已被使用", new Runnable() {
                                @Override
                                public void run() {
                                    context.getMainViewModule().showDialog(view.toJPanel(), lp, false, false);
                                }
                            });
                            break;
                        }
                        // If the combination is unchanged, save and refresh are skipped, but the
                        // dispatcher and command keys are still restored below.
                        if ((QuickKeyData.this.key.getKeyCode() != code)
                                || (QuickKeyData.this.key.getModifiers() != modifiers)) {
                            QuickKeyData.this.key.setKeyCode(code);
                            QuickKeyData.this.key.setModifiers(modifiers);
                            context.getClientSetModule().getQuickKeyManager().save();
                            // The caches are cleared before bindViewData so the row reads the new
                            // key text.
                            QuickKeyData.this.reset();
                            item.bindViewData(QuickKeyData.this);

                            // Only keys whose scope is 1 make the main view rebuild its command
                            // key mapping.
                            if (QuickKeyData.this.key.getScope() == 1) {
                                context.getMainViewModule().reMapCommanKey();
                            }
                        }
                        context.getMainViewModule().setCommanKeyEnable(true);
                        context.getMainViewModule().setKeyEventDispatcher(old);
                        break;
                    }
                }
                return false;
            }
        });
    }

}

/*
 * Drives an autocomplete popup for looking up members as the user types. onUpdate searches the
 * client vip module for the typed text, keeps results whose id or phone starts with it, and shows
 * them in a DataSelect popup placed directly under the input line. Choosing an entry comes back
 * through onSelectVip, which fills the input, records the selected vip and matched text, hides the
 * popup and forwards to the outer listener. setVipInput must be called before a popup is shown or
 * an entry is chosen, since both use the input and its line.
 */
package com.px.view.vip;

import com.chen.iui.IFrame;
import com.chen.iui.ILayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.LayoutListener;
import com.chen.ui.LayoutParams;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.ui.DataSelect;
import com.px.view.uis.SimpleViewFactory;
import com.px.vip.Vip;

import java.util.ArrayList;
import java.util.List;

public class VipAutoSearch implements VipSelectListener, LayoutListener {
    private final VipSelectListener listener;
    private final PxClientModuleManager context;
    private final DataSelect<VipLineView, VipSelectItem> vipSelect;
    private boolean idOnly, expire;
    private final LayoutParams popUpLayoutParams;
    /**
     * Text of the last selected entry; an onUpdate call with that same text hides the popup
     * instead of searching again, so filling the input after a selection does not reopen it.
     */
    private String matchId;
    private ITextField vipInput;
    private ILayout vipInputLine;
    private Vip selectedVip;
    private static final String TAG = "VipAutoSearch";
    /**
     * Time the popup was last filled and shown, read by checkShowTime.
     */
    private long showTime;

    public VipAutoSearch(PxClientModuleManager context, VipSelectListener listener) {
        this.context = context;
        this.listener = listener;
        idOnly = false;
        expire = false;
        UiBuilder ui = context.getUiBuilder();
        SimpleViewFactory<VipLineView> factory = new SimpleViewFactory<VipLineView>(ui, 0, 50, 0, 0) {
            @Override
            public VipLineView newView() {
                return new VipLineView(ui);
            }
        };

        vipSelect = new DataSelect<>(context.getMainViewModule(), factory);
        popUpLayoutParams = new LayoutParams();
    }

    public void setVipInput(ILayout vipInputLine, ITextField vipInput) {
        this.vipInput = vipInput;
        this.vipInputLine = vipInputLine;
    }

    public Vip getSelectedVip() {
        return selectedVip;
    }

    public void setSelectedVip(Vip selectedVip) {
        this.selectedVip = selectedVip;
    }

    /**
     * Results are compared to skipVip by identity and skipped. The id prefix is tested before the
     * phone, so for input 138 a vip with id 1380 and phone 13800 is listed once, under its id; a
     * vip matching neither is dropped.
     */
    public void onUpdate(String vipId, Vip skipVip, boolean hasReadCard) {
        if (StringTool.isNotEmpty(vipId) && !vipId.equals(matchId)) {
            // Passes the typed text, 5, and the expire and idOnly flags set through their setters.
            List<Vip> vips = context.getClientVipModule().findVip(vipId, null, 5, expire, idOnly);
            if (vips != null && vips.size() > 0) {
                List<VipSelectItem> items = new ArrayList<>();
                for (int i = 0; i < vips.size(); i++) {
                    Vip vip = vips.get(i);
                    if (vip == skipVip) {
                        continue;
                    }
                    if (vip.getId().startsWith(vipId)) {
                        items.add(new VipSelectItem(this, vip, vip.getId(), "卡　号"));
                    } else if (vip.getPhone().startsWith(vipId)) {
                        items.add(new VipSelectItem(this, vip, vip.getPhone(), "手机号"));
                    }
                }
                // no popup after a card read, for no matches, or for a single exact match
                if (hasReadCard || (items.size() == 1 && items.get(0).getMatchId().equals(vipId)) || items.size() == 0) {
                    vipSelect.hide();
                } else {
                    vipSelect.setDatas(items);
                    showTime = TimeTool.localTime();
                    showPopUp();
                    // Focus is requested after the popup is shown so it returns to the input.
                    vipInput.requestViewFocus();
                }
            } else {
                vipSelect.hide();
            }
        } else {
            vipSelect.hide();
        }
    }

    /**
     * True once more than 100 of TimeTool.localTime's units have passed since the popup was last
     * shown.
     */
    public boolean checkShowTime() {
        return TimeTool.localTime() - showTime > 100L;
    }

    @Override
    public void onSelectVip(String vipId, Vip vip) {
        matchId = vipId;
        vipInput.setText(vipId);
        vipInput.setSelection(vipId.length(), vipId.length());
        selectedVip = vip;
        vipSelect.hide();
        if (listener != null) {
            listener.onSelectVip(vipId, vip);
        }
    }

    /**
     * The layout listener is cleared while the popup is shown so relayouts in between do not call
     * onReLayout; it is re-registered only off Android. Height is the list height plus 5, capped
     * at scaleFont(250): a 180 list gives 185, a 400 list gives the cap.
     */
    private void showPopUp() {
        vipInputLine.setLayoutListener(null);
        popUpLayoutParams.height = Math.min(context.getUiBuilder().scaleFont(250), vipSelect.getHeight() + 5);
        onReLayout();
        vipSelect.showView(popUpLayoutParams);
        vipSelect.updateView();
        if (!context.getUiBuilder().isAndroid()) {
            vipInputLine.setLayoutListener(this);
        }
    }

    public void hide() {
        vipSelect.hide();
    }

    @Override
    public void onReLayout() {
        IFrame psf = context.getMainViewModule().getFrame();
        LayoutParams lp = popUpLayoutParams;
        lp.width = vipInputLine.getWidth();
        lp.leftMargin = psf.getX(vipInputLine);
        lp.topMargin = psf.getY(vipInputLine) + vipInputLine.getHeight();
    }

    public void setIdOnly(boolean idOnly) {
        this.idOnly = idOnly;
    }

    public void setExpire(boolean expire) {
        this.expire = expire;
    }

    @Override
    public void onSizeChange(int oldWidth, int oldHeight, int newWidth, int newHeight) {

    }
}

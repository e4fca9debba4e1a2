/*
 * Adapts one Vip to a three-column row (id, deposit formatted by NumTool, and level) and forwards
 * clicks to the owning VipAddView, which holds the current selection.
 */
package com.px.vip.view.dialog;

import com.chen.util.NumTool;
import com.px.vip.Vip;

public class VipAddCardData {

    private static final String TAG = "VipAddCardData";

    private final Vip vip;
    private final VipAddView view;

    public VipAddCardData(Vip vip, VipAddView view){
        this.vip = vip;
        this.view = view;
    }

    public String getLeft(){
        return vip.getId();
    }

    public String getCenter(){
        return NumTool.floatString(vip.getDeposit());
    }

    public String getRight(){
        return vip.getLevel();
    }

    /**
     * Compares by reference, so only the very Vip instance the view stored as selected counts; an
     * equal copy does not.
     */
    public boolean isSelected(){
        return vip == view.getSelectedVipCard();
    }

    public void onClick(){
        view.onSelectVipCard(vip);
    }

}

/*
 * Adapts one VipCharge record to a four-column row: money, gift money and score are formatted with
 * NumTool.floatString and the time with TimeTool.time2. The numeric getters return the same three
 * values unformatted.
 */
package com.px.vip.view.dialog;

import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.vip.VipCharge;

public class VipReChargeCancelSubData {
    private final VipCharge vip;
    private final VipReChargeCancelView view;
    private static final String TAG = "VipReChargeCancelSubData";

    public VipReChargeCancelSubData(VipCharge vip, VipReChargeCancelView view) {
        this.vip = vip;
        this.view = view;
    }

    public String getLeft(){
        return NumTool.floatString(vip.getMoney());
    }

    public String getMidCenterLeft(){
        return NumTool.floatString(vip.getGiftMoney());
    }

    public String getMidCenterlRight(){
        return NumTool.floatString(vip.getScore());
    }

    public String getRight(){
        return TimeTool.time2(vip.getTime());
    }

    /**
     * Unformatted counterparts of getLeft, getMidCenterLeft and getMidCenterlRight.
     */
    public double getLeftMoney() {
        return vip.getMoney();
    }

    public double getLeftGiftMoney() {
        return vip.getGiftMoney();
    }

    public long getLeftScore() {
        return vip.getScore();
    }
}

/*
 * Pairs a fixed VipDuty with a received deposit amount, which starts at 0 and can be changed
 * later.
 */
package com.px.db;

import com.px.duty.VipDuty;

public class VipDutyInfo {

    private static final String TAG = "VipDutyInfo";

    private final VipDuty vipDuty;
    private double recieveDeposit;

    public VipDutyInfo(VipDuty vipDuty) {
        this.vipDuty = vipDuty;
    }

    public VipDuty getVipDuty() {
        return vipDuty;
    }

    public double getRecieveDeposit() {
        return recieveDeposit;
    }

    public void setRecieveDeposit(double recieveDeposit) {
        this.recieveDeposit = recieveDeposit;
    }
}

/*
 * Declares the store of Vip records, their VipCharge records and VipOrder entries. It offers
 * lookups by id, phone, pid or cloud id, searches that fill a caller-supplied list, charging and
 * spending money, and cloud sync through per-type managers and sync times. The two findVips
 * overloads differ only in an extra account name, and both return an int alongside filling the
 * list.
 */
package com.px.module;

import com.chen.db.Manager;
import com.px.db.VipDutyInfo;
import com.px.vip.Vip;
import com.px.vip.VipCharge;
import com.px.vip.VipOrder;

import java.util.ArrayList;

public interface VipModule extends com.chen.module.Module {
    
    /**
     * As an interface field this is implicitly public static final and a compile-time constant, so
     * classes that read it inline the value; changing it needs those classes recompiled, not just
     * this file.
     */
    public static final boolean CHAIN_DEBUG = false;
    public void addOrModifyVip(final Vip vip);
    public void addOrModifyVipCharge(VipCharge vipChg);
    public int addVip(Vip vip);
    public void addVipOrder(VipOrder order);
    
    public int chargeVip(final String accountName, final String num, double money);
    
    public void clearVip();
    
    public int countNoExpireVip();
    public int delVip(final Vip vip);
    public int delVip(final String cardId);
    public Vip findById(String num);
    public Vip findByPhone(String phone);
    
    public Vip findByPid(long pid);
    
    public int findVips(String accountName, String input, ArrayList<Vip> list);
    public int findVips(String input, ArrayList<Vip> list);
    public Vip getVipByCloud(long cloudId);
    public Manager<VipCharge> getVipChargeManager();
    public long getVipChargeSyncTime();
    
    public void getVipDuty(long beginTime, long endTime, VipDutyInfo info);
    public void getVipDuty(String billId, long vipId, VipDutyInfo info);
    public Manager<Vip> getVipManager();
    public long getVipSyncTime();
    
    public Vip[] listNoExpireVip(int index, int pageSize);
    public VipCharge[] listVipCharge(int index, int pageSize);
    public int modify(String cardId, final Vip nvip);
    public void updateVipChargeInfo(long cloudIdRed, VipCharge[] charges);
    public void updateVipInfo(long cloudIdRed, Vip[] vips);
    
    public void vipUseMoney(Vip vip, float totalAccount, float changeValue, int reason, boolean needUpload);
}

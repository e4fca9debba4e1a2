/*
 * Forwards member (Vip) records, charges, orders and sync timestamps to a VipModule delegate
 * installed through setWrapModule. Each method reads the delegate into a local once and passes its
 * arguments on unchanged when the delegate exists. Without one, int and long results fall back to
 * 0, records, arrays and managers to null, and void methods take no action. Output parameters such
 * as the vips list and the VipDutyInfo object are left as the caller passed them when there is no
 * delegate.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.ModuleWrap;
import com.px.db.VipDutyInfo;
import com.px.module.VipModule;
import com.px.vip.Vip;
import com.px.vip.VipCharge;
import com.px.vip.VipOrder;

import java.util.ArrayList;

public class VipModuleWrap extends ModuleWrap implements VipModule {

    /**
     * Null until setWrapModule runs; it can be replaced at any time, and each call sees the latest
     * value.
     */
    private VipModule wrapModule = null;

    private VipModule getWrapModule() {
            return wrapModule;
    }

    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
        // The cast fails with ClassCastException if the module is not a VipModule, and the field
        // keeps its old value.
        this.wrapModule = (VipModule) wrapModule;
    }

    @Override
    public void onAllModuleAdded() {

    }

	@Override
	public void addOrModifyVip(Vip vip){
VipModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.addOrModifyVip(vip);
}
}
	@Override
	public void addOrModifyVipCharge(VipCharge vipCharge){
VipModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.addOrModifyVipCharge(vipCharge);
}
}
	@Override
	public int addVip(Vip vip){
VipModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.addVip(vip):0;
}
	@Override
	public void addVipOrder(VipOrder vipOrder){
VipModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.addVipOrder(vipOrder);
}
}
	@Override
	public int chargeVip(java.lang.String id,java.lang.String pwd,double  money){
VipModule mmodule=this.getWrapModule();
// The amount goes on as a double; without a delegate nothing is charged and 0 is returned.
return mmodule!=null?     mmodule.chargeVip(id,pwd,money):0;
}
	@Override
	public void clearVip(){
VipModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.clearVip();
}
}
	@Override
	public int countNoExpireVip(){
VipModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.countNoExpireVip():0;
}
	@Override
	public int delVip(Vip vip){
VipModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.delVip(vip):0;
}
	@Override
	public int delVip(java.lang.String id){
VipModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.delVip(id):0;
}
	@Override
	public Vip findById(java.lang.String id){
VipModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.findById(id): null;
}
	@Override
	public Vip findByPhone(java.lang.String phone){
VipModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.findByPhone(phone): null;
}
	@Override
	public Vip findByPid(long  pid){
VipModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.findByPid(pid): null;
}
	@Override
	public int findVips(java.lang.String id,java.lang.String pwd,ArrayList<Vip> vips){
VipModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.findVips(id,pwd,vips):0;
}
	@Override
	public int findVips(java.lang.String id,ArrayList<Vip> vips){
VipModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.findVips(id,vips):0;
}
	@Override
	public Vip getVipByCloud(long  pid){
VipModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.getVipByCloud(pid): null;
}
	@Override
	public Manager<VipCharge> getVipChargeManager(){
VipModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.getVipChargeManager(): null;
}
	@Override
	public long getVipChargeSyncTime(){
VipModule mmodule=this.getWrapModule();
// Returns 0 as the time when no delegate is set; getVipSyncTime below does the same.
return mmodule!=null?     mmodule.getVipChargeSyncTime():0;
}
	@Override
	public void getVipDuty(java.lang.String dutyId,long  startTime,VipDutyInfo vipDuty){
VipModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.getVipDuty(dutyId,startTime,vipDuty);
}
}
	@Override
	public void getVipDuty(long  startTime,long  endTime,VipDutyInfo vipDuty){
VipModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.getVipDuty(startTime,endTime,vipDuty);
}
}
	@Override
	public Manager<Vip> getVipManager(){
VipModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.getVipManager(): null;
}
	@Override
	public long getVipSyncTime(){
VipModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.getVipSyncTime():0;
}
	@Override
	public Vip[] listNoExpireVip(int  start,int  size){
VipModule mmodule=this.getWrapModule();
// Returns null, not an empty array, without a delegate; listVipCharge below behaves the same way.
return mmodule!=null?     mmodule.listNoExpireVip(start,size): null;
}
	@Override
	public VipCharge[] listVipCharge(int  start,int  size){
VipModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.listVipCharge(start,size): null;
}
	@Override
	public int modify(java.lang.String oldId,Vip vip){
VipModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.modify(oldId,vip):0;
}
	@Override
	public void updateVipChargeInfo(long  time,VipCharge[] vipCharges){
VipModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.updateVipChargeInfo(time,vipCharges);
}
}
	@Override
	public void updateVipInfo(long  time,Vip[] vips){
VipModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.updateVipInfo(time,vips);
}
}
	@Override
	public void vipUseMoney(Vip vip,float  vipPay,float  realMoney,int  score,boolean  save){
VipModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.vipUseMoney(vip,vipPay,realMoney,score,save);
}
}

}

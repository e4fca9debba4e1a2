/*
 * Validates a bill request against an OrderCalcContext and keeps what the checks resolve for later
 * billing steps. checkValid runs wipe permission, free-bill clearing, credit, pay, coupon,
 * service-charge and member checks in that order, stopping at the first non-zero code. These
 * checks attach copies of pay methods to each Pay and store the credit, member and member discount
 * on this object. The money helpers skip pays that have no method attached, while the score
 * helpers assume one is there. getTotalDiscounts merges the three discount sources into one array.
 */
package com.px.service.order.bill;

import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.client.BillArg;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.credit.Credit;
import com.px.order.Pay;
import com.px.pay.Coupon;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.pay.ServiceCharge;
import com.px.user.User;
import com.px.usergroup.UserGroup;
import com.px.vip.Vip;

import java.util.ArrayList;
import java.util.List;

public class ServerBillArg extends BillArg {
    private static final String TAG = "ServerBillArg";

    private DisCount[] partDiscounts = null;//多个折扣
    private DisCount allDiscount = null;// 全单折扣
    private DisCount vipDiscount = null;//会员折扣。
    private String err;
    /**
     * Pays built from coupons; null until checkCoupon runs with a non-null coupon array, and
     * rebuilt on each such run.
     */
    private List<Pay> couponPays;
    /**
     * getVip and setVip are overridden to use this field; the inherited value is read only through
     * super.getVip() in checkVip's client branch.
     */
    private Vip svip = null;
    /**
     * Constant false; if set to true it forces checkVip onto the chain path whatever
     * context.isChain() returns.
     */
    private final boolean CHAIN_DEBUG = false;

    public DisCount[] getPartDiscounts() {
        return partDiscounts;
    }

    public void setPartDiscounts(DisCount[] partDiscounts) {
        this.partDiscounts = partDiscounts;
    }

    public DisCount getAllDiscount() {
        return allDiscount;
    }

    public void setAllDiscount(DisCount allDiscount) {
        this.allDiscount = allDiscount;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    @Override
    public Vip getVip() {
        return svip;
    }

    @Override
    public void setVip(Vip vip) {
        this.svip = vip;
    }

    public boolean isUseVipPrice() {
        return svip != null && svip.isUseVipPrice();
    }

    public boolean isVip() {
        return svip != null;
    }

    public DisCount getVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(DisCount vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    private Credit credit = null;// 挂账

    public Credit getCredit() {
        return credit;
    }

    public void setCredit(Credit credit) {
        this.credit = credit;
    }

    /**
     * The user named "root" or the context's cloud account user may always wipe. Anyone else needs
     * a group whose erase limit is at least the amount, or negative. Example: a wipe of 5 with
     * group limits 3 and 10 passes on the second group. A null user or group list fails.
     */
    private boolean checkWipe(final OrderCalcContext context,User user, float wipe) {
        if (user != null) {
            if (user.getName().equals("root")||user.getName().equals(context.getCloudAccountUser())) {
                return true;
            }
            
            long[] groups = user.getGroups();
            if (groups != null) {
                for (int i = 0; i < groups.length; i++) {
                    UserGroup group = context.findGroup(groups[i]);
                    if (group != null) {
                        if (group.getEraseLimit() >= wipe || group.getEraseLimit() < 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only a positive wipe is checked. It passes if either the session user or its puser may wipe
     * that amount, else 10159. A null session passes.
     */
    private int checkWipe(final OrderCalcContext context, Session s) {
        if (s != null) {
            float wipe = getWipe();
            if (wipe > 0) {
                if (checkWipe(context,s.getUser(), wipe) || checkWipe(context,s.getPuser(), wipe)) {
                    return 0;
                } else {
                    return 10159;
                }
            }
        }
        return 0;
    }

    /**
     * 免单时清理折扣、支付、抹零等相关的内容。
     */
    private void clearBillArg() {
        // The credit ID is copied into the free reason before it is cleared, so these two lines
        // must keep their order. checkValid runs this before checkCredit, so a free bill skips the
        // credit lookup.
        if (isFree()) {
            setDiscountIds(null);
            setPays(null);
            setSingleDiscounts(null);
            setWipe(0);
            this.setFreeReason(getCreditId());
            setCreditId("");
            setCoupons(null);
        }
    }

    /**
     * An empty member ID stores null, clearing any member set earlier. A member set beforehand is
     * kept without the state and date checks. Otherwise the member is looked up and rejected with
     * 10142 if absent, 10143 when stopped, 10186 when expired, 10144 when its finish time is
     * before TimeTool.getTimesMorning(), and 10273 when registered after it.
     */
    private int checkVip(final OrderCalcContext context) {
        Vip mvip = null;
        String mvipId = getVipId();
        Log.d(TAG, "vipId='%s'", mvipId);
        if (!mvipId.isEmpty()) {
            if (svip != null) {// 如果前面已经填写了会员资料。
                mvip = svip;
            } else {
                if (CHAIN_DEBUG || context.isChain()) {
                    if (context.isClient()) {
                        mvip = super.getVip();
                    }else{
                        CloudSearchVipArg arg=new CloudSearchVipArg();
                        arg.setFilterOption(27);
                        arg.setPassword(getVipPwd());
                        arg.setFilter(mvipId);
                        arg.setCardTypeId(-1);
                        arg.setSize(1);
                        arg.setStart(0);
                        // Of failed searches, only error 10069 is passed on. Other failures leave
                        // the member null, which returns 10142 below. The first hit gets the
                        // entered password.
                        CloudSearchVipRet opRet=context.searchVip(arg);
                        if(!opRet.isSuccess()&&10069==opRet.getErrorCode()){
                            return 10069;
                        }
                        if(opRet.isSuccess()&&opRet.getVips()!=null&&opRet.getVips().length>0){
                            mvip=opRet.getVips()[0];
                            mvip.setPwd(getVipPwd());
                        }
                    }
                } else {
                    mvip = context.findVipById(getVipId());
                    if (mvip == null) {
                        mvip = context.findVipByPhone(getVipId());
                    }
                }
                if (mvip == null) {
                    return 10142;
                }
                if(mvip.getState()==Vip.STATE_STOP){
                    return 10143;
                }
                if(mvip.getState()==Vip.STATE_EXPIRE){
                    return 10186;
                }
                if (mvip.getFinishTime() < TimeTool.getTimesMorning()) {
                    return 10144;
                }
                if(mvip.getRegTime()>TimeTool.getTimesMorning()) {
                    return 10273;
                }
            }
            // The member's discount is kept only if it is found, valid at
            // TimeTool.getTimesMorning() and enabled; otherwise vipDiscount keeps its earlier
            // value.
            String discountId = mvip.getDiscount();
            if (discountId != null && !discountId.isEmpty()) {
                DisCount discount = context.findDiscountById(discountId);
                if (discount != null && discount.isValid(TimeTool.getTimesMorning()) && discount.isEnable()) {
                    setVipDiscount(discount);
                }
            }
        }
        setVip(mvip);
        return 0;
    }

    /**
     * The ID is tried as a credit ID, then as a phone number. It returns 10173 when neither
     * matches, 10174 when disabled and 10175 when the finish time is before the current time. An
     * empty ID stores null.
     */
    private int checkCredit(final OrderCalcContext context) {
        Credit mcredit = null;
        String cid = getCreditId();
        if (!cid.isEmpty()) {
            mcredit = context.findCreditById(cid);
            if (mcredit == null) { // 通过手机号查询。
                mcredit = context.findCreditByPhone(cid);
            }
            if (mcredit == null) {
                return 10173;
            } else if (!mcredit.isEnable()) {
                return 10174;
            }else if (mcredit.getFinishTime() < TimeTool.currentTimeMillis()) {
                return 10175;
            } 
        }
        setCredit(mcredit);
        return 0;
    }

    public int checkValid(final OrderCalcContext context,Session s){
        return checkValid(context,s,false);
    }
    /**
     * Because checkCoupon runs after checkPay, pays it adds from coupons do not go through
     * checkPay's lookups in this call.
     */
    public int checkValid(final OrderCalcContext context, Session s,boolean cloudPay) {
        int ret = 0;
        ret = checkWipe(context,s);
        if (ret == 0) {
            clearBillArg();
            ret = checkCredit(context);
        }
        if(ret==0){
            ret=checkPay(context, cloudPay);
        }
        if(ret==0){
            ret=checkCoupon();
        }
        if(ret==0){
            ret=checkServiceCharge();
        }
        if (ret == 0) {
            ret = checkVip(context);
        }
        return ret;
    }


    private String freeReason = "";

    public String getFreeReason() {
        return freeReason;
    }

    public void setFreeReason(String freeReason) {
        this.freeReason = freeReason;
    }

    /**
     * Order is part discounts, then the member discount, then the whole-bill discount. Example:
     * two part discounts plus both others give [p0, p1, vip, all], and without the member one,
     * [p0, p1, all]. Returns null when all are absent.
     */
    public DisCount[] getTotalDiscounts() {
        int size = 0;
        int partSize = 0;

        if (partDiscounts != null)
            partSize = partDiscounts.length;
        size = partSize;

        if (vipDiscount != null)
            size++;// 多一个会员折扣。
        if (allDiscount != null)
            size++;// 多一个全单折扣
        if (size < 1)
            return null;
        DisCount ret[] = new DisCount[size];
        for (int i = 0; i < partSize; i++) {
            ret[i] = partDiscounts[i];
        }
        if (vipDiscount != null) {// 如果有vip折扣，则在第partSize+1位赋值（从下表0开始）
            ret[partSize++] = vipDiscount;
        }
        if (allDiscount != null)
            ret[partSize] = allDiscount;
        return ret;
    }


    private float vipPay=0;
    private float vipPayWithPrePay=0;
    private float creditPay=0;
    private float recieve=0;
    public float getVipPay() {
        return vipPay;
    }

    public void setVipPay(float vipPay) {
        this.vipPay = vipPay;
    }

    public float getVipPayWithPrePay() {
        return vipPayWithPrePay;
    }

    public void setVipPayWithPrePay(float vipPayWithPrePay) {
        this.vipPayWithPrePay = vipPayWithPrePay;
    }

    public float getCreditPay() {
        return creditPay;
    }

    public void setCreditPay(float creditPay) {
        this.creditPay = creditPay;
    }

    public float getRecieve() {
        return recieve;
    }

    public void setRecieve(float recieve) {
        this.recieve = recieve;
    }
    private Credit realCredit=null;
    public Credit getRealCredit() {
        return realCredit;
    }

    public void setRealCredit(Credit realCredit) {
        this.realCredit = realCredit;
    }

    /**
     * Each non-null, non-prepaid pay gets a copy of its pay method; with cloudPay, pays that
     * already carry a method are skipped too. A null pay returns 10008 and an unknown method
     * 10108, unless a VIP-score method is already on the pay. A disabled method returns 10193, and
     * a non-positive or NaN amount on a non-coupon method returns 10125.
     */
    private int checkPay(final OrderCalcContext context,boolean cloudPay) {
        Pay mpays[] = getPays();
        if (mpays != null) {
            for (int i = 0; i < mpays.length; i++) {
                Pay p=mpays[i];
                if(p==null){return 10008;}
                if(p.isPrePay()||(cloudPay&&p.getPm()!=null)) continue;
                String payMethodId = p.getPayMethodId();

                float money = p.getMoney();
                PayMethod pm = context.findPayMethodById(payMethodId);
                if(pm==null&&p.getPm()!=null&&p.getPm().getRtype()==PayMethod.TYPE_VIP_SCORE){
                    pm=p.getPm();
                }
                if (pm == null) {
                    Log.d(TAG, "not found payMethod payMethodId = %s", payMethodId);
                    return 10108;
                }

                // A coupon pay without a count gets floor((money+0.001)/value), so money 50 at
                // value 20 gives 2. This runs before the enable check, so a later rejection still
                // leaves the count set.
                if(p.getNum()<1&&pm.isCoupon()){
                    float value=pm.getValue();
                    if(value>0)
                        p.setNum((int)((p.getMoney()+0.001)/value));
                }
                if (!pm.enable()) {
                    return 10193;
                }
                if (!(money> 0) && !pm.isCoupon()) {
                    return 10125;
                }
                p.setPm(pm.copy());
            }
        }
        return 0;
    }
    private int cloudPayType=0;
    public int getCloudPayType() {
        return cloudPayType;
    }

    public void setCloudPayType(int cloudPayType) {
        this.cloudPayType = cloudPayType;
    }

    /**
     * Pays of coupons with a positive method value go first, followed by the existing pays.
     * Coupons A (value 10) and B (value 0) with pays [cash] give [A, cash]. A null coupon or
     * method returns 10008 and leaves the pays unchanged.
     */
    private int checkCoupon(){
        Coupon[] coupons=getCoupons();
        if(coupons!=null){
            ArrayList<Pay> pays=new ArrayList<>();
            couponPays=new ArrayList<>();
            for(int i=0;i<coupons.length;i++){
                Coupon coupon=coupons[i];
                if(coupon==null) return 10008;
                PayMethod pm=coupon.getPayMethod();
                if(pm==null) return 10008;
                if(pm.getValue()>0){
                    Pay pay=coupon.getPay();
                    pays.add(pay);
                    couponPays.add(pay);
                }
            }
            Pay mpays[] = getPays();
            if(mpays!=null){
                for(int i=0;i<mpays.length;i++){
                    pays.add(mpays[i]);
                }
            }
            setPays(pays.toArray(new Pay[pays.size()]));
        }
        return 0;
    }
    /**
     * Type -1 sums every pay. Pays without an attached method are left out, so totals are complete
     * only after checkPay.
     */
    public float getPayMoney(int payMethodType) {
        float ret=0;
        Pay[] pays=getPays();
        if(pays!=null){
            for(int i=0;i<pays.length;i++){
                Pay pay=pays[i];
                if(pay!=null&&pay.getPm()!=null)
                if((payMethodType==-1)||pay.getPm().getRtype()==payMethodType){
                    ret+=pay.getMoney();
                }
            }
        }
        return ret;
    }
    
    /**
     * Same as getPayMoney, limited to prepaid pays.
     */
    public float getPrePayMoney(int payMethodType) {
        float ret=0;
        Pay[] pays=getPays();
        if(pays!=null){
            for(int i=0;i<pays.length;i++){
                Pay pay=pays[i];
                if(pay!=null&&pay.isPrePay()&&pay.getPm()!=null)
                if((payMethodType==-1)||pay.getPm().getRtype()==payMethodType){
                    ret+=pay.getMoney();
                }
            }
        }
        return ret;
    }
    /**
     * Rate charges need a discount in (0, 1000] and absolute charges a value in (0,
     * Integer.MAX_VALUE/100], that is up to 21474836; otherwise 10215. Other types pass.
     */
    private int checkServiceCharge(){
        int ret=0;
        ServiceCharge mySc=getSc();
        if(mySc!=null){
            if(mySc.getType()==ServiceCharge.TYPE_RATE){
                if(mySc.getDiscount()<=0||mySc.getDiscount()>1000){
                    ret=10215;
                }
            }else if(mySc.getType()==ServiceCharge.TYPE_ABSOLUTE){
                if(mySc.getValue()<=0||mySc.getValue()>Integer.MAX_VALUE/100){
                    ret=10215;
                }
            }
        }
        return ret;
    }

    /**
     * Only the first non-prepaid pay of the type is touched. An amount within ±0.002 removes it
     * through pay.del; any other amount replaces its money.
     */
    public void setPayMoney(int payMethodType, float money) {
        Pay[] pays=getPays();
        if(pays!=null){
            for(int i=0;i<pays.length;i++){
                Pay pay=pays[i];
                if(pay!=null&&!pay.isPrePay()&&pay.getPm()!=null){
                    if(pay.getPm().getRtype()==payMethodType){
                        if(money<-0.002||money>0.002){
                            pay.setMoney(money);
                        }else{ setPays(pay.del(pays, pay));}
                        break;
                    }
                }
            }
        }
    }
    /**
     * Sums the method price, not the pay money, of VIP-score pays and truncates: prices 10.6 and
     * 5.6 give 16. Every pay and its method must be non-null here.
     */
    public int getVipScore(boolean withPrePay){
        float ret=0;
        Pay mpays[]=getPays();
        if(mpays!=null){
            for(int i=0;i<mpays.length;i++){
                PayMethod pm=mpays[i].getPm();
                if(pm.getRtype()==PayMethod.TYPE_VIP_SCORE){
                    if(!withPrePay&&mpays[i].isPrePay()) continue;
                    ret+=pm.getPrice();
                }
            }
        }
        return (int)ret;
    }
    /**
     * Unlike getVipScore, sums pay money and always includes prepaid pays.
     */
    public double getVipScoreMoney(){
        double ret=0;
        Pay mpays[]=getPays();
        if(mpays!=null){
            for(int i=0;i<mpays.length;i++){
                PayMethod pm=mpays[i].getPm();
                if(pm.getRtype()==PayMethod.TYPE_VIP_SCORE){
                    ret+=mpays[i].getMoney();
                }
            }
        }
        return ret;
    }
    /**
     * 是否含有优惠券支付。
     */
    public boolean haveCouponPay(){
        Pay pays[]=getPays();
        if(pays!=null){
            for(int i=0;i<pays.length;i++){
                Pay p=pays[i];
                // No entry is null-checked before isCoupon, so every pay must be non-null.
                if(p.isCoupon()){
                    return true;
                }
            }
        }
        return false;
    }
    public List<Pay> getCouponPays() {
        return couponPays;
    }
    
    /**
     * Sums pays whose method type differs from the given one, converting each amount with
     * LongCalc.doubleToLong before adding; pays without a method are skipped.
     */
    public long getOtherPayMoney(int payMethodType){
        long ret=0;
        Pay[] pays=getPays();
        if(pays!=null){
            for(int i=0;i<pays.length;i++){
                Pay pay=pays[i];
                if(pay!=null&&pay.getPm()!=null){
                    if(pay.getPm().getRtype()!=payMethodType){
                        ret+=LongCalc.doubleToLong(pay.getMoney());
                    }
                }
            }
        }
        return ret;
    }
}

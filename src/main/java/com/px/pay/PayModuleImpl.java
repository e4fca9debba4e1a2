/*
 * Collects the payment methods, discounts and service charges behind one module interface, and
 * turns cloud space-pay and refund results into changes on open orders. init builds the three
 * record managers, registers their databases and adds the request handlers. destroy saves and
 * closes those databases. onAllModuleAdded loads the stored groupon checker and subscribes to
 * cloud events 40003 and 40004, which processEvent routes to spacePayStateResult or
 * spaceRefundStateResult. Payment-method changes raise data-change events and discount or
 * service-charge changes do not. Each space result is reported back to the cloud, and when its
 * device is known the matching order's pre-pays are rewritten.
 */
package com.px.pay;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.cloud.db.event.CloudMqEventProcess;
import com.px.module.PayModule;
import com.px.module.PxModuleManager;
import com.px.module.ServerModule;
import com.px.order.JoinTableInfo;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.user.DevUser;

import java.util.ArrayList;
import java.util.List;

public class PayModuleImpl implements PayModule,CloudMqEventProcess {
    private final static String TAG = "PayModuleImpl";

    /**
     * Key in the settings database under which the groupon checker is stored as versioned Base64,
     * or as an empty string when it is cleared.
     */
    private final String grouponCheckKey = "grouponCheck";
    private PxModuleManager context;

    private PayMethodManager payMethodManager;
    private DisCountManager discountManager;

    private ServiceChargeManager serviceChargeManager;

    /**
     * One slot per database registered in init, in the order pay method, discount, service charge;
     * the length of 3 must match the number of registrations there.
     */
    private final ManagerInfo [] managerInfos = new ManagerInfo[3];

    private GrouponChecker grouponChecker;

    /**
     * The three managers are built before their databases are registered, because each ManagerInfo
     * takes the manager's getDB(). The post-increment fills slots 0, 1 and 2 in turn, so a fourth
     * registration would overflow the array. Always returns 0.
     */
    @Override
    public int init(ModuleManager mm) {
        this.context = (PxModuleManager)mm;

        DBManager dm = mm.getDbManager();

        payMethodManager = new PayMethodManager(context,dm.getDBFilePath("payMethod.db"),"payMethod");
        discountManager = new DisCountManager(context,dm.getDBFilePath("discount.db"),"discount");
        serviceChargeManager = new ServiceChargeManager(context,dm.getDBFilePath("serviceCharge.db"),"serviceCharge");
        int i = 0;
        dm.add(managerInfos[i++] = new ManagerInfo("PayMethod",payMethodManager.getDB()));
        dm.add(managerInfos[i++] = new ManagerInfo("DisCount",discountManager.getDB()));
        dm.add(managerInfos[i++] = new ManagerInfo("ServiceCharge",serviceChargeManager.getDB()));
        ServerModule serverModule = context.getServerModule();
        serverModule.addHandler(new PayMethodHandler(context));
        serverModule.addHandler(new DisCountHandler(context));
        return 0;
    }

    /**
     * Saves and then closes each registered database. A failure in either step is logged and does
     * not stop the loop, so the remaining databases are still saved and every slot is still
     * removed from the DBManager. Null slots are skipped, which covers a call made when init never
     * filled them.
     */
    @Override
    public void destroy(ModuleManager mm) {
        DBManager dm = mm.getDbManager();
        for(int i = 0; i < managerInfos.length; i++){
            ManagerInfo mi = managerInfos[i];
            if(mi == null){
                continue;
            }
            try{
                mi.saveDB();
                mi.closeDB();
            }catch(Throwable e){
                Log.e(TAG,e);
            }
            dm.remove(mi);
        }
    }

    @Override
    public int removeDiscount(String id) {
        return discountManager.del(id);
    }
    @Override
    public int modifyDiscount(DisCount discount) {
        return discountManager.modify(discount);
    }
    @Override
    public int countDiscount() {
        return discountManager.size();
    }
    @Override
    public int addDiscount(DisCount discount) {
        return discountManager.add(discount);
    }
    @Override
    public DisCount[] listDiscount(int start,int size) {
        return discountManager.list(start,size);
    }

    @Override
    public int removeServiceCharge(long id){
        return serviceChargeManager.del(id);
    }

    @Override
    public int modifyServiceCharge(ClientServiceCharge serviceCharge){
        return serviceChargeManager.modify(serviceCharge);
    }

    @Override
    public int countServiceCharge() {
        return serviceChargeManager.size();
    }

    @Override
    public int addServiceCharge(ClientServiceCharge serviceCharge){
        return serviceChargeManager.add(serviceCharge);
    }

    @Override
    public ClientServiceCharge[] listServiceCharge(int start,int size){
        return serviceChargeManager.list(start,size);
    }


    /**
     * Unlike the other mutators, which pass on the manager's return code, this one maps the result
     * itself: a deleted method gives 0 and event code 3, and a missing id gives 10108 with no
     * event.
     */
    @Override
    public int removePayMethod(String id) {
        PayMethod payMethod = payMethodManager.del(id);
        if(payMethod != null){
            context.getEventModule().dataChanged(99,3,payMethod);
            return 0;
        }
        return 10108;
    }
    /**
     * The event fires only when the manager returns 0, so a failed modify leaves listeners unaware
     * of it.
     */
    @Override
    public int modifyPayMethod(PayMethod payMethod) {
        int ret = payMethodManager.modify(payMethod);
        if(ret == 0){
            context.getEventModule().dataChanged(99,5,payMethod);
        }
        return ret;
    }
    @Override
    public int countPayMethod() {
        return payMethodManager.size();
    }

    /**
     * Uses the same rule as modifyPayMethod, with event code 1 instead of 5 on success.
     */
    @Override
    public int addPayMethod(PayMethod payMethod){
        int ret = payMethodManager.add(payMethod);
        if(ret == 0){
            context.getEventModule().dataChanged(99,1,payMethod);
        }
        return ret;
    }
    @Override
    public PayMethod []listPayMethod(int start,int size) {
        return payMethodManager.list(start,size);
    }

    @Override
    public String getType() {
        return "Pay";
    }

    @Override
    public void setWrapModule(Module wrapModule) {

    }

    @Override
    public String getName() {
        return "付款，折扣方案，服务费";
    }

    @Override
    public PayMethod findPayMethod(int type) {
        return payMethodManager.findPayMethod(type);
    }

    @Override
    public PayMethod findValidPayMethod(int type){
        return payMethodManager.findValidPayMethod(type);
    }

    /**
     * A bulk replacement raises a single event whose payload is PayMethod.READER rather than any
     * one method, and it fires whatever update did.
     */
    @Override
    public void updatePayMethod(PayMethod []pms){
        payMethodManager.update(pms);
        context.getEventModule().dataChanged(99,7,PayMethod.READER);
    }

    @Override
    public void updateServiceCharge(ClientServiceCharge []serviceCharges){
        serviceChargeManager.update(serviceCharges);
    }

    @Override
    public void updateDiscount(DisCount []discounts){
        discountManager.update(discounts);
    }

    @Override
    public Manager<DisCount> getDiscountManager(){
        return discountManager.getDB();
    }

    @Override
    public Manager<PayMethod> getPayMethodManager(){
        return payMethodManager.getDB();
    }

    /**
     * A null argument is ignored with no event. The manager returns the previous record, and the
     * event code follows it: 1 when no earlier record existed, 5 when one was replaced, the same
     * codes used by add and modify.
     */
    @Override
    public void addOrModifyPayMethod(PayMethod payMethod){
        if(payMethod == null){
            return;
        }
        PayMethod old = payMethodManager.addOrModify(payMethod);
        context.getEventModule().dataChanged(99,(old==null) ? 1 : 5,payMethod);
    }

    @Override
    public void addOrModifyDiscount(DisCount discount){
        discountManager.addOrModify(discount);
    }

    @Override
    public void addOrModifyServiceCharge(ClientServiceCharge serviceCharge){
        serviceChargeManager.addOrModify(serviceCharge);
    }

    @Override
    public DisCount findDiscountById(String id){
        return discountManager.findById(id);
    }

    @Override
    public PayMethod findPayMethodById(String payMethodId){
        return payMethodManager.findById(payMethodId);
    }

    @Override
    public PayMethod findPayMethodByName(String payMethodName){
        return payMethodManager.findByName(payMethodName);
    }

    @Override
    public PayMethod getPayMethod(Pay pay){
        return payMethodManager.getPm(pay);
    }

    /**
     * Returns a fixed label for free bills, another for credit bills that have no payments, an
     * empty string for other bills without payments, and otherwise the payment-method names joined
     * by commas.
     */
    @Override
    public String getPays(ServerOrder billInfo) {
        String payName = "";
        if(billInfo.isFree()){
            payName = "免单";
        }else{
            Pay[] pays = billInfo.getPays();
            // A null array and an empty array are treated the same.
            if(pays == null || pays.length <=0 ){
                payName = billInfo.isCredit() ? "挂账" : "";
            }else{
                StringBuilder sb = new StringBuilder();
                // Payments whose method cannot be resolved are skipped, and a comma is added only
                // before a name that follows another. Example: pays resolving to "Cash", nothing,
                // "Card" give "Cash,Card", and if none resolve the result is "".
                for(int i = 0; i < pays.length; i++) {
                    PayMethod pm = getPayMethod(pays[i]);
                    if (pm != null) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(pm.getName());
                    }
                }
                payName = sb.toString();
            }
        }
        return payName;
    }

    /**
     * Needs the settings and cloud-event modules to exist, because it reads from one and registers
     * with the other. When nothing is stored, null is passed to readObjectWithVersion.
     */
    @Override
    public void onAllModuleAdded() {
        String grouponCheckStr = context.getSetModule().getDB().get(grouponCheckKey,null);
        grouponChecker = GrouponChecker.READER.readObjectWithVersion(grouponCheckStr);
        context.getCloudEventModule().regMqEventProcess(40003,this);
        context.getCloudEventModule().regMqEventProcess(40004,this);
    }

    @Override
    public GrouponChecker getGrouponChecker() {
        return grouponChecker;
    }

    /**
     * The in-memory checker and the stored copy are updated together, so the next onAllModuleAdded
     * reloads the same value. Null is written as "".
     */
    @Override
    public void updateGrouponChecker(GrouponChecker grouponChecker) {
        this.grouponChecker = grouponChecker;
        context.getSetModule().getDB().put(grouponCheckKey, (grouponChecker == null) ? "" :(grouponChecker.toBase64WithVersion(1)));
    }

    @Override
    public ClientServiceCharge findServiceCharge(long sid){
        return serviceChargeManager.findById(sid);
    }

    /**
     * Payloads that are not JSON objects, and event types other than the two registered in
     * onAllModuleAdded, are ignored.
     */
    @Override
    public void processEvent(int type, JsonValue eventData) {
        if(eventData.getType() == JsonValue.TYPE_OBJECT) {
            switch (type) {
                case 40003: {
                    spacePayStateResult(CloudSpacePayResult.READER.readObject((JsonObject) eventData));
                }
                break;
                case 40004:{
                    spaceRefundStateResult(CloudSpacePayResult.READER.readObject((JsonObject) eventData));
                }
                break;
            }
        }
    }

    /**
     * The device is looked up first. If it is found, the device is notified, the cloud is sent
     * status 1 and the payment is added to the order. If it is not found, the cloud is sent status
     * 2 and the order is left untouched.
     */
    private void spacePayStateResult(CloudSpacePayResult spacePayResult) {
        DevUser devUser = context.getDevUserModule().findByDevId(spacePayResult.getDeviceId());
        Log.i(TAG,"spacePayStateResult %S devUser %s",spacePayResult.toString(),String.valueOf(devUser));
        if (devUser != null) {
            //找到设备成功
            context.getEventModule().dataChanged(devUser, 156, 40003, spacePayResult);
            // The status is sent before the order is updated, so the cloud sees status 1 even when
            // requestSpacePay then finds no open order.
            long hotelId = context.getSetModule().getSet().getHotelId();
            context.getCloudModule().spacePayResult(spacePayResult.getBillId(), spacePayResult.getSerialNumber(), hotelId, 1);
            requestSpacePay(spacePayResult);
        } else {
            //找不到设备
            long hotelId = context.getSetModule().getSet().getHotelId();
            context.getCloudModule().spacePayResult(spacePayResult.getBillId(), spacePayResult.getSerialNumber(), hotelId, 2);
        }
    }

    /**
     * Mirrors spacePayStateResult for refunds, using cloud statuses 3 and 4 and event 40004.
     */
    private void spaceRefundStateResult(CloudSpacePayResult spacePayResult) {
        DevUser devUser = context.getDevUserModule().findByDevId(spacePayResult.getDeviceId());
        Log.i(TAG,"spacePayStateResult %S devUser %s",spacePayResult.toString(),String.valueOf(devUser));
        if (devUser != null) {
            //找到设备成功
            context.getEventModule().dataChanged(devUser, 156, 40004, spacePayResult);
            long hotelId = context.getSetModule().getSet().getHotelId();
            context.getCloudModule().spacePayResult(spacePayResult.getBillId(), spacePayResult.getSerialNumber(), hotelId, 3);
            requestSpaceRefund(spacePayResult);
        } else {
            //找不到设备
            long hotelId = context.getSetModule().getSet().getHotelId();
            context.getCloudModule().spacePayResult(spacePayResult.getBillId(), spacePayResult.getSerialNumber(), hotelId, 4);
        }
    }

    /**
     * Undoes requestSpacePay by removing the pre-pay entry with pay type 8 from the open order,
     * then saves it and notifies listeners the same way the payment path does.
     */
    private void requestSpaceRefund(CloudSpacePayResult spacePayResult){
        String billId = spacePayResult.getBillId();
        ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
        // An order that belongs to a joined table is replaced by the joined table's order, so the
        // refund lands where requestSpacePay put the payment.
        if (order != null && order.getJoinTableInfo() != null) {
            order = context.getOrderModule().findByJoinTableId(order.getJoinTableInfo().getId());
        }
        // Orders that are missing or already finished (finishTime > 0) are never changed.
        if (order == null || order.getFinishTime() > 0) {
            return;
        }
        // The copy is taken before editing, so the change listener receives both the old and the
        // new state.
        ServerOrder oldOrder = order.copy();
        PrePayInfo[] prePayInfos = order.getPrePays();
        // Only the index of the last entry with pay type 8 is kept. Example: pay types [8, 3, 8]
        // remove index 2 and leave [8, 3]. With no match the list is rebuilt unchanged.
        if(prePayInfos != null){
            int flagCount = -1;
            List<PrePayInfo>prePayInfoList = new ArrayList<PrePayInfo>();
            for(int i = 0;i < prePayInfos.length;i++){
                prePayInfoList.add(prePayInfos[i]);
                PrePayInfo prePayInfo = prePayInfos[i];
                if(prePayInfo.getPayType() == 8){
                    flagCount = i;
                }
            }
            if(flagCount != -1){
                prePayInfoList.remove(flagCount);
            }
            prePayInfos = prePayInfoList.toArray(new PrePayInfo[prePayInfoList.size()]);
        }
        order.setPrePays(prePayInfos);
        JoinTableInfo info = order.getJoinTableInfo();
        // Joined-table orders also set the haveNetPay flag and raise a joined-table event (302).
        // Plain orders raise a table change instead. Both branches save before they notify.
        if (info != null) {
            info.setHaveNetPay(true);
            context.getOrderModule().save(order);
            context.getEventModule().dataChanged(302, 5, order.getJoinTableInfo());
        } else {
            context.getOrderModule().save(order);
            context.getEventModule().tableChanged(5, order.getTable());
        }
        context.getOrderModule().getOrderChangeListener().onOrderChange("空间退款成功", oldOrder, order);
    }

    /**
     * Adds the cloud-reported amount to the open order as a pre-pay entry with pay type 8, which
     * is the marker that requestSpaceRefund later searches for.
     */
    private void requestSpacePay(CloudSpacePayResult spacePayResult){
        String billId = spacePayResult.getBillId();
        long money = spacePayResult.getMoney();
        ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
        if(order != null && order.getJoinTableInfo() != null){
            order = context.getOrderModule().findByJoinTableId(order.getJoinTableInfo().getId());
        }
        if(order == null || order.getFinishTime() > 0){
            return;
        }
        PrePayInfo pp = new PrePayInfo();
        // The cloud amount is divided by 100 into a float: 1250 becomes 12.5.
        pp.setMoney(money/100f);
        pp.setType(PrePayInfo.TYPE_KICK_BACK);
        pp.setRequestTime(spacePayResult.getSuccessTime());
        // The pay and receive times share one clock reading, and the request time comes from the
        // cloud's success time.
        long okTime = TimeTool.currentTimeMillis();
        pp.setRecvTime(okTime);
        pp.setPayTime(okTime);
        pp.setPayType(8);
        pp.setPayData(spacePayResult.toString());
        pp.setPayInfo(null);
        ServerOrder oldOrder = order.copy();
        // The result of add, given the order's current pre-pays, becomes the order's new pre-pay
        // list. The order was copied just before this, so listeners can compare the two states.
        order.setPrePays(pp.add(order.getPrePays(), Integer.MAX_VALUE,pp));
        JoinTableInfo info = order.getJoinTableInfo();
        if(info != null){
            info.setHaveNetPay(true);
            context.getOrderModule().save(order);
            context.getEventModule().dataChanged(302,5,order.getJoinTableInfo());
        }else{
            context.getOrderModule().save(order);
            context.getEventModule().tableChanged(5,order.getTable());
        }
        context.getOrderModule().getOrderChangeListener().onOrderChange("空间支付成功",oldOrder,order);
    }
}

/*
 * Settles table orders for several callers: the cashier client, handheld terminals, reservation
 * auto-billing and cloud-payment auto-billing. Each path validates the request, prices the order
 * with calcPrice, then totals and checks the pays in calcBill. It then debits cloud or local
 * member and credit accounts and calls bill(), which saves, prints, uploads and clears the table.
 * calcBill must run before the debit steps because it writes the receive, member-pay and
 * credit-pay totals onto the ServerBillArg they read. Locking entry points hold the table module
 * write lock and a named DB transaction, and both are released in finally blocks, so early error
 * returns still unlock and commit.
 */
package com.px.service.table;

import com.chen.db.DBManager;
import com.chen.json.JsonArray;
import com.chen.json.JsonBool;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.util.IntRef;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.Session;
import com.px.client.BillArg;
import com.px.client.SingleDiscount;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.CloudUseCouponResult;
import com.px.cloud.db.HotelInfo;
import com.px.cloud.db.vip.CloudUseVipMoneyArg;
import com.px.cloud.db.vip.CloudUseVipMoneyRet;
import com.px.credit.Credit;
import com.px.db.CashierInfo;
import com.px.db.CloudNetInfo;
import com.px.duty.Duty;
import com.px.module.CloudModule;
import com.px.module.OrderModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.FoodDiscount;
import com.px.order.FoodOpInfo;
import com.px.order.OrderTool;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.VipPayInfo;
import com.px.pay.ClientServiceCharge;
import com.px.pay.Coupon;
import com.px.pay.DisCount;
import com.px.pay.DisCountDetail;
import com.px.pay.PayMethod;
import com.px.pay.PrePayInfo;
import com.px.pay.ServiceCharge;
import com.px.pay.TableCodePayInfo;
import com.px.preordain.PreordainInfo;
import com.px.print.PrintType;
import com.px.service.ServiceTool;
import com.px.service.food.order.ServiceOrderFood;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;
import com.px.session.BaseHandler;
import com.px.session.FakeSession;
import com.px.table.Table;
import com.px.user.DevUser;
import com.px.user.User;
import com.px.usergroup.UserGroup;
import com.px.vip.Vip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only static methods and no instance state, though the billing paths write the shared
 * static flag PrintType.PRINT_LABEL_BILL.
 */
public class ServiceBillTable {
    private static final String TAG = "ServiceBillTable";

    /**
     * Prices an order through NewBillCalc with the service-wide calculation context and the wipe
     * method configured there. The result supplies the need, discount-end, wipe-end and gift
     * amounts that calcBill and bill() consume.
     */
    private static BillCalcResult calcPrice(ServerOrder order, ServerBillArg billArg,
            PxModuleManager context) {
        // The calculation context is fetched on each call, so a change in settings applies to the
        // next bill.
        OrderCalcContext calcContext = context.getOrderServiceModule().getOrderCalcContext();
        NewBillCalc calc = new NewBillCalc(order, billArg, calcContext);
        return calc.calcPrice(calcContext.getWipeMethod(), true);
    }

    /**
     * Public entry to the private calcPrice, used by the handheld-terminal paths; it adds no
     * behavior of its own.
     */
    public static BillCalcResult calcPriceTe(ServerOrder order, ServerBillArg billArg,
                                  PxModuleManager context){
       return calcPrice(order,billArg,context);
    }

    //预订自动结账
    public static int autoBill(
            PxModuleManager context,
            Session session, Table table,
            PreordainInfo preordain) {
        // Settles a reserved order with the pays and coupons recorded on the reservation. It
        // returns 10089 when the table has no order and 10090 when the order is not in the ordered
        // state. It then logs, runs BillService.checkBill, builds and checks the bill argument,
        // checks the pays, and calls the nine-argument bill() with no duty, so the duty is chosen
        // automatically.
        int err = 0;
        String tableName = table.getName();
        ServerOrder order = table.getOrder();
        if (order == null) {
            return 10089;
        }
        if (!order.isOrdered()) {
            return 10090;
        }
        // Operation 13 is logged with the table name and bill id before any check that can still
        // refuse the bill.
        context.getOpModule().logOp(session, 13, "预订自动结账", tableName,
                order.getBillId());
        err = BillService.checkBill(order);
        if (err != 0) {
            return err;
        }
        // The copy is taken before setOverFlowGroupon and bill() change the order, because the
        // change listener at the end compares this earlier state with the final one.
        ServerOrder old = order.copy();
        order.setOverFlowGroupon(0);
        ServerBillArg billArg = new ServerBillArg();
        // The reservation's pay and coupon lists are turned into arrays sized to their contents
        // and placed on a fresh bill argument.
        billArg.setPays(preordain.getPays().toArray(
                new Pay[preordain.getPays().size()]));
        billArg.setCoupons(preordain.getCoupons().toArray(
                new Coupon[preordain.getCoupons().size()]));
        // The reservation gets state 1 here, before the validity checks below, so a failed check
        // returns with that state already set.
        preordain.setState(1);
        String vipId = preordain.getVipid();
        // The reservation keeps the member id as a string, which is parsed with NumTool.atol and
        // looked up by pid. If no member is found, billing goes on without one, and the order's
        // vip id is still set to the raw string on the next step.
        if (StringTool.isNotEmpty(vipId)) {
            Vip vip = context.getVipModule().findByPid(NumTool.atol(vipId));
            if (vip != null) {
                billArg.setVip(vip);
                billArg.setVipId(vip.getId());
            }
        }
        order.setVipId(vipId);
        // This overload of checkValid gets the extra true flag. Any non-zero code stops the bill
        // before pricing.
        err = billArg.checkValid(context.getOrderServiceModule().getOrderCalcContext(), session, true);
        if (err != 0) {
            return err;
        }
        
        // Pricing here calls BillService.calcPrice directly with the order service's calculation
        // context.
        BillCalcResult prices = BillService.calcPrice(order, billArg,
                context.getOrderServiceModule().getOrderCalcContext());
        StringArrayList ret = new StringArrayList();
        // calcBill rejects a short or excessive payment and stores the receive total on billArg,
        // which is why getRecieve is read only after this call.
        err = ServiceBillTable.calcBill(context, billArg, order, prices, ret, false);
        if (err != 0) {
            return err;
        }
        float recieve = billArg.getRecieve();
        ServiceBillTable.bill(context, 
                session, order,
                prices.getNeed(), 
                prices.getDiscountEndMoney(),
                prices.getWipeEndMoney(), 
                prices.getGift(),
                recieve, 
                billArg,
                null);
        // Listeners get the change as the "自动结账" action, with the pre-change copy and the settled
        // order.
        context.getOrderModule().getOrderChangeListener().onOrderChange("自动结账", old, order);
        return err;
    }
    
    public static int autoBill(PxModuleManager context,
                               Session session, 
                               Table table,
                               float recieveMoney) {
        // Settles an order in full with one pay of pay method 0 and no discount, coupon or member.
        // The amount received is the larger of recieveMoney and the wipe-end price: with a
        // wipe-end of 88, recieveMoney 100 records 100 and recieveMoney 50 records 88. calcBill is
        // not called on this path, so bill() receives the pay without the shortfall or overpay
        // checks.
        int err = 0;
        String tableName = table.getName();
        ServerOrder order = table.getOrder();
        if (order == null) {
            return 10089;
        }
        if (!order.isOrdered()) {
            return 10090;
        }
        context.getOpModule().logOp(session, 13, "自动结账", tableName,
                order.getBillId());
        err = BillService.checkBill(order);
        if (err != 0) {
            return err;
        }

        // Pay method 0 must exist. Without it, 10133 is returned before the order is touched.
        PayMethod pm = context.getPayModule().findPayMethod(0);
        if (pm == null) {
            return 10133;
        }
        ServerOrder old = order.copy();
        // Pricing with an empty bill argument applies no discount, member or coupon.
        BillCalcResult prices = calcPrice(order,new ServerBillArg(), context);
        order.setOverFlowGroupon(0);
        float recieve = prices.getWipeEndMoney();
        if (recieveMoney >= recieve) {
            recieve = recieveMoney;
        }
        ServerBillArg billArg = new ServerBillArg();
        // The single pay carries the whole received amount, so any excess over the price is
        // recorded as part of that pay.
        billArg.setPays(new Pay[] { new Pay(pm, recieve) });

        bill(context,session, order,prices,  recieve, billArg);
        context.getOrderModule().getOrderChangeListener().onOrderChange("自动结账", old, order);
        return err;
    }
    
    /**
     * Stamps the parts of the settlement that do not depend on money. These are the bill argument,
     * serialized in Base64 for the session's protocol version and stored with that version; member
     * pay info when a member is attached; the privilege user who authorized the bill; and the
     * cashier device. bill() calls it after the money fields are set and before the order is
     * saved. cloudAutoBill repeats part of this for bills left unfinished.
     */
    public static void endBill(Session session,ServerOrder order,ServerBillArg billArg,long time) {
        int version = session.getVersion();
        order.setBillArg(billArg.toBase64(version));
        order.setBillArgVersion(version);
        
        Vip vip = billArg.getVip();
        if(vip != null) {
            VipPayInfo info = new VipPayInfo();
            info.setVip(vip);
            // The score uses getVipScore(true), and the money includes pre-paid member amounts as
            // summed by calcBill, so the recorded info covers both fresh and earlier member pays.
            info.setScore(billArg.getVipScore(true));
            info.setMoney(billArg.getVipPayWithPrePay());
            order.setVipPayInfo(info);
        }
        
        // Bill info is recorded only when the session has a privilege user. Otherwise any earlier
        // bill info is cleared, so a later re-bill without a privilege user drops it.
        User privilege = session.getPrivilege();
        if(privilege != null) {
            User user = session.getUser();
            // The cashier comes from the session user, and the privilege user's id and name are
            // added on top.
            FoodOpInfo op = new FoodOpInfo(time, user.getNumberId(), user.getDisplayName(), "");
            op.setPrivilegeId(privilege.getNumberId());
            op.setPrivilegeName(privilege.getDisplayName());
            order.setBillInfo(op );
        } else {
            order.setBillInfo(null);
        }
        
        
        // Option bit 0x100 is set when the session device is a phone POS and cleared when there is
        // no device user. A device user of any other type leaves the bit as it was. The device id
        // is recorded as cashier only when a device user exists.
        DevUser devUser = session.getDevUser();
        if (devUser != null) {
            if (devUser.getType() == DevUser.TYPE_PHONE_POS) {
                order.setOption(order.getOption() | 0x100);
            }
            order.getCashierInfo().setCashier(devUser.getDevId());
        } else {
            order.setOption(order.getOption() & (~0x100));
        }
    }
    
    /**
     * Unpacks a BillCalcResult into the nine-argument bill() with no duty.
     */
    public static void bill(PxModuleManager context,
            Session session,
            ServerOrder order,
            BillCalcResult calcResult,
            float recieve,
            ServerBillArg billArg)
    {
        bill(context, session, order, 
                calcResult.getNeed(), 
                calcResult.getDiscountEndMoney(), 
                calcResult.getWipeEndMoney(), 
                calcResult.getGift(), 
                recieve, 
                billArg,
                null);
    }

    /**
     * Finalizes an order that has already been priced. It writes the money, cashier and time
     * fields, stamps endBill, assigns a duty, saves the order and records history. It then runs
     * the side effects: events, cloud upload, printing, join-table removal, phone-order
     * cancellation and auto clean. Callers must have validated the pays already and, on locking
     * paths, must hold the table write lock. If the order has no table, it only logs an error and
     * changes nothing.
     */
    public static void bill(PxModuleManager context, Session session,
                            ServerOrder order, float need, float discount,
                            float wipe, float gift, float recieve,
                            ServerBillArg billArg, Duty duty) {
        Pay[] pays = billArg.getPays();
        boolean printBill = billArg.isPrintBill();
        User user = session.getUser();
        String devid = session.getDevid();
        String[] placeName = session.getPrintPlaceNames();
        // The log line records the operator, device, bill id and the session's print place names.
        Log.v(TAG, "%s %s bill order %s placeNames='%s'", user.getName(), devid,
                order.getBillId(), NumTool.stringArrayToString(placeName));
        long time = TimeTool.currentTimeMillis();
        String tid = order.getTableId();
        Table table = order.getTable();
        if (table != null) {
            // In snack mode, for a table not of the re-opened type and an order not marked out,
            // ServiceOrderFood.printOrder is called with all foods and combo foods before billing.
            if (table.getType() != Table.TYPE_REOPT &&
                    context.getSetModule().getSet().isSnack() &&
                    !order.isOut()) {
                ServiceOrderFood
                        .printOrder(context, order, order.getFoods(), order.getComboFoods(), session, false, true);
            }
            // The table moves to bill state and the table module is marked for saving before the
            // order fields are filled in.
            table.setState(Table.STATE_BILL);
            context.getTableModule().markSave();
            // The operation log says 免单结账 for a free order and 结账 otherwise.
            context.getOpModule().logOp(session, 13, order.isFree() ? "免单结账" : "结账", table.getName(), order.getBillId());

            CashierInfo cashierInfo = order.getCashierInfo();
            cashierInfo.setTime(time);
            cashierInfo.setNumberId(user.getNumberId());
            cashierInfo.setName(user.getDisplayName());

            // The gift and discount amounts come from the caller's pricing. Received money is what
            // the pays total, so it can exceed the need.
            order.setNeedMony(need);
            order.setDiscountMony(discount);
            order.setRecieveMony(recieve);
            order.setGiftMony(gift);
            order.setPays(pays);
            order.checkVipName();
            // A first-bill time under 1000 marks an order that has never been billed, so both the
            // finish time and the first-bill time get the current time. An order billed again
            // keeps its original first-bill time as its finish time, so re-billing an order first
            // billed earlier still reports that earlier time as finished.
            if (order.getFirstBillTime() < 1000) {
                order.setFinishTime(time);
                order.setFirstBillTime(time);
            } else {
                order.setFinishTime(order.getFirstBillTime());
            }
            endBill(session,order,billArg,time);
            if(!order.isReopt()) {
                // For a normal order, the passed duty is used only while it is still open, meaning
                // its end time is 0 or below. A null or closed duty falls back to the user's
                // automatic duty. A re-opened order does not have its duty id changed and is added
                // to the re-opened order list instead.
                order.setDutyId(duty != null && duty.getEndTime() <= 0 ? duty.getId() : context.getDutyModule().getAutoDutyId(user));
            } else {
                context.getHistoryDataModule().addReoptOrder(order);
            }
            // The order is saved once here. History, table-code binding, upload and printing all
            // work on this same in-memory order afterwards.
            context.getOrderModule().save(order);

            context.getHistoryDataModule().addHistoryOrder(order);

            // Tries to link a recorded table-code payment near the bill time to this order.
            tableCodePayAutoBindOrder(context, order, time);

            // Table change event 5 is sent only for tables that ask for events.
            if (table.isNeedSendEvent()) {
                context.getEventModule().tableChanged(5, table);
            }
            // Upload kind 3 is queued for every order billed with a table. Kind 1 is queued
            // further down only when the table is not auto-cleaned, and doUpload flushes the queue
            // at the end.
            context.getCloudUploadModule().addUploadData(3, order);
            context.getOrderServiceModule().getOrderServiceListener().onBill(session, order);

            // A reserved order also closes its web reservation with a finished flag.
            if (order.isPreOrdain()) {
                context.getPreOrderModule().finishPreordain(session, order.getWebOrderId(), true);
            }

            // Printing failures are caught and logged, so a printer error does not stop the steps
            // that follow the already saved order. With printBill the receipt is printed, passing
            // the order's cash box flag; otherwise only food labels are printed.
            if (printBill) {
                try {
                    context.getPrintModule().printBill(order, session, false, order.needOpenBox());
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            } else {
                try {
                    context.getPrintModule().printFoodLable(order, session);
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }

            // The table is removed from any join-table group it belongs to.
            ServiceJoinTable.removeTableFormJoinTable(context, session, order.getTable());

            // Phone orders for the table name are cancelled only outside snack mode and only for
            // orders that are not re-opened. Failures are logged.
            if (!context.getSetModule().getSet().isSnack() && !order.isReopt() ) {
                try {
                    context.getPhoneOrderModule().cancelBilledTablePhoneOrder(order.getTableName());
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }

            // Auto clean runs when the autoClean setting is 1 or the table is of the re-opened
            // type. Otherwise the table stays in bill state and the order is queued for upload
            // kind 1. A failure in either branch is logged and does not stop the final upload and
            // shout message.
            if (context.getSetModule().getSet().getAutoClean() == 1
                    || table.getType() == Table.TYPE_REOPT) {
                try {
                    context.getOrderServiceModule().autoCleanTable(session, table);
                } catch (Throwable e) {
                    Log.e(TAG, tid);
                }
            } else {
                try {
                    // 更新账单到云
                    context.getCloudUploadModule().addUploadData(1, order);
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }
            context.getCloudUploadModule().doUpload();
            // The shout message module is told about the bill last, after uploads are flushed.
            context.getShoutMessageModule().onBill(table, user);
        } else {
            Log.e(TAG, "bill ServerOrder %s not found Table %s", order.getBillId(), tid);
        }
    }

    //点菜宝结账
    public static int teBill(PxModuleManager context,
                                        Session session, 
                                        String tableName,
                                        float[] moneyRet) {
        // Settles a table by name from a handheld terminal, paying the full amount with pay method
        // 0 and no discounts. The disk-full check runs before locking. The rest runs under the
        // table write lock and a transaction, and each return inside the try still unlocks and
        // commits in finally. The amount received is written to moneyRet[0] for the caller.
        if(context.getRuntimeModule().isDiskFull()) {
            return 10237;
        }
        TableModule tableModule = context.getTableModule();
        DBManager dm = context.getDbManager();
        String action = "点菜宝结账";
        tableModule.lockWrite();
        int err = 0;
        try {
            dm.beginTransaction(action);

            // The lookup uses the NoLock variant because the write lock is already held.
            Table table = tableModule.findTableByNameNoLock(tableName);
            if (table == null) {
                err = 10080;
                return err;
            }

            // The table must be unlocked or held by this session; otherwise 10182 is returned.
            if (!table.checkLock(session)) {
                err = 10182;
                return err;
            }

            ServerOrder order = table.getOrder();
            if (order == null) {
                err = 10089;
                return err;
            }

            if (!order.isOrdered()) {
                err = 10090;
                return err;
            }
            // The operation is logged before BillService.checkBill, so a refused bill still leaves
            // a log entry.
            context.getOpModule().logOp(session, 13, "点菜宝结账", tableName,
                    order.getBillId());
            err = BillService.checkBill(order);
            if (err != 0) {
                return err;
            }

            PayMethod pm = context.getPayModule().findPayMethod(0);
            if (pm == null) {
                err = 10133;
                return err;
            }
            ServerOrder old = order.copy();
            BillCalcResult prices = calcPrice(order,new ServerBillArg(), context);
            order.setOverFlowGroupon(0);
            // The amount received is the larger of the order's deposit and the wipe-end price. A
            // deposit of 200 against a price of 150 records 200; a deposit of 0 records 150.
            float recieve =Math.max(order.getDepositMoney(), prices.getWipeEndMoney()) ;
            moneyRet[0] = recieve;
            ServerBillArg billArg = new ServerBillArg();
            billArg.setPays(new Pay[] { new Pay(pm, recieve) });
            bill(context,session, order,prices,  recieve, billArg);
            context.getOrderModule().getOrderChangeListener().onOrderChange("点菜宝结账", old, order);
            // The table is cleaned right after billing, whatever the autoClean setting.
            context.getOrderServiceModule().autoCleanTable(session, table);
            err = 0;
            return err;
        } finally {
            tableModule.unLockWrite();
            dm.commitTransaction(action);
        }
    }

    //点菜宝会员结账
    public  static int teVipInfoBill(PxModuleManager context,
                                      Session session,
                                       String tableName,
                                       String vipCardNo,
                                       float money, IntRef errCode){
        // Settles from a handheld terminal by charging a member found by card number, using pay
        // method 4. An empty or blank card number falls back to billTeBillWithOutVipSub, which
        // settles with pay method 0 and no member. When no member matches, errCode.value is set to
        // 0 and the result code of findVips is returned as it came. Only the first matching member
        // is used.
        if(context.getRuntimeModule().isDiskFull()) {
            return 10237;
        }
        TableModule tableModule = context.getTableModule();
        DBManager dm = context.getDbManager();
        String action = "点菜宝结账";
        tableModule.lockWrite();
        int err = 0;
        try {
            dm.beginTransaction(action);

            Table table = tableModule.findTableByNameNoLock(tableName);
            if (table == null) {
                err = 10080;
                return err;
            }

            if (!table.checkLock(session)) {
                err = 10182;
                return err;
            }

            ServerOrder order = table.getOrder();
            if (order == null) {
                err = 10089;
                return err;
            }

            if (!order.isOrdered()) {
                err = 10090;
                return err;
            }
            if(vipCardNo ==null ||vipCardNo.trim().length() <=0){
                return billTeBillWithOutVipSub(context,session, table, order, errCode);
            }

            ArrayList<Vip> vips = new ArrayList<>();
            // Exceptions inside this block are logged and turned into -1. The lock and transaction
            // are still released by the outer finally.
            try {
                int rlt = context.getVipModule().findVips(vipCardNo, vips);
                if(vips ==null ||vips.isEmpty()){
                    errCode.value =0;
                    return rlt;
                }

                // Operation 20 is logged at this point, not operation 13 as on the other settle
                // paths.
                context.getOpModule().logOp(session, 20, "查会员账单", tableName,
                        order.getBillId());
                // Pay method 4 must exist, or 10133 is returned.
                PayMethod pm = context.getPayModule().findPayMethod(4);
                if (pm == null) {
                    err = 10133;
                    return err;
                }
                ServerOrder old = order.copy();
                ServerBillArg billArg = new ServerBillArg();
                billArg.setVip(vips.get(0));
                // Pricing runs on the pre-change copy with the member attached. No change has been
                // made to the order yet, so the copy holds the same foods.
                BillCalcResult prices = calcPriceTe(old, billArg, context);
                order.setOverFlowGroupon(0);
                // The same deposit-or-price maximum as teBill decides the single pay of method 4.
                float recieve =Math.max(order.getDepositMoney(), prices.getWipeEndMoney()) ;
                billArg.setPays(new Pay[] { new Pay(pm, recieve) });
                StringArrayList ret = new StringArrayList();
                // calcBill has to come before checkUseCloudMoney because it sets the member-pay
                // totals that the cloud debit reads.
                err = calcBill(context, billArg, order, prices, ret, false);
                if (err != 0) {
                    return err;
                }
                // cloudWaitPay comes back true only when the cloud could not be used, no coupon is
                // involved, chain mode is off and the bill argument allows member pay without the
                // cloud. It is then passed to calcVipCredit as its save flag.
                JsonBool cloudWaitPay = new JsonBool(false);
                err = checkUseCloudMoney(context, session, order, billArg, ret,
                        prices, cloudWaitPay, new CloudUseVipMoneyRet());
                if (err != 0) {
                    return err;
                }
                calcVipCredit(context, billArg, order, session, cloudWaitPay.getValue());
                bill(context, session, order, prices,  recieve, billArg);
                context.getOrderModule().getOrderChangeListener().onOrderChange("点菜宝结账", old, order);
                context.getOrderServiceModule().autoCleanTable(session, table);
            } catch (Exception exception) {
                Log.e(TAG, exception);
                err = -1;
            }
        } finally {
            tableModule.unLockWrite();
            dm.commitTransaction(action);
        }
        return err;
    }

    //点菜宝修改时价菜的菜价格
    public static int teOrderFoodModifyPrice(PxModuleManager context,
                                             Session session,
                                             String tableName,String foodID,
                                             String price,
                                             IntRef errCode){
        // Sets the price of a market-price food from a handheld terminal. Each food line whose
        // food id equals foodID gets a single price discount with the price in cents, so "12.5"
        // becomes 1250. The order's discount list is replaced by one whole-order discount named
        // 菜品折, the bill argument is stored on the order, and the amounts are recomputed and saved.
        // A non-numeric price throws NumberFormatException, which the catch turns into -1. With no
        // matching food it returns 0 and changes nothing.
        if(context.getRuntimeModule().isDiskFull()) {
            return 10237;
        }
        TableModule tableModule = context.getTableModule();
        DBManager dm = context.getDbManager();
        String action = "点菜宝结账修改时价菜的菜价格";
        tableModule.lockWrite();
        int err = 0;
        try {
            dm.beginTransaction(action);

            Table table = tableModule.findTableByNameNoLock(tableName);
            if (table == null) {
                err = 10080;
                return err;
            }

            if (!table.checkLock(session)) {
                err = 10182;
                return err;
            }

            ServerOrder order = table.getOrder();
            if (order == null) {
                err = 10089;
                return err;
            }

            if (!order.isOrdered()) {
                err = 10090;
                return err;
            }

            // An order without food lines returns 0 here with nothing changed.
            SingleOrder[] singleOrders = order.getFoods();
            if(singleOrders==null || singleOrders.length <=0){
                return err;
            }
            for (SingleOrder singleOrder : singleOrders) {
                if (singleOrder.getFoodId().equals(foodID)) {
                    FoodDiscount foodDiscount = singleOrder.getDiscounts();
                    singleOrder.setDiscounts(foodDiscount);
                    ServerBillArg billArg =  new ServerBillArg();
                    SingleDiscount singleDiscount = new SingleDiscount();
                    singleDiscount.setIsPrice(true);
                    singleDiscount.setDetailId(singleOrder.getDetailId());
                    // The cast truncates: "12.345" times 100 is about 1234.5 and is stored as
                    // 1234.
                    singleDiscount.setPrice((int)(Float.valueOf(price) * 100));
                    PayMethod pm = context.getPayModule().findPayMethod(0);
                    billArg.setPays(new Pay[] { new Pay(pm, Float.valueOf(price)) });

                    billArg.setSingleDiscounts(new SingleDiscount[]{singleDiscount});
                    ServerOrder oldOrder = order.copy();
                    DisCount singelDiscount = new DisCount();
                    DisCountDetail detail = new DisCountDetail();
                    detail.setType(DisCountDetail.TYPE_ALL);
                    singelDiscount.setName("菜品折");
                    singelDiscount.setType(DisCount.TYPE_ALL);
                    singelDiscount.setDetails(new DisCountDetail[]{detail});
                    order.setDiscounds(new DisCount[]{singelDiscount});
                    // The bill argument is serialized with the order's existing bill-arg version,
                    // not the session's.
                    order.setBillArg(billArg.toBase64(order.getBillArgVersion()));
                    OrderCalcContext calcContext = context.getOrderServiceModule().getOrderCalcContext();
                    BillCalcResult prices = BillService.calcPrice(order, billArg, calcContext);
                    // The money fields are rewritten only when need, discount-end, gift or receive
                    // differs from the new values, and that case is logged.
                    if (order.getNeedMony() != prices.getNeed()
                            || order.getDiscountMony() != prices.getDiscountEndMoney()
                            || order.getGiftMony() != prices.getGift()
                            || order.getRecieveMony() != billArg.getRecieve()) {
                        order.setNeedMony(prices.getNeed());
                        order.setDiscountMony(prices.getDiscountEndMoney());
                        order.setGiftMony(prices.getGift());
                        order.setRecieveMony(billArg.getRecieve());
                        Log.v(TAG, "calcBill %s orderInfor changed", order.getBillId());
                    }
                    // After recalculation the real money is refreshed. Listeners get the
                    // pre-change copy as "修改数量", any pre-print is cancelled, the order is saved
                    // and table event 5 is sent.
                    ServiceTool.updateServerRealMoney(context, order);
                    context.getOrderModule().getOrderChangeListener().onOrderChange("修改数量", oldOrder, order);
                    OrderTool.cancelPrePrint(context, order);
                    context.getOrderModule().save(order);
                    context.getEventModule().tableChanged(5, order.getTable());
                    err =  0;
                }
            }
        }catch (Exception exception){
            return -1;
        }finally {
            tableModule.unLockWrite();
            dm.commitTransaction(action);
        }
        return err;
    }
    /**
     * Builds a single discount with discount value 100, marked as a price discount, with the price
     * converted from a decimal string by NumTool.floatStringToInt.
     */
    private static SingleDiscount newSingleDiscount(String price){
        SingleDiscount ret = new SingleDiscount();
        ret.setDiscount(100);
        ret.setIsPrice(true);
        ret.setPrice((NumTool.floatStringToInt(price)));
        return ret;
    }
    //点菜宝支持多组合支付结账
    public  static int teBillZCMD(PxModuleManager context,
                                  Session session, 
                                  String tableName,
                                  ServerBillArg billArg,
                                  IntRef errCode){
        // Settles from a handheld terminal with a full bill argument from the client: several
        // pays, discounts, a free flag and an invoice request. It follows the same steps as
        // clientBill and adds a service charge computed from the table's configured charge. It
        // returns bare codes, and ret only gathers detail. Any exception becomes -2.
        if(context.getRuntimeModule().isDiskFull()) {
            return 10237;
        }
        StringArrayList ret = new StringArrayList();
            // Permissions and discount limits are checked before the lock is taken, so a rejected
            // request does not hold the table.
            int err = checkBillArg(context, session, billArg, ret);
            if (err != 0) {
                return err;
            }
        TableModule tableModule = context.getTableModule();
        DBManager dm = context.getDbManager();
        String action = "点菜宝结账";
        tableModule.lockWrite();
        err = 0;
        try {
            dm.beginTransaction(action);

            Table table = tableModule.findTableByNameNoLock(tableName);
            if (table == null) {
                err = 10080;
                return err;
            }

            if (!table.checkLock(session)) {
                err = 10182;
                return err;
            }

            ServerOrder order = table.getOrder();
            // A service charge is attached only when the table has a charge id and an order. A
            // charge id that no longer resolves still attaches an empty ServiceCharge.
            long serviceChargeId = table.getServiceChargeId();
            if(serviceChargeId > 0 && order != null)
            {
                ClientServiceCharge clientServiceCharge = context.getPayModule().
                        findServiceCharge(serviceChargeId);
                ServiceCharge sc = new ServiceCharge();
                if(clientServiceCharge != null)
                {
                    sc.setId("" + clientServiceCharge.getId());
                    sc.setType(clientServiceCharge.getType());
                    sc.setDiscount(clientServiceCharge.getDiscount()/100);
                    // The rate and absolute types copy the charge value, and the min type copies
                    // the minimum money. Any other type leaves the value unset.
                    switch (clientServiceCharge.getType())
                    {
                        case ServiceCharge.TYPE_RATE :
                        case ServiceCharge.TYPE_ABSOLUTE :
                            sc.setValue(clientServiceCharge.getValue());
                            break;

                        case ServiceCharge.TYPE_MIN :
                            sc.setValue(clientServiceCharge.getMinMoney());
                            break;

                        case ServiceCharge.TYPE_TIME:
                        {
                            sc.setValue(clientServiceCharge.getValue());
                            long diffTime = TimeTool.currentTimeMillis() -
                                    order.getBaseOrder().getStartTime();
                            // Elapsed time is at least 1 ms and at most 59,940,000 ms, and the
                            // unit time defaults to 60,000 ms when unset. The count is elapsed
                            // time divided by the unit, rounded up: 150,000 ms over 60,000 gives 2
                            // with a remainder of 30,000, so 3, and the charge value is 3 times
                            // getRValue.
                            if(diffTime <=0)
                            {
                                diffTime = 1;
                            }else{
                                diffTime = Math.min(diffTime,
                                        59940000L);
                            }
                            long time = clientServiceCharge.getTime();
                            if(time <=0)
                            {
                                time = 60000L;
                            }
                            long count = diffTime / time;
                            if(diffTime - time * count > 0)
                            {
                                count += 1;
                            }
                            sc.setValue((int)count * clientServiceCharge.getRValue());
                            break;

                        }
                    }
                }
                billArg.setSc(sc);
            }
            if (order == null) {
                err = 10089;
                return err;
            }

            if (!order.isOrdered()) {
                err = 10090;
                return err;
            }
            context.getOpModule().logOp(session, 13, "点菜宝结账", tableName,
                    order.getBillId());
            err = BillService.checkBill(order);
            if (err != 0) {
                return err;
            }
            ServerOrder old = order.copy();
            // Single discounts stored on the order replace any the client sent.
            if(order.getCalcSingleDiscounts()!=null)
                billArg.setSingleDiscounts(order.getCalcSingleDiscounts());
            // A free bill sets option bit 1 and clears bit 2. A paid bill clears both bits, and
            // calcBill sets bit 2 again when a credit account is used.
            if (billArg.isFree()) {
                order.setOption((order.getOption() & (~2)) | 1);
            } else {
                order.setOption(order.getOption() & (~(1 | 2)));
            }
            order.setFreeReason(billArg.getFreeReason());

            //此处校验是否还留有发票标记
            if ((order.getOption() & 8) == 8
                    && (order.getOption() & 0x400) == 0x400) {
                order.setOption(order.getOption() - 0x400);
            }

            // BillService.checkSingleDiscount returns the id of an offending entry, or null when
            // every single discount passes. Any id stops the bill with 10122.
            String id = BillService.checkSingleDiscount(order,billArg.getSingleDiscounts());
            if(id != null)
            {
                err = 10122;
                return err;
            }
            // Pre-pays recorded on the order are merged into the client's pays. Pre-pays of types
            // 6, 7 and 9 are added onto a matching client pay instead of being appended; see
            // getPrePays.
            billArg.setPays(Pay.READER.mergeArray(billArg.getPays(),
                    getPrePays(context, order, billArg.getPays())));
            BillCalcResult prices = calcPriceTe(order, billArg, context);
            err = calcBill(context, billArg, order, prices, ret, false);
            if (err != 0) {
                return err;
            }
            // When nothing is owed, every coupon-type pay is dropped and the bill is priced and
            // checked again, so coupon-type pays are not recorded against a zero bill.
            if(prices.getNeed() <=0 && billArg.getPays() !=null){
                ArrayList<Pay> payList= new ArrayList<>(Arrays.asList(billArg.getPays()));
                for(Iterator<Pay> paysIterator = payList.iterator(); paysIterator.hasNext();) {
                    Pay pays = paysIterator.next();
                    if(pays.getPm().getRtype() == PayMethod.TYPE_COUPON){
                        paysIterator.remove();
                    }
                }
                billArg.setPays(payList.toArray(new Pay[payList.size()]));
                prices = calcPrice(order, billArg, context);
                err = calcBill(context, billArg, order, prices, ret, false);
                if (err != 0) {
                    return err;
                }
            }
            // The receive total is read after the last calcBill call, since that call is what sets
            // it.
            float recieve = billArg.getRecieve();

            JsonBool cloudWaitPay = new JsonBool(false);
            CloudUseVipMoneyRet cloudUseVipMoneyRet = new CloudUseVipMoneyRet();
            // Cloud member money and coupons are debited here. The reply object goes unused on
            // this path, because the receipt below prints the local member record.
            err = checkUseCloudMoney(context, session, order, billArg, ret,
                    prices, cloudWaitPay,cloudUseVipMoneyRet);
            if (err != 0) {
                return err;
            }

            ServiceBillTable.calcVipCredit(context, billArg, order,  session, cloudWaitPay.getValue());
            // PRINT_LABEL_BILL is a static flag shared by every session. It is set for snack mode
            // on orders that are not re-opened and cleared otherwise.
            if (context.getSetModule().getSet().isSnack() && !order.isReopt()) {
                PrintType.PRINT_LABEL_BILL = true;
            } else {
                PrintType.PRINT_LABEL_BILL = false;
            }

            PayRealCalc realCalc
                    = context.getSetModule().getSet().getRealCalc();
            // A copy carries the final pays, so getBillRealMoney can be evaluated with the
            // configured real-money rule without changing the order.
            ServerOrder billOrder = order.copy();
            billOrder.setPays(billArg.getPays());

            // An invoice is refused with 10272 for a free bill, or for a bill whose wipe-end price
            // or real money is zero or less.
            if ((
                    billArg.isFree() ||
                            prices.getWipeEndMoney() <= 0 ||
                            billOrder.getBillRealMoney(realCalc) <= 0)
            ) {
                if (billArg.isPrintInvoice()) {
                    err = 10272;
                    return err;
                }
            }
            // The invoice bit 0x400 is added when an invoice is asked for; otherwise the option
            // stays as it is.
            order.setOption(billArg.isPrintInvoice()
                    ? (order.getOption() | 0x400)
                    : order.getOption());
            // Passing no duty here lets bill() choose the user's automatic duty.
            bill(context,session, order,
                    prices.getNeed(),
                    prices.getDiscountEndMoney(),
                    prices.getWipeEndMoney(),
                    prices.getGift(), recieve, billArg,
                    null);
            // A member-pay slip is printed from the local member record whenever a member is
            // attached.
            if(billArg.getVip() != null)
                printUseVip(context,billArg,session);//打印使用会员支付
            context.getOrderModule().getOrderChangeListener().
                    onOrderChange("点菜宝结账", old, order);
            context.getOrderServiceModule().autoCleanTable(session, table);
            err = 0;
            return err;
        }catch (Exception e){
            Log.e(TAG, " 点菜宝多组合支付结账异常"+ e);
            err = -2;
        } finally {
            dm.commitTransaction(action);
            tableModule.unLockWrite();
        }
        return err;
    }
    
    /**
     * Performs the same settlement as teBill but skips the locking and the disk check, relying on
     * its caller teVipInfoBill to hold the table write lock and the transaction. errCode is not
     * read or written.
     */
    private static int billTeBillWithOutVipSub(PxModuleManager context,
                                                      Session session, Table table, ServerOrder order,IntRef errCode){
        int err = 0;
        context.getOpModule().logOp(session, 13, "点菜宝会员结账", table.getName(),
                order.getBillId());
        err = BillService.checkBill(order);
        if (err != 0) {
            return err;
        }

        PayMethod pm = context.getPayModule().findPayMethod(0);
        if (pm == null) {
            err = 10133;
            return err;
        }
        ServerOrder old = order.copy();
        BillCalcResult prices = calcPrice(order,new ServerBillArg(), context);
        order.setOverFlowGroupon(0);
        float recieve =Math.max(order.getDepositMoney(), prices.getWipeEndMoney()) ;
        ServerBillArg billArg = new ServerBillArg();
        billArg.setPays(new Pay[] { new Pay(pm, recieve) });
        bill(context, session, order,prices,  recieve, billArg);
        context.getOrderModule().getOrderChangeListener().onOrderChange("点菜宝结账", old, order);
        context.getOrderServiceModule().autoCleanTable(session, table);
        err = 0;
        return err;
    }
    /**
     * Returns the session user when that user has the permission. Otherwise it returns the
     * session's privilege user from getPuser when that user has it, or null. Callers treat null as
     * denied and then return 10007 when there is no session user and 10030 otherwise.
     */
    public static User checkPermission(Session session,int permission){

        User user = session.getUser();
        if(user == null || !BaseHandler.checkPemission(user, permission)) {
            User puser = session.getPuser();
            if(puser != null && BaseHandler.checkPemission(puser, permission))
                user = puser;
            else
                user = null;
        }
        return user;
    }
    /**
     * Validates a client bill argument and the operator's rights before any locking. Each failure
     * appends its code to ret and returns it, and a discount error also appends billArg.getErr().
     * The checks run in order: argument validity, discount rules, free bill (713), wipe above 0
     * (711), whole-order discounts (705), single discounts (712) and credit pays (714). It returns
     * 0 when every check passes.
     */
    public static int checkBillArg(PxModuleManager context,
                               Session session, 
                               ServerBillArg billArg,
                               StringArrayList ret) {
        // checkValid is called without the extra flag that the auto-bill paths pass.
        int err = billArg.checkValid(context.getOrderServiceModule().getOrderCalcContext(), session);
        if (err != 0) {
            return ret.add(err);
        }
        
        err = BillService.checkDiscount(context.getOrderServiceModule().getOrderCalcContext(), billArg);
        if (err != 0) {
            ret.add(err);
            ret.add(billArg.getErr());
            return err;
        }
        User user = session.getUser();
        // A free bill needs permission 713 from either the session user or the privilege user.
        if (billArg.isFree() && checkPermission(session,713)==null) {
                return ret.add(user == null ? 10007 : 10030);
        }
        
        if (billArg.getWipe() > 0
                    && checkPermission(session,711) == null) {
                return ret.add(user == null ? 10007 : 10030);
        }
        
        String[] dis = billArg.getDiscountIds();
        if (dis != null && dis.length > 0) {
            if ( checkPermission(session,705) == null)
                return ret.add(user == null ? 10007 : 10030);
            // Each discount id is looked up and its own permission is checked. Its deepest detail
            // rate must then be within the group limit of the session user or of the privilege
            // user, or the bill fails with 10202.
            for (int i = 0; i < dis.length; ++i) {
                DisCount discount = context.getPayModule().findDiscountById(dis[i]);
                    if (checkPermission(session,discount.getPermission()) == null) {
                        return ret.add(user == null ? 10007 : 10030);
                    }
                    if(!checkDiscount(context, discount, user) && !checkDiscount(context, discount, session.getPuser()))
                        return ret.add(10202);
            }
        }

        SingleDiscount[] singleDiscounts = billArg.getSingleDiscounts();
        if (singleDiscounts != null && singleDiscounts.length > 0) {
                if (checkPermission(session,712) == null )
                    return ret.add(user == null ? 10007 : 10030);
                // The deepest single discount is the smallest value, starting from 100. Rates 90
                // and 80 give 80, and that value is checked against the group limits.
                int discount = 100;
                for (int i = 0; i < singleDiscounts.length; i++) {
                    if (discount > singleDiscounts[i].getDiscount()) {
                        discount = singleDiscounts[i].getDiscount();
                    }
                }
                if(!checkDiscount(context, discount, user)  && !checkDiscount(context, discount, session.getPuser()))
                    return ret.add(10202);
        }
        
        Pay[] pays = billArg.getPays();
        if (pays != null) {
            // Only the first credit-type pay triggers the 714 check, and the loop stops there
            // either way.
            for (int i = 0; i < pays.length; i++) {
                Pay pay = pays[i];
                PayMethod pm = pay.getPm();
                if (pm.getRtype() == PayMethod.TYPE_CREDIT) {
                        if (checkPermission(session,714) == null)
                             return ret.add(user == null ? 10007 : 10030);
                    break;
                }
            }
        }
        return 0;
    }

    /**
     * An order without a table passes; otherwise the table's lock must allow this session.
     */
    private static boolean checkTableLock(ServerOrder order, Session session) {
        Table table = order.getTable();
        if (table == null) {
            return true;
        }
        return table.checkLock(session);
    }

    /**
     * Adds a pre-pay of type 9, 6 or 7 onto the first pay in the list with the same real type and
     * reports true. Other types, or no match, report false, so the caller adds the pre-pay as a
     * pay of its own.
     */
    private static boolean mergePays(List<Pay> pays, PrePayInfo pi) {
        int type = pi.getPayType();
        if (type == 9 || type == 6
                || type == 7) {
            for (int i = 0; i < pays.size(); i++) {
                Pay p = pays.get(i);
                if (p.getPm().getRtype() == type) {
                    p.setMoney(p.getMoney() + pi.getMoney());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does the same merge against the client's pay array and changes the matching client pay in
     * place. A type-6 pre-pay of 30 and a client pay of real type 6 for 20 leave the client pay at
     * 50. A null array merges nothing.
     */
    private static boolean mergePays(Pay[] pays, PrePayInfo pi) {
        int type = pi.getPayType();
        if (pays != null) {
            if (type == 9 || type == 6
                    || type == 7) {
                for (int i = 0; i < pays.length; i++) {
                    Pay p = pays[i];
                    if (p.getPm().getRtype() == type) {
                        p.setMoney(p.getMoney() + pi.getMoney());
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Turns the order's recorded pre-pays into Pay entries marked as pre-paid, ready to be merged
     * with the client's pays. It returns null when the order has no pre-pays and skips null
     * entries. Each pre-pay is offered first to the pays already built here, then to the client
     * pays. An unmerged one becomes a copy of its stored pay, or a pay whose method is looked up
     * by type, or a pay with a generated method.
     */
    public static Pay[] getPrePays(PxModuleManager context, ServerOrder order,Pay[] clientPays){
        PrePayInfo[] pres = order.getPrePays();
        Pay[] pays = null;
        if(pres != null) {
            List<Pay> mergedPays = new ArrayList<Pay>();
            for(int i=0;i<pres.length;++i) {
                PrePayInfo pi = pres[i];
                if(pi != null) {
                    if(mergePays(mergedPays, pi) || mergePays(clientPays, pi))
                        continue;
                    
                    Pay pay = pi.getPayInfo();
                    Pay mpay = null;
                    if(pay != null && pay.getPm() != null) {
                        mpay = pay.copy();
                    } else {
                        PayMethod pm = null;
                        // Type 8 is looked up by the pay method name 空间付款; every other type is
                        // looked up by its number.
                        if(pi.getPayType() == 8) {
                            pm = context.getPayModule().findPayMethodByName("空间付款");
                        } else {
                            pm = context.getPayModule().findPayMethod(pi.getPayType());
                        }
                        // When no method is found, a method is generated with the pre-pay type
                        // shifted left by one as its type (3 becomes 6), the standard type name,
                        // and the memo 自动生成.
                        if(pm == null) {
                            pm = new PayMethod();
                            pm.setType(pi.getPayType() << 1);
                            pm.setName(PayMethod.getTypeName(pi.getPayType()));
                            pm.setMemo("自动生成");
                        }
                        mpay = new Pay(pm, pi.getMoney());
                    }
                    mpay.setPrePay(true);
                    mergedPays.add(mpay);
                }
            }
            pays = mergedPays.toArray(new Pay[mergedPays.size()]);
        }
        return pays;
    }

    /**
     * Settles an order from the cashier client. ret is cleared and carries the result. On success
     * it holds 48, the order id, need, discount-end, wipe-end, the amount received, the change and
     * the member discount, and 48 is returned. On failure it holds the error code and sometimes
     * detail. Any throwable inside the locked section is logged and reported as 10004.
     */
    public static int clientBill(PxModuleManager context,
                               Session session, 
                               String orderId,
                               ServerBillArg billArg,
                               StringArrayList ret) {
        ret.clear();
        if(context.getRuntimeModule().isDiskFull()) {
            return ret.add(10237);
        }
        Log.d(TAG, "bill session=\n%s",session);
        // A duty must exist before anything else. androidPhoneFoodPos devices use the last
        // logged-in main duty (10263 if none), and other devices use the user's own duty (10094 if
        // none). The duty is later passed to bill().
        Duty duty = null;
        String type = session.getClientInfo().getDevType();
        if("androidPhoneFoodPos".equals(type)) {
            duty = context.getDutyModule().getLastLoginMainDuty();
            if(duty == null) {
                return ret.add(10263);
            }
        } else {
            duty = context.getDutyModule().getDuty(session.getUser()); 
            if(duty == null) {
                return ret.add(10094);
            }
        }
        
        // Permissions and discount limits are checked before locking.
        int err = checkBillArg(context, session, billArg, ret);
        if (err != 0) {
            return err;
        }

        OrderModule orderModule = context.getOrderModule();
        DBManager dm = context.getDbManager();
        String action = "收银端结账";
        // The table module is locked first and then the order module. They are released in reverse
        // order after the commit.
        context.getTableModule().lockWrite();
        orderModule.lockWrite();
        try {
            dm.beginTransaction(action);

            // The order is found by bill id, so the order can be settled from the client by its id
            // rather than by table name.
            ServerOrder order = orderModule.findOrderByBillIdNoLock(orderId);
            if(order == null) {
                return ret.add(10097);
            }
           
            // BillService.checkBill runs before the table lock check, so its code takes precedence
            // when both would fail.
            int checkBillErr = BillService.checkBill(order);
            if (checkBillErr != 0) {
                return ret.add(checkBillErr);
            }

            if(!checkTableLock(order, session)) {
                return ret.add(10182);
            }

            ServerOrder old = order.copy();
            if (billArg.isFree()) {
                order.setOption((order.getOption() & (~2)) | 1);
            } else {
                order.setOption(order.getOption() & (~(1 | 2)));
            }

            order.setFreeReason(billArg.getFreeReason());

            //此处校验是否还留有发票标记
            if ((order.getOption() & 8) == 8
                    && (order.getOption() & 0x400) == 0x400) {
                order.setOption(order.getOption() - 0x400);
            }

            // Bits 0x40000 and 0x80000 are copied from the bill argument when set. This method
            // only adds them and never clears them.
            if((billArg.getOption() & 0x40000) ==
                    0x40000) {
                order.setOption((order.getOption()) | 0x40000);
            }
            if((billArg.getOption() & 0x80000) == 0x80000)
                order.setOption((order.getOption()) | 0x80000);


            String id = BillService.checkSingleDiscount(order,billArg.getSingleDiscounts());
            // The offending detail id is returned to the client after the code.
            if(id != null) {
                ret.add(10122);
                ret.add(id);
                return 10122;
            }
            billArg.setPays(Pay.READER.mergeArray(billArg.getPays(),
                    getPrePays(context, order, billArg.getPays())));
            // Pricing uses the pays already merged with the pre-pays.
            BillCalcResult prices = calcPrice(order,billArg, context);

            err = calcBill(context, billArg, order, prices, ret, false);
            if (err != 0) {
                return err;
            }
            if(prices.getNeed() <=0 && billArg.getPays() !=null){
                ArrayList<Pay> payList= new ArrayList<>(Arrays.asList(billArg.getPays()));
                for(Iterator<Pay> paysIterator = payList.iterator(); paysIterator.hasNext();) {
                    Pay pays = paysIterator.next();
                    if(pays.getPm().getRtype() == PayMethod.TYPE_COUPON){
                        paysIterator.remove();
                    }
                }
                billArg.setPays(payList.toArray(new Pay[payList.size()]));
                prices = calcPrice(order, billArg, context);
                err = calcBill(context, billArg, order, prices, ret, false);
                if (err != 0) {
                    return err;
                }
            }
            float recieve = billArg.getRecieve();

            JsonBool cloudWaitPay = new JsonBool(false);
            CloudUseVipMoneyRet cloudUseVipMoneyRet = new CloudUseVipMoneyRet();
            err = checkUseCloudMoney(context, session, order, billArg, ret,
                    prices, cloudWaitPay,cloudUseVipMoneyRet);
            if (err != 0) {
                return err;
            }

            ServiceBillTable.calcVipCredit(context, billArg, order,  session, cloudWaitPay.getValue());
            if (context.getSetModule().getSet().isSnack() && !order.isReopt()) {
                PrintType.PRINT_LABEL_BILL = true;
            } else {
                PrintType.PRINT_LABEL_BILL = false;
            }

            PayRealCalc realCalc
                    = context.getSetModule().getSet().getRealCalc();
            ServerOrder billOrder = order.copy();
            billOrder.setPays(billArg.getPays());

            if ((
                    billArg.isFree() ||
                            prices.getWipeEndMoney() <= 0 ||
                            billOrder.getBillRealMoney(realCalc) <= 0)
                    ) {
                if (billArg.isPrintInvoice()) {
                    return ret.add(10272);
                }
            }
            order.setOption(billArg.isPrintInvoice()
                    ? (order.getOption() | 0x400)
                    : order.getOption());
            // The duty found at the start is passed through, so bill() uses it when it is still
            // open.
            bill(context, session, order,
                    prices.getNeed(),
                    prices.getDiscountEndMoney(),
                    prices.getWipeEndMoney(),
                    prices.getGift(),recieve,billArg, duty);
            //打印使用会员支付
            if(cloudUseVipMoneyRet.isSuccess()) {
                printUseVip(context, billArg, session, cloudUseVipMoneyRet);
            } else  if(billArg.getVip() != null) {
                printUseVip(context, billArg, session);
            }
            // The privilege user is cleared after a successful bill so its rights do not carry
            // over to the next request.
            session.setPuser(null);//权限账号清空
            ret.add(48);
            ret.add(orderId);
            ret.add(prices.getNeed());
            ret.add(prices.getDiscountEndMoney());
            ret.add(prices.getWipeEndMoney());
            ret.add(recieve);
            // Change is the amount received minus the wipe-end price: 100 received on 87.5 gives
            // 12.5.
            ret.add(recieve - prices.getWipeEndMoney());//找零
            ret.add(prices.getVipDiscount());
            orderModule.getOrderChangeListener().onOrderChange("收银端结账", old, order);
        } catch (Throwable e) {
            Log.e(TAG, e);
            return ret.add(10004);
        } finally {
            dm.commitTransaction(action);
            orderModule.unLockWrite();
            context.getTableModule().unLockWrite();
        }
        return 48;
    }

    /**
     * Reports whether any pay on the order uses a pay method named 空间付款. Null pays and null
     * methods are skipped.
     */
    private static boolean haveSpacePayInfo(ServerOrder order){
        Pay[] pays= order.getPays(); 
        if(pays != null) {
            for(int i = 0; i < pays.length; ++i) {
                Pay pay = pays[i];
                if(pay == null )
                    continue;

                PayMethod pm = pay.getPm();
                if (pm == null )
                    continue;

                if(StringTool.equals(pm.getName(), "空间付款"))
                    return true;
            }
        }
        return false;
    }

    /**
     * Keeps what a failed cloud auto-bill has already collected. Pays of types TYPE_VIP,
     * TYPE_WEIXIN, TYPE_ALIPAY, TYPE_VIP_SCORE and TYPE_VIP_GIFT become PrePayInfo entries of type
     * 3 stamped with the current time. Coupons in the JSON also become pre-pays, and a non-empty
     * vipid in the JSON is set on the order. The order is saved, queued for upload kind 6 and
     * uploaded only if something changed.
     */
    private static void onCloudAutoBillFail(PxModuleManager context,ServerOrder order, ServerBillArg billArg,JsonObject json){
        Log.d(TAG, "CloudAutoBillFail billId=%s billArg=%s json=%s",order.getBillId(),billArg,json);
        Pay[] pays = billArg.getPays();
        boolean changed = false;
        if(pays != null) {
            List<PrePayInfo> prePays = new ArrayList<PrePayInfo>();
            long time = TimeTool.currentTimeMillis();
            for(int i=0;i<pays.length;++i) {
                Pay pay = pays[i];
                if(pay == null)
                    continue;
                
                PayMethod pm = pay.getPm();
                if (pm == null )
                    continue;

                switch(pm.getRtype()) {
                    case PayMethod.TYPE_VIP:
                    case PayMethod.TYPE_WEIXIN:
                    case PayMethod.TYPE_ALIPAY:
                    case PayMethod.TYPE_VIP_SCORE:
                    case PayMethod.TYPE_VIP_GIFT: {
                        PrePayInfo prePay = new PrePayInfo();
                        prePay.setMoney(pay.getMoney());
                        prePay.setPayInfo(pay);
                        prePay.setPayType(pm.getRtype());
                        prePay.setType(3);
                        prePay.setPayTime(time);
                        prePays.add(prePay);
                        break;
                    }
                    default:
                        break;
                }
            }

            if (json != null) {
                // Coupons read from the "coupons" array are converted by
                // ServiceOrderFood.couponToPrePay with the same timestamp.
                Coupon[] coupons = json.readSaveableArray("coupons", Coupon.READER);
                if (coupons != null) {
                    ServiceOrderFood.couponToPrePay(prePays, Arrays.asList(coupons), time);
                }
            }

            if (!prePays.isEmpty()) {
                // New pre-pays are appended to the order's existing ones instead of replacing
                // them.
                order.setPrePays(PrePayInfo.READER.mergeArray(order.getPrePays(), prePays.toArray(new PrePayInfo[prePays.size()])));
                changed = true;
            }

        }

        if (json != null) {
            JsonValue value = json.getValue("vipid");
            if(value != null && StringTool.isNotEmpty(value.asString())) {
                String vipId = value.asString();
                order.setVipId(vipId);
                changed = true;
            }
        }
        
        if(changed) {
            context.getOrderModule().save(order);
            context.getCloudUploadModule().addUploadData(6, order);
            context.getCloudUploadModule().doUpload();
        }
    }

    /**
     * Settles an order after a cloud payment arrives. It acts as the user with numberId, or as a
     * new User built from numberId and displayName, through a FakeSession. It returns true only
     * when bill() ran. A finished order that is not re-opened is refused both before and after the
     * lock is taken, since another path can finish it in between.
     */
    public static boolean cloudAutoBill(PxModuleManager context,ServerOrder order,BillArg billArg,String numberId, String displayName, JsonObject json) {
        if(order.getFinishTime() > 0 && !order.isReopt()) {
            Log.w(TAG, "cloudAutoBill 账单已结账 %s", order.getBillId());
            return false;
		}
		DBManager dm = context.getDbManager();
        String action = "云支付自动结账";
		context.getTableModule().lockWrite();
        boolean result = false;
        try {
            dm.beginTransaction(action);

            if(order.getFinishTime() > 0 && !order.isReopt()) {
                Log.w(TAG, "cloudAutoBill 账单已结账 %s", order.getBillId());
                return result;
            }

            User user = context.getUserModule().findByNumberId(numberId);
            if(user == null) {
                user = new User();
                user.setNumberId(numberId);
                user.setDisplayName(displayName);
            }

             // The session prints to the empty place name and, when one exists, to the main
             // device.
             Session session = new FakeSession(user, "") ;
            DevUser mainDev = context.getDevUserModule().getMainDevUser();
            if(mainDev == null) {
                session.setPrintPlaceNames(new String[] {
                        ""
                });
            } else {
                session.setPrintPlaceNames(new String[] {
                        "",
                        mainDev.getDevId()
                });
            }

            ServerBillArg sbillArg = new ServerBillArg();
            // The client BillArg is copied into a ServerBillArg through its toAo form.
            sbillArg.read(billArg.toAo());
            Pay[] pays = sbillArg.getPays();
            String vipId = null;

            Pay[] dstPays = order.getPays();
            boolean isHaveCash= false;
            // Every incoming pay is marked pre-paid. The final list holds the incoming pays
            // followed by the order's existing pre-paid pays, except that existing cash pre-pays
            // are left out when an incoming pay is cash. Incoming cash 50, with existing pre-paid
            // cash 20 and pre-paid card 30, gives cash 50 and card 30.
            if(pays != null) {//合并
              for(int i=0;i<pays.length;++i) {
                  Pay p = pays[i];
                  if(p != null) {
                      p.setPrePay(true);
                      PayMethod pm = p.getPm();
                      if(pm.getRtype() == PayMethod.TYPE_CASH){
                          isHaveCash =true;
                      }
                  }
              }
              List<Pay> payList = new ArrayList<>();
              for (Pay pay : pays) {
                  if (pay.isPrePay()) {
                      payList.add(pay);
                  }
              }
              if (dstPays != null) {
                  for (Pay pay : dstPays) {
                      if (pay.isPrePay()) {
                          if(pay.getPm().getRtype() == PayMethod.TYPE_CASH ){
                              if( isHaveCash){
                                  continue;
                              }else {
                                  payList.add(pay);
                              }
                          }else {
                              payList.add(pay);
                          }
                      }
                  }
              }
              sbillArg.setPays(payList.toArray(new Pay[payList.size()]));
          }

            if(json != null) {
                JsonValue v = json.getValue("vipid");
                if(v != null && StringTool.isNotEmpty(v.asString())) {
                    vipId = v.asString();
                    long pid = v.asLong();
                    Vip vip = null;
                    // In chain mode the member comes from the cloud; otherwise it is looked up by
                    // local pid, and a copy of it is attached. When nothing is found, the error is
                    // logged and a blank member holding only the pid is used.
                    if(context.getSetModule().getSet().isChain()) {
                        vip = context.getVipModule().getVipByCloud(pid);
                    } else {
                        vip = context.getVipModule().findByPid(pid);
                    }
                    Vip vip1 = null;
                    if(vip != null) {
                        vip1 = vip.copy();
                    } else {
                        Log.e(TAG, "cloud Pay not found vipid %s", vipId);
                        vip1 = new Vip();
                        vip1.setPid(NumTool.atol(vipId));
                    }
                    sbillArg.setVipId(vip1.getId());
                    sbillArg.setVip(vip1);
                }
            }
            OrderCalcContext calcContext = context.getOrderServiceModule().getOrderCalcContext();

            // A validity or discount failure keeps the collected payments through
            // onCloudAutoBillFail and returns false.
            if(sbillArg.checkValid(calcContext, session, true) != 0) {
                Log.e(TAG, "cloudAutoBill billArg checkValid fail");

                onCloudAutoBillFail(context, order, sbillArg, json);
                return result;
            }
            
            if(BillService.checkDiscount(calcContext, sbillArg) != 0) {
                Log.e(TAG, "cloudAutoBill billArg checkDiscount fail");

                onCloudAutoBillFail(context, order, sbillArg, json);
                return result;
            }
            BillCalcResult billCalcResult = ServiceBillTable.calcPrice(order, sbillArg, context);
            // calcBill runs in cloud-pay mode here, which skips the local member balance and score
            // checks and forbids overpaying with member pays.
            int err = calcBill(context, sbillArg, order, billCalcResult, new StringArrayList(),false, true);
            if (err != 0) {
                Log.d(TAG, "calcBillFail %s",ErrManager.getErrStr(err));

                // A fresh copy of the original argument, with every pay marked pre-paid, goes to
                // onCloudAutoBillFail. As a result only the incoming pays are turned into
                // pre-pays, not those merged from the order.
                ServerBillArg oldSbillArg = new ServerBillArg();
                oldSbillArg.read(billArg.toAo());
                if(oldSbillArg.getPays() != null){
                    for(int i=0;i<oldSbillArg.getPays().length;++i) {
                        Pay p = oldSbillArg.getPays()[i];
                        if(p != null) {
                            p.setPrePay(true);
                        }
                    }
                }
                onCloudAutoBillFail(context, order, oldSbillArg, json);
                //未支付完成，改为账单未完成
                if(err == 10109){
                    int version = session.getVersion();
                    order.setBillArg(sbillArg.toBase64(version));
                    order.setBillArgVersion(version);
                    Pay[] cloudPays = sbillArg.getPays();
                    order.setPays(cloudPays);
                    for(Pay pay : cloudPays){
                        if(pay.getPm().getRtype() == PayMethod.TYPE_RED){
                            Pay[] oldPays = order.getPays();
                            for(Pay oldPay : oldPays ){
                                if(oldPay.getPm().getRtype() == PayMethod.TYPE_RED)
                                    oldPay.setPrePay(true);
                            }
                        }
                    }


                    Vip vip = sbillArg.getVip();
                    if(vip != null) {
                        VipPayInfo info = new VipPayInfo();
                        info.setVip(vip);
                        info.setScore(sbillArg.getVipScore(true));
                        info.setMoney(sbillArg.getVipPayWithPrePay());
                        order.setVipPayInfo(info);
                    }

                    context.getOrderModule().save(order);
                    context.getEventModule().tableChanged(5, order.getTable());
                }
                return false;
            }
            // The receive total comes from the successful calcBill above.
            float recieve = sbillArg.getRecieve();
            
            // The option value of the original argument is copied onto the server argument before
            // billing.
            sbillArg.setOption(billArg.getOption());

            CloudUseVipMoneyRet useRet = new CloudUseVipMoneyRet();
            // When the JSON has no vipid but the pays include member money, the member and
            // member-score pays are unmarked as pre-paid. checkUseCloudMoney then stamps them with
            // the cloud transaction number. Its error is only logged, and billing continues. The
            // argument's pays are replaced by the incoming array alone.
            if(vipId != null) {
                order.setVipId(vipId);
            } else if(pays != null && sbillArg.getVipPayWithPrePay() > 0){
                for(Pay p:pays) {
                    if(p != null) {
                        PayMethod pm = p.getPm();
                        if(pm != null && (pm.getRtype() == PayMethod.TYPE_VIP ||
                                pm.getRtype() == PayMethod.TYPE_VIP_SCORE)) {
                            p.setPrePay(false);
                        }
                    }
                }
                sbillArg.setPays(pays);
                BillCalcResult prices =calcPrice(order, sbillArg, context);
                JsonBool cloudWaitPay = new JsonBool(false);
                // Member pay is set to the full member total, including the previously pre-paid
                // part, before the cloud debit.
                sbillArg.setVipPay(sbillArg.getVipPayWithPrePay());
               int cloudMoneyErr =  checkUseCloudMoney(context, session, order, sbillArg,
                        new StringArrayList(), prices, cloudWaitPay,useRet);
                if(cloudMoneyErr != 0 ){
                    Log.d(TAG, "calcBillFail %s",ErrManager.getErrStr(cloudMoneyErr));
                }
            }
            // Option bit 0x800 is set on each order billed by this method.
            order.setOption(order.getOption() | 0x800);
            bill(context,session, order,billCalcResult,recieve,sbillArg);
            // The member slip is printed only on the branch that debited member money above, using
            // the cloud balance when that debit succeeded.
            if(vipId == null
                    && pays != null
                    && sbillArg.getVipPayWithPrePay() > 0) {//打印使用会员支付
                if(useRet.isSuccess() ) {
                    printUseVip(context, sbillArg, session,useRet);
                } else {
                    printUseVip(context, sbillArg, session);
                }
            }
            result = true;
            return result;
        } finally {
            context.getTableModule().unLockWrite();
            dm.commitTransaction(action);
        }
    }

    /**
     * Prints a member-pay slip for a bill that is not free, has a member, and used member money or
     * score. The slip shows the balance and points from the cloud reply on a copy of the member.
     */
    private static void printUseVip(PxModuleManager context, ServerBillArg billArg,Session session,CloudUseVipMoneyRet useRet) {
        Vip vip = billArg.getVip();
        if(vip == null || billArg.isFree())
            return;

        float vipPay = billArg.getVipPayWithPrePay();
        int score = billArg.getVipScore(true);
        if(vipPay > 0 || score > 0) {
            Vip printVip = vip.copy();
            printVip.setRemain(useRet.getBalance());
            printVip.setScore(useRet.getPoints());
            context.getPrintModule().printVipPay(printVip, vipPay,
                    score, "", session);
        }
    }

    /**
     * Prints the same slip under the same conditions, using the member record attached to the bill
     * argument.
     */
    private static void printUseVip(PxModuleManager context, ServerBillArg billArg,Session session) {
        Vip vip = billArg.getVip();
        if(vip == null || billArg.isFree())
            return;

        float vipPay = billArg.getVipPayWithPrePay();
        int score = billArg.getVipScore(true);
        if(vipPay > 0 || score > 0) {
            context.getPrintModule().printVipPay(vip, vipPay,
                    score, "", session);
        }
    }

    /**
     * Applies local account debits after the checks. The member's fresh member pay (pre-paid pays
     * excluded) and score are debited with the order's real money, passing save through. The
     * credit pay is debited from the credit account and, when it is a different object, from the
     * real credit account resolved by calcBill. A free bill debits nothing.
     */
    private static void calcVipCredit(PxModuleManager context, ServerBillArg billArg,ServerOrder order,Session session, boolean save) {
        Vip vip = billArg.getVip();
        if(vip != null && !billArg.isFree()) {
            float vipPay = billArg.getVipPay();
            int score = billArg.getVipScore(false);
            context.getVipModule().vipUseMoney(vip, vipPay,
                    order.getRealMoney(), score, save);
        }
        
        Credit credit = billArg.getCredit();
        if(credit != null && !billArg.isFree()) {
            float creditPay = billArg.getCreditPay();
            if(creditPay > 0) {
                context.getCreditModule().UseMoney(credit, creditPay);
                Credit realCredit = billArg.getRealCredit();
                if(realCredit != credit) {
                    context.getCreditModule().UseMoney(realCredit, creditPay);
                }
            }
        }
    }
    
    /**
     * Returns 0 for every input, so the overFloatCoupon terms in calcBill add nothing.
     */
    public static float calcOverFloatCoupon(ServerBillArg billArg,ServerOrder order) {
        return 0;
    }

    /**
     * A member pay needs a member (10140 otherwise). It also needs the member password to match,
     * unless the pay was pre-paid (10138 otherwise).
     */
    private static int checkVip(ServerBillArg billArg,Pay pay,Vip vip,StringArrayList ret){
        if (vip == null) {
            return ret.add(10140);
        }
        if (!vip.getPwd().equals(billArg.getVipPwd()) && !pay.isPrePay()) {
            return ret.add(10138);
        }
        return 0;
    }
    /**
     * Six-argument form with cloud pay mode off.
     */
    public static int calcBill(PxModuleManager context,  ServerBillArg billArg
            ,ServerOrder order,BillCalcResult prices,StringArrayList ret,boolean prePrint){
        return calcBill(context,  billArg, order, prices, ret, prePrint, false);
    }
    /**
     * Totals the pays, checks them against the price, and writes the result to the order and the
     * bill argument. A null pay returns 10008. Cash (type 0) is also summed on its own. Types 1,
     * 5, 6 and 7 forbid overpaying, as do fresh type-4 member pays outside cloud mode and member
     * pays in cloud mode. Unless the bill is free, the total must reach the wipe-end price within
     * 0.0099. When overpaying is forbidden, the non-cash total may exceed the price by at most
     * 0.0099; reserved orders and orders with pre-paid money skip that limit.
     */
    public static int calcBill(PxModuleManager context, 
                               ServerBillArg billArg,
                               ServerOrder order, 
                               BillCalcResult prices,
                               StringArrayList ret,
                               boolean prePrint,boolean cloudPay){
        Vip vip = billArg.getVip();
        Credit credit = billArg.getCredit();
        // The real credit account is resolved once and stored on billArg for calcVipCredit.
        Credit realCredit = context.getCreditModule().getRealCredit(credit);
        billArg.setRealCredit(realCredit);
        float recieve = 0;
        boolean overFlow = true;
        boolean canOverFlow = true;
        float vipPay = 0;
        float vipPayWithPrePay = 0;
        float creditPay = 0;
        float crash = 0;// 现金
        Pay[] pays = billArg.getPays();
        if (pays != null) {
            for (int i = 0; i < pays.length; i++) {
                Pay p = pays[i];
                if(p == null) {
                    return ret.add(10008);
                }
                String payMethodId = p.getPayMethodId();
                float money = p.getMoney();
                PayMethod pm = p.getPm();
                Log.i(TAG, "payMethod=%s %s money = %f", payMethodId,
                        pm.getName(), money);
                
                recieve += money;
                int payType = pm.getRtype();
                // overFlow stays true only while every pay is of type 2, 3 or 9; with no pays at
                // all it stays true.
                if (payType != 2
                        && payType != 3
                        && payType != 9) {
                    overFlow = false;
                }
                int checkVip = 0;
                switch (payType) {
                    case 0:
                        crash += money;
                        break;
                    case 1: {
                        canOverFlow = false;
                        break;
                    }
                    case 4:
                    case 11:
                        //验证会员支付
                        checkVip = checkVip(billArg, p, vip, ret);
                        if (checkVip == 0) {
                            vipPayWithPrePay += money;
                            // The local balance is checked only for fresh type-4 member pays
                            // outside cloud mode, against the running member total. With a balance
                            // of 100, pays of 60 and 50 fail on the second with 10141. Chain mode
                            // skips the check.
                            if(!cloudPay && 4 == payType && !p.isPrePay()) {
                                vipPay += money;
                                
                                double remain = vip.getRemain() - vipPay;
                                if (remain < -0.0001 &&
                                        !context.getSetModule().getSet().isChain()) {
                                    Log.w(TAG, "bill vip pay not enough remain=%f vipPay=%f", vip.getRemain(), vipPay);
                                    return ret.add(10141);
                                }
                                canOverFlow = false;
                            }
                            if(cloudPay) {
                                canOverFlow = false;
                            }
                        } else {
                            return checkVip;
                        }
                        break;
                    case 10:
                        //检验会员的积分
                        checkVip = checkVip(billArg, p, vip, ret);
                        if (checkVip == 0) {
                            if(!cloudPay && !p.isPrePay()) {
                                // Each fresh score pay is compared with the member's score using
                                // the pay method's price, one pay at a time. A score of 500
                                // against a price of 600 gives -100 and 10232, unless chain mode
                                // is on.
                                float end = vip.getScore() - pm.getPrice();
                                if(end < - 0.001 &&
                                    !context.getSetModule().getSet().isChain()) {
                                    Log.w(TAG, "bill vip score pay not enough remain=%f vipScorePay=%f", vip.getScore(),
                                            pm.getPrice());
                                    return ret.add(10232);
                                }
                            }
                        } else {
                            return checkVip;
                        }
                        break;
                    case 5: {
                        if (credit == null) {
                            return ret.add(10171);
                        }
                        if (!credit.getPwd().equals(billArg.getCreditPwd())) {
                            return ret.add(10170);
                        }
                        creditPay += money;
                        // Room on the credit account is the real account's max value minus
                        // getRemain, compared with the running credit total. A max of 1000,
                        // getRemain of 800 and credit pays totaling 250 fail with 10172.
                        double remain = realCredit.getMaxValue() - realCredit.getRemain();
                        if(remain - creditPay < -0.0001) {
                            Log.w(TAG, "bill credit pay not enough remain=%f creditPay=%f", remain, creditPay);
                            
                            return ret.add(10172);
                        }
                        canOverFlow = false;
                        break;
                    }
                    case 6: 
                    case 7: {
                        canOverFlow = false;
                        // Cloud pay types 6 and 7 are recorded on billArg, and a later one
                        // overwrites an earlier one.
                        billArg.setCloudPayType(payType);
                        break;
                    }

                    default:
                        break;
                }
            }
        }
        float overFloatCoupon = calcOverFloatCoupon(billArg, order);
        float wipeEndMoney = prices.getWipeEndMoney();
        // In pre-print mode the shortfall check is skipped, and the overpay check runs only when a
        // cloud pay type was seen.
        if(!billArg.isFree() && (!prePrint || billArg.getCloudPayType() > 0)) {
            if (!prePrint) // 预打印不判断
            {
                double diffPay = recieve - overFloatCoupon - wipeEndMoney;
                Log.d(TAG, "pay=%s  need=%s diffPay=%s", (recieve - overFloatCoupon),
                        wipeEndMoney, diffPay);
                // 99.99 received against 100.00 gives -0.01 and fails. The member is still written
                // to the order before returning 10109.
                if (diffPay < -0.0099) {// WARNING 验证不够严格会出现需结账金额和收款相差1分
                    Log.w(TAG, "bill pay not enough need=%f recieve=%f", wipeEndMoney, recieve);
                    order.setVipId(vip == null ? "" : String.valueOf(vip.getPid()));
                    order.setVipName(vip == null ? "" : vip.getName());
                    return ret.add(10109);
                }
            }
            
            // With a wipe-end price of 50, a single type-1 pay of 60 is rejected with 10156. Cash
            // 10 plus type 1 for 50 passes, because cash is left out of the non-cash total.
            if (!order.isPreOrdain()
                    && order.getPrePayMoney() <= 0
                    && !canOverFlow
                    && recieve - crash - overFloatCoupon > wipeEndMoney + 0.0099) {
                Log.w(TAG, "bill pay with card too match need=%f recieve=%f overFloatCoupon=%f", wipeEndMoney, recieve,
                        overFloatCoupon);
                return ret.add(10156);
            }
        }

        // When every pay is of type 2, 3 or 9 and the order is not free, the excess over the price
        // is stored as overflow: 120 received on 100 stores 20. Otherwise overflow is
        // overFloatCoupon.
        if (overFlow && !order.isFree()) {
            order.setOverFlowGroupon(recieve - wipeEndMoney + overFloatCoupon);// 溢出总额
        } else {
            order.setOverFlowGroupon(overFloatCoupon);
        }
        // Member and credit ids and names become empty strings when absent, and option bit 2 is
        // set when a credit account is used.
        order.setDiscounts(billArg.getTotalDiscounts());
        order.setVipId(vip == null ? "" : String.valueOf(vip.getPid()));
        order.setVipName(vip == null ? "" : vip.getName());
        order.setCreditId(credit == null ? "" : String.valueOf(credit.getPid()));
        order.setCreditName(credit == null ? "" : credit.getName());
        if(credit != null) {
            order.setOption(order.getOption() | 2);
        }
        
        // Later steps read these totals: getRecieve for the amount received, and getVipPay and
        // getCreditPay for the cloud and local debits.
        billArg.setRecieve(recieve);
        billArg.setVipPay(vipPay);
        billArg.setVipPayWithPrePay(vipPayWithPrePay);
        billArg.setCreditPay(creditPay);
        return 0;
    }

    /**
     * A user may grant a discount when named root or matching the cloud account user. Otherwise a
     * group must have a discount limit at or below the requested rate: a limit of 85 allows 90 but
     * not 80. A null user may not grant any.
     */
    private static boolean checkDiscount(PxModuleManager context, double discountValue, User user) {
        if (user != null) {
            if(user.getName().equals("root") || user.getName().equals(context.getSetModule().getCloudAccount().getUser()))
                return true;

            long[] groups = user.getGroups();
            if (groups != null) {
                for (int i = 0; i < groups.length; ++i) {
                    UserGroup group = context.getUserGroupModule().find(
                            groups[i]);
                    if (group != null
                            && group.getDiscountLimit() <= discountValue) {
                        return true;
                    }
                }
            }
        } 
        return false;
    }

    /**
     * Uses the deepest rate among the discount's details, starting from 100, so a discount without
     * details is checked as 100. A null user fails.
     */
    private static boolean checkDiscount(PxModuleManager context, DisCount discount, User user) {
        if (user != null) {
            double discountValue = 100F;
            DisCountDetail[] dds = discount.getDetails();
            if (dds != null) {
                for (int i = 0; i < dds.length; i++) {
                    double dd = dds[i].getDiscount();
                    if (dd < discountValue) {
                        discountValue = dd;
                    }
                }
            }
            return checkDiscount(context, discountValue, user);
        }
        return false;
    }

    /**
     * Asks the cloud coupon service to use the coupons against this amount: discount-end minus
     * gift, plus service charge, minus the order's wipe, plus the wipe-method wipe, plus overflow.
     * A null reply gives 10203, and a code other than 1000 gives 10204 with the message. On
     * success the coupons are stored on the order.
     */
    private static int checkUseCoupon(PxCloudClient client,
            ServerOrder order,
            Coupon[] coupons, 
            StringArrayList ret,BillCalcResult prices) {
        CloudUseCouponResult useRet = client.getCouponClient().useCoupon(
                order,
                (prices.getDiscountEndMoney() 
                    - prices.getGift()
                    + prices.getServiceCharge()
                    - order.getWipeMony()
                    +order.getWipeMethodwipe()
                    + order.getOverFlowGroupon()), 
                coupons);
        if(useRet == null) {
            return ret.add(10203);

        } else if(useRet.getCode() != 1000) {
            ret.add(10204);
            ret.add(useRet.getMsg());
            return 10204;
        } else {
            order.setCoupons(coupons);
        }
        return 0;
    }

    /**
     * Debits member money and score through the cloud client. Without a client, it builds a
     * successful local reply whose gift consumption is the member pay beyond the non-gift balance.
     * On success the transaction number is written into the memo of each fresh member and
     * member-score pay. Any gift consumption is split out as an extra pay of type 23 named
     * 会员赠送账户消费.
     */
    private static int checkUseVipMoney(PxCloudClient client,ServerOrder order, ServerBillArg billArg,StringArrayList ret ){
        CloudUseVipMoneyRet useRet;
        if (client != null) {
            CloudUseVipMoneyArg arg = new CloudUseVipMoneyArg();
            arg.setBillId(order.getBillId());
            arg.setOpenTime(order.getOpenTime());
            arg.setCardId(String.valueOf(billArg.getVip().getPid()));
            arg.setPassword(billArg.getVipPwd());
            arg.setMoney(billArg.getVipPay());
            arg.setScore(billArg.getVipScore(false));
            arg.setScoreMoney(billArg.getVipScoreMoney());
            // A non-empty member transaction number on the order is sent as the hotel id, the bill
            // id and that number joined by underscores.
            if (!order.getVipTxNo().isEmpty()) {
                arg.setTxNo(client.getInfoClient().getHotelInfo().getId() + "_" + order.getBillId() + "_" + order.getVipTxNo());
            }
            useRet = client.getVipClient().useVipMoney(arg);
        } else {
            useRet = new CloudUseVipMoneyRet();
            useRet.setSuccess(true);
            useRet.setTxNo("");
            // A member pay of 120 with a non-gift balance of 100 gives a gift consumption of 20; a
            // pay covered by the balance gives 0.
            useRet.setGiftConsume(Math.max(0, billArg.getVipPay() - billArg.getVip().getRemainNoGift()));
        }
        if(useRet == null) {
            return ret.add(10203);
        } else if(!useRet.isSuccess()) {
            ret.add(10216);
            ret.add(useRet.getErrorMsg());
            return 10216;
        } else {
            Pay[] pays = billArg.getPays();
            Pay vipGiftMoney = null;
            double vipGift = useRet.getGiftConsume();
            if (pays != null) {
                for (int i = 0; i < pays.length; i++) {
                    Pay p = pays[i];
                    if (p != null && !p.isPrePay()) {
                        PayMethod pm = p.getPm();
                        if (pm != null && (pm.getRtype() == PayMethod.TYPE_VIP ||
                                pm.getRtype() == PayMethod.TYPE_VIP_SCORE)) {
                            pm.setMemo(useRet.getTxNo());
                            if (pm.getRtype() == PayMethod.TYPE_VIP &&
                                    vipGiftMoney == null &&
                                    vipGift > 0) {
                                // The gift pay starts from a copy of the first fresh member pay,
                                // or uses a new blank pay method when there is none.
                                vipGiftMoney = p.copy();
                                vipGiftMoney.setMoney((float) vipGift);
                            }
                        }
                    }
                }
            }
            if (vipGift > 0) {
                PayMethod pm;
                if (vipGiftMoney == null) {
                    pm = new PayMethod();
                    vipGiftMoney = new Pay(pm, (float) vipGift);
                } else {
                    pm = vipGiftMoney.getPm();
                }
                pm.setMemo(useRet.getTxNo());
                pm.setName("会员赠送账户消费");
                pm.setType(23);
                // The gift pay is appended at the end, and setPayMoney(4, ...) gets the member pay
                // minus the gift: 120 and 20 give 100.
                billArg.setPays(vipGiftMoney.add(pays, Integer.MAX_VALUE, vipGiftMoney));
                billArg.setPayMoney(4, (float) (billArg.getVipPay() - vipGift));
            }
        }
        return 0;
    }

    /**
     * Works like the four-argument form, but the cloud request also carries the hotel id from
     * settings, the operator id and the pays. The transaction-number prefix is added only when
     * hotel info is available. The cloud reply is stored into cloudRet so the receipt can show the
     * cloud balance.
     */
    private static int checkUseVipMoney(PxModuleManager context,
                                        Session session,
                                        PxCloudClient client,
                                        ServerOrder order,
                                        ServerBillArg billArg,
                                        StringArrayList ret,
                                        CloudUseVipMoneyRet cloudRet ){
        CloudUseVipMoneyRet useRet;
        if (client != null) {
            CloudUseVipMoneyArg arg = new CloudUseVipMoneyArg();
            arg.setBillId(order.getBillId());
            arg.setOpenTime(order.getOpenTime());
            arg.setCardId(String.valueOf(billArg.getVip().getPid()));
            arg.setPassword(billArg.getVipPwd());
            arg.setMoney(billArg.getVipPay());
            arg.setScore(billArg.getVipScore(false));
            arg.setScoreMoney(billArg.getVipScoreMoney());

            arg.setHotelInfoId(context.getSetModule().getSet().getHotelId());
            arg.setDutyOpId(session.getUser().getId());
            arg.setPays(billArg.getPays());
            HotelInfo hotelInfo = client.getInfoClient().getHotelInfo();
            // Without hotel info, no transaction number is sent even when the order has one.
            if (!order.getVipTxNo().isEmpty() && hotelInfo != null) {
                arg.setTxNo(hotelInfo.getId() + "_" + order.getBillId() + "_" + order.getVipTxNo());
            }
            useRet = client.getVipClient().useVipMoney(arg);
            cloudRet.setObject(useRet);
        } else {
            useRet = new CloudUseVipMoneyRet();
            useRet.setSuccess(true);
            useRet.setTxNo("");
            useRet.setGiftConsume(Math.max(0, billArg.getVipPay() - billArg.getVip().getRemainNoGift()));
        }
        if(useRet == null) {
            return ret.add(10203);
        } else if(!useRet.isSuccess()) {
            ret.add(10216);
            ret.add(useRet.getErrorMsg());
            return 10216;
        } else {
            Pay[] pays = billArg.getPays();
            Pay vipGiftMoney = null;
            double vipGift = useRet.getGiftConsume();
            if (pays != null) {
                for (int i = 0; i < pays.length; i++) {
                    Pay p = pays[i];
                    if (p != null && !p.isPrePay()) {
                        PayMethod pm = p.getPm();
                        if (pm != null && (pm.getRtype() == PayMethod.TYPE_VIP ||
                                pm.getRtype() == PayMethod.TYPE_VIP_SCORE)) {
                            pm.setMemo(useRet.getTxNo());
                            if (pm.getRtype() == PayMethod.TYPE_VIP &&
                                    vipGiftMoney == null &&
                                    vipGift > 0) {
                                vipGiftMoney = p.copy();
                                vipGiftMoney.setMoney((float) vipGift);
                            }
                        }
                    }
                }
            }
            if (vipGift > 0) {
                PayMethod pm;
                if (vipGiftMoney == null) {
                    pm = new PayMethod();
                    vipGiftMoney = new Pay(pm, (float) vipGift);
                } else {
                    pm = vipGiftMoney.getPm();
                }
                pm.setMemo(useRet.getTxNo());
                pm.setName("会员赠送账户消费");
                pm.setType(23);
                billArg.setPays(vipGiftMoney.add(pays, Integer.MAX_VALUE, vipGiftMoney));
                billArg.setPayMoney(4, (float) (billArg.getVipPay() - vipGift));
            }
        }
        return 0;
    }

    /**
     * Decides whether cloud debits are needed: when there are coupons or member money or score,
     * and the cloud account uses JSON. needSave is reset to false. With no connection, a
     * member-only bill outside chain mode that allows member pay without the cloud is debited
     * locally with needSave true; otherwise the result is 10235, or 10071 when coupons or chain
     * mode are involved. The member is debited before the coupons, and the client is closed in
     * finally.
     */
    private static int checkUseCloudMoney(PxModuleManager context, 
                                          Session session,
                                          ServerOrder order,
                                          ServerBillArg billArg,
                                          StringArrayList ret,
                                          BillCalcResult prices, JsonBool needSave){
        Coupon[] coupons = billArg.getCoupons();
        needSave.setValue(false);
        boolean haveCoupon = false;
        if(coupons != null && coupons.length > 0) {
            haveCoupon = true;
        }

        boolean haveVip = false;
        if(billArg.getVip() != null && (
                billArg.getVipPay() > 0 ||
                billArg.getVipScore(false) > 0)) {
            haveVip = true;
        }
        if((haveCoupon || haveVip) && context.getSetModule().getCloudAccount().isUseJson()) {
            CloudModule cloudModule = context.getCloudModule();
            PxCloudClient pc = cloudModule.connCloud();
            CloudUseVipMoneyRet retObject = null;
            if(pc == null) {
                if (!haveCoupon && !context.getSetModule().getSet().isChain()) {
                    if (billArg.isUseVipNoCloud()) {
                        needSave.setValue(true);
                        return checkUseVipMoney(context, session, pc, order, billArg, ret, retObject);
                    }
                    return ret.add(10235);
                }
                return ret.add(10071);
            }
            try {
                if(haveVip ) {
                    if(!context.getSetModule().getSet().isChain()) {
                        // Outside chain mode the member is replaced by its copy before the debit.
                        billArg.setVip(billArg.getVip().copy());
                    }
                    int err = checkUseVipMoney(context, session, pc, order, billArg, ret,retObject);
                    if(err != 0) {
                        return err;
                    }
                }

                if(haveCoupon) {
                    int err = checkUseCoupon(pc, order, coupons, ret,prices);
                    if(err != 0)
                        return err;
                }
                return 0;
            } finally {
                cloudModule.closeCloudClient(pc);
            }
        }
        return 0;
    }
    /**
     * The variant used by the billing paths. Member money also counts pre-paid member pays, and
     * the cloud is contacted only when the network state is unknown or OK, so a known outage goes
     * straight to the no-connection branch. The member reply is captured in retObject.
     */
    private  static int checkUseCloudMoney(PxModuleManager context,
                                          Session session,
                                          ServerOrder order,
                                          ServerBillArg billArg,
                                          StringArrayList ret,
                                          BillCalcResult prices, JsonBool needSave, CloudUseVipMoneyRet retObject){
        Coupon[] coupons = billArg.getCoupons();
        needSave.setValue(false);
        boolean haveCoupon = false;
        if(coupons != null && coupons.length > 0) {
            haveCoupon = true;
        }
        
        boolean haveVip = false;
        if(billArg.getVip() != null && (
                billArg.getVipPay() > 0 ||
                billArg.getVipScore(false) > 0 ||
                        billArg.getVipPayWithPrePay() > 0)) {
            haveVip = true;
        }
        if((haveCoupon || haveVip) && context.getSetModule().getCloudAccount().isUseJson()) {
            CloudModule cloudModule = context.getCloudModule();
            PxCloudClient pc = null;
            CloudNetInfo cloudNetInfo = context.getRuntimeModule().getCloudNetInfo();
            if (cloudNetInfo == null || cloudNetInfo.getState() == CloudNetInfo.STATE_OK) {
                pc = cloudModule.connCloud();
            }
            if(pc == null) {
                if (!haveCoupon && !context.getSetModule().getSet().isChain()) {
                    if (billArg.isUseVipNoCloud()) {
                        needSave.setValue(true);
                        return checkUseVipMoney(context, session, pc, order, billArg, ret, retObject);
                    }
                    return ret.add(10235);
                }
                return ret.add(10071);
            }
            try {
                if(haveVip ) {
                    if(!context.getSetModule().getSet().isChain()) {
                        billArg.setVip(billArg.getVip().copy());
                    }
                    int err = checkUseVipMoney(context, session, pc, order, billArg, ret,retObject);
                    if(err != 0) {
                        return err;
                    }
                }

                if(haveCoupon) {
                    int err = checkUseCoupon(pc, order, coupons, ret,prices);
                    if(err != 0)
                        return err;
                }
                return 0;
            } finally {
                cloudModule.closeCloudClient(pc);
            }
        }
        return 0;
    }
    /**
     * Applies per-line discounts reported by the cloud in detailList. For each line found by
     * detailId that is not cancelled and not a gift, the amounts in its discounts object replace
     * the line's discounts when they differ, or clear them when no discount remains. If any line
     * changed, order totals are gathered into tmp and billCalcResult's discount figures are
     * recomputed.
     */
    private static void reCalcCloudPayOrder(JsonArray detailList,ServerOrder order,BillCalcResult billCalcResult) {
        boolean changed = false;
        FoodDiscount old = null;
        FoodDiscount tmp = new FoodDiscount();
        ArrayList<JsonValue> datas = detailList.getDatas();
        for(int i=0,len = datas.size();i<len;++i) {
            JsonObject obj = datas.get(i).asObject();
            if(obj != null) {
                SingleOrder so = order.findSingleOrderDetail(obj.getString("detailId"));
                if(so == null || so.isCancel() || so.isGift())
                    continue;

                JsonObject in = obj.getJSONObject("discounts");
                if(in != null) {
                    old = so.getDiscounts();
                    tmp.setSingleDiscount(in.readFloat("singleDiscount"));
                    tmp.setFullDiscount(in.readFloat("fullDiscount"));
                    tmp.setPartDiscount(in.readFloat("partDiscount"));
                    tmp.setComboDiscount(in.readFloat("comboDiscount"));
                    tmp.setTimeDiscount(in.readFloat("timeDiscount"));
                    tmp.setVipPriceDiscount(in.readFloat("vipPriceDiscount"));
                    tmp.setVipDiscountDiscount(in.readFloat("vipDiscount"));
                    // The member discount is the sum of the member discount part and the member
                    // price part.
                    tmp.setVipDiscount(tmp.getVipDiscountDiscount() + tmp.getVipPriceDiscount());

                    if(!tmp.equals(old)) {
                        changed = true;
                        if(tmp.haveDiscount()) {
                            so.setDiscounts(tmp);
                            // tmp now belongs to the line, so a new working object is built from
                            // the line's previous discounts for the next iteration.
                            tmp = OrderCalcTool.initDiscount(old);
                        } else {
                            so.setDiscounts(null);
                            tmp.reset();
                        }
                    }
                }
            }
        }
        if(changed) {
            Log.d(TAG, "cloud pay %s calc discount change", order.getBillId());
            order.getDiscCounts(tmp);
            // discount-end is recomputed as need minus the total discount. wipe-end is then
            // derived from the new discount-end and from the difference between wipe-end and
            // discount-end taken before the change.
            float wipe = billCalcResult.getWipeEndMoney() - billCalcResult.getDiscountEndMoney();
            billCalcResult.setDiscountEndMoney(billCalcResult.getNeed() - tmp.getAllDiscount());
            billCalcResult.setWipeEndMoney(billCalcResult.getDiscountEndMoney() - wipe);
            billCalcResult.setTimeDiscountMoney(tmp.getTimeDiscount());
            billCalcResult.setSingleDiscount(tmp.getSingleDiscount());
            billCalcResult.setPartDiscount(tmp.getPartDiscount());
            billCalcResult.setFullDiscount(tmp.getFullDiscount());
            billCalcResult.setComboDiscount(tmp.getComboDiscount());
        }
    }

    /**
     * Binds a recorded table-code payment to the order after billing. Cloud auto-billed,
     * pre-order, reserved and re-opened orders are skipped.
     */
    public static void tableCodePayAutoBindOrder(PxModuleManager context, ServerOrder order, long time) {
        if (order.isCloudAutoBill() || order.isPreOrder()
                || order.isPreOrdain() || order.isReopt()) {
            return;
        }
        // Payments are listed within ten minutes either side of the bill time (600,000 ms), with
        // the order's real money formatted as a string passed as a filter argument.
        TableCodePayInfo[] tableCodePayInfos = context.getHistoryDataModule().getTableCodePayManager().list(
                time - 1000 * 60 * 10, time + 1000 * 60 * 10, 0, Integer.MAX_VALUE,
                -1, NumTool.floatString(order.getRealMoney()), "");
        if (tableCodePayInfos != null && tableCodePayInfos.length > 0) {
            for (TableCodePayInfo tableCodePayInfo : tableCodePayInfos) {
                if (tableCodePayInfo == null || tableCodePayInfo.isRefund()) {
                    continue;
                }
                // The first listed payment that is not refunded and has no order yet is linked and
                // saved with the action 结账自动关联账单, and the loop stops, so at most one payment is
                // bound per call.
                if (tableCodePayInfo.getServerOrder() == null) {
                    tableCodePayInfo.setServerOrder(order);
                    context.getHistoryDataModule().getTableCodePayManager().updateTableCodePayInfo("结账自动关联账单", tableCodePayInfo);
                    break;
                }
            }
        }
    }

}

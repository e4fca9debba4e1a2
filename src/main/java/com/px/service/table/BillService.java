/*
 * Static helpers that recompute an order's amounts from its stored bill arguments, hand price
 * calculation to NewBillCalc or JoinTableNewBillCalc, round a price by a packed wipe setting, and
 * validate discounts, single-item discounts and the order. Validators report failure either as an
 * int code, where 0 means success, or as the offending id, where null means success.
 * updateServerRealMoney runs the whole path: it decodes arg, validates it, resolves its discounts,
 * calculates, and then copies the results onto the order.
 */
package com.px.service.table;

import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.client.SingleDiscount;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.DisCount;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;

import java.util.ArrayList;

/**
 * 结账服务
 */

public class BillService {
  private final static String TAG = "BillService";

  /**
   * Each step reads what the previous one left on arg, so the order decode, checkValid,
   * checkDiscount, calcPrice must be kept.
   */
  public static void updateServerRealMoney(OrderCalcContext calcContext, ServerOrder dbo) {
    dbo.resetMoney();
    ServerBillArg arg = new ServerBillArg();
    AccessOut ao = IOTool.base64ToInput(dbo.getBillArg());
    try {
      // If the arguments cannot be read for the stored version, a default ServerBillArg replaces
      // any partly read one.
      if (!arg.read(ao, dbo.getBillArgVersion())) {
        arg = new ServerBillArg();
      }
    } finally {
      IOTool.safeClose(ao);
    }
    arg.checkValid(calcContext, null);
    // Resolves the discount ids into objects on arg before arg reaches the calculator.
    checkDiscount(calcContext, arg);
    BillCalcResult calcRet = calcPrice(dbo, arg, calcContext);
    Log.d(TAG, "%s calcRet = %s", dbo.getBillId(), calcRet);
    // 全部计算
    dbo.setNeedMony(calcRet.getNeed());
    dbo.setDiscountMony(calcRet.getDiscountEndMoney());
    dbo.setGiftMony(calcRet.getGift());
    // Received money comes from the bill arguments, not from the calculation result.
    dbo.setRecieveMony(arg.getRecieve());
  }

  public static BillCalcResult calcPrice(ServerOrder order, ServerBillArg arg,
                                         OrderCalcContext oc) {
    NewBillCalc nc = new NewBillCalc(order, arg, oc);
    return nc.calcPrice(oc.getWipeMethod(), true);
  }

  public static BillCalcResult joinTablecalcPrice(ServerOrder order, ServerBillArg arg,
                                         OrderCalcContext oc) {
    JoinTableNewBillCalc nc = new JoinTableNewBillCalc(order, arg, oc);
    return nc.calcPrice(oc.getWipeMethod(), true);
  }

  public static BillCalcResult calcPrice(ServerOrder order, ServerBillArg arg,
                                         OrderCalcContext oc, int wipeMethod) {
    NewBillCalc nc = new NewBillCalc(order, arg, oc);
    return nc.calcPrice(wipeMethod, true);
  }


  /**
   * 计算抹零后的价格
   *
   * @param disPrice        折扣后的价格
   * @param orderWipeMethod 低2位为抹零方式，其余位乘以10000为抹零精度
   */
  public static long calcWipe(long disPrice, int orderWipeMethod) {
    // Only the values 1 to 3 of the low two bits select a mode, so 0 returns the price unchanged.
    int method = orderWipeMethod & 0x3;
    if (method < 1 || method > 3) { // 没有抹零方式
      return disPrice;
    }
    // Example: a setting of 5 gives mode 1 and precision 10000; a negative setting, or upper bits
    // of zero, gives a precision of 0 or less, and the price is returned unchanged.
    long accurace = (orderWipeMethod >> 2) * 10000;
    if (accurace <= 0)
      return disPrice;

    // Every mode floors disPrice + 50 to a multiple of the precision, so a price at most 50 below
    // a multiple already reaches it.
    long calcPrice = disPrice + 50;
    long val = disPrice;
    switch (method) {
      case 1: {
        // 四舍五入
        val = calcPrice / accurace * accurace;
        // Rounds up when the rest, measured in tenths of the precision, exceeds 4: with precision
        // 10000, 125000 gives 5050 / 1000 = 5 and becomes 130000, while 124949 gives 4 and stays
        // at 120000.
        if (disPrice != val && ((calcPrice - val) / (accurace / 10)) > 4) {
          val += accurace;
        }
        break;
      }
      case 2: { // 抹掉分角
        val = calcPrice / accurace * accurace;
        break;
      }
      case 3: { // 向上取整
        val = calcPrice / accurace * accurace;
        // Any remainder lifts the result one step: 120030 becomes 130000, while 120000 stays at
        // 120000.
        if (disPrice > val) {
          val += accurace;
        }
        break;
      }
    }
    return val;
  }

  /**
   * Stores the resolved whole-bill discount and the other discounts on arg only when every id
   * passes; otherwise it records the first failing id with setErr and returns that id's code, and
   * on success it returns 0.
   */
  public static int checkDiscount(OrderCalcContext calcContext, ServerBillArg arg) {
    int ret = 0;
    DisCount[] partDs = null;
    DisCount allDs = null;

    String[] ids = arg.getDiscountIds();
    long now = TimeTool.currentTimeMillis();
    // With no ids, both are stored as null, replacing what arg held; ids that are all empty store
    // an empty part array instead.
    if (ids != null && ids.length > 0) {
      ArrayList<DisCount> dlist = new ArrayList<>();
      for (int i = 0; i < ids.length; i++) {
        String did=null;
        if (!ids[i].isEmpty()) {
          did = ids[i];
          DisCount d = calcContext.findDiscountById(ids[i]);
          if (d == null) {
            arg.setErr(did);
            Log.w(TAG, "not found discount %s", did);
            return 10113;
          }
          if (!d.isValid(now)) {
            arg.setErr(did);
            return 10121;
          }
          if (!d.isEnable()) {
            arg.setErr(did);
            return 10194;
          }
          switch (d.getType()) {
            case 0: {
              // 全单折只允许一个
              if (allDs != null) {
                arg.setErr(did);
                return 10123;
              }
              allDs = d;
              break;
            }
            case 2: {
              arg.setErr(did);
              return 10157;
            }
            default:
              dlist.add(d);
          }
        }
      }
      partDs = dlist.toArray(new DisCount[dlist.size()]);
    }
    arg.setAllDiscount(allDs);
    arg.setPartDiscounts(partDs);
    return ret;
  }

  /**
   * Returns the detail id of the first single discount that lies outside 0 to 100 or matches no
   * food and no combo detail, else null; with no foods and no combos, the first entry, if any, is
   * returned at once.
   */
  public static String checkSingleDiscount(ServerOrder order, SingleDiscount[] sds) {
    if (sds != null) {
      SingleOrder[] foods = order.getFoods();
      ComboOrder[] cos = order.getComboFoods();
      if (foods == null && cos == null) {
        if (sds.length > 0)
          return sds[0].getDetailId();
        else
          return null;
      }
      for (int i = 0; i < sds.length; i++) {
        String did = sds[i].getDetailId();
        boolean finded = false;
        int v = sds[i].getDiscount();
        if (v < 0 || v > 100) {
          return did;
        }
        if (foods != null) {
          for (int j = 0; j < foods.length; j++) {
            if (foods[j].getDetailId().equals(did)) {
              finded = true;
              break;
            }
          }
        }
        if (cos != null) {
          for (int j = 0; j < cos.length; j++) {
            SingleOrder[] mfoods = cos[j].getDetails();
            if (mfoods == null)
              continue;
            for (int k = 0; k < mfoods.length; k++) {
              if (mfoods[k].getDetailId().equals(did)) {
                finded = true;
                break;
              }
            }
          }
        }
        if (!finded)
          return did;
      }
    }
    return null;
  }

  /**
   * Same check as checkSingleDiscount, but matched on merge ids, and combo details are searched
   * only when the plain foods gave no match.
   */
  public static String checkSingleDiscountByMergeId(ServerOrder order, SingleDiscount[] sds) {
    if (sds != null) {
      SingleOrder[] foods = order.getFoods();
      ComboOrder[] cos = order.getComboFoods();
      if (foods == null && cos == null) {
        if (sds.length > 0)
          return sds[0].getMergerId();
        else
          return null;
      }
      for (int i = 0; i < sds.length; i++) {
        String did = sds[i].getMergerId();
        boolean finded = false;
        int v = sds[i].getDiscount();
        if (v < 0 || v > 100) {
          return did;
        }
        if (foods != null) {
          for (int j = 0; j < foods.length; j++) {
            if (foods[j].getMergeId().equals(did)) {
              finded = true;
              break;
            }
          }
        }
        // When combos exist, an id not found among the plain foods is searched in the combo details.
        // Combo discounts are sent without a merge id, so an empty one passes.
        if (!finded && cos != null) {
          finded = did.isEmpty();
          for (int j = 0; j < cos.length && !finded; j++) {
            SingleOrder[] mfoods = cos[j].getDetails();
            if (mfoods == null)
              continue;
            for (int k = 0; k < mfoods.length; k++) {
              if (mfoods[k].getMergeId().equals(did)) {
                finded = true;
                break;
              }
            }
          }
        }
        if (!finded)
          return did;
      }
    }
    return null;
  }

  /**
   * The checks run in this order and the first failure wins; 0 means the order can be billed.
   */
  public static int checkBill(ServerOrder order) {
    if (order == null)
      return 10097;
    if (order.getFinishTime() != 0)
      return 10110;
    // 账单点菜数为0
    if (order.getOrderCount() <= 0)
      return 10090;
    return 0;
  }
}

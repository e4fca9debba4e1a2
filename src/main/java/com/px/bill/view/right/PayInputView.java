/*
 * Runs the checkout panel of an order: a grid of discount and payment input items, a numeric
 * keypad, and labels for the amounts held in this object's fields. Input items write their state
 * into a BillArg; calc() collects it, updateInfo queues a client task that calls the server's
 * calcBill, and updateCaclInfo applies the result on the UI thread. That step may call calcPay to
 * redistribute payments, which ends in calc() again. Dialogs replace the upper area and take
 * keypad strings until closeDialog restores it. Billing and pre-printing go through opOrder, which
 * hands the BillArg to OpOrderTask on a client task.
 */
package com.px.bill.view.right;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.db.DB;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.bill.view.BillOrderMainView;
import com.px.bill.view.right.dialog.EditDepositView;
import com.px.bill.view.right.dialog.groupon.OrderGrouponCalc;
import com.px.bill.view.right.input.ClientBillArg;
import com.px.bill.view.right.input.DiscountInputItemView;
import com.px.bill.view.right.input.FreeInputItemView;
import com.px.bill.view.right.input.InputItemView;
import com.px.bill.view.right.input.NetInputItemView;
import com.px.bill.view.right.input.SpacePayInputItemView;
import com.px.bill.view.right.input.VipInputItemView;
import com.px.client.BillArg;
import com.px.client.BillCalcResult;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.IDoubleScreen;
import com.px.client.db.OrderFoodInfo;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.JoinTableInfo;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.CloudPayResult;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.pay.PrePayInfo;
import com.px.preordain.PreordainInfo;
import com.px.table.Table;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.OptionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PayInputView implements ClickListener, StringClickListener {
  private static final String TAG = "PayInputView";

  /**
   * Set from outside this class. When updateCaclInfo finds no reason to redistribute payments, it
   * consumes this flag by setting it back to false, and forces one recomputation of the cash
   * amount.
   */
  public static boolean isCancelWait = false;

  /**
   * Click ids passed to setId on labels and buttons; onClick(IView) switches on them. CMD_CANCEL
   * and CMD_CONFIRM belong to the dialog button row, the others to the main panel.
   */
  protected static final int CMD_RESET = 1;

  protected static final int CMD_DEPOSIT = 2;

  private static final int CMD_BACK = 3;

  protected static final int CMD_PREPRINT = 4;

  protected static final int CMD_BILL = 5;

  private static final int CMD_CANCEL = 6;

  private static final int CMD_CONFIRM = 7;

  private static final int CMD_BACK_SPACE = 8;

  protected static final int CMD_PREPRINT_IMAGE = 9;

  private static final int CMD_CLEAR_MONEY = 10;

  /**
   * Cached dialog button rows: bts holds cancel/confirm and clearBts holds cancel/clear.
   * getButtonLayout builds each one once, and the showDialog methods detach both from the previous
   * dialog before reusing one.
   */
  private ILineLayout bts = null;

  private ILineLayout clearBts = null;

  /**
   * Layout of the current dialog, rebuilt on every showDialog or showDiscountDialog call.
   */
  private ILineLayout dialog = null;

  /**
   * Non-null while a dialog occupies the upper area. While it is set, billing, pre-printing, back
   * and showPayInput do nothing, and the money field is not given focus after a calculation.
   */
  private IView dialogView = null;

  /**
   * The amounts shown in the top labels are all set by updateCaclInfo from a local or server
   * result. needMoney is the consumption amount, discountMoney the discount shown, realMoney the
   * receivable, and diffMoney the change (non-negative) or the shortfall (negative).
   */
  private double needMoney = 0;

  private double discountMoney = 0;

  private double wipeMoney = 0;

  private double realMoney = 0;

  private double diffMoney = 0;

  /**
   * Passed, minus couponSingleDiscountMoney, to billOrderView.updateMoney as the single-item
   * discount.
   */
  private double singleDiscountMoney = 0;

  /**
   * calcResult.getDiscount() from the previous result. Together with serviceChargeMoney, it lets
   * updateCaclInfo detect that the amount to pay changed between two results.
   */
  private double discountEndMoney = 0;

  private double serviceChargeMoney = 0;

  private ILabel diffMoneyLabel;

  private ILabel diffTypeLabel;

  /**
   * Listener of the open dialog. click, onOk and onCancel close the dialog only when it returns
   * true.
   */
  private ConfirmListener confirmListener = null;

  /**
   * When a dialog sets this listener, keypad strings go to it instead of to moneyInput.
   */
  private StringClickListener stringClickListener;

  private final PxClientModuleManager context;

  private final Color buttonEnableColor = new Color(
      -570425345, true);

  private final Color billButtonEnableColor = new Color(
      0, true);

  private final Color buttonDisableColor = new Color(1442840575, true);

  /**
   * Read once from the restaurant settings. It decides the heights and margins in addTop and
   * whether the deposit and reset buttons sit side by side.
   */
  private final boolean isDeposit;

  private final MoneyInput moneyInput;

  /**
   * True until the first calculation result of an order is applied. That first result records
   * realMoney, serviceChargeMoney and depositMoney without comparing them with earlier values.
   */
  private boolean first = true;

  /**
   * Guards the single automatic retry after calcBill fails with error 10108 or 10193, so a
   * repeated failure shows a toast instead of retrying again.
   */
  private boolean reCalc = false;

  /**
   * True until updateInfo has run localCalc once for the current order; reset() sets it back.
   */
  private boolean firstCalc = true;

  private final ILineLayout view;

  private ServerOrder serverOrder;

  /**
   * Deposit of the order as last seen. updateCaclInfo treats a change in it as a reason to
   * redistribute payments.
   */
  private double depositMoney = 0;

  private ILabel needMoneyLabel;

  private ILabel discountMoneyLabel;

  private ILabel realMoneyLabel;

  private ILabel needDepositMoneyLabel;

  /**
   * Set through setChangeByWipe. It forces a payment redistribution in updateCaclInfo, and makes
   * the next calcPay keep the 抹零 item's amount instead of clearing it.
   */
  private boolean changeByWipe = false;

  private ILabel getQrCodeInfo;

  private IFrameLayout upLayout;

  private ILineLayout up;

  private final LayoutParams fullLayoutParams;

  private final LayoutParams dialogParams;

  private final InputItemView cashInput;

  protected ILabel depositLabel;

  private ILabel depositRemarkLabel;

  private ILayout depositLayout;

  private final BillOrderMainView billOrderView;

  private BillCalcResult calcResult;

  private final OrderBillTool orderBillTool = new OrderBillTool();

  private ILabel backButton;

  private ILabel billButton;

  private ILabel subTitleLabel;

  private double couponSingleDiscountMoney = 0;

  private NumInputView numInput;

  /**
   * One slot per itemNames entry in addInputItem, indexed by type - 1. Slots of items that are not
   * enabled stay null, which is why every loop over the array skips nulls.
   */
  private InputItemView[] inputItemViews;

  private OptionButton printBill;

  private OptionButton printInvoice;

  /**
   * Closer for the waiting indicator returned by showWaiting; closeWaitDialog runs it.
   */
  private Runnable waitView;

  private CloudPayResult[] cloudPays;

  /**
   * Local time of the last cloud-pay fetch. The calculation task refetches only after more than 10
   * seconds have passed, and setCloudPays resets this time.
   */
  private long cloudPayGetTime = 0;

  /**
   * Time the panel was entered for the current order. getServiceChargeTime measures from the
   * order's first start time up to this point.
   */
  private long inTime;

  public final boolean isJoinTable;

  public static final boolean CAN_BILL_AFTER_JOIN_TABLE_BILL_PART = true;

  private final OpOrderTask opOrderTask;

  private boolean spaceCheckClick;

  /**
   * Order matters here. initView must run first because it creates the input items and labels that
   * getInputItemView, updateMoney and setCurrentInput use. serverOrder is still null at that
   * point, so updateMoney's call to calcDiffMoney sets the difference to zero without reading the
   * cash item.
   */
  public PayInputView(PxClientModuleManager context,
      BillOrderMainView billOrderView) {
    this.context = context;
    this.billOrderView = billOrderView;

    isDeposit = context.getClientSetModule().getRSet().isDeposit();
    moneyInput = new MoneyInput(this);

    view = context.getUiBuilder().newVerticalLineLayout();

    fullLayoutParams = new LayoutParams(-1, -1);

    int xMargin = 16;
    dialogParams = new LayoutParams(-1, -1)
        .setScaleMargins(context.getUiBuilder(), xMargin, 16, xMargin, 16);

    initView();

    // Type 6 is the item built for the 现金支付 entry. Its need flag is always true in addInputItem,
    // so cashInput is never null.
    cashInput = this.getInputItemView(6);
    updateMoney();
    setCurrentInput(cashInput);
    inTime = TimeTool.currentTimeMillis();

    isJoinTable = billOrderView.isJoinTable;

    opOrderTask = new OpOrderTask(this);
  }

  /**
   * Pushes the current amounts to the top labels and recomputes the change or shortfall. It then
   * copies need, discount and receivable into the order view's OrderFoodInfo and asks the main
   * view module to refresh it.
   */
  private void updateMoney() {
    needMoneyLabel.setText("\uffe5" + NumTool.floatString(needMoney));
    discountMoneyLabel.setText("\uffe5" + NumTool.floatString(discountMoney));
    realMoneyLabel.setText("\uffe5" + NumTool.floatString(realMoney));
    calcDiffMoney();

    billOrderView.updateMoney(needMoney,
        singleDiscountMoney - couponSingleDiscountMoney);
    OrderFoodInfo orderFoodInfo = billOrderView.getOrderFoodInfo();
    orderFoodInfo.setNeedMoney(needMoney);
    orderFoodInfo.setDiscountMoney(discountMoney);
    orderFoodInfo.setRealMoney(realMoney);
    context.getMainViewModule().updateOrderFoodInfo(orderFoodInfo);
  }

  /**
   * A non-negative difference is labelled 找零 and a negative one 差额; the amount label always shows
   * the absolute value. For example, -12.5 shows 差额 with 12.5.
   */
  private void updateDiffMoney() {
    diffTypeLabel.setText(diffMoney >= 0 ? "找零" : "差额");
    diffMoneyLabel.setText("\uffe5"
        + NumTool.floatString(diffMoney >= 0 ? diffMoney : -diffMoney));
  }

  /**
   * Only the last prepay entry is checked, and only when it is a POS QR-code prepay. The first pay
   * whose method rtype equals the prepay's pay type is reduced by the prepaid amount, clamped at
   * zero, or removed when NumTool.haveMoney finds nothing in the difference. Example: a 50 pay
   * with a 30 prepay becomes 20, while a 30 pay with a 30 prepay is dropped. With equalOnly set,
   * only the removal acts.
   */
  private void updateQrCodePay(BillArg billArg, boolean equalOnly) {
    PrePayInfo[] prePays = serverOrder.getPrePays();
    if (prePays != null && prePays.length > 0) {
      PrePayInfo prePayInfo = prePays[prePays.length - 1];
      if (prePayInfo != null && prePayInfo.getType() == PrePayInfo.TYPE_POS_QRCODE) {
        Pay[] pays = billArg.getPays();
        if (pays != null) {
          int payType = prePayInfo.getPayType();
          for (int i = 0; i < pays.length; i++) {
            Pay pay = pays[i];
            PayMethod pm = context.getClientPayModule()
                .getPayMethod(pay.getPayMethodId());
            if (pm != null && (pm.getRtype()) == payType) {
              if (NumTool.haveMoney(pay.getMoney() - prePayInfo.getMoney())) {
                if (!equalOnly) {
                  pay.setMoney(
                      Math.max(0.0F, pay.getMoney() - prePayInfo.getMoney()));
                }
              } else {
                billArg.setPays(pay.del(pays, pay));
              }
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Entry point when the order is loaded or changed. The deposit is copied from the order only
   * when no order was held before. Action 13 also subtracts a POS QR-code prepay from the stored
   * bill argument before the items fold their state into it and the server calculation is queued.
   */
  public void updateInfo(ServerOrder serverOrder, int action) {
    if (this.serverOrder == null) {
      depositMoney = serverOrder.getDepositMoney();
    }
    if (serverOrder != null) {
      if (serverOrder.isReopt() && printInvoice != null) {
        if (serverOrder.isPrintInvoice()) {
          printInvoice.switchTrue();
        }
      }
    }
    this.serverOrder = serverOrder;
    BillArg billArg = serverOrder.getCalcBillArg();
    if (action == 13 && billArg != null) {
      updateQrCodePay(billArg, false);
    }
    // A missing stored bill argument is replaced by a new, empty one inside updateBillArgInfo.
    billArg = updateBillArgInfo(billArg, false);
    updateInfo(serverOrder, billArg, false);
  }

  /**
   * Each input item writes its state into billArg, then OrderBillTool applies the prepay
   * information. The items then run a second pass and each refreshes its prepay state, so this
   * pass sees the argument as updatePrePayInfo left it. Finally the order view adds its own
   * fields. With reset true, the items are told to start from their defaults.
   */
  private BillArg updateBillArgInfo(BillArg billArg, boolean reset) {
    if (billArg == null) {
      billArg = genBillArg();
    }
    int i;
    for (i = 0; i < inputItemViews.length; i++) {
      InputItemView iv = inputItemViews[i];
      if (iv != null) {
        iv.updateBillArgInfo(billArg, reset);
      }
    }
    orderBillTool.updatePrePayInfo(this, serverOrder, billArg);
    for (i = 0; i < inputItemViews.length; i++) {
      InputItemView iv = inputItemViews[i];
      if (iv != null) {
        iv.updateBillArgInfo(billArg, reset);
        iv.updatePrePay();
      }
    }
    billOrderView.updateBillArgInfo(billArg);
    billOrderView.getBillArgInfo(billArg);
    return billArg;
  }

  /**
   * Applies a calculation result to the fields and labels, then decides whether payments must be
   * redistributed. timeDiscount from the order view is added to the need. In free mode the gift
   * moves from the discount into the receivable. Example, not free: need 100, service charge 10,
   * getWipe 90, timeDiscount 0 gives discountMoney = 100 + 10 - 90 = 20 and realMoney = 90.
   */
  private void updateCaclInfo(final BillCalcResult calcResult,
      final BillArg billArg) {
    double timeDiscount = billOrderView.getTimeDiscount();
    this.calcResult = calcResult;
    boolean isFree = billArg.isFree();

    needMoney = calcResult.getNeed() + timeDiscount;
    singleDiscountMoney = isFree
        ? calcResult.getSingleDiscount()
        : (calcResult.getSingleDiscount() + timeDiscount + calcResult.getGift());
    couponSingleDiscountMoney = calcResult.getCouponSingleDiscount();
    discountMoney = isFree
        ? (calcResult.getNeed() + calcResult.getServiceCharge()
            - calcResult.getWipe() - calcResult.getGift())
        : (calcResult.getNeed() + calcResult.getServiceCharge()
            - calcResult.getWipe() + timeDiscount);
    wipeMoney = calcResult.getWipe();

    boolean needCalcCash = false;
    String calcPayReason = null;
    // The first result only records realMoney, service charge and deposit. Later results are
    // compared with the previous ones to find a reason for redistributing.
    if (first) {
      first = false;
      realMoney = isFree
          ? (calcResult.getWipe() + timeDiscount + calcResult.getGift())
          : calcResult.getWipe();

      serviceChargeMoney = calcResult.getServiceCharge();
      depositMoney = getDepositMoney();
    } else {
      double d = isFree
          ? (calcResult.getWipe() + timeDiscount + calcResult.getGift())
          : calcResult.getWipe();
      double currentDepositMoney = getDepositMoney();
      // When the receivable changed, the cash amount must follow it, even if nothing below asks
      // for a full redistribution.
      needCalcCash = NumTool.haveMoney(realMoney - d);
      // A change in the amount to pay (discount end plus service charge) or in the deposit is a
      // reason to redistribute all payments. For example, 90 + 10 before and 85 + 10 now.
      if (NumTool.haveMoney((discountEndMoney + serviceChargeMoney)
          - (calcResult.getDiscount() + calcResult.getServiceCharge()))
          || NumTool.haveMoney(depositMoney - currentDepositMoney)) {
        Log.d(TAG, "需支付金额改变 realMoney=%f newRealMoney=%f",
            discountEndMoney + serviceChargeMoney,
            calcResult.getDiscount() + calcResult.getServiceCharge());
        calcPayReason = "需支付金额改变";
      }
      serviceChargeMoney = calcResult.getServiceCharge();
      realMoney = d;
      depositMoney = currentDepositMoney;
    }

    discountEndMoney = calcResult.getDiscount();
    // Floating residue between -0.0001 and 0 is treated as zero.
    if (discountMoney < 0 && discountMoney > -0.0001) {
      discountMoney = 0;
    }
    updateMoney();

    // Each item may report that the result changed it; the last such item's name becomes the
    // reason.
    for (int i = 0; i < inputItemViews.length; i++) {
      InputItemView iv = inputItemViews[i];
      if (iv != null) {
        if (iv.updateCalcInfo(calcResult)) {
          calcPayReason = iv.getName();
        }
      }
    }

    moneyInput.updateInfo();
    if (dialogView == null) {
      moneyInput.requestViewFocus();
    }
    // Sum of the non-cash items and the prepay, without the type 3 item (抹零), which getPayMoney
    // counts.
    double otherPayMoney = getPayMoney(cashInput)
        - getInputItemMoney(3);
    // This branch applies when the receivable is at least one cent, no cash is entered, and the
    // prepay is short by more than half a cent. It redistributes when there is no other payment,
    // or when other payments exceed getWipe() while a method listed in haveNoMorePay holds money.
    // Example: realMoney 50, wipeMoney 50, otherPayMoney 60 with card money set.
    if (realMoney > 0.00999 && cashInput.getMoney() == 0
        && getPrePayMoney() - realMoney < -0.005) {
      if (otherPayMoney == 0) {
        calcPayReason = "需付款 且 现金支付为0 且 其他支付为0";
      } else if (NumTool.havePositiveMoney(otherPayMoney - wipeMoney)
          && haveNoMorePay()) {
        calcPayReason = "有不能超额支付的支付方式且支付金额超过需付金额, 应付="
            + wipeMoney + " 总支付=" + otherPayMoney;
      }
    } else if (getInputItemMoney(15)
        + getInputItemMoney(11)
        + getInputItemMoney(12) > 0) {
      // Reached when the type 15, 11 or 12 items hold money; payments are redistributed if the
      // non-cash payments exceed the receivable.
      if (NumTool.havePositiveMoney(otherPayMoney - realMoney)) {
        calcPayReason = "网络支付金额超过需付金额";
      }
    }

    if (calcPayReason == null && changeByWipe) {
      calcPayReason = "手动抹零金额修改";
    }
    // calcPay(true, true) ends in calc(), so a new server calculation follows. The cash
    // recalculation and the dialog notification below run only when no redistribution is needed.
    if (calcPayReason != null) {
      Log.d(TAG, "重新计算 原因为%s", calcPayReason);
      calcPay(true, true);
    } else {
      if (isCancelWait) {
        isCancelWait = false;
        needCalcCash = true;
      }
      if (needCalcCash) {
        calcCashPay();
        calcDiffMoney();
        moneyInput.updateInfo();
      }
      // An open PayDialog is told that the order figures changed.
      if (confirmListener != null) {
        if (confirmListener instanceof PayDialog) {
          ((PayDialog) confirmListener).onOrderChanged();
        }
      }
    }
  }

  public IView getView() {
    return view;
  }

  /**
   * addTop must run before addBottom, and the column follows the call order: the upper area first,
   * then the keypad and buttons below it.
   */
  private void initView() {
    addTop();
    addBottom();
  }

  /**
   * Centres the label, sets its background, and routes its clicks to onClick(IView).
   */
  private void initLabe(ILabel label, Color bkColor) {
    label.setHorizontalAlignment(0);
    label.setBackGround(bkColor);
    label.setOnClickListener(this);
  }

  /**
   * Builds the lower row. The keypad takes two thirds of the width. The right column holds the
   * print and invoice toggles, the back or pre-print label, and the bill button. Keypad strings
   * arrive in onClick(String).
   */
  private void addBottom() {
    UiBuilder ui = context.getUiBuilder();
    ILineLayout bottom = ui.newLineLayout();
    ILineLayout billAndInvoiceBtns = ui.newLineLayout();
    numInput = new NumInputView(ui);
    numInput.setStringClickListener(this);
    bottom.add(numInput.getView(),
        new LayoutParams(0, -1).setWeight(2));

    ILineLayout buttons = ui.newVerticalLineLayout();

    DB db = context.getClientSetModule().getSetDb();

    printBill = new OptionButton(ui, -12040614, ui.newScaleFont(1, 14),
        new Color(-357376), new Color(-9606277),
        "打印/n结账单", "不打印/n结账单", 0, true);
    printBill.setWidth(42);
    // Persists each change in the settings DB under printBill, and shows a toast when printing is
    // switched off. getBillArg reads the toggle itself when billing.
    printBill.setListener(new SelectChangeListener() {
      @Override
      public void onSelectChange(int id, int selectAction) {
        DB db = context.getClientSetModule().getSetDb();
        if (db != null) {
          db.put("printBill", printBill.isTrue());
          db.save();
        }
        if (!printBill.isTrue()) {
          context.getMainViewModule()
              .showToast("\u672c\u5355\u4E0D\u518D\u6253\u5370\u7ED3\u8D26\u5355\uFF01");
        }
      }
    });
    // The stored invoice flag is written as false before the toggle reads it, so with a settings
    // DB the toggle always starts off; without a DB it starts on.
    if (db != null) {
      db.put("printInvoice", false);
      db.save();
    }
    printInvoice = new OptionButton(ui, -12040614, ui.newScaleFont(1, 14),
        new Color(-357376), new Color(-9606277),
        "    需开发票    ", "无需/n开发票  ", 0,
        db == null ? true : db.get("printInvoice", true));
    printInvoice.setWidth(42);
    printInvoice.setListener(new SelectChangeListener() {
      @Override
      public void onSelectChange(int id, int selectAction) {
        DB db = context.getClientSetModule().getSetDb();
        if (db != null) {
          db.put("printInvoice", printInvoice.isTrue());
          db.save();
        }
      }
    });

    ILayout backSpace = ui.newFrameLayout();
    backSpace.setBackImageMode((byte) 1);
    backSpace.setId(CMD_BACK_SPACE);
    backSpace.setOnClickListener(this);
    backSpace
        .setBackGroundImage(ui.loadCImage("/img/bill/backspace_enable.png"));

    Font font = ui.newScaleFont(1, 22);
    boolean snack = context.getClientSetModule().getRSet().isSnack();
    // In snack mode the left button returns to the ordering view (CMD_BACK); otherwise it
    // pre-prints (CMD_PREPRINT).
    ILabel back = ui.newLabel(snack ? "返回" : "预打", font);
    back.setCursor(12);
    backButton = back;

    back.setId(snack ? CMD_BACK : CMD_PREPRINT);
    ILabel bill = ui.newLabel("结账", font);
    bill.setForeGround(Color.WHITE);
    bill.setCursor(12);
    billButton = bill;

    bill.setId(CMD_BILL);
    initLabe(back, buttonEnableColor);

    int margin = 10;

    billAndInvoiceBtns.add(printBill.getView(),
        new LayoutParams(-1, -1).setWeight(2));
    billAndInvoiceBtns.add(printInvoice.getView(),
        new LayoutParams(-1, -1).setWeight(2)
            .setMargins(margin, 0, 0, 0));
    buttons.add(billAndInvoiceBtns,
        new LayoutParams(-1, 0).setWeight(1));

    buttons.add(back, new LayoutParams(-1, 0).setWeight(1)
        .setScaleMargins(ui, 0, margin, 0, margin));

    ILayout billLayout = ui.newFrameLayout();
    billLayout.setBackGroundImage("/img/bill/bill.png");
    billLayout.setBackImageMode((byte) 1);
    bill.setHorizontalAlignment(0);
    bill.setOnClickListener(this);
    billLayout.add(bill,
        new LayoutParams(-1, -1));

    // The bill button row gets twice the weight of the other rows, plus the scaled margin.
    buttons.add(billLayout.toJPanel(),
        new LayoutParams(-1, 0).setWeight(2).setWeightAdd(ui.scaleFont(margin)));
    bottom.add(buttons, new LayoutParams(0, -1).setWeight(1)
        .setScaleMargins(ui, margin, 0, 0, 0));

    view.add(bottom, new LayoutParams(-1, ui.scaleHeight(270))
        .setScaleMargins(ui, 0, 0, 0, 0));
  }

  private ILabel newScaleLabel(UiBuilder ui, Font font) {
    ILabel ret = ui.newLabel("", font);
    ret.setForeGround(Color.WHITE);
    return ret;
  }

  /**
   * A label followed by a view that takes the remaining width of the row.
   */
  private IView newLabelView(UiBuilder ui, Font font, String labelStr,
      IView view, int xMargin) {
    ILineLayout line = ui.newLineLayout();
    ILabel label = ui.newLabel(labelStr, font);
    label.setForeGround(Color.WHITE);
    line.add(label);
    line.add(view,
        new LayoutParams(0, -2).setWeight(1)
            .setGravity(80)
            .setMargins(ui.scaleFont(xMargin), 0, 0, 0));
    return line;
  }

  /**
   * Row with a two-part label of width wid, then view, then remarkview filling the rest. addTop
   * uses it for the deposit line.
   */
  private ILineLayout newLabelView(UiBuilder ui, Font font, int wid,
      Color bkColor, String labelStr, String labelEndStr, IView view,
      IView remarkview, int xMargin, int labelXmargin) {
    ILineLayout line = ui.newLineLayout();
    IView labelIView = newLabelView(ui, font, wid, bkColor, labelStr,
        labelEndStr);
    line.add(labelIView, new LayoutParams(wid, -2)
        .setGravity(16)
        .setMargins(ui.scaleFont(labelXmargin), 0, 0, 0));
    line.add(view, new LayoutParams()
        .setMargins(ui.scaleFont(xMargin), 0, 0, 0)
        .setGravity(16));
    line.add(remarkview, new LayoutParams(0, -2).setWeight(1)
        .setGravity(16)
        .setMargins(ui.scaleFont(xMargin), 0, 0, 0));
    return line;
  }

  /**
   * Both pieces take bkColor as their foreground. addTop passes 押 and 金, so the caption's two
   * characters span the label width.
   */
  private IView newLabelView(UiBuilder ui, Font font, int wid, Color bkColor,
      String labelStr, String labelEndStr) {
    ILabel label = ui.newLabel(labelStr, font);
    label.setForeGround(bkColor);
    ILabel labelEnd = ui.newLabel(labelEndStr, font);
    labelEnd.setForeGround(bkColor);

    IFrameLayout strFrameLayout = ui.newFrameLayout();
    // 首字靠左，尾字靠右
    strFrameLayout.add(label, new LayoutParams().setGravity(3));
    strFrameLayout.add(labelEnd,
        new LayoutParams().setGravity(5));

    return strFrameLayout;
  }

  /**
   * Caption of width wid in a fixed translucent colour, followed by view filling the rest. bottom
   * is a raw margin, while the left margins are scaled.
   */
  private IView newLabelView(UiBuilder ui, Font font, int wid,
      String labelStr,
      IView view, int xMargin, int labelXmargin, int bottom) {
    ILineLayout line = ui.newLineLayout();
    ILabel label = ui.newLabel(labelStr, font);
    label.setForeGround(new Color(-855638017, true));
    line.add(label,
        new LayoutParams(wid, -1).setGravity(16)
            .setMargins(ui.scaleFont(labelXmargin), 0, 0, bottom));
    line.add(view,
        new LayoutParams(0, -2).setWeight(1)
            .setGravity(16)
            .setMargins(ui.scaleFont(xMargin), 0, 0, bottom));
    return line;
  }

  /**
   * depositLabel is created in both branches because addTop later sets its visibility. Without
   * deposits it is never added to the layout, so only the reset button shows.
   */
  protected void addButtons(UiBuilder ui, Font font, ILayout right) {
    if (isDeposit) {
      depositLabel = newScaleLabelButton(ui, "修改押金", font, CMD_DEPOSIT);
      right.add(depositLabel, new LayoutParams(ui, 112, 40));
      right.add(newScaleLabelButton(ui, "重 置", font, CMD_RESET),
          new LayoutParams(ui, 112, 40).setScaleMargins(ui, 15, 0, 0, 0));
    } else {
      depositLabel = newScaleLabelButton(ui, "修改押金", font, CMD_DEPOSIT);

      right.add(newScaleLabelButton(ui, "重 置", font, CMD_RESET),
          new LayoutParams(ui, 112, 40));
    }

  }

  /**
   * Builds the upper area in this order: the input item grid, a QR-code status line, the
   * need/discount row, an optional deposit row, the receivable row with the deposit and reset
   * buttons, a split line, and the money entry row with the change area. Heights and margins
   * differ when deposits are enabled. The column is wrapped in upLayout so dialogs can replace it.
   */
  private void addTop() {
    UiBuilder ui = context.getUiBuilder();
    up = ui.newVerticalLineLayout();

    addInputItem(ui, up);

    Color lineColor = new Color(620756991, true);
    Color moneyLabelColor = new Color(-855638017, true);
    Color money = new Color(-1);
    Font font = ui.newScaleFont(16);
    Font upFont = ui.newScaleFont(14);
    Font moneyFont = ui.newScaleFont(20);
    needMoneyLabel = newScaleLabel(ui, moneyFont);
    discountMoneyLabel = newScaleLabel(ui, moneyFont);
    needDepositMoneyLabel = newScaleLabel(ui, moneyFont);
    depositRemarkLabel = newScaleLabel(ui, upFont);
    depositRemarkLabel.setForeGround(moneyLabelColor);
    getQrCodeInfo = ui.newLabel(" ", ui.newScaleFont(14));

    up.add(getQrCodeInfo,
        new LayoutParams(-1, -2).setScaleMargins(ui, 15, 5, 0, 0));

    ILayout firstLine = ui.newLineLayout();
    firstLine.add(newLabelView(ui, upFont, -2, "消费金额", needMoneyLabel,
        16, 10, 0),
        new LayoutParams(0, -1).setWeight(3));
    firstLine.add(newLabelView(ui, upFont, -2, "优惠金额", discountMoneyLabel,
        16, 0, 0),
        new LayoutParams(0, -1).setWeight(2)
            .setScaleMargins(ui, 10, 0, 0, 0));

    if (isDeposit) {
      up.add(firstLine,
          new LayoutParams(-1, ui.scaleFont(22)).setScaleMargins(ui,
              10, 5, 10, 15));
    } else {
      up.add(firstLine,
          new LayoutParams(-1, -2).setScaleMargins(
              ui, 10, 5, 10, 21));
    }

    if (isDeposit) {
      depositLayout = ui.newLineLayout();
      // Replaces the layout created on the line above with the labelled deposit row.
      depositLayout = newLabelView(ui, upFont, ui.scaleFont(56),
          moneyLabelColor, "押", "金", needDepositMoneyLabel, depositRemarkLabel,
          16, 10);
      up.add(depositLayout,
          new LayoutParams(-1, ui.scaleFont(22)).setScaleMargins(
              ui, 10, 0, 0, 0));
    }

    realMoneyLabel = newScaleLabel(ui, moneyFont);

    IFrameLayout secondRight = ui.newFrameLayout();
    ILineLayout right = ui.newLineLayout();

    addButtons(ui, font, right);

    secondRight.add(right, new LayoutParams(-1, -2));

    ILayout secondLine = ui.newLineLayout();

    secondLine.add(newLabelView(ui, upFont, -2, "应收金额", realMoneyLabel,
        16, 10, 0),
        new LayoutParams(0, -1).setWeight(3));
    secondLine.add(secondRight,
        new LayoutParams(0, -1).setWeight(2)
            .setScaleMargins(ui, 10, 0, 0, 0));
    if (isDeposit) {
      up.add(secondLine,
          new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui,
              10, 4, 10, 10));
    } else {
      up.add(secondLine,
          new LayoutParams(-1, -2).setScaleMargins(ui,
              10, 0, 10, 21));
    }

    up.add(ui.newSplitLine(1, 0, lineColor),
        new LayoutParams(-1, -2).setScaleMargins(ui,
            10, 0, 10, 0));

    ILayout moneyBottom = ui.newLineLayout();
    ILabel currentInputType = newScaleLabel(ui, ui.newScaleFont(20));
    moneyInput.setCurrentInputType(currentInputType);
    moneyBottom.add(currentInputType,
        new LayoutParams(ui.scaleFont(66), -2).setGravity(
            16).setScaleMargins(ui, 10, 0, 0, 0));
    // The text field is handed to moneyInput, which edits it when keypad strings arrive.
    ITextField moneyInputText = ui.newTextFieldNoListener("", "");
    moneyInput.setMoneyInput(moneyInputText);
    moneyInputText.setInputType(8194);
    moneyInputText.setForeGround(money);
    moneyInputText.setFont(ui.newScaleFont(1, 40));
    moneyInputText.setEmptyBackGround(true);
    currentInputType.setText("现   金");
    currentInputType.setForeGround(moneyLabelColor);
    ILabel symbol = ui.newLabel("\uffe5", ui.newScaleFont(1, 40));
    symbol.setForeGround(money);
    moneyBottom.add(symbol, new LayoutParams(16));
    moneyBottom.add(moneyInputText, new LayoutParams(16)
        .setWeight(1));
    IImageButton clear = ConfirmDialogView.newCloseButton(ui);
    moneyBottom.add(clear.getView(),
        ConfirmDialogView.newCloseLayoutParams(ui)
            .setGravity(16)
            .setScaleMargins(ui, 0, 0, 20, 0));
    // The clear button sends CMD_CLEAR_MONEY, which onClick(IView) turns into the keypad string
    // clear.
    clear.setActionCommand(CMD_CLEAR_MONEY).setOnClickListener(this);

    IFrameLayout rightLayout = ui.newFrameLayout();
    rightLayout.setBackGroundColor(0);
    right = ui.newLineLayout();

    diffTypeLabel = ui.newLabel("", font);
    // Clicking the change/shortfall caption goes to ShowPayUrlListener.
    diffTypeLabel.setOnClickListener(new ShowPayUrlListener(this));
    diffTypeLabel.setForeGround(moneyLabelColor);
    diffMoneyLabel = ui.newLabel("", ui.newScaleFont(28));
    diffMoneyLabel.setForeGround(money);
    right.add(diffTypeLabel,
        new LayoutParams(-2, -2)
            .setGravity(16)
            .setScaleMargins(ui, 20, 0, 20, 0));
    right.add(diffMoneyLabel, new LayoutParams(0, -2).setWeight(1));
    rightLayout.add(right,
        new LayoutParams(-1, -2)
            .setGravity(16)
            .setScaleMargins(ui, 0, 0, 0, 0));
    // Draws a separator line along the left edge of the change area.
    rightLayout.setBorder(new Painter() {
      @Override
      public void paintChildren(Graphics gl, int width, int height) {
        gl.setColor(lineColor);
        gl.drawLine(0, 0, 0, height);
      }
    });

    ILayout moneyAllBottom = ui.newLineLayout();
    moneyAllBottom.add(moneyBottom,
        new LayoutParams(0, -1).setWeight(3));
    moneyAllBottom.add(rightLayout.toJPanel(),
        new LayoutParams(0, -1).setWeight(2)
            .setScaleMargins(ui, 10, 0, 0, 0));

    up.add(moneyAllBottom,
        new LayoutParams(-1, ui.scaleHeight(68))
            .setScaleMargins(ui, 10, 0, 10, 0));

    upLayout = ui.newFrameLayout();
    upLayout.setBackGroundColor(1714235967);
    upLayout.add(up, fullLayoutParams);

    view.add(upLayout.toJPanel(),
        new LayoutParams(-1, 0).setWeight(4).setScaleMargins(ui, 0,
            0, 0, 10).setMinSize(0, 480));
    // Visibility is 0 when deposits are enabled and 4 otherwise; reset() applies the same rule
    // again.
    depositLabel
        .setVisibility(context.getClientSetModule().getRSet().isDeposit()
            ? 0
            : 4);
  }

  /**
   * Does nothing unless deposits are enabled. A non-empty remark is shown in parentheses; an empty
   * or null one clears the remark.
   */
  public void updateDeposit(double deposit, String depositRemark) {
    if (isDeposit) {
      needDepositMoneyLabel.setText("\uffe5" + NumTool.floatString(deposit));
      if (StringTool.isNotEmpty(depositRemark)) {
        depositRemarkLabel.setText("(" + depositRemark + ")");
      } else {
        depositRemarkLabel.setText("");
      }

      if (depositLayout != null) {
        depositLayout.doLayout();
      }
    }
  }

  /**
   * Label updates run on the UI thread: directly when the caller is already on it, otherwise
   * posted with invokeLater, so background tasks can call this method.
   */
  public void setQrCodeState(final Color color, final String state) {
    if (context.getUiBuilder().isUiThread()) {
      getQrCodeInfo.setForeGround(color);
      getQrCodeInfo.setText(state);
    } else {
      context.getUiBuilder().invokeLater(new Runnable() {
        @Override
        public void run() {
          getQrCodeInfo.setForeGround(color);
          getQrCodeInfo.setText(state);
        }
      });
    }
  }

  /**
   * True when at least one method of the given type is enabled; a missing or empty list gives
   * false.
   */
  private boolean isHaveEnablePayMethod(int type) {
    List<PayMethod> pays = getContext().getClientPayModule().listPayMethod(type,
        null);
    if (pays == null || pays.isEmpty()) {
      return false;
    }
    for (int i = 0; i < pays.size(); i++) {
      if (pays.get(i).enable()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Looks among the type 8 methods for an enabled one named 空间付款. The same type 8 list also
   * decides whether the 第三方支付 item is shown.
   */
  private boolean isHaveSpacePayMethod() {
    List<PayMethod> pays = getContext().getClientPayModule().listPayMethod(8,
            null);
    if (pays == null || pays.isEmpty()) {
      return false;
    }
    for (int i = 0; i < pays.size(); i++) {
      PayMethod pay = pays.get(i);
      if (pay.enable() && StringTool.equals("空间付款",pay.getName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Unlike isHaveEnablePayMethod, any non-null method counts here, enabled or not. addInputItem
   * uses it for the 会员卡 item.
   */
  private boolean isHavePayMethod(int type) {
    List<PayMethod> pays = getContext().getClientPayModule().listPayMethod(type,
        null);
    if (pays == null || pays.isEmpty()) {
      return false;
    }
    for (int i = 0; i < pays.size(); i++) {
      if (pays.get(i) != null) {
        return true;
      }
    }
    return false;
  }

  /**
   * Creates one InputItemView per enabled entry and lays them out in rows of five. An item's type
   * is its index plus one, which is how getInputItemView finds it: type 3 is 抹零, 6 is 现金支付, 11 is
   * 微信 and 12 is 支付宝. The third row takes every remaining item, because its limit in lineNums is
   * 100.
   */
  private void addInputItem(UiBuilder ui, ILineLayout up) {
    boolean snack = context.getClientSetModule().getRSet().isSnack();
    String[] itemNames = {
        "全单折",
        "方案折",
        "抹零",
        "服务费",
        "免单",
        "现金支付",
        "刷卡",
        "会员卡",
        "团购券",
        "优惠券",
        "微信",
        "支付宝",
        "扫码枪支付",
        "挂账",
        "第三方支付",
        "空间付款"
    };

    boolean haveWeixinPay = isHaveEnablePayMethod(6);
    boolean haveAliPay = isHaveEnablePayMethod(7);
    boolean haveNetPay = isHaveEnablePayMethod(8);
    boolean haveSpacePay = isHaveSpacePayMethod();

    boolean[] need = {
        isHaveDiscount(0), // 全单折
        isHaveDiscount(1), // 方案折
        true, // 抹零
        !snack, // 服务费
        true, // 免单
        true, // 现金
        isHaveEnablePayMethod(1), // 刷卡
        isHavePayMethod(4), // 会员卡
        isHaveEnablePayMethod(3), // 团购券
        isHaveEnablePayMethod(2)
            || isHaveEnablePayMethod(9), // 优惠券
        haveWeixinPay, // 微信
        haveAliPay, // 支付宝
        haveWeixinPay || haveAliPay, // 扫码枪
        isHaveEnablePayMethod(5), // 挂账
        haveNetPay, // 第三方支付
        haveSpacePay // 空间付款
    };

    int num = 0;
    for (int i = 0; i < itemNames.length; i++) {
      if (need[i]) {
        num++;
      }
    }

    ILineLayout items = ui.newVerticalLineLayout();
    int margin = ui.scaleFont(10);
    up.add(items, new LayoutParams(-1, 0).setWeight(1)
        .setScaleMargins(ui, 0, 0, margin, 0));
    ILineLayout line = null;
    int buttonPerLine = 5;
    // Item counts at which a new row starts. The first item opens row one, reaching five items
    // opens row two, reaching ten opens row three, and the third row never splits.
    int lineNums[] = {
        0, buttonPerLine, buttonPerLine * 2, 100
    };
    int totalLine = 3;

    int lineOff = 0;
    int itemOff = 0;
    int lineItem = 0;
    inputItemViews = new InputItemView[itemNames.length];

    for (int i = 0; i < itemNames.length; i++) {
      int type = i + 1;
      if (!need[i]) {
        // The last entry triggers padding even when it is disabled, so the grid is filled
        // whichever item came last.
        if (i == itemNames.length - 1) {
          if ((lineOff == totalLine && lineItem < buttonPerLine)
              || lineOff < totalLine
              || lineItem < buttonPerLine) {
            addGroup(ui, lineOff, items, lineItem, margin, line, buttonPerLine,
                totalLine);
          }
        }
        continue;
      }

      // Opens a new row on the first item, or when the items placed so far reach the next limit.
      // With 12 enabled items the rows hold 5, 5 and 2.
      if (line == null || itemOff == lineNums[lineOff]) {
        lineOff++;
        lineItem = 0;
        line = ui.newLineLayout();
        items.add(line,
            new LayoutParams(-1, 0).setWeight(1).setMargins(0,
                margin, 0, 0));
      }
      itemOff++;

      lineItem++;
      InputItemView iv = InputItemView.newInstance(ui, this, type,
          itemNames[i]);
      inputItemViews[i] = iv;
      line.add(iv.getView(),
          new LayoutParams(0, -1).setWeight(1).setMargins(margin, 0, 0, 0));

      // After the last entry, the grid is padded unless the third row already holds five or more
      // items; the condition reduces to lineOff < 3 or lineItem < 5.
      if (((lineOff == totalLine && lineItem < buttonPerLine)
          || lineOff < totalLine
          || lineItem < buttonPerLine) && i == itemNames.length - 1) {
        addGroup(ui, lineOff, items, lineItem, margin, line, buttonPerLine,
            totalLine);
      }
    }
  }

  /**
   * Fills the current row with empty frames up to five slots, then adds rows of five empty frames
   * until three rows exist. For 7 items (row 2 holding 2) it adds 3 blanks, then a third row of 5.
   * For 12 items it only adds 3 blanks to row 3. lineOff and lineItem are local copies here.
   */
  private void addGroup(UiBuilder ui, int lineOff, ILineLayout items,
      int lineItem,
      int margin, ILineLayout line, int buttonPerLine, int totalLine) {
    do {
      if (lineItem == buttonPerLine) {
        lineOff++;
        lineItem = 0;
        line = ui.newLineLayout();
        items.add(line,
            new LayoutParams(-1, 0).setWeight(1).setMargins(0,
                margin, 0, 0));
      }
      for (int j = lineItem; j < buttonPerLine; j++) {
        lineItem++;
        // 占位符,空面板
        IFrameLayout view = ui.newFrameLayout();
        view.setBackGroundColor(0);
        line.add(view.toJPanel(),
            new LayoutParams(0, -1).setWeight(1).setMargins(margin, 0, 0, 0));
      }
    } while (lineOff < totalLine);

  }

  /**
   * A label acting as a button; its id is the command that onClick(IView) dispatches on.
   */
  protected ILabel newScaleLabelButton(UiBuilder ui, String labelStr,
      Font font, int action) {
    ILabel ret = ui.newLabel(labelStr, font);
    ret.setId(action);
    ret.setOnClickListener(this);
    ret.setBackGround(new Color(-855638017, true));
    ret.setHorizontalAlignment(0);
    ret.setCursor(12);
    return ret;
  }

  /**
   * Undoes showDialog. It drops the dialog's listeners so keypad strings return to moneyInput,
   * re-enables the money keys and the button colours, and puts the main column back into upLayout.
   */
  public void closeDialog() {
    confirmListener = null;
    stringClickListener = null;
    dialogView = null;
    numInput.setMoneyDisable(false);
    billButton.setBackGround(billButtonEnableColor);
    backButton.setBackGround(buttonEnableColor);
    upLayout.removeAll();
    upLayout.add(up, fullLayoutParams);
    upLayout.doLayout();
    moneyInput.requestViewFocus();
    upLayout.repaint();
  }

  /**
   * Keypad strings go to the open dialog's listener when one is set, otherwise to moneyInput.
   */
  @Override
  public void onClick(String str) {
    if (stringClickListener != null) {
      stringClickListener.onClick(str);
    } else {
      moneyInput.onClick(str);
    }
  }

  public PxClientModuleManager getContext() {
    return context;
  }

  /**
   * On platforms other than Android, the two discount items, recognised by their titles 全单折 and
   * 方案折, use the discount dialog layout. Everything else uses the general layout without a clear
   * button.
   */
  public void showDialog(ConfirmListener confirmListener, IView view,
      String title) {
    if (!context.getUiBuilder().isAndroid() &&
        (title.equals("全单折") || title.equals("方案折"))) {
      showDiscountDialog(confirmListener, view, title, null);
    } else {
      showDialog(confirmListener, view, title, null, false);
    }
  }

  public void showDialog(ConfirmListener confirmListener, IView view,
      String title, boolean clearButton) {
    showDialog(confirmListener, view, title, null, clearButton);
  }

  public void showDialog(ConfirmListener confirmListener, IView view,
      String title, String subTitle) {
    showDialog(confirmListener, view, title, subTitle, false);
  }

  /**
   * Works like the general showDialog, with these differences: smaller title fonts, the view at
   * full width, never the clear row, and the refresh handed to the main view module's updateView.
   */
  public void showDiscountDialog(ConfirmListener confirmListener, IView view,
      String title, String subTitle) {
    this.confirmListener = confirmListener;
    UiBuilder ui = context.getUiBuilder();
    // The cached button rows are detached from the previous dialog before one of them is added to
    // the new one.
    if (dialog != null) {
      dialog.remove(bts);
      dialog.remove(clearBts);
    }

    dialog = ui.newVerticalLineLayout();
    ILineLayout titleLayout = ui.newLineLayout();
    titleLayout.add(ui.newScaleBoldLabel(title, Color.WHITE, 20));
    if (subTitle != null) {
      subTitleLabel = ui.newScaleLabel(subTitle, Color.LIGHT_GRAY, 14);
      titleLayout.add(subTitleLabel,
          new LayoutParams(0, -2).setWeight(1)
              .setGravity(80)
              .setScaleMargins(ui, 20, 0, 0, 0));
    }
    dialog.add(titleLayout,
        new LayoutParams().setScaleMargins(ui, 0, 0, 0, 15));

    dialog.add(view, new LayoutParams(-1, 0).setWeight(6));
    dialogView = view;
    ILineLayout buttons = getButtonLayout(ui, false);
    dialog.add(buttons, new LayoutParams(-1, ui.scaleFont(60)));

    upLayout.removeAll();
    upLayout.add(dialog, dialogParams);
    numInput.setMoneyDisable(true);

    billButton.setBackGround(buttonDisableColor);
    backButton.setBackGround(buttonDisableColor);

    context.getMainViewModule().updateView(upLayout);
  }

  /**
   * Replaces the upper area with a dialog: a title and optional subtitle, the view centred at 90
   * of 100 weight units, and a cached row with cancel plus either confirm or clear. The keypad's
   * money keys and the bill/back buttons are shown disabled until closeDialog.
   */
  public void showDialog(ConfirmListener confirmListener, IView view,
      String title, String subTitle, boolean clearButton) {
    this.confirmListener = confirmListener;
    UiBuilder ui = context.getUiBuilder();
    if (dialog != null) {
      dialog.remove(bts);
      dialog.remove(clearBts);
    }

    dialog = ui.newVerticalLineLayout();
    ILineLayout titleLayout = ui.newLineLayout();
    titleLayout.add(ui.newScaleBoldLabel(title, Color.WHITE, 24));
    if (subTitle != null) {
      subTitleLabel = ui.newScaleLabel(subTitle, Color.LIGHT_GRAY, 20);
      titleLayout.add(subTitleLabel,
          new LayoutParams(0, -2).setWeight(1)
              .setGravity(80)
              .setScaleMargins(ui, 20, 0, 0, 0));
    }
    dialog.add(titleLayout,
            new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 0, 15));
    ILineLayout line = ui.newLineLayout();
    line.setWeightCount(100);
    line.add(view,
        new LayoutParams(0, -1).setWeight(90).setGravity(1));
    dialog.add(line, new LayoutParams(-1, 0).setWeight(6));
    dialogView = view;
    ILineLayout buttons = getButtonLayout(ui, clearButton);
    dialog.add(buttons, new LayoutParams(-1, ui.scaleFont(60)));

    upLayout.removeAll();
    upLayout.add(dialog, dialogParams);
    numInput.setMoneyDisable(true);

    billButton.setBackGround(buttonDisableColor);
    backButton.setBackGround(buttonDisableColor);

    upLayout.doLayout();
    upLayout.repaint();
  }

  /**
   * Builds each of the two rows only once and caches it in clearBts or bts.
   */
  private ILineLayout getButtonLayout(UiBuilder ui, boolean clearButton) {
    ILineLayout buttons = clearButton ? clearBts : bts;
    if (buttons == null) {
      buttons = ui.newLineLayout();
      buttons.add(genButtons(clearButton),
          new LayoutParams(0, -1).setWeight(90).setGravity(1));
      buttons.setWeightCount(100);
      if (clearButton) {
        clearBts = buttons;
      } else {
        bts = buttons;
      }
    }
    return buttons;
  }

  private IView newButton(UiBuilder uiBuilder, String img, String buttonStr,
      Font font, Color color) {
    IFrameLayout fl = uiBuilder.newFrameLayout();
    fl.setBackGroundImage(img);
    fl.setBackImageMode((byte) 1);
    ILabel label = uiBuilder.newLabel(buttonStr, font);
    label.setForeGround(color);
    fl.add(label, new LayoutParams(17));
    return fl.toJPanel();
  }

  /**
   * The buttons use the ids CMD_CANCEL and CMD_CONFIRM. In clear mode the second button is
   * labelled 清除 but still reports CMD_CONFIRM, so the listener receives true.
   */
  private IView genButtons(boolean clear) {
    UiBuilder ui = context.getUiBuilder();
    ILineLayout mbts = ui.newLineLayout();

    Font font = ui.newScaleFont(1, 22);
    IView cancelButton = newButton(ui, "/img/pay_no.png", "取消", font,
        ui.getDefaultLabelColor());
    IView confirmButton;
    if (clear) {
      confirmButton = newButton(ui, "/img/pay_no.png", "清除", font,
          ui.getDefaultLabelColor());
    } else {
      confirmButton = newButton(ui, "/img/pay_yes.png", "确定", font, Color.WHITE);
    }
    cancelButton.setOnClickListener(this);
    confirmButton.setOnClickListener(this);
    cancelButton.setId(CMD_CANCEL);
    confirmButton.setId(CMD_CONFIRM);
    mbts.add(cancelButton,
            new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 20, 0));
    mbts.add(confirmButton, new LayoutParams(0, -1).setWeight(1));
    return mbts;
  }

  /**
   * Collects a fresh bill argument from the order view and from every input item. It then sets
   * option bits from the two toggles: 4 when the bill is not to be printed, and 0x40 when an
   * invoice is wanted.
   */
  public BillArg getBillArg() {
    ClientBillArg arg = new ClientBillArg();
    billOrderView.getBillArgInfo(arg.getBillArg());
    for (int i = 0; i < inputItemViews.length; i++) {
      InputItemView iv = inputItemViews[i];
      if (iv != null) {
        iv.getBillArgInfo(arg);
      }
    }
    arg.end();
    if (!printBill.isTrue()) {
      BillArg marg = arg.getBillArg();
      marg.setOption(marg.getOption() | 4);
    }
    if (printInvoice.isTrue()) {
      BillArg marg = arg.getBillArg();
      marg.setOption(marg.getOption() | 0x40);
    }

    return arg.getBillArg();
  }

  public double getDiscountEndMoney() {
    return discountEndMoney;
  }

  /**
   * Computes the bill locally with OrderGrouponCalc and feeds a BillCalcResult built from it into
   * updateCaclInfo, so the panel shows figures before the server answers. Skipped when a VIP id is
   * set.
   */
  private void localCalc(ServerOrder serverOrder, BillArg billArg) {
    if (StringTool.isNotEmpty(billArg.getVipId())) {
      return;
    }
    com.px.service.table.BillCalcResult calcRet = OrderGrouponCalc.calc(
        context,
        serverOrder,
        billArg);
    BillCalcResult result = new BillCalcResult();
    result.setNeed(calcRet.getNeed());
    result.setDiscount(calcRet.getDiscountEndMoney());
    result.setWipe(calcRet.getWipeEndMoney());
    result.setVipDiscount(calcRet.getVipDiscount());
    result.setPartDiscount(calcRet.getVipDiscount());
    result.setFullDiscount(calcRet.getFullDiscount());
    result.setSingleDiscount(calcRet.getSingleDiscount());
    result.setServiceCharge(calcRet.getServiceCharge());
    result.setGift(calcRet.getGift());
    result.setMinMoney(calcRet.getMinMoney());
    result.setCouponVipDiscount(calcRet.getCouponVipDiscount());
    result.setCouponPartDiscount(calcRet.getCouponPartDiscount());
    result.setCouponFullDiscount(calcRet.getCouponFullDiscount());
    result.setCouponSingleDiscount(calcRet.getCouponSingleDiscount());
    result.setCouponServiceCharge(calcRet.getCouponServiceCharge());
    // The manual wipe amount comes from the bill argument, as in the server path.
    result.setWipeMoney(billArg.getWipe());
    Log.d(TAG, "Local calcResult=%s", result);
    updateCaclInfo(result, billArg);
  }

  /**
   * Runs localCalc once per order, then queues a client task that calls calcBill on the server and
   * posts the result to updateCaclInfo on the UI thread. When the current need is zero or less,
   * coupon-type pays are removed from the argument first.
   */
  public void updateInfo(ServerOrder serverOrder, BillArg billArg,
      boolean reset) {
    Log.d(TAG, "updateInfo billArg=%s", billArg.toBlankString());

    if (firstCalc) {
      firstCalc = false;
      localCalc(serverOrder, billArg);
    }

    // Example: needMoney 0 with one coupon pay and one cash pay leaves only the cash pay.
    if (this.needMoney <= 0) {
      Pay[] pays = billArg.getPays();
      if (pays != null) {
        ArrayList<Pay> payList = new ArrayList<Pay>(Arrays.asList(pays));
        Iterator<Pay> payIterator = payList.iterator();
        while (payIterator.hasNext()) {
          Pay pay = payIterator.next();
          if (pay.getPm().getRtype() == PayMethod.TYPE_COUPON) {
            payIterator.remove();
          }
        }
        billArg.setPays(payList.toArray(new Pay[payList.size()]));
      }
    }

    context.getClientTaskModule().addClientTask(new PermissionClientTask() {
      // The first run of doTask skips saving the upgrade-permission info; any later run of the
      // same task saves it first.
      private boolean first = true;

      private int errCode;

      @Override
      public int doTask(PxClient pc, int action) {
        String billId = serverOrder.getBillId();
        if (!first) {
          billOrderView.saveUpgradePermissionInfo();
        } else {
          first = false;
        }
        context.getClientTaskModule().upgradePermission(
            billOrderView.getUpgradePermissionInfo(),
            pc);
        long currentTime = TimeTool.localTime();
        // Cloud pays are refetched at most once every 10 seconds (10 * 1000 ms of
        // TimeTool.localTime).
        if (currentTime - cloudPayGetTime > 10 * 1000) {
          cloudPayGetTime = currentTime;
          cloudPays = pc.getPayMethodClient().getCloudPay(billId);
        }
        context.getClientTaskModule().upgradePermission(
                billOrderView.getUpgradePermissionInfo(),
                pc);
        BillCalcResult calcResult = pc.getServiceClient().calcBill(
            billId,
            billArg,
            1,
            reset);
        errCode = pc.getState();
        // Without permission, each item that owns a task upgrades permission in turn and the
        // calculation is retried, stopping at the first success.
        if (pc.isNoPermission(errCode)) {
          for (int i = 0; i < inputItemViews.length; i++) {
            InputItemView iv = inputItemViews[i];
            if (iv != null && iv.getTask() != null) {
              iv.getTask().upgradePermission(pc);
              calcResult = pc.getServiceClient().calcBill(
                  billId,
                  billArg,
                  1,
                  reset);
              errCode = pc.getState();
              if (!pc.isNoPermission(errCode)) {
                break;
              }
            }
          }
        }
        // If permission is still missing, the error code is returned to the task module and
        // nothing is applied.
        if (pc.isNoPermission(errCode)) {
          return errCode;
        }
        if (calcResult != null) {
          calcResult.setWipeMoney(billArg.getWipe());
          Log.d(TAG, "calcResult=%s", calcResult);
          final BillCalcResult mresult = calcResult;
          // The result is applied on the UI thread because updateCaclInfo changes labels.
          context.getUiBuilder().invokeLater(new Runnable() {
            @Override
            public void run() {
              updateCaclInfo(mresult, billArg);
            }
          });
        } else {
          int err = pc.getState();
          // Errors 10108 and 10193 get one automatic recalculation, and reCalc blocks a second
          // one. Any other failure, or a repeat, clears reCalc and shows the error text.
          if ((err == 10108 || err == 10193) && !reCalc) {
            reCalc = true;
            Log.e(TAG, "calcFail %s recalc",
                ErrManager.getErrStrWithCode(pc.getState()));
            calc();
          } else {
            reCalc = false;
            Log.e(TAG, "calcFail %s", ErrManager.getErrStrWithCode(pc.getState()));
            context.getMainViewModule().showToast(ErrManager.getErrStr(pc.getState()));
          }
        }

        return 0;
      }

      // When the cancelled upgrade followed error 10159, the 抹零 item (type 3) is reset and the
      // bill is recalculated without it.
      @Override
      public void onCancelUpgradePermission(int action) {
        if (errCode == 10159) {
          InputItemView wipe = getInputItemView(3);
          if (wipe != null) {
            wipe.reset();
            reCalc = true;
            calc();
          }
        }
      }
    });
  }

  /**
   * Forwards the dialog button to the listener, and a true return closes the dialog. This is
   * reached only through the dialog buttons, so confirmListener is set while they are shown.
   */
  private void click(boolean ok) {
    Log.d(TAG, "点击 %s", ok ? "确定" : "取消");
    if (confirmListener.onClicked(ok)) {
      closeDialog();
    }
  }

  /**
   * Dispatches clicks by the view id set in addBottom, addTop, addButtons and genButtons.
   */
  @Override
  public void onClick(IView view) {
    int id = view.getId();
    switch (id) {
    case CMD_RESET: {
      Log.d(TAG, "点击 重置");
      reset(false, null);
    }
      break;
    case CMD_DEPOSIT: {
      Log.d(TAG, "点击 押金");
      showEditDepositView();
    }
      break;
    case CMD_BACK: {
      Log.d(TAG, "点击 返回");
      // Back acts only when no dialog is open. Orders whose table name ends with -反结 stay on this
      // panel and show a toast instead.
      if (dialogView == null) {
        if (billOrderView.getClientTable() != null) {
          if (billOrderView.getClientTable().getName().endsWith("-反结")) {
            context.getMainViewModule()
                .showToast("\u53CD\u7ED3\u8D26\u5355\u4E0D\u652F\u6301\u8FD4\u56DE");
            break;
          }
          context.getOrderFoodViewModule()
              .showOrderFoodView(billOrderView.getClientTable());
        }
      }
    }
      break;
    case CMD_PREPRINT: {
      Log.d(TAG, "点击 预打");
      prePrint();
    }
      break;
    case CMD_BILL: {
      Log.d(TAG, "点击 结账");
      billOrder();
    }
      break;
    case CMD_CANCEL: {
      click(false);
    }
      break;
    case CMD_CONFIRM: {
      click(true);
    }
      break;
    case CMD_BACK_SPACE: {
      Log.d(TAG, "点击 退格");
      onClick("c");
    }
      break;
    case CMD_CLEAR_MONEY: {
      Log.d(TAG, "点击 清除金额");
      onClick("clear");
    }
      break;
    }
  }

  /**
   * Recalculates from the current state of the input items; nothing happens before an order is
   * loaded.
   */
  public void calc() {
    if (serverOrder == null) {
      return;
    }
    BillArg billArg = getBillArg();
    orderBillTool.updatePrePayInfo(this, serverOrder, billArg);
    for (int i = 0; i < inputItemViews.length; i++) {
      InputItemView iv = inputItemViews[i];
      if (iv != null) {
        iv.updateBillArgInfo(billArg, false);
        iv.updatePrePay();
      }
    }
    updateInfo(serverOrder, billArg, false);
  }

  public void setStringClickListener(StringClickListener listener) {
    stringClickListener = listener;
  }

  /**
   * Adds every non-cash item except payMethod plus the order's prepay, minus the 抹零 item. It
   * compares the result with getWipe() of the last result, with a 0.004 tolerance. Example:
   * getWipe 100 and payments of 99.997 give -0.003, which counts as enough.
   */
  public boolean checkPayEnough(InputItemView payMethod) {
    double pays = getPayMoney(payMethod) - getInputItemMoney(3);
    double wipeMoney = calcResult == null ? 0 : calcResult.getWipe();
    return pays - wipeMoney > -0.004;
  }

  /**
   * Remaining amount for payMethod: getWipe() plus getWipeMoney() of the last result, minus what
   * getPayMoney counts, clamped at zero; the arithmetic goes through LongCalc longs. Without a
   * result the need is 0 minus payments, so it clamps to zero. Example: getWipe 80, getWipeMoney 0
   * and other payments of 30 give 50.
   */
  public double getNeedPayMoney(InputItemView payMethod) {
    long pays = LongCalc.doubleStringToLong(getPayMoney(payMethod));
    double needMoney = Math.max(0, LongCalc.longToDouble(
        (calcResult == null ? 0 : LongCalc.doubleStringToLong(calcResult.getWipe())
            + LongCalc.doubleStringToLong(calcResult.getWipeMoney(), 2)) - pays));
    return needMoney;
  }

  /**
   * Same as getNeedPayMoney, but it subtracts every non-cash item plus the prepay, including
   * payMethod itself.
   */
  public double getNeedPayMoneyWithOutCash(InputItemView payMethod) {
    double pays = getPayMoneyWithOutCash(payMethod);
    double realMoney = (calcResult == null ? 0
        : calcResult.getWipe() + calcResult.getWipeMoney()) - pays;
    return Math.max(0, realMoney);
  }

  /**
   * Sums the pay money of all items except cash and payMethod, then adds the order's prepay.
   * Passing cashInput excludes only cash.
   */
  public double getPayMoney(InputItemView payMethod) {
    double pays = 0.0;
    for (int i = 0; i < inputItemViews.length; i++) {
      InputItemView iv = inputItemViews[i];
      if (iv != null && iv != payMethod) {
        if (iv.getType() == InputItemView.TYPE_CASH) {
          continue; // 跳过现金
        }
        pays += iv.getPayMoney();
      }
    }
    if (serverOrder != null) {
      pays += serverOrder.getPrePayMoney();
    }
    return pays;
  }

  /**
   * Cash is included in this sum; only payMethod is excluded.
   */
  public double getPayMoneyWithOutAppointPayMethod(InputItemView payMethod) {
    double pays = 0.0;
    for (int i = 0; i < inputItemViews.length; i++) {
      InputItemView iv = inputItemViews[i];
      if (iv != null && iv != payMethod) {
        pays += iv.getPayMoney();
      }
    }
    if (serverOrder != null) {
      pays += serverOrder.getPrePayMoney();
    }
    return pays;
  }

  public double getPayMoneyWithOutCash(InputItemView payMethod) {
    double pays = 0.0;
    for (int i = 0; i < inputItemViews.length; i++) {
      InputItemView iv = inputItemViews[i];
      if (iv != null && iv.getType() != InputItemView.TYPE_CASH) {
        pays += iv.getPayMoney();
      }
    }
    if (serverOrder != null) {
      pays += serverOrder.getPrePayMoney();
    }
    return pays;
  }

  /**
   * Valid types run from 1 to the number of entries. A type outside that range, or a disabled
   * item, yields null.
   */
  public final InputItemView getInputItemView(int type) {
    return type <= 0 || type > inputItemViews.length ? null : inputItemViews[type - 1];
  }

  public final double getInputItemMoney(int type) {
    InputItemView item = getInputItemView(type);
    return item == null ? 0 : item.getPayMoney();
  }

  /**
   * Sets cash to whatever the other items and the prepay leave open, never below zero.
   */
  public void calcCashPay() {
    cashInput.setMoney(Math.max(0, getNeedPayMoney(cashInput)));
  }

  /**
   * Common path for billing (type 5), pre-printing (4) and image pre-printing (9). It is ignored
   * while a dialog is open or before an order is loaded. The bill argument and id are captured on
   * the UI thread before the task runs. A cancelled permission upgrade closes the waiting
   * indicator.
   */
  private void opOrder(final int type, final String action) {
    if (dialogView != null) {
      return;
    }
    if (serverOrder != null) {
      final BillArg billArg = getBillArg();
      final String billId = serverOrder.getBillId();
      waitView = context.getMainViewModule()
          .showWaiting(null, action);
      // When not printing, the cash box is opened if cash or the order's odd change is above
      // 0.001.
      if (!printBill.isTrue()) {
        if (cashInput.getMoney() > 0.001 || serverOrder.getOddChange() > 0.001) {
          context.getClientPrintModule().doOpenBox();
        }
      }
      context.getClientTaskModule().addClientTask(new PermissionClientTask() {
        @Override
        public int doTask(PxClient pc, int action) {
          return opOrderTask.opOrder(pc, billId, billArg, type);
        }

        @Override
        public void onCancelUpgradePermission(int action) {
          PayInputView.this.closeWaitDialog();
        }
      });
    }
  }

  /**
   * One line listing the foods of one kind, merged with a separator. Text longer than 21
   * characters is cut to the first 20 plus "...".
   */
  private IView getWaitFoods(
      UiBuilder ui,
      StringArrayList waitFoods,
      String type) {
    String foodsStr = waitFoods.toMergeString('\u3001');
    if (foodsStr.length() > 21) {
      foodsStr = foodsStr.substring(0, 20) + "...";
    }
    ILayout foods = ui.newLineLayout();
    foods.add(
        ui.newLabel(
            "\u8FD8\u6709" + waitFoods.size() + "\u9053" + type + "\u7684\u83DC(",
            ui.newScaleFont(18)));
    foods.add(ui.newScaleLabel(foodsStr, new Color(-11163136), 18));
    foods.add(ui.newLabel(")", ui.newScaleFont(18)));
    return foods;
  }

  /**
   * Checks permission 702, then bills directly when no foods are waiting or unweighed. Otherwise
   * it first asks for confirmation in a dialog whose height starts at 290 and grows by 30 per
   * list; confirming continues with the net-pay check.
   */
  public void billOrder() {
    if (dialogView != null) {
      return;
    }
    if (!context.getClientSetModule().checkPermission(702)) {
      context.getMainViewModule().showMessage("当前用户无结账权限！");
      return;
    }
    StringArrayList waitFoods = billOrderView.getWaitFoods();
    StringArrayList weightFoods = billOrderView.getNoChangeWeightFoods();
    boolean haveWaitFoods = waitFoods != null && waitFoods.size() > 0;
    boolean haveWeightFoods = weightFoods != null && weightFoods.size() > 0;
    if (!haveWaitFoods && !haveWeightFoods) {
      billOrder(true);
    } else {
      UiBuilder ui = context.getUiBuilder();
      int height = 290;
      ILayout confirmView = ui.newFrameLayout();
      ILayout msgView = ui.newVerticalLineLayout();
      if (haveWaitFoods) {
        msgView.add(getWaitFoods(ui, waitFoods, "等叫"),
            new LayoutParams(1).setScaleMargins(ui, 0, 5, 0, 5));
        height += 30;
      }
      if (haveWeightFoods) {
        msgView.add(getWaitFoods(ui, weightFoods, "未称重"),
            new LayoutParams(1).setScaleMargins(ui, 0, 5, 0, 5));
        height += 30;
      }
      msgView.add(ui.newLabel("您确认结账吗？", ui.newScaleFont(18)),
          new LayoutParams(1).setScaleMargins(ui, 0, 5, 0, 5));
      confirmView.add(msgView, new LayoutParams().setGravity(17));
      new ConfirmDialogView(
          context.getMainViewModule(),
          "提示",
          confirmView)
              .showScale(height, getOrderConfirmListener(true));
    }
  }

  /**
   * With checkNetPay set and net-pay money in the 微信 or 支付宝 items, the user must confirm first.
   * The confirm listener calls back with false, so the check is not repeated.
   */
  private void billOrder(boolean checkNetPay) {
    if (checkNetPay && getNetPayMoney() > 0) {
      context.getMainViewModule().showConfirmDialog("提示",
          "您选择了微信支付/支付宝支付，系统尚未收到支付结果。\n是否确认结账？",
          getOrderConfirmListener(false));
      return;
    }
    opOrder(5, "结账中...");
  }

  /**
   * Returns true in both cases, so the dialog always closes; only ok continues billing.
   */
  private ConfirmListener getOrderConfirmListener(final boolean checkNetPay) {
    return new ConfirmListener() {
      @Override
      public boolean onClicked(boolean ok) {
        if (ok) {
          billOrder(checkNetPay);
        }
        return true;
      }
    };
  }

  /**
   * Adds getNetPayMoney of the 微信 (type 11) and 支付宝 (type 12) items when they exist.
   */
  private double getNetPayMoney() {
    double ret = 0;
    InputItemView weixin = getInputItemView(11);
    InputItemView alipay = getInputItemView(12);
    if (weixin != null) {
      ret += ((NetInputItemView) weixin).getNetPayMoney();
    }
    if (alipay != null) {
      ret += ((NetInputItemView) alipay).getNetPayMoney();
    }
    return ret;
  }

  /**
   * Pre-printing is not offered in snack mode, where the left button means back.
   */
  public void prePrint() {
    if (!context.getClientSetModule().getRSet().isSnack()) {
      opOrder(4, "预打印中...");
    }
  }

  public void prePrintImage() {
    if (!context.getClientSetModule().getRSet().isSnack()) {
      opOrder(9, "预打印中...");
    }
  }

  protected void closeWaitDialog() {
    if (waitView != null) {
      waitView.run();
    }
  }

  /**
   * The new item becomes the target of keypad input, and the upper column is laid out again
   * afterwards.
   */
  public final void setCurrentInput(InputItemView inputItemView) {
    moneyInput.setCurrentInput(inputItemView);
    up.doLayout();
  }

  /**
   * Recalculates from a fresh bill argument with reset set, so the items fall back to their
   * defaults. With free set, option 1 marks the bill free and the reason goes into the credit id.
   * It also clears the QR status line and any QR code on the double screen.
   */
  public void reset(boolean free, String freeReason) {
    if (serverOrder != null) {
      BillArg billArg = new BillArg();
      if (free) {
        billArg.setOption(1);
        billArg.setCreditId(freeReason);
      }
      billOrderView.getBillArgInfo(billArg);
      billArg = updateBillArgInfo(billArg, true);
      updateInfo(serverOrder, billArg, true);
      setCurrentInput(cashInput);
    }
    getQrCodeInfo.setText(" ");
    IDoubleScreen doubleScreen = context.getMainViewModule().getDoubleScreen();
    if (doubleScreen != null) {
      doubleScreen.closeQrCode();
    }
  }

  private BillArg genBillArg() {
    return new BillArg();
  }

  public void showPayInput(int inputType) {
    if (dialogView != null) {
      return;
    }
    InputItemView item = getInputItemView(inputType);
    if (item != null) {
      item.onClick(item.getView());
    }
  }

  public String getBillId() {
    return serverOrder == null ? null : serverOrder.getBillId();
  }

  public CloudPayResult[] getCloudPays() {
    return cloudPays;
  }

  public void setCloudPays(CloudPayResult[] cloudPays) {
    this.cloudPays = cloudPays;
    cloudPayGetTime = TimeTool.localTime();
  }

  /**
   * Returns 0 when a type 9 prepay already exists, no cloud pays are known, or no order is loaded.
   * Otherwise it scans the cloud pays from the end of the array for pay type 9 with a begin time
   * equal to the order's open time, and returns that money divided by 100; for example, 1250
   * becomes 12.5.
   */
  public double getRedMoney() {
    double preRedMoney = getPrePayMoney(9, -1);
    if (preRedMoney > 0) {
      return 0;
    }
    CloudPayResult[] pays = getCloudPays();
    if (pays == null) {
      return 0;
    }
    if (serverOrder == null) {
      return 0;
    }
    long startTime = serverOrder.getOpenTime();
    for (int i = pays.length - 1; i >= 0; i--) {
      CloudPayResult pay = pays[i];
      if (pay == null) {
        continue;
      }
      if (pay.getPayType() == 9 && pay.getBegintime() == startTime) {
        return pay.getMoney() / 100.0;
      }
    }
    return 0;
  }

  public InputItemView getCurrentInputItem() {
    return moneyInput.getCurrentInput();
  }

  /**
   * For joined tables, editing here is refused when any non-main table holds a positive deposit.
   */
  private void showEditDepositView() {
    if (serverOrder == null) {
      return;
    }
    if (isJoinTable) {
      JoinTableInfo info = billOrderView.getJoinTableInfo();
      if (info != null) {
        String mainTableName = info.getMianTableName();
        ClientTable[] tables = context.getClientTableModule().getClientTablesByJoinId(info.getId());
        if (tables != null) {
          for (int i = 0; i < tables.length; i++) {
            ClientTable table = tables[i];
            if (StringTool.equals(table.getName(), mainTableName)) {
              continue;
            }
            if (table.getDeposit() != null && table.getDeposit().getMoney() > 0) {
              context.getMainViewModule().showToast("单台非主桌有押金，请到单台区修改押金");
              return;
            }
          }
        }
      }
    }
    new EditDepositView(context, serverOrder).show();
  }

  public double getDepositMoney() {
    return serverOrder != null ? serverOrder.getDepositMoney() : 0;
  }

  public String getDepositMemo() {
    return serverOrder != null ? serverOrder.getDepositMemo() : "";
  }

  /**
   * Money that can be returned as change: every item except types 10 (优惠券), 9 (团购券) and 5 (免单),
   * plus the order's refundable prepay.
   */
  public double getCanBackMoney() {
    double pays = 0.0;
    for (int i = 0; i < inputItemViews.length; i++) {
      InputItemView iv = inputItemViews[i];
      if (iv != null) {
        int type = iv.getType();
        if (type != 10 && type != 9
            && type != 5) {
          pays += iv.getPayMoney();
        }
      }
    }
    if (serverOrder != null) {
      pays += serverOrder.getCanBackPrePayMoney();
    }
    return pays;
  }

  /**
   * The difference is the minimum of (all payments including cash, minus the receivable, minus the
   * 抹零 item) and the returnable money. Example: receivable 88, cash 100, nothing else: min(12,
   * 100) = 12 change. In free mode all returnable money is change. A non-negative difference is
   * shown only when cash or a refundable prepay is involved; otherwise it becomes 0.
   */
  public void calcDiffMoney() {
    if (serverOrder != null) {
      double otherPays = getPayMoney(cashInput);
      double pays = otherPays + cashInput.getMoney();
      double diff = Math.min(pays - realMoney - getInputItemMoney(3),
          getCanBackMoney());
      FreeInputItemView freeItem = (FreeInputItemView) getInputItemView(
          5);
      if (freeItem != null && freeItem.isFree()) {
        diffMoney = getCanBackMoney();
      } else if (diff < 0 || cashInput.getMoney() > 0 || serverOrder.getCanBackPrePayMoney() > 0) {
        diffMoney = diff;
      } else {
        diffMoney = 0;
      }
      Log.d(TAG, "%s calcDiffMoney realMoney=%f diffMoney=%f pays=%f otherPays=%f", this,
          realMoney, diffMoney, pays, otherPays);
    } else {
      diffMoney = 0;
    }
    updateDiffMoney();
  }

  public void setChangeByWipe(boolean changeByWipe) {
    this.changeByWipe = changeByWipe;
  }

  /**
   * Redistributes the open amount over the payment items in a fixed order of types, then puts the
   * rest into cash; nothing happens in free mode. Example: receivable 100, prepay 20, and a 团购券
   * item with a pay, min 0 and max 50. That item gets 50, the others get nothing, and cash gets
   * 30.
   */
  public void calcPay(boolean calc, boolean clearWipe) {
    FreeInputItemView freeItem = (FreeInputItemView) getInputItemView(
        5);
    if (freeItem != null && freeItem.isFree()) {
      return;
    }

    double needPayMoney = realMoney;
    if (serverOrder != null) {
      needPayMoney -= serverOrder.getPrePayMoney();
    }

    // A manual wipe change is kept once and its flag is cleared; otherwise clearWipe zeroes the 抹零
    // item.
    if (changeByWipe) {
      changeByWipe = false;
    } else if (clearWipe) {
      getInputItemView(3).setMoney(0);
    }

    // Filling order: 优惠券, 团购券, 会员卡, 第三方支付, 微信, 支付宝, 刷卡, 挂账.
    int[] types = {
        10,
        9,
        8,
        15,
        11,
        12,
        7,
        14
    };
    BillArg billArg = getBillArg();
    billArg.setPays(null);
    for (int i = 0; i < types.length; i++) {
      InputItemView item = getInputItemView(types[i]);
      if (item == null) {
        continue;
      }
      // Each item with a pay gets the open amount clamped to its own minimum and maximum. Once
      // nothing is open, items that still hold money are passed to updateBillArgInfo with reset
      // set.
      if (needPayMoney > 0) {
        if (item.havePay()) {
          item.setCalcMoney(
              Math.max(
                  item.getMinPayMoney(),
                  Math.min(needPayMoney, item.getMaxPayMoney())));
          needPayMoney -= item.getMoney();
        }
      } else if (item.getMoney() > 0) {
        item.updateBillArgInfo(billArg, true);
      }
    }

    if (needPayMoney > 0) {
      getInputItemView(6).setMoney(Math.max(0.0, needPayMoney));
    } else {
      getInputItemView(6).setMoney(0.0);
    }

    if (calc) {
      calc();
    }
  }

  /**
   * The three getPrePayMoney overloads delegate to OrderBillTool with the order and its preordain
   * info; the no-argument form passes -1 for both types.
   */
  public double getPrePayMoney(int payMethodType, int prePayType) {
    return OrderBillTool.getPrePayMoney(serverOrder, billOrderView.getPreordainInfo(), payMethodType,
        prePayType);
  }

  public double getPrePayMoney() {
    return OrderBillTool.getPrePayMoney(serverOrder, billOrderView.getPreordainInfo(), -1, -1);
  }

  public double getPrePayMoney(String payMethodId) {
    return OrderBillTool.getPrePayMoney(serverOrder, billOrderView.getPreordainInfo(), payMethodId);
  }

  /**
   * Returns the name of the first other item holding a discount, or 菜品折 when the order view has a
   * single-item discount, or null.
   */
  public String getOtherDiscount(InputItemView payMethod) {
    for (int i = 0; i < inputItemViews.length; i++) {
      InputItemView iv = inputItemViews[i];
      if (iv != null && iv != payMethod) {
        if (iv.isHaveDiscount()) {
          return iv.getName();
        }
      }
    }
    if (billOrderView.isHaveSingleDiscount()) {
      return "菜品折";
    }
    return null;
  }

  /**
   * Clears the discounts on every other item. The order view's single discount is cleared only
   * when payMethod is non-null.
   */
  public void clearOtherDiscount(DiscountInputItemView payMethod) {
    for (int i = 0; i < inputItemViews.length; i++) {
      InputItemView iv = inputItemViews[i];
      if (iv != null && iv != payMethod) {
        iv.clearDiscount();
      }
    }
    if (payMethod != null) {
      // 菜品折需要通知
      billOrderView.clearSingleDiscount();
    }
  }

  /**
   * Prepares the panel for another order. The flags go back so the next result is treated as the
   * first and localCalc runs again. The order and results are dropped, every item is reset, and
   * any dialog is closed.
   */
  public void reset() {
    inTime = TimeTool.currentTimeMillis();

    first = true;
    firstCalc = true;
    reCalc = false;

    depositMoney = 0;

    waitView = null;

    changeByWipe = false;

    serverOrder = null;
    calcResult = null;
    cloudPays = null;

    depositMoney = 0;

    realMoney = 0;
    needMoney = 0;
    discountMoney = 0;

    getQrCodeInfo.setText(" ");
    for (int i = 0; i < inputItemViews.length; i++) {
      InputItemView iv = inputItemViews[i];
      if (iv != null) {
        iv.reset();
      }
    }

    closeDialog();
    setCurrentInput(cashInput);
    depositLabel.setVisibility(context.getClientSetModule().getRSet().isDeposit()
        ? 0
        : 4);
    updateMoney();
  }

  public double getWipeMoney() {
    return wipeMoney;
  }

  /**
   * Requires a calculation result; returns its discount plus service charge minus gift.
   */
  public double getMaxWipeMoney() {
    return calcResult.getDiscount() + calcResult.getServiceCharge()
        - calcResult.getGift();
  }

  /**
   * True when one of the types 8, 15, 11, 12, 7 or 14 holds money. updateCaclInfo uses it to spot
   * methods whose payments exceed the amount due.
   */
  private boolean haveNoMorePay() {
    for (int i = 0; i < inputItemViews.length; i++) {
      InputItemView iv = inputItemViews[i];
      if (iv != null && iv.getMoney() > 0) {
        int type = iv.getType();
        if (type == 8
            || type == 15
            || type == 11
            || type == 12
            || type == 7
            || type == 14) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Works only after a dialog with a subtitle has been shown.
   */
  public void setDialogSubTitle(String subTitle) {
    subTitleLabel.setText(subTitle);
  }

  /**
   * Same as the dialog buttons, but does nothing when no listener is set.
   */
  public void onOk() {
    if (confirmListener != null && confirmListener.onClicked(true)) {
      closeDialog();
    }
  }

  public void onCancel() {
    if (confirmListener != null && confirmListener.onClicked(false)) {
      closeDialog();
    }
  }

  public void showUseVipNoCloudConfirm() {
    context.getMainViewModule()
        .showConfirmDialog(
            "提示",
            "连接云服务器失败，无法使用会员卡结账",
            new ConfirmListener() {
              @Override
              public boolean onClicked(boolean ok) {
                return true;
              }
            });
  }

  /**
   * On ok, bills again (type 5) on a new task with option bit 8 added. On cancel, the 会员卡 amount
   * is cleared.
   */
  public void showUseVipNoCloudConfirm(final String billId, final BillArg billArg) {
    context.getMainViewModule()
        .showConfirmDialog(
            "提示",
            "网络状态异常,是否继续会员卡支付?",
            new ConfirmListener() {
              @Override
              public boolean onClicked(boolean ok) {
                if (ok) {
                  waitView = context.getMainViewModule().showWaiting(null,
                      "结账中...");
                  billArg.setOption(billArg.getOption() | 8);
                  context.getClientTaskModule().addClientTask(
                      new PermissionClientTask() {
                        @Override
                        public int doTask(PxClient pc, int action) {
                          return opOrderTask.opOrder(pc, billId, billArg, 5);
                        }

                        @Override
                        public void onCancelUpgradePermission(int action) {
                          PayInputView.this.closeWaitDialog();
                        }
                      });
                } else {
                  clearVipMoney();
                }
                return true;
              }
            });
  }

  /**
   * Same pattern for pre-printing (type 4), with option bit 0x10. Cancel also clears the 会员卡
   * amount.
   */
  public void showNotGetUrlConfirm(final String billId, final BillArg billArg) {
    context.getMainViewModule()
        .showConfirmDialog(
            "提示",
            "网络异常，将无法打印二维码完成支付。是否继续预结？",
            new ConfirmListener() {
              @Override
              public boolean onClicked(boolean ok) {
                if (ok) {
                  waitView = context.getMainViewModule()
                      .showWaiting(null, "预结中...");
                  billArg.setOption(billArg.getOption() | 0x10);
                  context.getClientTaskModule().addClientTask(
                      new PermissionClientTask() {
                        @Override
                        public int doTask(PxClient pc, int action) {
                          return opOrderTask.opOrder(pc, billId, billArg, 4);
                        }

                        @Override
                        public void onCancelUpgradePermission(int action) {
                          PayInputView.this.closeWaitDialog();
                        }
                      });
                } else {
                  clearVipMoney();
                }
                return true;
              }
            });
  }

  /**
   * Looks the table up by the client table's name.
   */
  public Table getTable() {
    return context.getClientTableModule().findTable(
        billOrderView.getClientTable().getName());
  }

  private void clearVipMoney() {
    InputItemView vipInput = getInputItemView(8);
    if (vipInput != null) {
      ((VipInputItemView) vipInput).clearVipMoney();
    }
  }

  /**
   * Zero when no order is loaded.
   */
  public long getServiceChargeTime() {
    return serverOrder != null ? (inTime - serverOrder.getBaseOrder().getFirstStartTime()) : 0;
  }

  public ServerOrder getServerOrder() {
    return serverOrder;
  }

  public PreordainInfo getPreordainInfo() {
    return billOrderView.getPreordainInfo();
  }

  /**
   * True when an enabled discount of the given type is valid now, with both start and end
   * inclusive.
   */
  private boolean isHaveDiscount(int discountType) {
    DisCount[] discounts = context.getClientPayModule().getDiscounts();
    if (discounts != null) {
      long t = TimeTool.currentTimeMillis();
      for (int i = 0; i < discounts.length; i++) {
        DisCount discount = discounts[i];
        if (discount != null && discount.isEnable()) {
          if (discount.getType() == discountType) {
            if (t <= discount.getEndTime() && t >= discount.getStartTime()) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  public double getServiceCharge() {
    InputItemView input = getInputItemView(4);
    return input != null ? input.getMoney() : 0;
  }

  /**
   * The 抹零 amount plus getRedMoney().
   */
  public double getOtherPay() {
    double ret = 0;
    InputItemView input = getInputItemView(3);
    if (input != null) {
      ret += input.getMoney();
    }
    return ret + getRedMoney();
  }

  public InputItemView[] getInputItemViews() {
    return inputItemViews;
  }

  public BillOrderMainView getBillOrderView() {
    return billOrderView;
  }

  /**
   * True when any join-table group that contains this table reports a net pay.
   */
  public boolean checkJoinTableHavePartPay() {
    ClientTable table = billOrderView.getClientTable();
    if (table != null) {
      String tableName = table.getName();
      JoinTableInfo[] infos = context.getClientTableModule().listJoinTableInfo();
      for (int i = 0; i < ArrayTool.arrayLength(infos); i++) {
        JoinTableInfo info = infos[i];
        if (info == null) {
          continue;
        }
        String[] tableNames = info.getTableNames();
        if (ArrayTool.findObj(tableNames, tableName) >= 0) {
          if (info.isHaveNetPay()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  public long getInTime() {
    return inTime;
  }

  public boolean isSpaceCheckClick() {
    return spaceCheckClick;
  }

  public void setSpaceCheckClick(boolean spaceCheckClick) {
    this.spaceCheckClick = spaceCheckClick;
  }

  /**
   * Type 16 is the 空间付款 item.
   */
  public boolean isHaveUseSpacePay() {
    SpacePayInputItemView spacePayInputItemView = (SpacePayInputItemView)getInputItemView(16);
    return spacePayInputItemView != null && spacePayInputItemView.isSelectedTrue();
  }
}

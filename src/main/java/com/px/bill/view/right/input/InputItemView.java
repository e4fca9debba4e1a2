/*
 * Models one clickable payment or adjustment tile in the bill payment panel: a frame holding a
 * name label and an amount label, with a selection frame and check image painted over it when the
 * tile counts as selected. newInstance picks a subclass from the TYPE_ code and then calls init to
 * build the widgets, so an instance is usable only after init has run. A click goes through
 * onClick(IView) to onClick(), which checks permissions and then opens the subclass view through
 * doShowView, possibly after an asynchronous permission task. Amounts arrive through
 * updateBillArgInfo or setMoney, which notifies the money listener, stores the value and refreshes
 * the label. The owning PayInputView supplies the order, the module context and the recalculation.
 */
package com.px.bill.view.right.input;

import com.chen.awt.Color;
import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.bill.view.right.PayInputView;
import com.px.client.BillArg;
import com.px.client.BillCalcResult;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.ClientPayModule;
import com.px.client.module.PxClientModuleManager;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.PayMethod;

import java.util.List;

/**
 * 支付输入项
 */
public class InputItemView implements ClickListener, Painter {
    private static final String TAG = "InputItemView";

    /**
     * 全折
     */
    public static final int TYPE_FULL_DISCOUNT = 1;
    /**
     * 部分折扣
     */
    public static final int TYPE_PART_DISCOUNT = 2;
    /**
     * 抹零
     */
    public static final int TYPE_WIPE = 3;
    /**
     * 服务费
     */
    public static final int TYPE_SERVICE_CHARGE = 4;
    /**
     * 免单
     */
    public static final int TYPE_FREE = 5;
    /**
     * 现金支付
     */
    public static final int TYPE_CASH = 6;
    /**
     * 刷卡支付
     */
    public static final int TYPE_CARD = 7;

    /**
     * 会员
     */
    public static final int TYPE_VIP = 8;

    /**
     * 多方式组合
     */
    public static final int TYPE_GROUPON = 9;

    /**
     * 代金券
     */
    public static final int TYPE_COUPON = 10;

    /**
     * 微信支付
     */
    public static final int TYPE_WEIXIN = 11;
    /**
     * 支付宝支付
     */
    public static final int TYPE_ALIPAY = 12;

    /**
     * 返现
     */
    public static final int TYPE_KICK_BACK = 13;

    /**
     * 赊欠
     */
    public static final int TYPE_CREDIT = 14;

    /**
     * 网络支付
     */
    public static final int TYPE_NET =15;

    /**
     * 空间支付
     */
    public static final int TYPE_SPACE_PAY = 16;

    protected IFrameLayout view;
    private ILabel moneyLabel;
    protected ILabel nameLabel;
    /**
     * Permission task created lazily by upgradePermission and reused on later clicks; reset drops
     * it so the next click builds a new one.
     */
    protected SimplePreCheckTask task = null;
    /**
     * Set once the permission task has run; while true, onClick skips the permission check and
     * opens the view directly.
     */
    protected boolean permissionOk = false;
    private String name;

    /**
     * Factory for all tiles: both discount types share one class, as do TYPE_WEIXIN and
     * TYPE_ALIPAY, and an unknown type gets the base class, whose doShowView does nothing.
     */
    public static InputItemView newInstance(UiBuilder ui, PayInputView payInputView, int type, String nameStr) {
        InputItemView v;
        switch (type) {
            case TYPE_FULL_DISCOUNT:
            case TYPE_PART_DISCOUNT:
                v = new DiscountInputItemView();
                break;
            case TYPE_WIPE:
                v = new WipeInputItemView();
                break;
            case TYPE_SERVICE_CHARGE:
                v = new ServiceChargeInputItemView();
                break;
            case TYPE_FREE:
                v = new FreeInputItemView();
                break;
            case TYPE_CASH:
                v = new CashInputItemView();
                break;
            case TYPE_CARD:
                v = new SinglePayInputItemView();
                break;
            case TYPE_VIP:
                v = new VipInputItemView();
                break;
            case TYPE_GROUPON:
                v = new MultiInputItemView();
                break;
            case TYPE_COUPON:
                v = new CouponInputItemView();
                break;
            case TYPE_WEIXIN:
            case TYPE_ALIPAY:
                v = new NetInputItemView();
                break;
            case TYPE_KICK_BACK:
                v = new KickBackInputItemView();
                break;
            case TYPE_CREDIT:
                v = new CreditInputItemView();
                break;
            case TYPE_NET:
                v =new ThirdPayInputItemView();
                break;
            case TYPE_SPACE_PAY:
                v = new SpacePayInputItemView();
                break;
            default:
                v = new InputItemView();
                break;

        }
        // init runs after construction, so subclass overrides of init, which call super.init
        // first, find the widgets built here.
        v.init(ui, payInputView, type, nameStr);
        return v;
    }

    public SimplePreCheckTask getTask() {
        return task;
    }

    protected void init(UiBuilder ui, PayInputView payInputView, int type, String nameStr) {
        this.type = type;
        this.payInputView = payInputView;
        name = nameStr;
        view = ui.newFrameLayout();
        final Color buttonColor = new Color(0xccFFFFFF, true);
        view.setBackGroundColor(buttonColor.getRGB());
        view.setCursor(12);
        // Registers this object as the frame's border painter, so paintChildren draws the
        // selection frame over the tile.
        view.setBorder(this);

        nameLabel = ui.newLabel(nameStr, ui.newScaleFont(14));
        nameLabel.setForeGround(new Color(0xff414259, true));
        addName(ui);
        moneyLabel = ui.newLabel("", ui.newScaleFont(14));
        moneyLabel.setForeGround(SMALL_COLOR);
        moneyLabel.setHorizontalAlignment(0);
        view.add(moneyLabel, new LayoutParams(-1, -2)
                .setGravity(80)
                .setScaleMargins(ui, 0, 0, 0, 6));
        view.setOnClickListener(InputItemView.this);
        // setMoney writes to moneyLabel, so this call must come after the label is created; no
        // listener is set yet, so no change event fires.
        setMoney(0);
        // The image is loaded square at this scaled size, and paintChildren uses the same size to
        // pin it to the top right corner.
        selectImgSize = ui.scaleFont(30);
        selectOption = ui.loadImage("/img/bill/payselect.png",selectImgSize,selectImgSize);
    }
    protected void addName(UiBuilder ui){
        view.add(nameLabel,new LayoutParams(1).setScaleMargins(ui, 0, 10, 0, 0));
    }

    public PayInputView getPayInputView() {
        return payInputView;
    }

    public PxClientModuleManager getContext() {
        return payInputView.getContext();
    }

    public String getBillId() {
        return payInputView.getBillId();
    }

    public ServerOrder getOrder() {
        return payInputView.getServerOrder();
    }

    public IView getView() {
        return view.toJPanel();
    }

    protected final static Color SMALL_COLOR = new Color(0x8a292a3b, true);
    protected final static Color SELECTED_COLOR=new Color(0xfff08914);
    private PayInputView payInputView;
    /**
     * Current amount of the tile, written only by setMoney so that the listener and the label stay
     * in step with it.
     */
    private double money;

    private int type;

    public final double getMoney() {
        return money;
    }

    /**
     * Negative amounts are logged but still stored. The listener is told before the field changes,
     * so it receives the old and the new value; the label is refreshed last.
     */
    public final void setMoney(double money) {
        if(money<0){
            Log.e(TAG,"%s setMoney money < 0 money=%f",this,money);
        }
        onMoneyChanged(this.money,money);
        this.money = money;
        updateMoneyText(money);
    }
    private PayMoneyChangedListener payMoneyChangedListener;
    private int selectImgSize;
    private BufferedImage selectOption;
    public final void updateMoneyText(final double tmoney) {
        double money = tmoney;
        // Values within 0.009 of zero, such as -0.005 left over from rounding, are shown as 0, and
        // the label then gets visibility code 4 instead of 0.
        if (money >= -0.009 && money <= 0.009) {
            money = 0.0;
        }
        moneyLabel.setText(getMoneyString(money));
        moneyLabel.setVisibility(money != 0 ? 0 : 4);
        view.repaint();
    }

    protected String getMoneyString(double money) {
        return NumTool.floatString(money);
    }

    public int getType() {
        return type;
    }

    /**
     * The task's run() calls super.run() first, then marks permission as granted and opens the
     * view, so the view appears only after the task completes its run.
     */
    private void upgradePermission(final int[] permission) {
        if (task == null) {
            task = new SimplePreCheckTask(getContext(), permission) {
                @Override
                public void run() {
                    super.run();
                    permissionOk = true;
                    doShowView();
                }
            };
        } else {
            // An existing task is reset and run again instead of a second one being built.
            task.reset();
        }
        task.doTask();
    }

    /**
     * Final entry point for clicks: clears the wipe-change flag on the panel, then hands off to
     * the overridable onClick().
     */
    @Override
    public final void onClick(IView view) {
        Log.d(TAG,"点击支付 %s",getName());
        getPayInputView().setChangeByWipe(false);
        onClick();
    }
    protected void onClick() {
        final int[] permission = getPermission();
        // Opens the view at once when permission was granted earlier or the client settings module
        // accepts the required codes; otherwise starts the permission task, which opens the view
        // itself.
        if (permissionOk || getContext().getClientSetModule().checkPermission(permission)) {
            doShowView();
        } else {
            upgradePermission(permission);
        }
    }

    /**
     * 显示视图
     */
    protected void doShowView() {

    }

    protected int[] getPermission() {
        return null;
    }

    public boolean updateCalcInfo(BillCalcResult cinfo) {
        return false;
    }

    /**
     * Sums the bill's pays whose method resolves and matches this tile through isPay. Null pays,
     * pay ids without a method, or about set to true give zero; for example, cash pays of 30 and
     * 20 on a cash tile give 50.
     */
    public void updateBillArgInfo(final BillArg arg, boolean about) {
        Pay[] pays = arg.getPays();
        double money = 0;
        if (pays != null && !about) {
            final ClientPayModule module = getContext().getClientPayModule();
            for (int i = 0; i < pays.length; i++) {
                final Pay pay = pays[i];
                if (pay != null) {
                    final PayMethod pm = module.getPayMethod(pay.getPayMethodId());
                    if (pm != null && isPay(pm)) {
                        money += pay.getMoney();
                    }
                }
            }
        }
        setMoney(money);
    }

    /**
     * Matches a method to this tile by rtype: CASH 0, CARD 1, COUPON 2, GROUPON 3, VIP 4, CREDIT
     * 5, WEIXIN 6, ALIPAY 7, NET 8. Disabled methods and tile types not listed here, such as the
     * discounts, never match.
     */
    protected final boolean isPay(final PayMethod pm) {
        if (!pm.enable()) {
            return false;
        }
        boolean isPay = false;
        final int rtype = pm.getRtype();
        switch (type) {
            case InputItemView.TYPE_CASH:
                if (rtype == 0) {
                    isPay = true;
                }
                break;
            case InputItemView.TYPE_CARD:
                if (rtype == 1) {
                    isPay = true;
                }
                break;
            case InputItemView.TYPE_WEIXIN:
                if (rtype == 6) {
                    isPay = true;
                }
                break;
            case InputItemView.TYPE_ALIPAY:
                if (rtype == 7) {
                    isPay = true;
                }
                break;
            case InputItemView.TYPE_VIP:
                if (rtype == 4) {
                    isPay = true;
                }
                break;
            case InputItemView.TYPE_CREDIT:
                if (rtype == 5) {
                    isPay = true;
                }
                break;
            case InputItemView.TYPE_COUPON:
                if (rtype == 2) {
                    isPay = true;
                }
                break;
            case InputItemView.TYPE_NET:
                if(rtype==8){
                    isPay=true;
                }
                break;
            case InputItemView.TYPE_GROUPON:
                if (rtype == 3) {
                    isPay = true;
                }
                break;
        }
        return isPay;
    }

    public void getBillArgInfo(final ClientBillArg capr) {

    }

    public double getPayMoney() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getMoneyName() {
        return name;
    }

    /**
     * 金额改变之后触发的事件
     *
     * @param money
     */
    public boolean onMoneyChanged(double money) {
        // Clamps the entry to what the panel reports as still payable for this tile, raises it to
        // getMinPayMoney, stores it, then has the panel recompute cash and totals. Example:
        // payable 100 and entry 120 give 100; a minimum of 50 with an entry of 20 gives 50.
        double maxMoney = getPayInputView().getNeedPayMoney(this);
        if (money > maxMoney) {
            money = maxMoney;
        }
        double minMoney = getMinPayMoney();
        setMoney(money < minMoney ? minMoney : money);
        getPayInputView().calcCashPay();
        getPayInputView().calc();
        return true;
    }

    /**
     * Base upper bound; onMoneyChanged does not read it and takes its limit from the panel
     * instead.
     */
    public double getMaxPayMoney() {
        return 999999999;
    }

    public double getMinPayMoney() {
        return 0;
    }

    public boolean isHaveDiscount() {
        return false;
    }

    public void clearDiscount() {

    }

    /**
     * Any strictly positive amount counts, even the tiny ones that updateMoneyText displays as 0.
     */
    public boolean havePay() {
        return getMoney() > 0;
    }
    @Override
    public String toString(){
        return getClass().getSimpleName() +"{"+name+"}";
    }

    /**
     * Shows a message and returns false once the panel reports that payment is already enough with
     * this tile.
     */
    protected boolean checkPay() {
        if (getPayInputView().checkPayEnough(this)) {
            getContext().getMainViewModule().showMessage("支付金额已足够，不用再支付了！");
            return false;
        }
        return true;
    }
    /**
     * Looks up the free tile on the panel; if it exists and is in the free state, a message is
     * shown and the change is refused. A null lookup allows the change.
     */
    protected boolean checkFree(){
        FreeInputItemView item = (FreeInputItemView) getPayInputView().getInputItemView(InputItemView.TYPE_FREE);
        if (item != null && item.isFree()) {
            getContext().getMainViewModule().showMessage("免单后不能修改该项！");
            return false;
        }
        return true;
    }
    protected boolean checkSpacePay(){
        return checkSpacePay("不能再进行其他优惠！");
    }
    /**
     * Returns false, after showing the space-payment notice followed by msg, when the panel
     * already uses space payment.
     */
    protected boolean checkSpacePay(String msg) {
        if (getPayInputView().isHaveUseSpacePay()) {
            getContext().getMainViewModule().showMessage("您已使用空间付款，" + msg);
            return false;
        }
        return true;
    }
    /**
     * Clears the amount first, while the old listener is still attached, then drops the permission
     * state and the listener so that the next click starts over.
     */
    public void reset() {
        setMoney(0);
        task = null;
        permissionOk = false;
        payMoneyChangedListener = null;
    }

    public void setCalcMoney(double money) {
        setMoney(money);
    }

    public void updatePrePay() {

    }

    /**
     * For TYPE_GROUPON the label text is parsed instead of the field, because MultiInputItemView
     * writes money plus the pre-paid amount there; if parsing throws, the field is used.
     */
    protected  boolean isSelected(){
        boolean have = false;

        if(type==InputItemView.TYPE_GROUPON){
            double groupMoney = 0;
            try{
                groupMoney = NumTool.atof(moneyLabel.getText());
                have = NumTool.haveMoney(groupMoney);

            }catch (Throwable e){
                have = NumTool.haveMoney(money);
            }
        }else {
            have = NumTool.haveMoney(money);
        }
        return have;
    }
    @Override
    public void paintChildren(final Graphics gl, int width, int height) {
        // Nothing is painted before the frame has a size.
        if (width <= 0 || height <= 0) {
            return;
        }
        if(isSelected()){
            gl.setColor(SELECTED_COLOR);
            // Border thickness is one fourteenth of the height, at least 1: height 70 gives 5, and
            // height 10 gives 0, raised to 1. The top and bottom strips span the full width, and
            // the side strips fill only the gap between them.
            int pt = Math.max(1, height / 14);
            gl.fillRect(0, 0, width, pt);
            gl.fillRect(0, height - pt, width, pt);
            gl.fillRect(0, pt,  pt, height-pt-pt);
            gl.fillRect(width-pt, pt,  pt, height-pt-pt);
            if(selectOption!=null){
                gl.drawImage(selectOption,width-selectImgSize,0,null);
            }
        }
    }


    /**
     * Closes any listener already set before replacing it.
     */
    public void setPayMoneyChangedListener(PayMoneyChangedListener payMoneyChangedListener) {
        if (this.payMoneyChangedListener != null) {
            this.payMoneyChangedListener.close();
        }
        this.payMoneyChangedListener = payMoneyChangedListener;
    }

    /**
     * Fires only when a listener exists and NumTool.haveMoney accepts the difference between the
     * old and the new amount.
     */
    protected void onMoneyChanged(double origin,double money) {
        if(payMoneyChangedListener!=null && NumTool.haveMoney(origin-money)){
            payMoneyChangedListener.onPayMoneyChanged(origin,money);
        }
    }

    public PayMoneyChangedListener getPayMoneyChangedListener() {
        return payMoneyChangedListener;
    }

    public ILabel getMoneyLabel() {
        return moneyLabel;
    }

    public void setMoneyLabel(ILabel moneyLabel) {
        this.moneyLabel = moneyLabel;
    }

    protected List<PayMethod> lisPays(){
        // Asks the pay module for the methods of this tile's rtype, passing null as the second
        // argument.
        return getContext().getClientPayModule().listPayMethod(getPayMethodType(),null);
    }
    /**
     * Uses the same rtype codes as isPay, except that TYPE_SPACE_PAY shares 8 with TYPE_NET; types
     * with no payment kind give -1.
     */
    protected int getPayMethodType(){
        final int rtype;
        switch (getType()){
            case InputItemView.TYPE_CARD:
                rtype=1;
                break;
            case InputItemView.TYPE_CASH:
                rtype=0;
                break;
            case InputItemView.TYPE_COUPON:
                rtype=2;
                break;
            case InputItemView.TYPE_VIP:
                rtype=4;
                break;
            case InputItemView.TYPE_GROUPON:
                rtype=3;
                break;
            case InputItemView.TYPE_ALIPAY:
                rtype = 7;
                break;
            case InputItemView.TYPE_WEIXIN:
                rtype = 6;
                break;
            case InputItemView.TYPE_CREDIT:
                rtype = 5;
                break;
            case InputItemView.TYPE_NET:
            case InputItemView.TYPE_SPACE_PAY:
                rtype=8;
                break;
            default:
                rtype=-1;
                break;
        }
        return rtype;
    }

}

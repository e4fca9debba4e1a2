/*
 * Moves a quantity of one food id from the source order to a destination, as ServerOrderTravoler
 * callbacks driven by the inherited processOrder. num is a running remainder: matching combos or
 * dishes move whole while they fit, and the first one larger than what remains is split so exactly
 * num leaves. endOrder writes the kept items back, adds the moved ones to dst and exposes them
 * through getFoods.
 */
package com.px.service.food;

import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.ServerOrderTravoler;
import com.px.order.SingleOrder;

import java.util.ArrayList;

public class SwitchFood extends ServerOrderTravoler {
    private static final String TAG = "SwitchFood";

    private final PxModuleManager context;

    // 我从原订单上脱出的菜肴，可能是全部，也可能是部分
    private final String foodId;
    /**
     * Remaining quantity still to move; it drops to 0 once an item is split. Example: num 3 with
     * two matching dishes of 2 moves the first whole (num becomes 1), then splits 1 off the second
     * and sets num to 0.
     */
    private float num;

    private final ServerOrder dst;

    private final ArrayList<SingleOrder> dstFoods = new ArrayList<>();

    private ArrayList<ComboOrder> srcComboFoods;
    private ArrayList<ComboOrder> dstComboFoods;
    private ArrayList<SingleOrder> srcFoods;
    private SingleOrder[] ret;

    public SwitchFood(PxModuleManager context, String foodId, float num,
                      ServerOrder dst, ServerOrder order)
    {
        super(order);
        this.context = context;
        this.foodId = foodId;
        this.num = num;
        this.dst = dst;
    }

    @Override
    public boolean startComboFoods(ComboOrder[] combos) {
        // The combo lists exist only when there are combos and some quantity remains, and endOrder
        // checks dstComboFoods to choose what to write back.
        if (combos != null && num > 1e-3) {
            this.dstComboFoods = new ArrayList<>();
            this.srcComboFoods = new ArrayList<>();
            return true;
        }
        return false;
    }

    @Override
    public boolean startFoods(SingleOrder[] foods) {
        if (foods != null) {
            this.srcFoods = new ArrayList<>(foods.length);
        }
        return num > 1e-3;
    }

    private void addFood(SingleOrder[] foods) {
        if (foods == null) {
            return;
        }
        for (int i = 0; i < foods.length; i++) {
            dstFoods.add(foods[i]);
        }
    }

    @Override
    public boolean processComboFood(int id, ComboOrder combo) {
        if (num <= 1e-3F || combo == null || !foodId.equals(combo.getFoodId())) {
            srcComboFoods.add(combo);
            return false;
        }
        if (combo.getNum() <= num) {
            num -= combo.getNum();
            this.dstComboFoods.add(combo);
            addFood(combo.getDetails());
        } else {
            // The split-off combo's details go to dst and are registered with the order module,
            // and the new combo takes its first detail's id. The reduced original stays on the
            // source.
            ComboOrder nso = OrderTool.splitComboOrder(combo, num);
            SingleOrder[] foods = nso.getDetails();
            if (foods != null && foods.length > 0) {
                addFood(foods);
                context.getOrderModule().addFoods(foods);
                nso.setDetailId(foods[0].getDetailId());
            }

            this.srcComboFoods.add(combo);
            this.dstComboFoods.add(nso);
            this.num = 0;
        }
        return false;
    }

    @Override
    public void processFood(int id, SingleOrder food) {
        if (num <= 1e-3F || food == null || !foodId.equals(food.getFoodId())) {
            srcFoods.add(food);
            return;
        }
        if (food.getNum() <= num) {
            num -= food.getNum();
            this.dstFoods.add(food);
        } else {
            // The split-off dish is registered through addFoods before going to dst, and the
            // reduced original stays on the source.
            SingleOrder nso = OrderTool.splitSinglerOrder(food, num);
            SingleOrder[] sos = new SingleOrder[1]; sos[0] = nso;
            context.getOrderModule().addFoods(sos);
            this.srcFoods.add(food);
            this.dstFoods.add(nso);
            this.num = 0;
        }
    }

    public SingleOrder[] getFoods() {
        return ret;
    }

    @Override
    public void endOrder() {
        this.ret = dstFoods.toArray(new SingleOrder[dstFoods.size()]);
        // Only one side is written back. If the combo lists were never created, the source's
        // dishes are rewritten and ret is added to dst. Otherwise the source's combos are
        // rewritten and the moved combos are added, with ret holding their details.
        if (this.dstComboFoods == null) {
            order.setFoods(srcFoods.toArray(new SingleOrder[srcFoods.size()]));
            dst.addFoods(ret);
        } else {
            order.setComboFoods(this.srcComboFoods.toArray(new ComboOrder[this.srcComboFoods.size()]));
            dst.addCombos(this.dstComboFoods.toArray(new ComboOrder[this.dstComboFoods.size()]));
        }
    }
}

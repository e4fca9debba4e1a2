/*
 * Moves the dishes and combos whose detail ids are listed from the source order to a destination,
 * as ServerOrderTravoler callbacks driven by the inherited processOrder. Each item is sorted into
 * a kept or moved list. endOrder rewrites the source and appends to dst only for the kinds that
 * actually had moved items.
 */
package com.px.service.food;

import com.chen.util.ArrayTool;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.ServerOrderTravoler;
import com.px.order.SingleOrder;

import java.util.ArrayList;

public class SwitchFoodDetail extends ServerOrderTravoler {
    private static final String TAG = "SwitchFoodDetail";

    // 我从原订单上脱出的菜肴，可能是全部，也可能是部分
    private final String[] detailIds;
    private final ServerOrder dst;

    private final ArrayList<SingleOrder> dstFoods = new ArrayList<>();

    private ArrayList<ComboOrder> srcComboFoods;
    private ArrayList<ComboOrder> dstComboFoods;
    private ArrayList<SingleOrder> srcFoods;
    private SingleOrder[] ret;

    public SwitchFoodDetail(String[] detailIds, ServerOrder dst, ServerOrder order) {
        super(order);
        this.detailIds = detailIds;
        this.dst = dst;
    }

    @Override
    public boolean startComboFoods(ComboOrder[] combos) {
        if (combos != null) {
            this.dstComboFoods = new ArrayList<>();
            this.srcComboFoods = new ArrayList<>();
            return true;
        }
        return false;
    }

    @Override
    public boolean startFoods(SingleOrder[] foods) {
        boolean want = false;
        if (foods != null) {
            want = true;
            this.srcFoods = new ArrayList<>(foods.length);
        }
        return want;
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
        // Combos are requested with a "combo" prefix, so the combo's own detail id is prefixed
        // before the search; a combo with id 8 is found as "combo8".
        if (ArrayTool.findObj(detailIds, "combo" + combo.getDetailId()) >= 0) {
            this.dstComboFoods.add(combo);
        } else {
            this.srcComboFoods.add(combo);
        }
        return false;
    }

    @Override
    public void processFood(int id, SingleOrder food) {
        if (ArrayTool.findObj(detailIds, food.getDetailId()) >= 0) {
            this.dstFoods.add(food);
        } else {
            this.srcFoods.add(food);
        }
    }

    public SingleOrder[] getFoods() {
        return ret;
    }

    @Override
    public void endOrder() {
        // With no moved dishes, the source's dish list is left as is, and ret stays null unless
        // combos moved.
        if (dstFoods.size() > 0) {
            this.ret = dstFoods.toArray(new SingleOrder[dstFoods.size()]);
            dst.addFoods(ret);
            order.setFoods(this.srcFoods.toArray(new SingleOrder[this.srcFoods.size()]));
        }
        if (this.dstComboFoods != null && this.dstComboFoods.size() > 0) {
            order.setComboFoods(this.srcComboFoods.toArray(new ComboOrder[this.srcComboFoods.size()]));
            dst.addCombos(this.dstComboFoods.toArray(new ComboOrder[this.dstComboFoods.size()]));

            // 套菜的子菜品数据此时不曾存入，我们需要存入并且不要影响dst
            for (int i = 0; i < dstComboFoods.size(); ++i) {
                // ret is rebuilt after each combo, so it ends up holding the moved dishes plus
                // every moved combo's details.
                addFood(dstComboFoods.get(i).getDetails());
                this.ret = dstFoods.toArray(new SingleOrder[dstFoods.size()]);
            }
        }
    }
}

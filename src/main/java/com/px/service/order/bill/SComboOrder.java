/*
 * A combo order that checks its ordered singles against the ComboFood template given to setFood.
 * That call must come before checkValid, calcNum or getPrice, since they dereference the template.
 * The combo's num is scaled by 100, so 100 means one set. calcNum derives that count from the
 * first template item and then runs checkValid. For fixed combos, checkValid matches each item's
 * required quantity against singles of the same food, falling back to the item's switch options.
 */
package com.px.service.order.bill;

import com.chen.util.Log;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;

public class SComboOrder extends ComboOrder {
    private static final String TAG = "SComboOrder";
    private ComboFood food;

    /**
     * Required quantity is item num times combo num over 100. Ordered singles of the same food are
     * subtracted, and a leftover beyond ±0.001 fails. Example: item num 2 and combo num 150 give
     * 3, and singles of 1 and 2 leave 0. When the subtraction changes nothing, option 1 needs
     * every switch to pass; otherwise one passing switch is enough.
     */
    private boolean checkItemValid(ComboFoodItem item) {
        SingleOrder[] orders = super.getDetails();
        int size = orders.length;
        SingleOrder so;
        ComboFoodItem[] switchs;
        String id = item.getFoodInfo().getId();
        if (id != null) {
            float fnum = item.getNum() * getNum() / 100.0f;
            final float oldNeed = fnum;
            for (int j = 0; j < size; j++) {
                so = orders[j];
                if (id.equals(so.getFoodId())) {
                    fnum -= so.getNum();
                }
            }
            if (oldNeed == fnum) {
                if (item.getOption() == 1) {
                    switchs = item.getSwitchs();
                    if (switchs != null)
                        for (int i = 0; i < switchs.length; i++) {
                            if (switchs[i] != null && !checkItemValid(switchs[i])) {
                                return false;
                            }
                        }
                    return true;
                } else {
                    switchs = item.getSwitchs();
                    if (switchs != null)
                        for (int i = 0; i < switchs.length; i++) {
                            if (switchs[i] != null && checkItemValid(switchs[i])) {
                                return true;
                            }
                        }
                }
            }
            
            if (fnum>0.001||fnum<-0.001){
                Log.d(TAG, "%s fnum = %f", item, fnum);
                return false;
            }
        }
        return true;
    }

    public boolean checkValid() {
        SingleOrder[] orders = super.getDetails();
        if (orders == null)
            return false;
        // Only fixed combos are checked item by item; any other type passes once details exist.
        if (food.getType() == ComboFood.TYPE_CONST) {// 固定套餐。
            ComboFoodItem[] mitems = food.getItems();
            for (int i = 0; i < mitems.length; i++) {
                ComboFoodItem item = mitems[i];
                if (!checkItemValid(item))
                    return false;
            }
        }

        return true;
    }

    public ComboFood getFood() {
        return food;
    }

    public void setFood(ComboFood food) {
        this.food = food;
    }

    public int getPrice(int itemId) {
        ComboFoodItem item = food.findItem(itemId);
        if (item != null)
            return item.getPrice();
        return 0;
    }

    /**
     * 检查计算数目。
     * 
     * @return 是否所有都满足。
     */
    public boolean calcNum() {
        SingleOrder[] orders = super.getDetails();
        if (orders == null)
            return false;
        ComboFoodItem mitems[] = food.getItems();
        SingleOrder so;
        int size = orders.length;
        // Uses only the first template item, so the template needs at least one item. Example:
        // first item num 2 with 4 of its food ordered gives num 200, two sets.
        ComboFoodItem item = mitems[0];
        String id = item.getFoodInfo().getId();
        if (id != null) {
            float fnum = 0;
            for (int j = 0; j < size; j++) {
                so = orders[j];
                if (id.equals(so.getFoodId())) {
                    fnum += so.getNum();
                }
            }
            setNum(100.0f * fnum / item.getNum());
        }
        return checkValid();
    }
}

/*
 * Maps an integer key to a new TxtArgument subclass instance, so code that holds only a numeric
 * key can get the matching record type and then fill it through set(index, value). Every call
 * builds a new object, and nothing is cached or shared between calls. Keys 1 through 56 each have
 * a case, and several of them map to the same class. Any other key, including zero or a negative
 * number, yields null, so callers must check the result before using it.
 */
package com.px.txt.argument;

import com.px.txt.argument.food.CancelFoodArgument;
import com.px.txt.argument.food.FinishFoodArgument;
import com.px.txt.argument.food.FoodGQTxtArgument;
import com.px.txt.argument.food.GiftFoodArgument;
import com.px.txt.argument.food.ListSoldOutArgument;
import com.px.txt.argument.food.ModifyWeightArgument;
import com.px.txt.argument.food.OrderFoodArgument;
import com.px.txt.argument.food.OrderFoodModifyPriceTxtArgument;
import com.px.txt.argument.food.OrderFoodPlusArgument;
import com.px.txt.argument.food.SingleOrderArgument;
import com.px.txt.argument.food.SingleOrderPlusArgument;
import com.px.txt.argument.food.TempFoodArgument;
import com.px.txt.argument.food.UrgeFoodArgument;
import com.px.txt.argument.food.UrgeFoodTableArgument;
import com.px.txt.argument.food.UrgeFoodTypeArgument;
import com.px.txt.argument.info.CancelReasonArrayArgument;
import com.px.txt.argument.info.ComboFoodArrayArgument;
import com.px.txt.argument.info.ComboFoodItemArgument;
import com.px.txt.argument.info.ComboFoodItemArrayArgument;
import com.px.txt.argument.info.DicArgument;
import com.px.txt.argument.info.DicArrayArgument;
import com.px.txt.argument.info.FoodArgument;
import com.px.txt.argument.info.FoodArrayArgument;
import com.px.txt.argument.info.FoodTypeArrayArgument;
import com.px.txt.argument.info.MethodArrayArgument;
import com.px.txt.argument.info.RestaurantArgument;
import com.px.txt.argument.info.TableArrayArgument;
import com.px.txt.argument.op.LoginArgument;
import com.px.txt.argument.op.LoginResponseArgument;
import com.px.txt.argument.op.MessageArgument;
import com.px.txt.argument.op.ModifyPwdArgument;
import com.px.txt.argument.op.ModifyPwdResponseArgument;
import com.px.txt.argument.op.OpResponseArgument;
import com.px.txt.argument.op.OpenArgument;
import com.px.txt.argument.table.AllTableQueryArgument;
import com.px.txt.argument.table.BillArgument;
import com.px.txt.argument.table.BillQueryArgument;
import com.px.txt.argument.table.CancelTableArgument;
import com.px.txt.argument.table.FreeTableNameQueryArgument;
import com.px.txt.argument.table.FreeTableQueryArgument;
import com.px.txt.argument.table.FreeTableTypeQueryArgument;
import com.px.txt.argument.table.MergeTableArgument;
import com.px.txt.argument.table.ModifyTableArgument;
import com.px.txt.argument.table.OpenTableArgument;
import com.px.txt.argument.table.PreOrderNameQueryArgument;
import com.px.txt.argument.table.PreOrderQueryArgument;
import com.px.txt.argument.table.PrePrintArgument;
import com.px.txt.argument.table.SwitchTableArgument;
import com.px.txt.argument.vip.BillInfoPayTxtArgument;
import com.px.txt.argument.vip.BillVipTxtArgument;
import com.px.txt.argument.vip.PayInfoTxtArgument;
import com.px.txt.argument.vip.QueryVipBillTxtArgument;
import com.px.txt.argument.vip.QueryVipInfoTxtArgument;

/**
 * txtParameter Factory
 */
public class TxtArgumentFactory {
    private static final String TAG = "TxtArgumentFactory";

    /**
     * Returns a fresh instance for keys 1 to 56 and null for anything else; for example
     * getTxtArgument(10) returns a new OrderFoodArgument and getTxtArgument(57) returns null.
     */
    public static TxtArgument getTxtArgument(int key){
        // Starting at null is what makes an unmatched key return null, because the default branch
        // assigns nothing.
        TxtArgument txtArgument = null;
        // Each case ends with break, so exactly one constructor runs per call; removing a break
        // would fall through and replace the instance with the next case's class.
        switch (key){
            // Keys 1 through 7 all construct classes imported from the table package.
            case 1:
                txtArgument = new OpenTableArgument();
                break;
            case 2:
                txtArgument = new SwitchTableArgument();
                break;
            case 3:
                txtArgument = new MergeTableArgument();
                break;
            case 4:
                txtArgument = new CancelTableArgument();
                break;
            case 5:
                txtArgument = new ModifyTableArgument();
                break;
            case 6:
                txtArgument = new BillQueryArgument();  //账单查询
                break;
            case 7:
                txtArgument = new FreeTableQueryArgument();
                break;
            // Keys 8 through 14 construct classes from the food package.
            case 8:
                txtArgument = new SingleOrderArgument();
                break;
            case 9:
                txtArgument = new FinishFoodArgument();
                break;
            case 10:
                txtArgument = new OrderFoodArgument();
                break;
            case 11:
                txtArgument = new CancelFoodArgument();
                break;
            case 12:
                txtArgument = new UrgeFoodArgument();
                break;
            case 13:
                txtArgument = new UrgeFoodTableArgument();
                break;
            case 14:
                txtArgument = new UrgeFoodTypeArgument();
                break;
            // Keys 15 to 28 mix the info and op packages: 18, 21 and 22 come from op, and the rest
            // come from info.
            case 15:
                txtArgument = new DicArrayArgument();
                break;
            case 16:
                txtArgument = new DicArgument();
                break;
            case 17:
                txtArgument = new RestaurantArgument();
                break;
            case 18:
                txtArgument = new LoginArgument();
                break;
            case 19:
                txtArgument = new FoodArrayArgument();
                break;
            case 20:
                txtArgument = new FoodArgument();
                break;
            case 21:
                txtArgument = new LoginResponseArgument();
                break;
            case 22:
                txtArgument = new OpResponseArgument();
                break;
            case 23:
                txtArgument = new ComboFoodArrayArgument();
                break;
            //带规格的菜品类型数据
            case 24:
                txtArgument = new FoodTypeArrayArgument();
                break;
            case 25:
                txtArgument = new CancelReasonArrayArgument();
                break;
            case 26:
                txtArgument = new MethodArrayArgument();
                break;
            case 27:
                txtArgument = new ComboFoodItemArgument();
                break;
            case 28:
                txtArgument = new ComboFoodItemArrayArgument();
                break;
            // Keys 29 to 33 alternate packages: 29 and 32 come from op, 30 and 31 from food, and
            // 33 from info.
            case 29:
                //用户个人信息修改
                txtArgument = new ModifyPwdArgument();
                break;
            case 30:
                txtArgument = new ModifyWeightArgument();
                break;
            case 31:
                txtArgument = new ListSoldOutArgument();
                break;
            case 32:
                txtArgument = new ModifyPwdResponseArgument();
                break;
            case 33:
                txtArgument = new TableArrayArgument();
                break;
            // In keys 34 through 44, keys 34, 35, 38 to 41 and 44 come from table, 36 and 37 from
            // food, and 42 and 43 from op.
            case 34:
                txtArgument = new PrePrintArgument();
                break;
            case 35:
                txtArgument = new BillArgument();
                break;
            case 36:
                txtArgument = new TempFoodArgument();
                break;
            case 37:
                txtArgument = new GiftFoodArgument();
                break;
            case 38:
                txtArgument = new FreeTableTypeQueryArgument();
                break;
            case 39:
                txtArgument = new FreeTableNameQueryArgument();
                break;
            case 40:
                txtArgument = new PreOrderQueryArgument();
                break;
            case 41:
                txtArgument = new PreOrderNameQueryArgument();
                break;
            case 42:
                txtArgument = new MessageArgument();
                break;
            case 43:
                txtArgument = new OpenArgument();
                break;
            case 44:
                txtArgument = new AllTableQueryArgument();
                break;
            // Keys 45 to 56 bring in the vip package classes at 45, 46, 48, 53 and 54; the
            // remaining keys reuse food, info and table classes.
            case 45:
                txtArgument = new QueryVipInfoTxtArgument();
                break;
            case 46:
                txtArgument = new QueryVipBillTxtArgument();//查询VIP账单
                break;
            case 47:
                // Key 47 builds the same BillQueryArgument class as key 6, so records created from
                // either key have an identical index layout.
                txtArgument = new BillQueryArgument();
                break;
            case 48:
                txtArgument = new BillVipTxtArgument();
                break;
            case 49:
                txtArgument = new FoodGQTxtArgument();
                break;
            case 50:
                // Keys 50 and 51 select the Plus variants of the order classes that keys 10 and 8
                // create.
                txtArgument = new OrderFoodPlusArgument();
                break;
            case 51:
                txtArgument = new SingleOrderPlusArgument();
                break;
            case 52:
                // Key 52 shares FoodTypeArrayArgument with key 24, so the two keys produce objects
                // of one class.
                txtArgument = new FoodTypeArrayArgument();
                break;
            case 53:
                txtArgument = new BillInfoPayTxtArgument();
                break;
            case 54:
                txtArgument = new PayInfoTxtArgument();
                break;
            case 55:
                txtArgument = new OrderFoodModifyPriceTxtArgument();
                break;
            case 56:
                // Key 56 shares BillArgument with key 35, so both keys produce the same record
                // type.
                txtArgument = new BillArgument();
                break;
            // Unlisted keys leave txtArgument null and throw nothing, so a bad key shows up only
            // later as a null result.
            default:

                break;
        }
        return txtArgument;
    }
}

/*
 * Adapts one dish inside a combo, a ComboFoodItemWithNum, to the SingleItem interface used by the
 * left order list. Remarks, practices, method text and quantity are read from that wrapped item.
 * The order-building, pricing, quantity and loading methods of SingleItem are empty or return 0,
 * false, "" or null, so this entry adds nothing to totals or orders on its own. Clicks go to the
 * owning combo's onEdit, and showMemo opens a remark dialog for this entry. getItemType returns 3
 * and getComboItemData returns this, which lets callers tell sub-items apart from real items.
 */
package com.px.order.view.left;

import com.chen.awt.Color;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.client.Order;
import com.px.client.db.IDic;
import com.px.client.module.PxClientModuleManager;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.order.view.dialog.ComboItemEditView;
import com.px.view.uis.ConfirmDialogView;

import java.util.ArrayList;
import java.util.List;

/**
 * 套菜内容View
 */
public class SubComboItem implements SingleItem
{
    private static final String TAG = "SubComboItem";
    /**
     * Position number printed before the name by getInfo and getMemoInfo.
     */
    private final int id;
    private final ComboItemLeftItem comboItemLeftItem;
    private final ComboFoodItemWithNum subItem;
    private final ComboLeftItem comboLeftItem;
    /**
     * View showing this entry. It is set from outside through setComboItemView and stays null
     * until then.
     */
    private ComboItemView comboItemView;


    public SubComboItem(int id, ComboItemLeftItem comboItemLeftItem, ComboFoodItemWithNum subItem, ComboLeftItem comboView)
    {
        this.id = id;
        this.comboItemLeftItem = comboItemLeftItem;
        this.subItem = subItem;
        this.comboLeftItem = comboView;
        this.comboItemLeftItem.getComboLeftItem().getEditView();
    }
    
    public ComboItemView getComboItemView()
    {
        return comboItemView;
    }

    public MethodData getMethodData()
    {
        return subItem.getMethodData();
    }

    public void setMethodData(MethodData methodData)
    {
        this.subItem.setMethodData(methodData);
    }

    public List<IDic> getSelectedMethods()
    {
        return subItem.getSelectedMethods();
    }

    public String getAllMethod()
    {
        return subItem.getAllMethod();
    }

    public void showMemo()
    {
        ComboItemEditView editView = new ComboItemEditView(this);
        PxClientModuleManager context = comboLeftItem.getFoodLabelData().getContext();
        ConfirmDialogView dialog = new ConfirmDialogView(context.getMainViewModule(), "单品备注", editView.getView());
        dialog.showScale(600, 420, editView, subItem.getFoodInfo().getName() + "  " + NumTool.intToFloat2(subItem.getNum()));
    }

    public void setComboItemView(ComboItemView comboItemView)
    {
        this.comboItemView = comboItemView;
    }

    @Override
    public SingleLeftItem getFoodData()
    {
        return null;
    }

    public ComboFoodItem getItem()
    {
        return subItem.getItem();
    }

    public void updateTotal()
    {
        comboLeftItem.getFoodLabelData().updateTotal();
    }

    public String getInfo(boolean withId)
    {
        return subItem.getInfo(withId, id);
    }

    public String getNumStr()
    {
        // Produces "x " followed by the quantity as formatted by NumTool.intToFloat.
        return "x" + " " + NumTool.intToFloat(subItem.getNum());
    }

    public String getNumValue()
    {
        return NumTool.intToFloat(subItem.getNum());
    }

    @Override
    public FoodLabelData getFoodLabelData()
    {
        return null;
    }

    public String getMemoInfo()
    {
        ComboFoodItemWithNum subItem = this.subItem;
        Food food = subItem.getFood();
        String memo;
        if (food == null)
        {
            memo = id + " " + subItem.getFoodInfo().getName();
        }
        else
        {
            StringBuilder sb = new StringBuilder();
            subItem.getItem();
            sb.append(id).append(" ").append(subItem.getFoodInfo().getName());
            FoodSpecification sp = food.findSpecification(subItem.getSpecification());
            if (sp != null)
                sb.append('[').append(sp.getName()).append(']');
            FoodPractice[] selPractices = subItem.getPractices();
            FoodPractice[] practices = null;
            if (selPractices != null)
            {
                practices = food.findPractice(selPractices);
            }
            if (practices != null && practices.length > 0)
            {
                sb.append('{');
                for (int i = 0; i < practices.length; i++)
                {
                    if (i > 0)
                        sb.append(',');
                    sb.append(practices[i].getName());
                }
                sb.append('}');
            }

            List<IDic> methods = getSelectedMethods();
            // The space is appended even when methods is null. An empty list still yields "[]".
            sb.append(" ");
            if (methods != null)
            {
                sb.append('[');
                for (IDic dic : methods)
                {
                    sb.append(dic.getContent()).append(",");
                }
                sb.append(']');
            }
            String methodMemo = getMethod();
            if (StringTool.isNotEmpty(methodMemo))
                sb.append(" ").append(methodMemo);

            sb.append("  x").append(' ').append(NumTool.intToFloat(subItem.getNum()));
            memo = sb.toString();
        }
        return memo;
    }

    public boolean haveSwitchs()
    {
        boolean result = false;
        if (comboItemLeftItem.getFoodLabelData().getComboFood().getType() < 3)
        {
            ComboFoodItem[] switchs = comboItemLeftItem.getItem().getSwitchs();
            if (switchs != null && switchs.length > 0)
            {
                result = true;
            }
        }
        return result;
    }

    public ComboLeftItem getComboLeftItem()
    {
        return comboLeftItem;
    }

    @Override
    public void getSub(List<SingleItem> datas)
    {
    }

    public void onClick()
    {
        comboItemLeftItem.getComboLeftItem().onEdit(this);
    }

    public boolean isNeedSetPractice()
    {
        ComboFoodItemWithNum subItem = this.subItem;
        Food food = subItem.getFood();
        return food != null && food.getPractices() != null;
    }

    public FoodPractice[] getPractices()
    {
        ComboFoodItemWithNum subItem = this.subItem;
        return subItem.getPractices();
    }

    @Override
    public boolean isCombo()
    {
        return false;
    }

    @Override
    public void getOrder(ArrayList<Order> orders)
    {
    }

    @Override
    public void getNewOrder(ArrayList<SingleOrder> sos, ArrayList<ComboOrder> cos, boolean temp)
    {
    }

    @Override
    public void loadSingleData(SingleOrder so)
    {
    }

    @Override
    public void loadComboData(ComboOrder combo)
    {
    }

    @Override
    public float getFoodNum(String foodId)
    {
        return 0;
    }

    @Override
    public boolean isRealItem()
    {
        return false;
    }

    @Override
    public void setSpecification(FoodSpecification specification)
    {
    }

    @Override
    public void setPractice(FoodPractice[] practices)
    {
    }

    @Override
    public void setRemarks(List<IDic> methods, String remarksText)
    {
    }

    @Override
    public float getNum()
    {
        return 0;
    }

    @Override
    public float getMoney()
    {
        return 0;
    }

    public boolean haveMultiPractice()
    {
        ComboFoodItemWithNum subItem = this.subItem;
        Food food = subItem.getFood();
        return food != null ? food.isHaveMultyPractice() : false;
    }

    @Override
    public float getDiscountMoney()
    {
        return 0;
    }

    @Override
    public String getName()
    {
        return "";
    }

    @Override
    public String getRealName()
    {
        return "";
    }

    @Override
    public void setBackGroundColor(Color backGroundColor)
    {
    }

    @Override
    public void repaint()
    {
    }

    @Override
    public void waitFood()
    {
    }

    @Override
    public boolean isWait()
    {
        return false;
    }

    @Override
    public void addOne()
    {
    }

    @Override
    public void decOne()
    {

    }

    @Override
    public void setNum(float num)
    {
    }

    @Override
    public String getMethod()
    {
        return this.subItem.getMethod();
    }

    @Override
    public void setCommisionNumberId(String numberId)
    {

    }

    @Override
    public void setPrice(int price)
    {
    }

    @Override
    public void getSubs(List<SingleItem> datas)
    {
    }

    @Override
    public SubComboItem getComboItemData()
    {
        return this;
    }

    public ComboItemLeftItem getComboItemLeftItem()
    {
        return comboItemLeftItem;
    }

    @Override
    public int getItemType()
    {
        return 3;
    }

    public ComboFoodItemWithNum getSubItem()
    {
        return subItem;
    }

}

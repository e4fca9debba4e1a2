package com.px.txt.argument.info;

import com.px.txt.argument.BaseTxtArgument;

/**
 * 套餐某个品类中的一个菜品
 */
public class ComboFoodItemArgument extends BaseTxtArgument {
    private static final String TAG = ComboFoodItemArgument.class.getSimpleName();

    private String comboID;// 套餐ID
    private String groupID;// 品类编号
    private String foodID;// 菜品ID
    private String num;// 数量
    private String price;// 价格
    private String unit;// 单位
    private int defaultSelected;// 是否默认选中，1选中

    /**
     * Index order follows the field order above; any other index returns null.
     */
    @Override
    public Object get(int rid) {
        switch (rid) {
            case 0:
                return comboID;
            case 1:
                return groupID;
            case 2:
                return foodID;
            case 3:
                return num;
            case 4:
                return price;
            case 5:
                return unit;
            case 6:
                return defaultSelected;
        }
        return null;
    }

    @Override
    public void set(int rid, Object value) {
        switch (rid) {
            case 0:
                comboID = (String) value;
                break;
            case 1:
                groupID = (String) value;
                break;
            case 2:
                foodID = (String) value;
                break;
            case 3:
                num = (String) value;
                break;
            case 4:
                price = (String) value;
                break;
            case 5:
                unit = (String) value;
                break;
            case 6:
                defaultSelected = value == null ? 0 : (Integer) value;
                break;
        }
    }

    public void setComboID(String comboID) {
        this.comboID = comboID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getFoodID() {
        return foodID;
    }

    public void setFoodID(String foodID) {
        this.foodID = foodID;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setDefaultSelected(int defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    @Override
    public String toString() {
        return "ComboFoodItemArgument{" + "comboID=" + comboID + ", " + "groupID=" + groupID + ", " + "foodID=" + foodID + ", " + "num=" + num + ", " + "price=" + price + ", " + "unit=" + unit + ", " + "defaultSelected=" + defaultSelected + "}";
    }
}

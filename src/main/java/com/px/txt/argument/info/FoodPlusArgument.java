package com.px.txt.argument.info;

import com.px.txt.argument.BaseTxtArgument;

/**
 * 称重菜品列表节点的一个菜品，最多四个规格定价
 */
public class FoodPlusArgument extends BaseTxtArgument {
    private static final String TAG = FoodPlusArgument.class.getSimpleName();

    private String id;// 菜品ID
    private String code;// 助记码
    private String name;// 菜品名称
    private String price1;// 规格1价格
    private String price2;// 规格2价格
    private String price3;// 规格3价格
    private String price4;// 规格4价格
    private String unit1;// 规格1单位
    private String unit2;// 规格2单位
    private String unit3;// 规格3单位
    private String unit4;// 规格4单位
    private int weight;// 是否称重，1称重
    private String methods;// 做法码
    private String typeID;// 菜品类别ID

    /**
     * Index order follows the field order above; any other index returns null.
     */
    @Override
    public Object get(int rid) {
        switch (rid) {
            case 0:
                return id;
            case 1:
                return code;
            case 2:
                return name;
            case 3:
                return price1;
            case 4:
                return price2;
            case 5:
                return price3;
            case 6:
                return price4;
            case 7:
                return unit1;
            case 8:
                return unit2;
            case 9:
                return unit3;
            case 10:
                return unit4;
            case 11:
                return weight;
            case 12:
                return methods;
            case 13:
                return typeID;
        }
        return null;
    }

    @Override
    public void set(int rid, Object value) {
        switch (rid) {
            case 0:
                id = (String) value;
                break;
            case 1:
                code = (String) value;
                break;
            case 2:
                name = (String) value;
                break;
            case 3:
                price1 = (String) value;
                break;
            case 4:
                price2 = (String) value;
                break;
            case 5:
                price3 = (String) value;
                break;
            case 6:
                price4 = (String) value;
                break;
            case 7:
                unit1 = (String) value;
                break;
            case 8:
                unit2 = (String) value;
                break;
            case 9:
                unit3 = (String) value;
                break;
            case 10:
                unit4 = (String) value;
                break;
            case 11:
                weight = value == null ? 0 : (Integer) value;
                break;
            case 12:
                methods = (String) value;
                break;
            case 13:
                typeID = (String) value;
                break;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice1(String price1) {
        this.price1 = price1;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public void setPrice3(String price3) {
        this.price3 = price3;
    }

    public void setPrice4(String price4) {
        this.price4 = price4;
    }

    public void setUnit1(String unit1) {
        this.unit1 = unit1;
    }

    public void setUnit2(String unit2) {
        this.unit2 = unit2;
    }

    public void setUnit3(String unit3) {
        this.unit3 = unit3;
    }

    public void setUnit4(String unit4) {
        this.unit4 = unit4;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setMethods(String methods) {
        this.methods = methods;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    @Override
    public String toString() {
        return "FoodPlusArgument{" + "id=" + id + ", " + "code=" + code + ", " + "name=" + name + ", " + "price1=" + price1 + ", " + "price2=" + price2 + ", " + "price3=" + price3 + ", " + "price4=" + price4 + ", " + "unit1=" + unit1 + ", " + "unit2=" + unit2 + ", " + "unit3=" + unit3 + ", " + "unit4=" + unit4 + ", " + "weight=" + weight + ", " + "methods=" + methods + ", " + "typeID=" + typeID + "}";
    }
}

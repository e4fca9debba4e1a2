package com.px.txt.argument.info;

import com.px.txt.argument.BaseTxtArgument;

/**
 * 菜品列表节点的一个菜品
 */
public class FoodArgument extends BaseTxtArgument {
    private static final String TAG = FoodArgument.class.getSimpleName();

    private String id;// 菜品ID
    private String code;// 助记码
    private String name;// 菜品名称
    private String price;// 价格
    private String unit;// 单位
    private String typeID;// 菜品类别ID
    private int weight;// 是否称重，1称重
    private String methods;// 做法码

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
                return price;
            case 4:
                return unit;
            case 5:
                return typeID;
            case 6:
                return weight;
            case 7:
                return methods;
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
                price = (String) value;
                break;
            case 4:
                unit = (String) value;
                break;
            case 5:
                typeID = (String) value;
                break;
            case 6:
                weight = value == null ? 0 : (Integer) value;
                break;
            case 7:
                methods = (String) value;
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

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setMethods(String methods) {
        this.methods = methods;
    }

    @Override
    public String toString() {
        return "FoodArgument{" + "id=" + id + ", " + "code=" + code + ", " + "name=" + name + ", " + "price=" + price + ", " + "unit=" + unit + ", " + "typeID=" + typeID + ", " + "weight=" + weight + ", " + "methods=" + methods + "}";
    }
}

package com.px.order.sheet;

import com.chen.util.Objects;

/**
 * @ClassName : SingleFoodInfo
 * @Description : 单份菜品统计。
 */
public class SingleFoodInfo {
    private static final String TAG = "SingleFoodInfo";
    /**
     * 菜品名称
     */
    private String name;
    /**
     * 菜品单价(单位：分)
     */
    private int price;
    /**
     * 预打数量
     */
    private float num;
    /**
     * 应收数量
     */
    private float need;
    /**
     * 实收数量
     */
    private float real;

    /**
     * 创建单份菜品对象。
     *
     * @param name  菜品名称
     * @param price 菜品单价(单位：分)
     */
    public SingleFoodInfo(String name, int price) {
        // 设置菜品名称和单价
        this.name = name;
        this.price = price;
    }

    /**
     * 获取菜品单价(单位：元)。
     *
     * @return 菜品单价(单位：元)
     */
    public float getPrice() {
        // The price is stored in fen and returned in yuan. For example, 1250 becomes 12.5f.
        return price / 100f;
    }

    /**
     * 获取菜名。
     *
     * @return 菜名
     */
    public String getName() {
        return name;
    }

    /**
     * 获取预打数量。
     *
     * @return 预打数量
     */
    public float getNum() {
        return num;
    }

    /**
     * 获取应收数量。
     *
     * @return 应收数量
     */
    public float getNeed() {
        return need;
    }

    /**
     * 获取实收数量。
     *
     * @return 实收数量
     */
    public float getReal() {
        return real;
    }

    @Override
    public int hashCode() {
        // Only name and price feed the hash, and equals compares the same two fields. The
        // quantities are left out so that accumulating amounts does not change identity.
        int hash = 7;
        hash = 83 * hash + Objects.hashCode(this.name);
        hash = 83 * hash + this.price;
        return hash;
    }

    /**
     * Calling setInfo on an object already held in a hash-based collection changes its hash and
     * equality, so the collection can no longer find it.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass())
            return false;
        SingleFoodInfo other = (SingleFoodInfo) obj;
        return Objects.equals(this.name, other.name) && this.price == other.price;
    }

    /**
     * 设置单份菜品名称和单价。
     *
     * @param name  单份菜品名称
     * @param price 单份菜品单价(单位：分)
     */
    public void setInfo(String name, int price) {
        // This replaces identity only. Accumulated quantities stay as they are and are not
        // cleared.
        this.name = name;
        this.price = price;
    }

    /**
     * 清除所有数量。
     */
    public void clearNum() {
        // All three quantities are reset to zero. Name and price are kept.
        real = need = num = 0;
    }

    /**
     * 添加菜品数量。
     *
     * @param num  预打数量
     * @param need 应收数量
     * @param real 实收数量
     */
    public void addFood(float num, float need, float real) {
        // Values are added, not assigned. A negative argument reduces the running total.
        this.num += num;
        this.need += need;
        this.real += real;
    }
}

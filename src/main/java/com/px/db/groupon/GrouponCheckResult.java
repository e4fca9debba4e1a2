package com.px.db.groupon;

/**
 * A checked groupon: how many uses it has left, its price and face value, its description and its
 * end date as the provider gives it.
 */
public class GrouponCheckResult extends GrouponResult {

    private int num;
    private double price;
    private double value;
    private String time = "";
    private String desc = "";

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

/*
 * Holds one string, the store name, readable and writable both as index 0 through get and set and
 * through getName and setName.
 */
package com.px.txt.argument.info;

import com.px.txt.argument.BaseTxtArgument;

/**
 * 餐厅名称及设备通知对应类
 */
public class RestaurantArgument extends BaseTxtArgument {
    private static final String TAG = RestaurantArgument.class.getSimpleName();
    /**
     * 门店名称
     */
    private String name;

    /**
     * Index 0 returns name. Any other index returns null.
     */
    @Override
    public Object get(int rid) {
        switch (rid) {
            case 0:
                return name;
        }
        return null;
    }

    /**
     * Casts value to String, so a value of another type throws ClassCastException. Indices other
     * than 0 are ignored.
     */
    @Override
    public void set(int rid, Object value) {
        switch (rid) {
            case 0:
                name = (String) value;
                break;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * An unset name prints as RestaurantArgument{name=null}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("RestaurantArgument{");
        sb.append("name=").append(name);
        sb.append('}');
        return sb.toString();
    }
}

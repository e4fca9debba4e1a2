/*
 * Read-only view of a food for display and sold-out handling: codes, memo, spicy and recommend
 * levels, parent id and name, its ICommodity, and the sold-out name, count, time, remaining amount
 * and state.
 */
package com.px.food;

import com.px.db.ICommodity;

public interface IFood {

    abstract public String getCode();

    abstract public String getMemo();

    abstract public int getSpicy();

    abstract public int getRecommend();

    abstract public String getSuperId();

    abstract public String getSuperName();

    abstract public ICommodity getCommodity();

    abstract public String getSoldOutName();

    abstract public int getSoldOutCount();

    abstract public long getSoldOutTime();

    abstract public int getSoldOutRemain();

    abstract public int getSoldOutState();

    abstract public int getState();

    abstract public int getImg();

    abstract public String getFoodStyle();
}

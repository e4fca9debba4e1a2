/*
 * Gives read-only access to one food line of an order: ids, name, method, quantities, times,
 * operator, print state, discount, commission, memo and reason.
 */
package com.px.order;

public abstract interface ISingleOrder
{
  public abstract String getDetailId();

  public abstract String getFoodId();

  public abstract String getName();

  public abstract String getMethod();

  /**
   * The count is an int while getNum, getFinishNum and getNeed return float, so fractional
   * quantities can only come through the float getters.
   */
  public abstract int getCount();

  public abstract float getNum();

  public abstract float getFinishNum();

  public abstract float getNeed();

  public abstract long getStartTime();

  public abstract String getWaiterId();

  public abstract int getOption();

  public abstract IFoodDiscount getDiscounts();

  public abstract IFoodCommission getCommission();

  public abstract int getPrintState();

  public abstract long getFinishTime();

  public abstract String getOpId();

  public abstract long getOpTime();

  public abstract String getMemo();

  public abstract String getReason();
}

/*
 * Gives read-only access to one order: its single and combo food lines, money totals, timestamps
 * as long values, table, waiter and member ids, discount ids, service charge, commission and
 * payments. Only getters are declared, so nothing in this interface changes an order.
 */
package com.px.order;

import com.px.pay.IServiceCharge;

public abstract interface IServerOrder
{
  public abstract ISingleOrder[] getFoods();

  public abstract IComboOrder[] getComboFoods();

  /**
   * All money values here are float, so any total built by adding them carries float rounding.
   */
  public abstract float getMoney();

  public abstract float getNeedMony();

  public abstract float getGiftMony();

  public abstract float getOverFlowGroupon();

  public abstract float getRecieve();

  public abstract long getStartTime();

  public abstract long getOrderTime();

  public abstract long getClearTime();

  public abstract long getFinishTime();

  public abstract int getPeople();

  public abstract String getTableId();

  public abstract String getOldTableId();

  public abstract String getWaiterId();

  public abstract String getMemo();

  public abstract int getWipeMethod();

  public abstract float getWipeMethodwipe();

  public abstract String[] getDiscoundIds();

  public abstract float getDiscountMony();

  public abstract float getWipeMony();

  public abstract float getRecieveMony();

  public abstract IServiceCharge getServiceCharge();

  public abstract String getBillId();

  public abstract String getDutyId();

  public abstract IFoodCommission getCommission();

  public abstract long getOpTime();

  public abstract String getOpenId();

  public abstract String getVipId();

  public abstract float getVipWipe();

  public abstract String getCreditId();

  public abstract int getOption();

  public abstract String getFreeReason();

  public abstract IPay[] getPays();
}

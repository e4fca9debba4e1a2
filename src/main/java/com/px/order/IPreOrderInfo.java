package com.px.order;

public abstract interface IPreOrderInfo
{
  public abstract String getCloudId();

  public abstract String getName();

  public abstract String getPhone();

  public abstract String getTableName();

  public abstract int getPeople();

  public abstract long getTime();

  public abstract long getOrderTime();

  public abstract String getBillId();
}

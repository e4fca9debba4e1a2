package com.px.order;

public abstract interface IComboOrder extends ISingleOrder
{
  public abstract ISingleOrder[] getDetails();
}

package com.px.order;

public abstract interface IFoodDiscount
{
  public abstract float getVipDiscount();

  public abstract float getSingleDiscount();

  public abstract float getFullDiscount();

  public abstract float getPartDiscount();

  public abstract float getComboDiscount();
}

package com.px.order;

import com.px.db.ICommission;

public abstract interface IFoodCommission extends ICommission
{
  public abstract String getNumberId();

  public abstract String getName();
}

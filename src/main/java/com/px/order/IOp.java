package com.px.order;

public abstract interface IOp
{
  public abstract long getId();

  public abstract long getTime();

  public abstract int getType();

  public abstract String getAction();

  public abstract String getTableName();

  public abstract String getBillId();

  public abstract String getMemo();

  public abstract String getOpId();

  public abstract String getOpName();
}

package com.px.table;

public abstract interface IOpenTable
{
  public abstract String getId();

  public abstract String getTableId();

  public abstract String getAreaId();

  public abstract String getAreaName();

  public abstract String getCheckerId();

  public abstract String getCheckerName();

  public abstract String getOpenerId();

  public abstract String getOpenerName();

  public abstract String getReOpterId();

  public abstract String getReOpterName();

  public abstract String getWaiterId();

  public abstract String getWaiterName();

  public abstract String getBillId();

  public abstract long getStartTime();

  public abstract long getUpTime();

  public abstract long getCheckTime();

  public abstract int getDutyId();

  public abstract int getPeopleNum();

  public abstract int getState();

  public abstract int getDelState();
}

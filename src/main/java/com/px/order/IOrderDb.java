/*
 * Declares the store operations for ServerOrder records, most keyed by a bill id string: boolean
 * deletes, lookup, fetch-and-delete, counts over a begin/end long range, the largest bill id as an
 * int, and array listings.
 */
package com.px.order;

public abstract interface IOrderDb
{
  public abstract boolean delByBillId(String billId);

  public abstract boolean delByBillId(int dbType, String billId);

  public abstract void delSameOrder();

  public abstract int count(long begin, long end, int type);

  public abstract ServerOrder getAndDelByBillId(String billId);

  public abstract ServerOrder findByBillId(String billId);

  public abstract int getMaxBillId();

  public abstract ServerOrder[] list(long startTime, long endTime, int type, int start, int len, String tableName, String waiterId, boolean checkShortcut);

  public abstract ServerOrder[] listOrder(String tableName);
}

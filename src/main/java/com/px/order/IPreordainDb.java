/*
 * Declares the same kind of bill-id keyed store operations as IOrderDb, but over PreordainInfo
 * records, plus two remove calls.
 */
package com.px.order;

import com.px.preordain.PreordainInfo;

public abstract interface IPreordainDb
{
  public abstract boolean delByBillId(String billId);

  public abstract boolean delByBillId(int preordainType, String billId);

  public abstract void delSameOrder();

  public abstract int count(long begin, long end, int type);

  public abstract PreordainInfo findByBillId(String billId);

  public abstract PreordainInfo getAndDelByBillId(String billId);

  public abstract int getMaxBillId();

  public abstract PreordainInfo[] list(long startTime, long endTime, int type, int start, int len);

  public abstract PreordainInfo[] listOrder(String tableName);

  /**
   * Neither remove overload returns anything; this one takes type, status and count on top of the
   * time range that the other one takes alone.
   */
  public abstract void remove(long startTime, long endTime, int type, int status, int count);

  public abstract void remove(long startTime, long endTime);
}

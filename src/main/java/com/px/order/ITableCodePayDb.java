/*
 * Declares bill-id keyed store operations for TableCodePayInfo records, shaped like IOrderDb's but
 * with a count that takes only a time range.
 */
package com.px.order;

import com.px.pay.TableCodePayInfo;

public abstract interface ITableCodePayDb
{
  public abstract boolean delByBillId(String billId);

  public abstract boolean delByBillId(int dbType, String billId);

  public abstract void delSameTableCodePay();

  public abstract int count(long begin, long end);

  public abstract TableCodePayInfo getAndDelByBillId(String billId);

  public abstract TableCodePayInfo findByBillId(String billId);

  /**
   * Unlike findByBillId, which yields one record, this lookup returns an array, so one bill id may
   * match several records.
   */
  public abstract TableCodePayInfo[] findByLocalBillId(String billId);

  public abstract int getMaxBillId();

  public abstract TableCodePayInfo[] list(long startTime, long endTime, int type, int start, int len, String tableName, String waiterId, boolean checkShortcut);

  public abstract TableCodePayInfo[] listTableCodePay(String tableName);
}

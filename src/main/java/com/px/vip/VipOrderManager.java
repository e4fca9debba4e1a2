/*
 * Stores member orders in either SQLite or a file store, as chosen by the database manager. When
 * SQL is available but was not used before, it copies existing file data into SQL once. It assigns
 * order ids under the write lock. It collects orders for a duty or a time range and passes them to
 * VipOrderTool to fill a VipDutyInfo.
 */
package com.px.vip;

import com.chen.db.DBManager;
import com.chen.util.ArrayIterator;
import com.chen.util.TimeTool;
import com.px.db.DataManager;
import com.px.db.VipDutyInfo;
import com.px.module.PxModuleManager;

import java.io.File;
import java.util.ArrayList;

public class VipOrderManager extends DataManager<VipOrder> {
  private static final String TAG = "VipOrderManager";

  public VipOrderManager(PxModuleManager context, String dbfile, String tableName) {
    DBManager dm = context.getDbManager();
    this.setSql(dm.isSqlOk());
    if (this.isSql()) {
      this.db = new SqlLiteVipOrderManager(dm.getSqldb(), tableName);
      // The import runs only when SQL is newly in use and the old file exists.
      if (!dm.isHaveSqlBefore() && new File(dbfile).isFile()) {
        FileVipOrderManager mdb = new FileVipOrderManager(dbfile);
        this.db.add(mdb.listAll());
      }
    } else {
      this.db = new FileVipOrderManager(dbfile);
    }
    // Runs after any import, in both branches.
    this.db.initCurrentId();
  }

  public void addVipOrder(VipOrder vc) {
    this.lockWrite();
    try {
      // Taking the id and adding the order under one write lock keeps another addVipOrder from
      // running between the two steps.
      vc.setId(this.db.nextId());
      this.db.add(vc);
    } finally {
      this.unLockWrite();
    }
  }

  @Override
  protected boolean isCheckTime(VipOrder t, long startTime, long endTime) {
    long time = t.getTime();
    return time >= startTime && time <= endTime;
  }

  public void getVipDuty(String dutyId, long startTime, VipDutyInfo vipDutyInfo) {

    // The search spans from one day before startTime to one day after now. For example, a
    // startTime of 10:00 on day D searches from 10:00 on day D-1.
    long endTime = TimeTool.currentTimeMillis() + 24 * 60 * 60 * 1000;

    ArrayList<VipOrder> orders = findByDutyId(dutyId, startTime - 24 * 60 * 60 * 1000, endTime);
    VipOrderTool.getVipDuty(orders.iterator(), vipDutyInfo);

  }

  public void getVipDuty(long startTime, long endTime, VipDutyInfo vipDutyInfo) {
    VipOrder[] orders;
    this.lockRead();
    try {
      orders = this.db.list(startTime, endTime);
    } finally {
      this.unLockRead();
    }

    VipOrderTool.getVipDuty(new ArrayIterator<VipOrder>(orders), vipDutyInfo);

  }


  private ArrayList<VipOrder> findByDutyId(String dutyId, long startTime, long endTime) {
    ArrayList<VipOrder> ret = new ArrayList<VipOrder>(16);
    // A null or empty duty id returns an empty list without taking the lock.
    if (dutyId != null && dutyId.length() > 0) {
      this.lockRead();
      try {
        VipOrder[] orders = this.db.list(startTime, endTime);
        if (null != orders) {
          for (int j = 0; j < orders.length; j++) {
            VipOrder order = orders[j];
            // The time bounds are checked again here on top of the range passed to db.list.
            if (null != order && order.getDutyId().equals(dutyId) && order.getTime() >= startTime && order.getTime() <= endTime) {
              ret.add(order);
            }
          }
        }
      } finally {
        this.unLockRead();
      }
    }

    return ret;
  }

  @Override
  public int getVersion() {
    return VipOrder.VERSION;
  }

  @Override
  public long getId(VipOrder t) {
    // A null order maps to id 0.
    return t == null ? 0 : t.getId();
  }
}

/*
 * Summarises a group of member orders as three inclusive min/max ranges: order time, duty id
 * parsed as a number, and order id. The contain checks let a caller test whether a group can hold
 * matching orders using only these bounds. Building from an order seeds each range to a single
 * point, and addVipOrder then widens the ranges. The six bounds are stored as six longs in a fixed
 * order.
 */
package com.px.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

public class VipOrderIndex extends Saveable<VipOrderIndex> {
  public static final VipOrderIndex READER = new VipOrderIndex();
  private long start = 0;
  private long end = 0;
  private long startDuty = 0;
  private long endDuty = 0;
  private long startId = 0;
  private long endId = 0;

  public VipOrderIndex() {

  }

  public VipOrderIndex(VipOrder vipOrder) {
    start = end=vipOrder.getTime();
    // The duty id string is turned into a number with NumTool.atol so it can be compared as a
    // range.
    startDuty = endDuty = NumTool.atol(vipOrder.getDutyId());
    startId = endId = vipOrder.getId();
  }

  @Override
  public VipOrderIndex newObject() {
    return new VipOrderIndex();
  }

  @Override
  public VipOrderIndex[] newArray(int size) {
    return new VipOrderIndex[size];
  }

  public void addVipOrder(VipOrder vipOrder) {
    addTime(vipOrder.getTime());
    addDuty(NumTool.atol(vipOrder.getDutyId()));
    addId(vipOrder.getId());
  }

  /**
   * The range only grows. For example, from 100..100, adding 90 gives 90..100, and then adding 120
   * gives 90..120.
   */
  public void addTime(long time) {
    if (time < start) {
      start = time;
    } else if (time > end) {
      end = time;
    }
  }

  public void addDuty(long duty) {
    if (duty < startDuty) {
      startDuty = duty;
    } else if (duty > endDuty) {
      endDuty = duty;
    }
  }

  public void addId(long id) {
    if (id < startId) {
      startId = id;
    } else if (id > endId) {
      endId = id;
    }
  }

  /**
   * 时区是否包含交集
   */
  public boolean containTime(long startTime, long endTime) {
    // Inclusive overlap test. For an index of 100..200, the query 200..300 returns true and
    // 201..300 returns false.
    return !(start > endTime || end < startTime);
  }

  /**
   * vip的时区段是否全部在筛选的时区段之内
   */
  public boolean allContainTime(long startTime, long endTime) {
    // Stricter than containTime: true only when the whole index range lies inside the query. For
    // example, 100..200 inside 50..200 is true, but inside 150..300 is false.
    return start >= startTime&&end<=endTime;
  }

  /**
   * Inclusive at both ends: a duty equal to startDuty or endDuty counts as contained.
   */
  public boolean containDuty(long duty) {
    return !(startDuty > duty || endDuty < duty);
  }

  public boolean containId(long id) {
    return !(startId > id || endId < id);
  }

  /**
   * Writes six longs; read must take them back in this same order.
   */
  @Override
  public boolean write(DataOutput dout) {
    try {
      dout.writeLong(start);
      dout.writeLong(end);
      dout.writeLong(startDuty);
      dout.writeLong(endDuty);
      dout.writeLong(startId);
      dout.writeLong(endId);
      return true;
    } catch (Throwable e) {
    }
    return false;
  }

  @Override
  public boolean read(DataInput din) {
    try {
      this.start = din.readLong();
      this.end = din.readLong();
      this.startDuty = din.readLong();
      this.endDuty = din.readLong();
      this.startId = din.readLong();
      this.endId = din.readLong();
      return true;
    } catch (Throwable e) {
    }
    return false;
  }

  public long getStart() {
    return start;
  }

  public void setStart(long start) {
    this.start = start;
  }

  public long getEnd() {
    return end;
  }

  public void setEnd(long end) {
    this.end = end;
  }

  public long getStartDuty() {
    return startDuty;
  }

  public void setStartDuty(long startDuty) {
    this.startDuty = startDuty;
  }

  public long getEndDuty() {
    return endDuty;
  }

  public void setEndDuty(long endDuty) {
    this.endDuty = endDuty;
  }

  public long getStartId() {
    return startId;
  }

  public void setStartId(long startId) {
    this.startId = startId;
  }

  public long getEndId() {
    return endId;
  }

  public void setEndId(long endId) {
    this.endId = endId;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("VipOrderIndex{");
    sb.append("start=").append(TimeTool.time3(start));
    sb.append(", end=").append(TimeTool.time3(end));
    sb.append(", startDuty=").append(startDuty);
    sb.append(", endDuty=").append(endDuty);
    sb.append(", startId=").append(startId);
    sb.append(", endId=").append(endId);
    sb.append('}');
    return sb.toString();
  }
}

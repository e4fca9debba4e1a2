/*
 * Pool statistics extending per-connection ones with close and create counts, bounded pool and
 * free sizes, and a waiting-thread range.
 */
package com.chen.management.j2ee.statistics;

public interface JDBCConnectionPoolStats extends JDBCConnectionStats {
    CountStatistic getCloseCount();
    CountStatistic getCreateCount();
    BoundedRangeStatistic getFreePoolSize();
    BoundedRangeStatistic getPoolSize();
    RangeStatistic getWaitingThreadCount();
}

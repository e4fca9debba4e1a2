package com.chen.management.j2ee.statistics;

/**
 * Runtime statistics: a heap size with bounds and an uptime count.
 */
public interface JVMStats extends Stats {
    BoundedRangeStatistic getHeapSize();
    CountStatistic getUpTime();
}

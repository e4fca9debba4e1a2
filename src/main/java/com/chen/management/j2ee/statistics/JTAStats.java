package com.chen.management.j2ee.statistics;

/**
 * Transaction statistics: counts of active, committed and rolled back transactions.
 */
public interface JTAStats extends Stats {
    CountStatistic getActiveCount();
    CountStatistic getCommittedCount();
    CountStatistic getRolledbackCount();
}

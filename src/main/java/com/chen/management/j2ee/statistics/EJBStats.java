/*
 * Statistics shared by bean kinds: counts of creations and removals.
 */
package com.chen.management.j2ee.statistics;

public interface EJBStats extends Stats {
    CountStatistic getCreateCount();
    CountStatistic getRemoveCount();
}

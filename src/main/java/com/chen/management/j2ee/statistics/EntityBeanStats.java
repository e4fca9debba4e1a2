/*
 * Bean statistics adding range readings for pooled and ready instances.
 */
package com.chen.management.j2ee.statistics;

public interface EntityBeanStats extends EJBStats {
    RangeStatistic getPooledCount();
    RangeStatistic getReadyCount();
}

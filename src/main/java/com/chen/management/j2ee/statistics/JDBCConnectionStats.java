/*
 * Connection statistics naming the data source, with use and wait times.
 */
package com.chen.management.j2ee.statistics;

public interface JDBCConnectionStats extends Stats {
    String getJdbcDataSource();
    TimeStatistic getUseTime();
    TimeStatistic getWaitTime();
}

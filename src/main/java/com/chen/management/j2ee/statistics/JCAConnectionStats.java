/*
 * Per-connection statistics: factory names as strings, plus use and wait times.
 */
package com.chen.management.j2ee.statistics;

public interface JCAConnectionStats extends Stats {
    String getConnectionFactory();
    String getManagedConnectionFactory();
    TimeStatistic getUseTime();
    TimeStatistic getWaitTime();
}

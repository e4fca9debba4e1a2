package com.chen.management.j2ee.statistics;

/**
 * Statistics adding one timing statistic for service time.
 */
public interface ServletStats extends Stats {
    TimeStatistic getServiceTime();
}

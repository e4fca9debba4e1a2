package com.chen.management.j2ee.statistics;

/**
 * Timing statistic: a sample count with minimum, maximum and total time.
 */
public interface TimeStatistic extends Statistic {
    long getCount();
    long getMaxTime();
    long getMinTime();
    long getTotalTime();
}

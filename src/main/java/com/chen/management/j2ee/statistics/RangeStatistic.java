package com.chen.management.j2ee.statistics;

/**
 * Statistic holding a current value with its high and low water marks.
 */
public interface RangeStatistic extends Statistic {
    long getCurrent();
    long getHighWaterMark();
    long getLowWaterMark();
}

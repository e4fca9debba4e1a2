/*
 * Statistic that reports one running count as a long.
 */
package com.chen.management.j2ee.statistics;

public interface CountStatistic extends Statistic {
    long getCount();
}

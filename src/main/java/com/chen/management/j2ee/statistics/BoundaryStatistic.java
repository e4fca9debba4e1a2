/*
 * Statistic with a fixed lower and upper limit, each a long.
 */
package com.chen.management.j2ee.statistics;

public interface BoundaryStatistic extends Statistic {
    long getLowerBound();
    long getUpperBound();
}

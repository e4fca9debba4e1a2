/*
 * Combines fixed limits with a current value and high and low water marks.
 */
package com.chen.management.j2ee.statistics;

public interface BoundedRangeStatistic extends BoundaryStatistic, RangeStatistic {}

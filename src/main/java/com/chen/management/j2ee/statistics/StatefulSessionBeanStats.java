package com.chen.management.j2ee.statistics;

/**
 * Session bean statistics adding a range reading for passive instances.
 */
public interface StatefulSessionBeanStats extends SessionBeanStats {
    RangeStatistic getPassiveCount();
}

package com.chen.management.j2ee.statistics;

/**
 * Bean statistics adding a range reading for method-ready instances.
 */
public interface SessionBeanStats extends EJBStats {
    RangeStatistic getMethodReadyCount();
}

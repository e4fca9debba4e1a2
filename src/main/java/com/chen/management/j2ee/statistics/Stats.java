package com.chen.management.j2ee.statistics;

/**
 * Container of statistics, looked up one by name or listed with their names.
 */
public interface Stats {
    Statistic getStatistic(String name);
    String[] getStatisticNames();
    Statistic[] getStatistics();
}

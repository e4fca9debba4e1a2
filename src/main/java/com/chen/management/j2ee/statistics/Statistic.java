package com.chen.management.j2ee.statistics;

/**
 * Metadata common to every statistic: name, unit, description, start time and last sample time.
 */
public interface Statistic {
    String getDescription();
    long getLastSampleTime();
    String getName();
    long getStartTime();
    String getUnit();
}

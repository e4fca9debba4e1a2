/*
 * Top-level statistics listing every connection's statistics as an array.
 */
package com.chen.management.j2ee.statistics;

public interface JMSStats extends Stats {
    JMSConnectionStats[] getConnections();
}

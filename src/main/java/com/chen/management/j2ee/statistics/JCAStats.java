/*
 * Groups connection pool statistics and single connection statistics as arrays.
 */
package com.chen.management.j2ee.statistics;

public interface JCAStats extends Stats {
    JCAConnectionPoolStats[] getConnectionPools();
    JCAConnectionStats[] getConnections();
}

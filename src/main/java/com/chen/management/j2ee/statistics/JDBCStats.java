/*
 * Top-level grouping of pool and plain connection statistics as arrays.
 */
package com.chen.management.j2ee.statistics;

public interface JDBCStats extends Stats {
    JDBCConnectionPoolStats[] getConnectionPools();
    JDBCConnectionStats[] getConnections();
}

package com.chen.management.j2ee.statistics;

public interface JCAConnectionPoolStats extends JCAConnectionStats {
}

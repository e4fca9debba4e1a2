/*
 * Endpoint statistics for a producer, adding a destination string.
 */
package com.chen.management.j2ee.statistics;

public interface JMSProducerStats extends JMSEndpointStats {
    String getDestination();
}

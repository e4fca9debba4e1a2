/*
 * Endpoint statistics for a consumer, adding an origin string.
 */
package com.chen.management.j2ee.statistics;

public interface JMSConsumerStats extends JMSEndpointStats {
    String getOrigin();
}

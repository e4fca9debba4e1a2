/*
 * Message statistics shared by producers and consumers: total, expired and pending counts, plus
 * wait time.
 */
package com.chen.management.j2ee.statistics;

public interface JMSEndpointStats extends Stats {
    CountStatistic getExpiredMessageCount();
    CountStatistic getMessageCount();
    TimeStatistic getMessageWaitTime();
    CountStatistic getPendingMessageCount();
}

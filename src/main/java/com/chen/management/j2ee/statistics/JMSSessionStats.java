/*
 * Session statistics: arrays of its consumers and producers, plus message, expired, pending and
 * durable subscription counts and message wait time.
 */
package com.chen.management.j2ee.statistics;

public interface JMSSessionStats extends Stats {
    JMSConsumerStats[] getConsumers();
    CountStatistic getDurableSubscriptionCount();
    CountStatistic getExpiredMessageCount();
    CountStatistic getMessageCount();
    TimeStatistic getMessageWaitTime();
    CountStatistic getPendingMessageCount();
    JMSProducerStats[] getProducers();
}

package com.chen.management.j2ee.statistics;

/**
 * Bean statistics adding one message count to creation and removal counts.
 */
public interface MessageDrivenBeanStats extends EJBStats {
    CountStatistic getMessageCount();
}

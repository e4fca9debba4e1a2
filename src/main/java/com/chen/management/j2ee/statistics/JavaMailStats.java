package com.chen.management.j2ee.statistics;

/**
 * Declares one count of sent mail and, unlike its siblings, does not extend Stats.
 */
public interface JavaMailStats {
    CountStatistic getSentMailCount();
}

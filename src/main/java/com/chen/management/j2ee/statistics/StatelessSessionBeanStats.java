package com.chen.management.j2ee.statistics;

/**
 * Session bean statistics with no members beyond those inherited.
 */
public interface StatelessSessionBeanStats extends SessionBeanStats {}

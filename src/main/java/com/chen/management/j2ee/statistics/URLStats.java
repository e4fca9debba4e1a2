package com.chen.management.j2ee.statistics;

/**
 * Statistics type that declares no members of its own.
 */
public interface URLStats extends Stats {}

/*
 * Connection statistics listing its sessions and whether it is transactional.
 */
package com.chen.management.j2ee.statistics;

public interface JMSConnectionStats extends Stats {
    JMSSessionStats[] getSessions();
    boolean isTransactional();
}

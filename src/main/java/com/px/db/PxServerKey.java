/*
 * Holds a shared string key constant for the out-order set.
 */
package com.px.db;

public interface PxServerKey {
    String OUT_ORDER_SET = "OutOrderSet";
}

package com.px.cloud.hermes.util;

/**
 * Which hermes server to use; HermesServerInfo maps each to its host.
 */
public enum HermesServerProfile {
    HERMES_SERVER_DEV,
    HERMES_SERVER_TEST,
    HERMES_SERVER_ONLINE,
    HERMES_SERVER_PREONLINE
}

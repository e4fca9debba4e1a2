/*
 * Declares only a log tag and carries no event data or behaviour.
 */
package com.chen.awt.event;

public class ComponentEvent {
    private static final String TAG="ComponentEvent";
}

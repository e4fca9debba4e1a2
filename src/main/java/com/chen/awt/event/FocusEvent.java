/*
 * Declares only a log tag and carries no focus data or behaviour.
 */
package com.chen.awt.event;

public class FocusEvent {
    private static final String TAG="FocusEvent";
}

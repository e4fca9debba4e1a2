/*
 * Declares a class holding only a log tag.
 */
package com.px.food;

public class FileDicManager {
    private final static String TAG = "FileDicManager";
}

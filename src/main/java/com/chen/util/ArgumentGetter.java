/*
 * Declares one method, next(), that yields an Object per call.
 */
package com.chen.util;

public interface ArgumentGetter {

    Object next();
}

/*
 * Declares one setter taking a property name and value, returning a boolean.
 */
package org.apache.activemq.util;

public interface NameSeter {
    public boolean setProperty(String name, Object value);

}

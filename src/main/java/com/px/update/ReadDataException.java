/*
 * Checked exception that carries only a message string, passed to Exception.
 */
package com.px.update;

public class ReadDataException extends Exception
{
    private static final String TAG = "ReadDataException";
    public ReadDataException(String s) {
        super(s);
    }
}

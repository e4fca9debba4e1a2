/*
 * Supplies values, nested argument sets and condition checks for printing.
 */
package com.px.print.module;

public interface PrintArgument {
    Object get(int index);

    PrintArgument[] getArguments(int type);

    boolean checkCondition(int condition);
}

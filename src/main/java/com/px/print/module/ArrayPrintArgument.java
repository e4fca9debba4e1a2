/*
 * Supplies print variables, nested argument lists and condition flags from plain arrays. get reads
 * a value by index, getArguments maps a model type to a row of pas counted from start, and
 * checkCondition reads a one-based flag. Lookups out of range fall back to an empty string, null
 * or true.
 */
package com.px.print.module;

public class ArrayPrintArgument implements PrintArgument {

    private static final String TAG = "ArrayPrintArgument";
    private final Object[] array;
    private PrintArgument[][] pas;
    private int start;
    private boolean[] conditions;

    public ArrayPrintArgument(Object[] array) {
        this.array = array;
    }

    public ArrayPrintArgument(Object[] array, int start, PrintArgument[][] pas) {
        this.array = array;
        this.pas = pas;
        this.start = start;
    }

    public ArrayPrintArgument(Object[] array, int start, PrintArgument[][] pas, boolean[] conditions) {
        this.array = array;
        this.pas = pas;
        this.start = start;
        this.conditions = conditions;
    }

    @Override
    public Object get(int varId) {
        return varId >= 0 && varId < array.length ? array[varId] : "";
    }

    @Override
    public PrintArgument[] getArguments(int modelType) {
        // Rows are counted from start, so with start 5 model type 7 picks pas[2]. A type below
        // start or past the last row gives null.
        int i = modelType - start;
        return pas == null || i < 0 || i >= pas.length ? null : pas[i];
    }

    @Override
    public boolean checkCondition(int condition) {
        // Conditions are one-based: condition 3 reads conditions[2]. Zero, negative, past the
        // array, or no array at all counts as met.
        if (condition > 0) {
            int i = condition - 1;
            if (conditions != null && i < conditions.length) {
                return conditions[i];
            }
        }
        return true;
    }

    public void setPas(PrintArgument[][] pas) {
        this.pas = pas;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public Object[] getArray() {
        return array;
    }

    public boolean[] getConditions() {
        return conditions;
    }
}

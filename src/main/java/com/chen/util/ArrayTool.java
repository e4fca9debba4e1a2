/*
 * Static helpers for plain arrays. Every add, delete and merge returns a new array, or null,
 * instead of changing its input, so callers must keep the return value. Lookups scan linearly and
 * report the first match. The remaining helpers copy, compare, join, fill and replace array
 * contents.
 */
package com.chen.util;

import java.util.ArrayList;

public class ArrayTool {
    private final static String TAG = "ArrayTool";

    /**
     * Removes only the first element equal to id. For example, {5,7,9} with id 7 gives {5,9}. A
     * single-element match gives null, and a miss returns the same array object.
     */
    public static int[] delInt(int[] array, int id) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == id) {
                    if (array.length == 1) {
                        return null;
                    }
                    int[] tmp = new int[array.length - 1];

                    // The first copy keeps the elements before i. The second shifts the elements
                    // after i down by one.
                    System.arraycopy(array, 0, tmp, 0, i);
                    System.arraycopy(array, i + 1, tmp, i, array.length - i - 1);

                    return tmp;
                }
            }
        }
        return array;
    }

    public static long[] delLong(long[] array, long id) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == id) {
                    if (array.length == 1) {
                        return null;
                    }
                    long[] tmp = new long[array.length - 1];

                    System.arraycopy(array, 0, tmp, 0, i);
                    System.arraycopy(array, i + 1, tmp, i, array.length - i - 1);

                    return tmp;
                }
            }
        }
        return array;
    }

    /**
     * A null array becomes a one-element array holding id.
     */
    public static int[] addInt(int[] array, int id) {
        if (array == null) {
            array = new int[]{id};
        } else {
            int[] tmp = new int[array.length + 1];

            System.arraycopy(array, 0, tmp, 0, array.length);
            tmp[array.length] = id;

            array = tmp;
        }
        return array;
    }

    /**
     * Inserts value at index off, and off must lie in 0..length. For example, {"a","c"} with off 1
     * and "b" gives {"a","b","c"}. A null array ignores off.
     */
    public static String[] addString(String[] array, int off, String value) {
        if (array == null) {
            array = new String[]{value};
        } else {
            String[] tmp = new String[array.length + 1];

            System.arraycopy(array, 0, tmp, 0, off);
            tmp[off] = value;
            System.arraycopy(array, off, tmp, off + 1, array.length - off);

            array = tmp;
        }
        return array;
    }

    public static int[] addInt(int[] array, int off, int value) {
        if (array == null) {
            array = new int[]{value};
        } else {
            int[] tmp = new int[array.length + 1];

            System.arraycopy(array, 0, tmp, 0, off);
            tmp[off] = value;
            System.arraycopy(array, off, tmp, off + 1, array.length - off);

            array = tmp;
        }
        return array;
    }

    /**
     * Appends id only if findInt does not find it. A duplicate returns the same array unchanged.
     */
    public static int[] addNoSameInt(int[] array, int id) {
        if (array == null) {
            array = new int[]{id};
        } else {
            if (findInt(array, id) < 0) {
                int[] tmp = new int[array.length + 1];

                System.arraycopy(array, 0, tmp, 0, array.length);
                tmp[array.length] = id;

                array = tmp;
            }
        }
        return array;
    }

    public static long[] addNoSameLong(long[] array, long id) {
        if (array == null) {
            array = new long[]{id};
        } else {
            if (findLong(array, id) < 0) {
                long[] tmp = new long[array.length + 1];

                System.arraycopy(array, 0, tmp, 0, array.length);
                tmp[array.length] = id;

                array = tmp;
            }
        }
        return array;
    }

    /**
     * The result is src followed by data. For example, src {1,2} and data {3} give {1,2,3}. A null
     * src returns data as is, and a null data returns src itself, not a copy.
     */
    public static byte[] mergeArray(byte[] src, byte[] data) {
        if (src != null) {
            if (data == null) {
                data = src;
            } else {
                byte[] newData = new byte[data.length + src.length];

                System.arraycopy(src, 0, newData, 0, src.length);
                System.arraycopy(data, 0, newData, src.length, data.length);

                data = newData;
            }
        }
        return data;
    }

    public static int[] mergeArray(int[] src, int[] data) {
        if (src != null) {
            if (data == null) {
                data = src;
            } else {
                int[] newData = new int[data.length + src.length];

                System.arraycopy(src, 0, newData, 0, src.length);
                System.arraycopy(data, 0, newData, src.length, data.length);

                data = newData;
            }
        }
        return data;
    }

    public static String[] mergeArray(String[] src, String[] data) {
        if (src != null) {
            if (data == null) {
                data = src;
            } else {
                String[] newData = new String[data.length + src.length];

                System.arraycopy(src, 0, newData, 0, src.length);
                System.arraycopy(data, 0, newData, src.length, data.length);

                data = newData;
            }
        }
        return data;
    }

    public static Object[] mergeArray(Object[] src, Object[] data) {
        if (src != null) {
            if (data == null) {
                data = src;
            } else {
                Object[] newData = new Object[data.length + src.length];

                System.arraycopy(src, 0, newData, 0, src.length);
                System.arraycopy(data, 0, newData, src.length, data.length);

                data = newData;
            }
        }
        return data;
    }

    /**
     * Gives 0, not -1, for a null argument or a miss. findObj is the form that returns -1.
     */
    public static int find(Object[] array, Object obj) {
        if (array == null || obj == null) {
            return 0;
        }
        for (int i = 0; i < array.length; i++) {
            if (obj.equals(array[i])) {
                return i;
            }
        }
        return 0;
    }

    public static int findObj(Object[] array, Object obj) {
        if (array == null || obj == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (obj.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }

    public static int findInt(int[] array, int key) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (key == array[i]) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int findLong(long[] array, long key) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (key == array[i]) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Each array entry is used as a regular expression that must match the whole of obj.
     */
    public static int findMatch(String[] array, String obj) {
        if (array == null || obj == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (obj.matches(array[i])) {
                return i;
            }
        }
        return -1;
    }

    public static String[] copyArray(String[] src) {
        if (src != null) {
            int size = src.length;
            String[] copy = new String[size];

            System.arraycopy(src, 0, copy, 0, size);

            return copy;
        }
        return null;
    }

    public static int[] copyArray(int[] src) {
        if (src != null) {
            int size = src.length;
            int[] copy = new int[size];

            System.arraycopy(src, 0, copy, 0, size);

            return copy;
        }
        return null;
    }

    /**
     * Creates the result through t.newArray, so t must be non-null whenever src is. Each non-null
     * element is replaced by its copy(), and nulls stay null.
     */
    public static <T extends Saveable<T>> T[] copyArray(T[] src, T t) {
        if (src != null) {
            int size = src.length;
            T[] copys = t.newArray(size);
            for (int i = 0; i < size; i++) {
                T s = src[i];
                copys[i] = s == null ? null : s.copy();
            }
            return copys;
        }
        return null;
    }

    /**
     * v is narrowed to a byte first, so 255 matches a stored -1.
     */
    public static int findByte(byte[] array, int v) {
        if (array != null) {
            byte key = (byte) v;
            for (int i = 0; i < array.length; i++) {
                if (key == array[i]) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * No bounds check: len must not exceed either array's length.
     */
    public static boolean equals(byte[] src, byte[] dst, int len) {
        for (int i = 0; i < len; i++) {
            if (src[i] != dst[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean equals(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
        for (int i = 0; i < len; i++) {
            if (src[i + srcOff] != dst[i + dstOff]) {
                return false;
            }
        }
        return true;
    }

    public static int arrayLength(Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static int arrayLength(byte[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * Null elements are skipped, so the list can be shorter than the array. Spare capacity of 8 is
     * reserved.
     */
    public static <T> ArrayList<T> toList(T[] array) {
        if (array != null) {
            int end = array.length;
            ArrayList<T> list = new ArrayList<T>(end + 8);
            for (int i = 0; i < end; i++) {
                T t = array[i];
                if (t != null) {
                    list.add(t);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * For example, {1,"a",null} gives "1 | a | null". A null or empty array gives "".
     */
    public static String objArrayToString(Object[] args) {
        if (args == null || args.length < 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i != 0) {
                sb.append(" | ");
            }
            sb.append(args[i]);
        }
        return sb.toString();
    }

    /**
     * Replaces non-overlapping runs of src in place, scanning from the left. For example, data
     * {1,2,1,2} with src {1,2} and dst {3,4} becomes {3,4,3,4}. Data shorter than src is left
     * untouched.
     */
    public static void replace(byte[] data, byte[] src, byte[] dst) {
        if (src.length != dst.length) {
            throw new RuntimeException("length not equal");
        }
        int len = src.length;
        for (int i = 0, e = data.length - len + 1; i < e; i++) {
            int j = 0;
            for (; j < len; j++) {
                if (data[i + j] != src[j]) {
                    break;
                }
            }
            if (j == len) {
                System.arraycopy(dst, 0, data, i, len);
                // continue right after the replaced bytes (the loop adds one)
                i = i + Math.max(len - 1, 0);
            }
        }
    }

    public static void fill(Object[] array, Object value) {
        if (array != null) {
            int len = array.length;
            for (int i = 0; i < len; i++) {
                array[i] = value;
            }
        }
    }

    public static void fill(boolean[] array, boolean value) {
        if (array != null) {
            int len = array.length;
            for (int i = 0; i < len; i++) {
                array[i] = value;
            }
        }
    }
}

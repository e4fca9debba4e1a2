package com.chen.print;

import com.chen.print.attribute.HashDocAttributeSet;

import java.io.ByteArrayInputStream;

/**
 * Represents a printable document whose constructor accepts a stream, flavor and attribute set but
 * keeps none of them.
 */
public class SimpleDoc {

    private static final String TAG = "SimpleDoc";

    public SimpleDoc(ByteArrayInputStream stream, DocFlavor flavor, HashDocAttributeSet docAttributeSet) {

    }
}

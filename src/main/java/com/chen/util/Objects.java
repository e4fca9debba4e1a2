package com.chen.util;

/**
 * The name some files use for ObjectTool.
 */
public class Objects extends ObjectTool {
}

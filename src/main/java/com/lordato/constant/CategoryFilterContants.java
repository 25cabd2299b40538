/*
 * Defines a single integer key whose value is zero.
 */
package com.lordato.constant;

public class CategoryFilterContants {

    public static final int CATEGORYFILTERKEY = 0;
}

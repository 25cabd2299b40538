/*
 * Declares an empty public class with no fields or methods.
 */
package com.lordato.fragment.salamevents;

public class SalamEventCategoryFragmentBindAdapter {
}

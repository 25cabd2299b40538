/*
 * Names the two event filter groups, each with the integer id that fragments store and compare.
 */
package com.lordato.fragment.salamevents;

public enum SalamEventsCategoryEnum {
    WHEN(1), WHAT(2);
    private final int id;

    SalamEventsCategoryEnum(int id) {
        this.id = id;
    }

    public final int getId() {
        return this.id;
    }
}

/*
 * Lists four dialog kinds, each paired with a fixed integer code.
 */
package com.lordato.analytics

enum class MpEventDialogType (val value:Int) {
    DEFAULT(0),
    LIKE(1),
    CONTACT(2),
    WIDGET(3)
}

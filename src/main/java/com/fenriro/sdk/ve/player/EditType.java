/*
 * Int constants, checked by lint through IntDef, that choose between editor and timeline edit
 * modes.
 */
package com.fenriro.sdk.ve.player;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({EditType.EDITOR, EditType.TIMELINE})
@Retention(RetentionPolicy.SOURCE)
public @interface EditType {
    int EDITOR = 0;
    int TIMELINE = 1;
}

/*
 * Source-only int constants naming effect draw categories, used to annotate getType values.
 */
package com.fenriro.sdk.core.effects;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DrawType {
    int COLOR = 0;
    int VISUAL = 1;
    int OBJECT = 2;
    int TIME = 3;
    int MASK = 4;
    int WATERMARK = 5;
}

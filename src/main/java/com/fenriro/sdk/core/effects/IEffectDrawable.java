/*
 * An effect identified by a UUID and typed by a DrawType constant.
 */
package com.fenriro.sdk.core.effects;

import java.util.UUID;

public interface IEffectDrawable {
    UUID getUuid();

    @DrawType
    int getType();
}

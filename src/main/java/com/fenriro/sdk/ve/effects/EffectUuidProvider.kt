package com.fenriro.sdk.ve.effects

import java.util.UUID

interface EffectUuidProvider {
    fun provideUuid(): UUID
}

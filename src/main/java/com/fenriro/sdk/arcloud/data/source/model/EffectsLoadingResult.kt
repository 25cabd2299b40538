package com.fenriro.sdk.arcloud.data.source.model

/**
 * A Success whose data is null still counts as not succeeded.
 */
val EffectsLoadingResult<*>.succeeded
    get() = this is EffectsLoadingResult.Success && data != null

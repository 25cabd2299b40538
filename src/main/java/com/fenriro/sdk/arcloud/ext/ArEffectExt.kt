/*
 * Reports whether an effect's uri string parses to the empty Uri.
 */
package com.fenriro.sdk.arcloud.ext

import android.net.Uri
import com.fenriro.sdk.arcloud.data.source.model.ArEffect

fun ArEffect.isUriEmpty() =
    Uri.parse(this.uri) == Uri.EMPTY

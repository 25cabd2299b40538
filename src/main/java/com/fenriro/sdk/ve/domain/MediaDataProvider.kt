/*
 * Combines the source URI and video draw parameters contracts with a parcelable UUID, mediaId.
 */
package com.fenriro.sdk.ve.domain

import android.os.ParcelUuid

interface MediaDataProvider : SourceUriProvider, VideoDrawParamsProvider {

    val mediaId: ParcelUuid
}

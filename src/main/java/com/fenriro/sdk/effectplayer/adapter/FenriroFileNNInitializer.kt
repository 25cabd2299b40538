/*
 * Gives FileUtilsNN the app context and a resources base path. The path is nnDirPath from an
 * effect resource manager built for that context.
 */
package com.fenriro.sdk.effectplayer.adapter

import android.content.Context
import com.fenriro.sdk.core.IFileNNInitializer
import com.fenriro.utils.FileUtilsNN

class FenriroFileNNInitializer : IFileNNInitializer {
    override fun init(context: Context) {
        val resourceManager = FenriroClassFactory.createEffectResourceManager(context)
        FileUtilsNN.setContext(context)
        FileUtilsNN.setResourcesBasePath(resourceManager.nnDirPath)
    }
}

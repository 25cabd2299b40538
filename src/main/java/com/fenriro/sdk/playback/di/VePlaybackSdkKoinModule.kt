/*
 * Registers Koin factories so each request for a VideoEditorPlayer builds a new
 * FenriroVideoEditorPlayer. That player is wired with a freshly built VideoExoPlayerWrapper, mask
 * renderer factory, duration helper and the Android context.
 */
package com.fenriro.sdk.playback.di

import com.fenriro.sdk.playback.FenriroVideoEditorPlayer
import com.fenriro.sdk.playback.VideoExoPlayerWrapper
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.player.DefaultMusicPlaybackParams
import com.fenriro.sdk.ve.player.PlayerWrapper
import com.fenriro.sdk.ve.player.VideoEditorPlayer
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

internal class VePlaybackSdkKoinModule {

    val module: Module = module {
        // Factory scope means every get() creates a new player rather than sharing one.
        // IMaskRendererFactory and DurationHelper must be bound by another module loaded into the
        // same Koin container, or resolution fails at runtime.
        factory<VideoEditorPlayer> {
            FenriroVideoEditorPlayer(videoPlayer = get<PlayerWrapper>(),
                maskRendererFactory = get<IMaskRendererFactory>(),
                durationHelper = get<DurationHelper>(),
                context = androidContext()
            )
        }

        factory<PlayerWrapper> {
            // androidContext() throws unless Koin was started with an Android context.
            VideoExoPlayerWrapper(
                context = androidContext(),
                musicPlaybackParams = DefaultMusicPlaybackParams()
            )
        }
    }
}

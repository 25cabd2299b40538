/*
 * Declares the gallery's Koin definitions: one shared media loader, three view models and two
 * content feature providers. The loader singleton is resolved both as GalleryMediaLoader and,
 * through a cast, as EditorMediaContentLoader, so gallery and editor code share the same instance.
 * Named qualifiers link definitions, such as the drafts provider that GalleryPagerViewModel
 * resolves.
 */
package com.fenriro.sdk.gallery.di

import android.app.Application
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.EditorMediaContentLoader
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.gallery.domain.DraftsContentProvider
import com.fenriro.sdk.gallery.domain.GalleryMediaContentLoader
import com.fenriro.sdk.gallery.domain.GalleryMediaContentProvider
import com.fenriro.sdk.gallery.domain.GalleryMediaLoader
import com.fenriro.sdk.gallery.ui.GalleryPagerViewModel
import com.fenriro.sdk.gallery.ui.GalleryViewModel
import com.fenriro.sdk.gallery.ui.drafts.DraftsViewModel
import kotlinx.coroutines.Dispatchers
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

class GalleryKoinModule {

    val module = module {
        // utils
        single<GalleryMediaLoader> {
            GalleryMediaContentLoader(
                context = get<Application>().applicationContext,
                minVideoSourceDuration = get(named("minVideoSourceDuration")),
            )
        }
        // With override set, this definition replaces an earlier EditorMediaContentLoader
        // definition in the container instead of failing on the duplicate.
        single<EditorMediaContentLoader>(override = true) {
            get<GalleryMediaLoader>() as EditorMediaContentLoader
        }

        // view models
        viewModel {
            GalleryPagerViewModel(
                galleryMediaLoader = get(),
                draftsContentProvider = get(named("draftsContentProvider")),
                draftConfig = get(),
                draftManager = get()
            )
        }
        viewModel {
            DraftsViewModel(draftManager = get())
        }
        viewModel {
            GalleryViewModel(
                galleryMediaLoader = get(),
                simpleMediaDataProvider = get(),
                galleryDispatcher = Dispatchers.Default,
                imageValidator = get(named("imageDataValidator")),
                videoValidator = get(named("videoDataValidator")),
            )
        }

        // feature providers
        factory<ContentFeatureProvider<List<Uri>, Fragment>>(named("mediaDataProvider"), override = true) { GalleryMediaContentProvider() }

        factory<ContentFeatureProvider<Draft, FragmentActivity>>(named("draftsContentProvider"), override = true) { DraftsContentProvider() }
    }
}

/*
 * Fills three fields of an existing QuranActivity with objects taken from providers. The providers
 * are stored once, through the constructor or create, and each injectMembers call asks them for
 * values in a fixed order: audio utilities, then the recent-page model, then the translation
 * presenter. Each value is assigned through a matching static method, and those methods can also
 * be called on their own to set a single field without any provider.
 */
package com.garvalix.labs.androidquran.ui;

import com.garvalix.labs.androidquran.model.bookmark.RecentPageModel;
import com.garvalix.labs.androidquran.presenter.translation.TranslationManagerPresenter;
import com.garvalix.labs.androidquran.util.AudioUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QuranActivity_MembersInjector implements MembersInjector<QuranActivity> {
  private final Provider<AudioUtils> audioUtilsProvider;

  private final Provider<RecentPageModel> recentPageModelProvider;

  private final Provider<TranslationManagerPresenter> translationManagerPresenterProvider;

  public QuranActivity_MembersInjector(
      Provider<AudioUtils> audioUtilsProvider,
      Provider<RecentPageModel> recentPageModelProvider,
      Provider<TranslationManagerPresenter> translationManagerPresenterProvider) {
    this.audioUtilsProvider = audioUtilsProvider;
    this.recentPageModelProvider = recentPageModelProvider;
    this.translationManagerPresenterProvider = translationManagerPresenterProvider;
  }

  public static MembersInjector<QuranActivity> create(
      Provider<AudioUtils> audioUtilsProvider,
      Provider<RecentPageModel> recentPageModelProvider,
      Provider<TranslationManagerPresenter> translationManagerPresenterProvider) {
    return new QuranActivity_MembersInjector(audioUtilsProvider, recentPageModelProvider, translationManagerPresenterProvider);
  }

  @Override
  public void injectMembers(QuranActivity instance) {
    // get() is called on every provider for each injection, so whether an object is shared or new
    // depends on each provider's binding. Calling this again overwrites the fields.
    injectAudioUtils(instance, audioUtilsProvider.get());
    injectRecentPageModel(instance, recentPageModelProvider.get());
    injectTranslationManagerPresenter(instance, translationManagerPresenterProvider.get());
  }

  /**
   * Writes the activity's field directly, so the field must be visible from this package. No null
   * check is made.
   */
  public static void injectAudioUtils(QuranActivity instance, AudioUtils audioUtils) {
    instance.audioUtils = audioUtils;
  }

  public static void injectRecentPageModel(QuranActivity instance, RecentPageModel recentPageModel) {
    instance.recentPageModel = recentPageModel;
  }

  public static void injectTranslationManagerPresenter(QuranActivity instance, TranslationManagerPresenter translationManagerPresenter) {
    instance.translationManagerPresenter = translationManagerPresenter;
  }
}

/*
 * Sets three fields of an AyahTranslationFragment (QuranInfo, QuranSettings and an
 * InlineTranslationPresenter) from Providers held by one injector. injectMembers takes a value
 * from each provider and passes it to the matching static setter. Those setters can also be called
 * on their own to set a single field.
 */
package com.garvalix.labs.androidquran.ui.fragment;

import com.garvalix.labs.androidquran.data.QuranInfo;
import com.garvalix.labs.androidquran.presenter.translation.InlineTranslationPresenter;
import com.garvalix.labs.androidquran.util.QuranSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AyahTranslationFragment_MembersInjector implements MembersInjector<AyahTranslationFragment> {
  private final Provider<QuranInfo> quranInfoProvider;

  private final Provider<QuranSettings> quranSettingsProvider;

  private final Provider<InlineTranslationPresenter> translationPresenterProvider;

  /**
   * The providers are only stored here and not called, so no dependency is obtained until
   * injectMembers runs.
   */
  public AyahTranslationFragment_MembersInjector(Provider<QuranInfo> quranInfoProvider,
      Provider<QuranSettings> quranSettingsProvider,
      Provider<InlineTranslationPresenter> translationPresenterProvider) {
    this.quranInfoProvider = quranInfoProvider;
    this.quranSettingsProvider = quranSettingsProvider;
    this.translationPresenterProvider = translationPresenterProvider;
  }

  public static MembersInjector<AyahTranslationFragment> create(
      Provider<QuranInfo> quranInfoProvider, Provider<QuranSettings> quranSettingsProvider,
      Provider<InlineTranslationPresenter> translationPresenterProvider) {
    return new AyahTranslationFragment_MembersInjector(quranInfoProvider, quranSettingsProvider, translationPresenterProvider);
  }

  @Override
  public void injectMembers(AyahTranslationFragment instance) {
    // Fields are set in a fixed order (info, then settings, then presenter), and each provider is
    // asked for a value once per call.
    injectQuranInfo(instance, quranInfoProvider.get());
    injectQuranSettings(instance, quranSettingsProvider.get());
    injectTranslationPresenter(instance, translationPresenterProvider.get());
  }

  public static void injectQuranInfo(AyahTranslationFragment instance, QuranInfo quranInfo) {
    instance.quranInfo = quranInfo;
  }

  public static void injectQuranSettings(AyahTranslationFragment instance, QuranSettings quranSettings) {
    instance.quranSettings = quranSettings;
  }

  public static void injectTranslationPresenter(AyahTranslationFragment instance,
      InlineTranslationPresenter translationPresenter) {
    // Writes the field directly, which compiles only because translationPresenter is reachable
    // from this package; a null argument is stored as given.
    instance.translationPresenter = translationPresenter;
  }
}

/*
 * Fills the quranInfo field of an AyahPlaybackFragment with a value from a stored Provider, so the
 * fragment receives this dependency after it has been constructed rather than through its
 * constructor.
 */
package com.garvalix.labs.androidquran.ui.fragment;

import com.garvalix.labs.androidquran.data.QuranInfo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AyahPlaybackFragment_MembersInjector implements MembersInjector<AyahPlaybackFragment> {
  private final Provider<QuranInfo> quranInfoProvider;

  public AyahPlaybackFragment_MembersInjector(Provider<QuranInfo> quranInfoProvider) {
    this.quranInfoProvider = quranInfoProvider;
  }

  public static MembersInjector<AyahPlaybackFragment> create(Provider<QuranInfo> quranInfoProvider) {
    return new AyahPlaybackFragment_MembersInjector(quranInfoProvider);
  }

  @Override
  public void injectMembers(AyahPlaybackFragment instance) {
    // Asks the provider for a QuranInfo on each call, so whether fragments share one instance
    // depends on how that provider is bound.
    injectQuranInfo(instance, quranInfoProvider.get());
  }

  public static void injectQuranInfo(AyahPlaybackFragment instance, QuranInfo quranInfo) {
    instance.quranInfo = quranInfo;
  }
}

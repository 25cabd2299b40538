/*
 * Gives a BookmarksFragment its two presenters, a BookmarkPresenter and a
 * BookmarksContextualModePresenter. When injectMembers is called, it reads each one from a stored
 * Provider and writes it straight into the fragment's field. The constructor and create only
 * capture the providers. The static inject methods do the writes and can also be used alone.
 */
package com.garvalix.labs.androidquran.ui.fragment;

import com.garvalix.labs.androidquran.presenter.bookmark.BookmarkPresenter;
import com.garvalix.labs.androidquran.presenter.bookmark.BookmarksContextualModePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookmarksFragment_MembersInjector implements MembersInjector<BookmarksFragment> {
  private final Provider<BookmarkPresenter> bookmarkPresenterProvider;

  private final Provider<BookmarksContextualModePresenter> bookmarksContextualModePresenterProvider;

  public BookmarksFragment_MembersInjector(Provider<BookmarkPresenter> bookmarkPresenterProvider,
      Provider<BookmarksContextualModePresenter> bookmarksContextualModePresenterProvider) {
    this.bookmarkPresenterProvider = bookmarkPresenterProvider;
    this.bookmarksContextualModePresenterProvider = bookmarksContextualModePresenterProvider;
  }

  public static MembersInjector<BookmarksFragment> create(
      Provider<BookmarkPresenter> bookmarkPresenterProvider,
      Provider<BookmarksContextualModePresenter> bookmarksContextualModePresenterProvider) {
    // Same as calling the constructor, but typed as the MembersInjector interface.
    return new BookmarksFragment_MembersInjector(bookmarkPresenterProvider, bookmarksContextualModePresenterProvider);
  }

  @Override
  public void injectMembers(BookmarksFragment instance) {
    // The bookmark presenter is obtained and assigned before the contextual-mode presenter, so if
    // the second provider throws, the first field stays set.
    injectBookmarkPresenter(instance, bookmarkPresenterProvider.get());
    injectBookmarksContextualModePresenter(instance, bookmarksContextualModePresenterProvider.get());
  }

  public static void injectBookmarkPresenter(BookmarksFragment instance,
      BookmarkPresenter bookmarkPresenter) {
    instance.bookmarkPresenter = bookmarkPresenter;
  }

  public static void injectBookmarksContextualModePresenter(BookmarksFragment instance,
      BookmarksContextualModePresenter bookmarksContextualModePresenter) {
    // Replaces whatever value the field already held.
    instance.bookmarksContextualModePresenter = bookmarksContextualModePresenter;
  }
}

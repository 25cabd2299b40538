/*
 * Tracks whether the app is in the foreground, resuming Movi on the start event and suspending it
 * on the stop event, and exposes that state through a static flag.
 */
package com.lordato.application;

import ai.movi.Movi;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class AppLifecycleObserver implements LifecycleObserver {
  public static boolean isApplicationVisible = false;

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  void onEnterForeground() {
    // App sent to foreground
    Movi.resume();
    isApplicationVisible = true;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  void onEnterBackground() {
    // App sent to background
    Movi.suspend();
    isApplicationVisible = false;
  }
}

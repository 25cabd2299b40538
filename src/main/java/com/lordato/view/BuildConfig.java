package com.lordato.view;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garlaren.lordato.view";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "liveProduction";
  public static final int VERSION_CODE = 78;
  public static final String VERSION_NAME = "1.3.5";
  public static final String FLAVOR_color = "live";
  public static final String FLAVOR_mode = "production";
  public static final boolean IMGLY_ENABLED = true;

  private static class IMGLY_PROCESSOR_INIT extends IMGLYEvents {
    IMGLY_PROCESSOR_INIT() {
      super(null);
    }
  }
}

/*
 * Base activity that gives the editor screens their shared plumbing. It lazily builds a
 * StateHandler from the intent's settings list and provides theme-aware inflaters and
 * ImgLyContextThemeWrapper contexts that forward back to this activity. It also installs an HTTP
 * response cache, ties GL render acquire and release to the lifecycle, and maps request codes to
 * result callbacks. The static helpers accept any Context but throw IllegalArgumentException
 * unless it implements ImgLyContext. setTheme replaces the default inflater and context that
 * onCreate sets up with theme 0.
 */
package ly.img.android.pesdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.IMGLYProduct;
import ly.img.android.PESDK;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.views.EditorPreview;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * A activity used a base of the PhotoEditor SDK.
 */
public class ImgLyActivity extends Activity implements ImgLyContext {

  /**
   * The http cache size in MB that is installed for the PESDK.
   */
  public static int cacheSizeInMB = 12;
  /**
   * Cached result of the first successful preview search; a null result is not cached, so later
   * calls search the view tree again.
   */
  private EditorPreview previewView;

  /**
   * Starts as the plain activity inflater in onCreate and is replaced on each setTheme call.
   */
  private LayoutInflater defaultStyleInflater;
  private ImgLyContextThemeWrapper defaultStyleContext;

  @Override
  public LayoutInflater getInflater() {
    return defaultStyleInflater;
  }

  @Override
  public LayoutInflater createStyledInflater(@StyleRes int themeResId) {
    // Theme 0 means "use the current default" and returns the shared inflater instead of creating
    // a wrapper.
    if (themeResId == 0) {
      return defaultStyleInflater;
    } else {
      return LayoutInflater.from(new ImgLyContextThemeWrapper(ImgLyActivity.this, themeResId));
    }
  }

  @Override
  public ImgLyContextThemeWrapper createStyledContext(@StyleRes int themeResId) {
    if (themeResId == 0) {
      return defaultStyleContext;
    } else {
      return new ImgLyContextThemeWrapper(ImgLyActivity.this, themeResId);
    }
  }

  /**
   * Same behaviour as the static createStyledInflater below.
   */
  public static LayoutInflater getStyledInflater(Context activity, @StyleRes int themeResId) {
    if (activity instanceof ImgLyContext) {
      return ((ImgLyContext) activity).createStyledInflater(themeResId);
    }
    throw new IllegalArgumentException("Context needs to be an ImgLyContext");
  }

  @Override
  public void setTheme(int resid) {
    super.setTheme(resid);

    // The inflater and the context wrap two separate wrapper instances built with the same theme.
    defaultStyleInflater = LayoutInflater.from(new ImgLyContextThemeWrapper(this, resid));
    defaultStyleContext = new ImgLyContextThemeWrapper(this, resid);
    // The theme is also handed to ImageSource statically, so it applies beyond this activity.
    ImageSource.setTheme(resid);
  }


  public static LayoutInflater getInflater(Context activity) {
    if (activity instanceof ImgLyContext) {
      return ((ImgLyContext) activity).getInflater();
    }
    throw new IllegalArgumentException("Context needs to be an ImgLyContext");
  }

  public static LayoutInflater createStyledInflater(Context activity, @StyleRes int themeResId) {
    if (activity instanceof ImgLyContext) {
      return ((ImgLyContext) activity).createStyledInflater(themeResId);
    }
    throw new IllegalArgumentException("Context needs to be an ImgLyContext");
  }

  public static ImgLyContextThemeWrapper createStyledContext(Context context, int themeResId) {
    if (context instanceof ImgLyContext) {
      return ((ImgLyContext) context).createStyledContext(themeResId);
    }
    throw new IllegalArgumentException("Context needs to be an ImgLyContext");
  }

  public static ImgLyContextThemeWrapper getStyledContext(Context context) {
    if (context instanceof ImgLyContext) {
      return ((ImgLyContext) context).createStyledContext(0);
    }
    throw new IllegalArgumentException("Context needs to be an ImgLyContext");
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The cache is installed on every create, including recreations.
    installCache();
    // The GL render is acquired here only on a fresh start; after recreation, onResume acquires
    // it.
    if (savedInstanceState == null) {
      ThreadUtils.acquireGlRender();
    }

    defaultStyleInflater = LayoutInflater.from(this);
    defaultStyleContext = new ImgLyContextThemeWrapper(this, 0);
  }

  public EditorPreview getEditorPreview() {
    if (previewView == null) {
      previewView = findEditorPreview((ViewGroup) getWindow().getDecorView().getRootView());
    }
    return previewView;
  }

  public EditorPreview findEditorPreview(ViewGroup parent) {
    EditorPreview editorPreviewView = null;
    // Depth-first search over the children in order that returns the first EditorPreview found, or
    // null when the subtree has none.
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      if (child instanceof EditorPreview) {
        return (EditorPreview) child;
      } else if (child instanceof ViewGroup) {
        editorPreviewView = findEditorPreview((ViewGroup) child);
        if (editorPreviewView != null) {
          return editorPreviewView;
        }
      }
    }
    return editorPreviewView;
  }

  protected void installCache() {
    final Context appContext = PESDK.getAppContext();
    try {
      File httpCacheDir = appContext.getExternalCacheDir();
      // Falls back to internal cache storage when external storage is unavailable or its cache
      // directory is missing.
      if (httpCacheDir == null || !httpCacheDir.exists()) {
        httpCacheDir = appContext.getCacheDir();
      }

      // With the default of 12 MB this is 12 * 1024 * 1024 = 12582912 bytes.
      long httpCacheSize = cacheSizeInMB * 1024 * 1024;
      HttpResponseCache.install(new File(httpCacheDir, "http"), httpCacheSize);
    } catch (IOException e) {
      // Failures are only printed, and the activity continues without an HTTP cache.
      e.printStackTrace();
    }
  }

  protected void removeCache() {
    // Only flushes pending entries; the installed cache stays in place.
    HttpResponseCache httpResponseCache = HttpResponseCache.getInstalled();
    if (httpResponseCache != null) {
      httpResponseCache.flush();
    }
  }


  @Override
  protected void onPause() {
    super.onPause();
    EditorPreview previewView = getEditorPreview();
    if (previewView != null) {
      previewView.onPause();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Each stop releases the render that onResume or onCreate acquired.
    ThreadUtils.saveReleaseGlRender();
  }

  @Override
  protected void onResume() {
    super.onResume();
    EditorPreview previewView = getEditorPreview();
    if (previewView != null) {
      previewView.onResume();
    }
    ThreadUtils.acquireGlRender();
  }

  /**
   * Shuts down the preview, flushes the http cache and releases the GL render when the activity is finishing.
   * <p/>
   * {@inheritDoc}
   */
  @Override
  protected void onDestroy() {
    // Teardown runs only when the activity is really finishing, not when it is destroyed for
    // recreation.
    if (isFinishing()) {
      // Shutdown view
      EditorPreview previewView = getEditorPreview();
      if (previewView != null) {
        previewView.onShutdown();
      }

      removeCache();
      ThreadUtils.saveReleaseGlRender();
    }

    super.onDestroy();
  }


  @CallSuper
  @Deprecated
  @Override
  public Intent getIntent() {
    return super.getIntent();
  }


  private ImgLyIntent imgLyIntent = null;

  @Override
  public ImgLyIntent getImgLyIntent() {
    if (imgLyIntent != null) {
      return imgLyIntent;
    } else {
      // Built once from the raw intent and this activity's class, then reused.
      return imgLyIntent = ImgLyIntent.create(super.getIntent(), getClass());
    }
  }

  private StateHandler stateHandler = null;
  /**
   * A fair lock that guards creation, so concurrent callers build the handler only once.
   */
  private Lock stateHandlerLock = new ReentrantLock(true);

  /**
   * Creates the {@link StateHandler} from the settings list of the {@link #getImgLyIntent()} if it does not exist yet.
   * After it the {@link #getStateHandler()} could be used
   *
   * @return true if the {@link StateHandler} was created by this call
   */
  public boolean readStateHandler() {
    // Returns true only for the call that actually created the handler, which EditorActivity uses
    // to decide whether to inflate its layout.
    boolean result = false;
    stateHandlerLock.lock();
    if (stateHandler == null) {
      result = true;
      IMGLYProduct product = getProduct();

      SettingsList settingsList = getImgLyIntent().internal_getSettingsList();

      // getProduct returns null here, so the single-argument constructor is used unless a subclass
      // supplies a product.
      if (product == null) {
        stateHandler = new StateHandler(settingsList);
      } else {
        stateHandler = new StateHandler(product, settingsList);
      }

    }
    stateHandlerLock.unlock();
    return result;
  }

  @Override
  public StateHandler getStateHandler() {
    // The null check runs without the lock; readStateHandler re-checks under the lock before
    // creating.
    if (stateHandler == null) {
      readStateHandler();
    }
    return stateHandler;
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public AssetConfig getConfig() {
    return getStateHandler().getStateModel(AssetConfig.class);
  }

  @Nullable
  public <ViewClass extends View> ViewClass findView(@IdRes int id) {
    return findViewById(id);
  }

  /**
   * Extends {@link ContextThemeWrapper} that get the backing context from {@link ImgLyActivity} for the {@link ImgLyContext} values.
   */
  public class ImgLyContextThemeWrapper extends ContextThemeWrapper implements ImgLyContext {

    /**
     * Extends a {@link ContextThemeWrapper} for the {@link ImgLyContext}.
     *
     * @param base     Base activity context
     * @param themeRes A style resource describing the theme
     */
    public ImgLyContextThemeWrapper(Context base, @StyleRes int themeRes) {
      super(base, themeRes);
    }

    @Override
    public ImgLyIntent getImgLyIntent() {
      return ImgLyActivity.this.getImgLyIntent();
    }

    @Override
    public StateHandler getStateHandler() {
      return ImgLyActivity.this.getStateHandler();
    }

    @Override
    public AssetConfig getConfig() {
      return ImgLyActivity.this.getConfig();
    }

    @Override
    public LayoutInflater getInflater() {
      // Reads the activity field directly, so a later setTheme is reflected here as well.
      return ImgLyActivity.this.defaultStyleInflater;
    }

    @Override
    public LayoutInflater createStyledInflater(@StyleRes int themeResId) {
      return ImgLyActivity.this.createStyledInflater(themeResId);
    }

    @Override
    public ImgLyContextThemeWrapper createStyledContext(@StyleRes int themeResId) {
      return ImgLyActivity.this.createStyledContext(themeResId);
    }
  }

  // Sub task manager


  private HashMap<Integer, ImgLyActivity.OnActivityResult> activityResultHashMap = new HashMap<>();
  /**
   * Increments for each request and is used as the request code, so every pending callback has its
   * own key.
   */
  private int CURRENT_ACTIVITY_RESULT_ID = 0;


  public interface OnActivityResult {
    /**
     * This method is called with the result of an activity started by {@link #getActivityResult(Intent, OnActivityResult)}.
     *
     * @param resultCode The result code returned by the started activity.
     * @param data       The result intent.
     */
    void onActivityResult(int resultCode, Intent data);
  }

  /**
   * Starts the given intent for a result and delivers the result to the callback.
   *
   * @param imgLyIntent the intent to start
   * @param callback    callback that receives the result
   */
  public void getActivityResult(final Intent imgLyIntent, final ImgLyActivity.OnActivityResult callback) {
    ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
      @Override
      public void run() {
        // The id is taken and the callback registered on the main thread, before
        // startActivityForResult can deliver a result.
        final int requestId = CURRENT_ACTIVITY_RESULT_ID++;
        activityResultHashMap.put(requestId, callback);
        startActivityForResult(imgLyIntent, requestId);
      }
    });
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    // The callback is removed on delivery, so each one fires at most once.
    OnActivityResult onActivityResult = activityResultHashMap.remove(requestCode);
    if (onActivityResult != null) {
      onActivityResult.onActivityResult(resultCode, intent);
    } else {
      // Results with a request code not in the map, for example one started elsewhere, are only
      // logged.
      Log.e("IMGLY", "OnActivityResult callback is null");
    }
  }

  /**
   * Subclasses can override this to pass a product into the StateHandler constructor.
   */
  protected IMGLYProduct getProduct() {
    return null;
  }


}

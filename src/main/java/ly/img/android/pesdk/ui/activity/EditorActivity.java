/*
 * Runs the editor screen. onCreate builds the StateHandler on a background thread and then
 * inflates the themed layout on the UI thread, though an earlier findViewById can trigger that
 * inflation first. The toolbar and back-button callbacks drive UiStateMenu. Closing returns
 * RESULT_CANCELED with the settings dump and the source image. Saving either renders through
 * SaveSettings or reuses the source, and in both cases onImageReady fills the result intent on a
 * worker thread and finishes on the UI thread.
 */
package ly.img.android.pesdk.ui.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.SaveSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.all.R;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.utils.PermissionRequest;
import ly.img.android.pesdk.ui.widgets.ConfirmPopupView;
import ly.img.android.pesdk.utils.OrientationSensor;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * The {@link EditorActivity} hosts the photo editor UI.
 */
public class EditorActivity extends ImgLyActivity {

  /**
   * Stays null until loadContentView runs, and the button and back handlers dereference it, so
   * they depend on the layout having been loaded.
   */
  private UiStateMenu menuState;
  private View rootView;

  /**
   * True until the layout has been inflated once; it is read and cleared under layoutAsyncLoadLock
   * so the start-up thread and an early findViewById never both inflate it.
   */
  private boolean layoutNeedLoaded = true;
  /**
   * A fair lock, so threads waiting on it acquire it in arrival order.
   */
  private Lock layoutAsyncLoadLock = new ReentrantLock(true);

  @Override
  public <T extends View> T findViewById(int id) {
    // readStateHandler returns false when the handler already existed, and then the layout is
    // inflated here synchronously; when this call creates the handler it skips inflation and the
    // lookup can return null.
    if (layoutNeedLoaded) {
      if (!readStateHandler()) {
        loadContentView();
      }
    }
    return super.findViewById(id);
  }

  public void loadContentView() {
    // The check and the inflation happen under one lock, so a second caller sees layoutNeedLoaded
    // as false and does nothing.
    layoutAsyncLoadLock.lock();
    if (layoutNeedLoaded) {
      layoutNeedLoaded = false;

      // Set theme
      UiConfigTheme settingsModel = getStateHandler().getSettingsModel(UiConfigTheme.class);
      // The theme is set before setContentView so inflated views pick it up;
      // ImgLyActivity.setTheme also rebuilds the default inflater and styled context.
      setTheme(settingsModel.getTheme());

      setContentView(R.layout.imgly_activity_photo_editor);

      rootView = findViewById(R.id.rootView);
      getStateHandler().registerSettingsEventListener(this);

      menuState = getStateHandler().getStateModel(UiStateMenu.class);
    }
    layoutAsyncLoadLock.unlock();
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The StateHandler is built off the main thread, then loading is posted back because
    // setContentView must run on the UI thread.
    new Thread(() -> {
      readStateHandler();
      runOnUiThread(EditorActivity.this::loadContentView);
    }).start();
  }

  private void closeEditor() {
    Intent data = new Intent();

    data.putExtra("SETTINGS_LIST", getStateHandler().createSettingsListDump());
    Uri sourceURI = getStateHandler().getSettingsModel(EditorLoadSettings.class).getImageSource();
    if (sourceURI != null && sourceURI.getScheme() != null) {
      String srcImage = isFileSchema(sourceURI) ? sourceURI.getPath() : sourceURI.toString();
      data.putExtra("SOURCE_IMAGE_PATH", srcImage);
    }
    // The URI extra is added even when the source is null.
    data.putExtra("SOURCE_IMAGE_URI", getStateHandler().getSettingsModel(EditorLoadSettings.class).getImageSource());

    // Closing reports RESULT_CANCELED, but the caller still receives the settings dump and the
    // source.
    setResult(RESULT_CANCELED, data);

    finish();
  }

  private boolean isFileSchema(Uri uri) {
    return ContentResolver.SCHEME_FILE.equals(uri.getScheme());
  }

  protected void openForceTool() {
    UiConfigMainMenu uiConfigMainMenu = getStateHandler().getStateModel(UiConfigMainMenu.class);
    String initialTool = uiConfigMainMenu.getInitialTool();
    // With no initial tool configured, the menu stays on its current tool.
    if (initialTool != null) {
      menuState.openMainTool(initialTool);
    }

  }


  protected void onEnterMainMenu(LayerListSettings layerListSettings) {
    layerListSettings.setSelected(null);
  }

  protected void onAcceptClicked() {
    // Accept and cancel differ only in this flag: false here, true in onCancelClicked.
    menuState.goBackwards(false);
  }

  protected void onCancelClicked() {
    menuState.goBackwards(true);
  }

  protected void onCloseClicked() {
    EditorLoadSettings settingsModel = getStateHandler().getSettingsModel(EditorLoadSettings.class);

    // The editor closes without asking only when the source is delete-protected and nothing
    // changed; in every other case a confirm popup appears, and the editor closes only on accept.
    if (settingsModel.isDeleteProtectedSource() && !getStateHandler().hasChanges()) {
      closeEditor();
    } else {
      // Show dialog
      new ConfirmPopupView(this)
          .setListener(new ConfirmPopupView.Listener() {
            @Override
            public void onConfirmPopupResult(boolean accept) {
              if (accept) {
                closeEditor();
              }
            }
          })
          .show(rootView);
    }
  }

  protected void onSaveClicked() {
    StateHandler stateHandler = getStateHandler();
    // Export start is signalled before branching, and both branches end in onImageReady, which
    // signals export finish.
    stateHandler.getStateModel(ProgressState.class).notifyExportStart();

    final LoadSettings loadSettings = stateHandler.getStateModel(LoadSettings.class);
    final SaveSettings saveSettings = stateHandler.getStateModel(SaveSettings.class);

    if (saveSettings.isExportNecessary()) {
      saveSettings.saveImage((handler, inputURI, outputURI) -> {
        // The save policy is read from the handler passed to the callback, not from the local
        // saveSettings.
        SaveSettings.SavePolicy savePolicy = handler.getStateModel(SaveSettings.class).getSavePolicy();
        onImageReady(inputURI, outputURI, savePolicy);
      });
    } else {
      Uri sourceUri = loadSettings.getSource();
      SaveSettings.SavePolicy savePolicy = saveSettings.getSavePolicy();
      // With no export, the source is both input and output, so the RETURN_ policies skip deleting
      // the input because inputURI equals outputURI.
      onImageReady(sourceUri, sourceUri, savePolicy);
    }
  }

  @UiThread
  @Override
  public void onBackPressed() {
    // An open confirm popup consumes the back press first; otherwise the main menu closes the
    // editor, a cancelable tool is cancelled, and any other tool is accepted.
    if (!ConfirmPopupView.onBackPressed(rootView)) {
      if (menuState.getCurrentTool() instanceof MenuToolPanel) {
        menuState.notifyCloseClicked();
      } else if (menuState.getCurrentTool().isCancelable()) {
        menuState.notifyCancelClicked();
      } else {
        menuState.notifyAcceptClicked();
      }
    }
  }


  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The orientation sensor is stopped whenever the editor leaves the foreground.
    OrientationSensor.getInstance().stop();
  }

  public void onImageReady(final Uri inputURI, final Uri outputURI,
                           final SaveSettings.SavePolicy savePolicy) {
    final Intent result = new Intent();

    // The result intent is filled on the worker queue named "OnResultSaving"; setResult and finish
    // are posted back to the main thread afterwards.
    ThreadUtils.getWorker().addTask(new ThreadUtils.SequencedThreadRunnable("OnResultSaving") {
      @Override
      public void run() {
        result.putExtra("SETTINGS_LIST", getStateHandler().createSettingsListDump());

        switch (savePolicy) {
          // The KEEP_SOURCE policies report both the source and the result as a path and a URI.
          case KEEP_SOURCE_AND_CREATE_ALWAYS_OUTPUT:
          case KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY:
            String sourceImage = isFileSchema(inputURI) ? inputURI.getPath() : inputURI.toString();
            String resultImage = isFileSchema(outputURI) ? outputURI.getPath() : outputURI.toString();
            result.putExtra("SOURCE_IMAGE_PATH", sourceImage);
            result.putExtra("SOURCE_IMAGE_URI", inputURI);
            result.putExtra("RESULT_IMAGE_PATH", resultImage);
            result.putExtra("RESULT_IMAGE_URI", outputURI);
            break;
          case RETURN_ALWAYS_ONLY_OUTPUT:
          case RETURN_SOURCE_OR_CREATE_OUTPUT_IF_NECESSARY:
            resultImage = isFileSchema(outputURI) ? outputURI.getPath() : outputURI.toString();
            result.putExtra("RESULT_IMAGE_PATH", resultImage);
            result.putExtra("RESULT_IMAGE_URI", outputURI);

            // When rendering produced a separate output, the file at the input URI's path is
            // removed if it exists, so only the output remains.
            if (inputURI != null && !inputURI.equals(outputURI)) {
              File f = new File(inputURI.getPath());
              if (f.exists()) {
                f.delete();
              }
            }
            break;
          case RENDER_NOTHING_RETURN_SOURCE_AND_SETTINGS_LIST:
            // This policy adds only the settings list when there is no input URI.
            if (inputURI != null) {
              sourceImage = isFileSchema(inputURI) ? inputURI.getPath() : inputURI.toString();
              result.putExtra("SOURCE_IMAGE_PATH", sourceImage);
              result.putExtra("SOURCE_IMAGE_URI", inputURI);
            }
            break;
          default:
            // Any other policy throws on the worker thread, so the result is never set and the
            // activity is not finished.
            throw new RuntimeException("Unsupported save policy");

        }

        runOnUi(new ThreadUtils.MainThreadRunnable() {
          @Override
          public void run() {
            // Export finish pairs with notifyExportStart in onSaveClicked, before the result is
            // set and the activity finishes.
            getStateHandler().getStateModel(ProgressState.class).notifyExportFinish();
            setResult(Activity.RESULT_OK, result);
            finish();
          }
        });
      }
    });
  }
}

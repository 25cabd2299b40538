package ly.img.android.pesdk.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.ui.utils.PermissionRequest;

/**
 * The {@link EditorBuilder} enable the ability to send a {@link SettingsList} to the {@link EditorActivity} and set it as {@link ImgLyIntent}.
 */
public class EditorBuilder extends ImgLyIntent {
  /**
   * Default target for the constructors that take no activity class.
   */
  private static Class<? extends Activity> activityClass = EditorActivity.class;

  /**
   * Constructor that builds on an existing intent and starts the {@link EditorActivity}.
   *
   * @param intent the intent to build on
   */
  public EditorBuilder(Intent intent) {
    super(intent, activityClass);
  }

  /**
   * Constructor that starts the {@link EditorActivity} from the given activity.
   *
   * @param activity the activity that starts the editor
   */
  public EditorBuilder(Activity activity) {
    super(activity, activityClass);
  }

  /**
   * Constructor to use when you create your own {@link ImgLyActivity}
   *
   * @param intent        the intent to build on
   * @param activityClass the class of your {@link ImgLyActivity}
   */
  public EditorBuilder(Intent intent, Class<? extends Activity> activityClass) {
    super(intent, activityClass);
  }

  /**
   * Constructor to use when you create your own {@link ImgLyActivity}
   *
   * @param activity      the activity that starts the editor
   * @param activityClass the class of your {@link ImgLyActivity}
   */
  public EditorBuilder(Activity activity, Class<? extends Activity> activityClass) {
    super(activity, activityClass);
  }

  @Override
  public void startActivityForResult(Activity activity, int requestCode) {
    // Wraps the caller so the result reaches it, and passes the permissions the editor needs
    // before it starts.
    ResultDelegator delegator = new ResultDelegator(activity);
    startActivityForResult(delegator, requestCode, PermissionRequest.NEEDED_EDITOR_PERMISSIONS);
  }

  @Override
  public void startActivityForResult(Fragment fragment, int requestCode) {
    ResultDelegator delegator = new ResultDelegator(fragment);
    startActivityForResult(delegator, requestCode, PermissionRequest.NEEDED_EDITOR_PERMISSIONS);
  }

  /**
   * Overload for androidx fragments. It takes the same path as the framework Fragment version.
   */
  public void startActivityForResult(androidx.fragment.app.Fragment androidxFragment, int requestCode) {
    ResultDelegator delegator = new ResultDelegator(androidxFragment);
    startActivityForResult(delegator, requestCode, PermissionRequest.NEEDED_EDITOR_PERMISSIONS);
  }

  @Override
  public EditorBuilder setSettingsList(SettingsList settingsList) {
    // Overridden only to return EditorBuilder, so chained calls keep this type.
    super.setSettingsList(settingsList);
    return this;
  }

}

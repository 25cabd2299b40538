// Stand-in for the img.ly photo editor SDK (not served): the editor screen hands the given photo back unchanged as its result.
package ly.img.android.pesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;

public class PhotoEditorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsList settings = getIntent().getParcelableExtra("SETTINGS_LIST");
        Uri source = settings.getSettingsModel(EditorLoadSettings.class).getImageSource();
        setResult(RESULT_OK, new Intent().putExtra("RESULT_IMAGE_URI", source)
                .putExtra("SOURCE_IMAGE_URI", source).putExtra("SETTINGS_LIST", settings));
        finish();
    }
}

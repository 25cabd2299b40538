// Stand-in for the img.ly photo editor SDK (not served): the editor's settings of one photo, which the app hands to the
// editor and receives back with the result; here they hold only the photo the editor is given (EditorLoadSettings).
package ly.img.android.pesdk.backend.model.state.manager;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;

public class SettingsList implements Parcelable {
    public static final Creator<SettingsList> CREATOR = new Creator<SettingsList>() {
        @Override
        public SettingsList createFromParcel(Parcel in) {
            SettingsList settings = new SettingsList();
            settings.loadSettings.setImageSource(in.readParcelable(Uri.class.getClassLoader()));
            return settings;
        }

        @Override
        public SettingsList[] newArray(int size) {
            return new SettingsList[size];
        }
    };

    private final EditorLoadSettings loadSettings = new EditorLoadSettings();

    /** The settings model of the given type; EditorLoadSettings is the only one kept here. */
    public <T> T getSettingsModel(Class<T> type) {
        return type.cast(loadSettings);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(loadSettings.getImageSource(), flags);
    }
}

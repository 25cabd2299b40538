// Stand-in for the img.ly photo editor SDK (not served): the photo an editor run is given (its image source).
package ly.img.android.pesdk.backend.model.state;

import android.net.Uri;

public class EditorLoadSettings {
    private Uri imageSource;

    public Uri getImageSource() {
        return imageSource;
    }

    public void setImageSource(Uri imageSource) {
        this.imageSource = imageSource;
    }
}

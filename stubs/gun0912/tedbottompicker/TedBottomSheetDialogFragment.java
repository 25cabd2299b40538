// Stand-in for the TedBottomPicker library (not served): only the selection callbacks that screens implement (no picker is opened).
package gun0912.tedbottompicker;

import android.net.Uri;

import java.util.List;

public class TedBottomSheetDialogFragment {

    public interface OnImageSelectedListener {
        void onImageSelected(Uri uri);
    }

    public interface OnMultiImageSelectedListener {
        void onImagesSelected(List<Uri> uriList);
    }
}

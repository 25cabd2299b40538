// Stand-in for the img.ly photo editor SDK's PermissionRequest (an editor engine, not served, not rebuilt): the editor
// asks for no permission here, so a permission result the app hands on has no request of the editor's to answer.
package ly.img.android.pesdk.ui.utils;

public final class PermissionRequest {
    private PermissionRequest() {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

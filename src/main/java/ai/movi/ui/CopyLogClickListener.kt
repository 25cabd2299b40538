/*
 * Copies the text shown by an ErrorView to the system clipboard when the attached view is clicked,
 * and shows a short toast once the clipboard reports that it holds a clip.
 */
package ai.movi.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast

internal class CopyLogClickListener(private val errorView: ErrorView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // If no clipboard service is returned, the click does nothing and no toast appears.
        val clipboard = errorView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        if (clipboard != null) {
            val clip: ClipData = ClipData.newPlainText("Copy Log", ErrorView.getErrorText(errorView).text)
            clipboard.setPrimaryClip(clip)
            // Confirm the copy to the user
            if (clipboard.hasPrimaryClip()) {
                Toast.makeText(errorView.context, "Error log copied", Toast.LENGTH_SHORT).show()
            }
        }
    }
}

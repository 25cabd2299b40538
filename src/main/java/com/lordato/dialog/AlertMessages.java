/*
 * Shows a titled list dialog with three options taken from string resources, and hands the tapped
 * row to the caller's listener.
 */
package com.lordato.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lordato.view.R;

public class AlertMessages 
{
	public static void showVideoChooser(Context context, String title, DialogInterface.OnClickListener clickListener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// The listener's which argument follows this array order, 0 to 2, so the cancel entry also
		// reaches the listener and must be handled there.
		String[] items = new String[]{context.getString(R.string.record_video_text), context.getString(R.string.choose_from_gallery), context.getString(R.string.cancel_btn)};
		builder.setItems(items,clickListener );
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}

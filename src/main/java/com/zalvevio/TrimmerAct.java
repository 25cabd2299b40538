/*
 * Loads the video named by the "video_path" extra into a VideoTrim view and returns the trimmed
 * file's URI to the caller. The view drives the rest through the listener calls: onTrimStarted
 * shows progress, and getResult returns RESULT_OK with the URI. Cancel and back both destroy the
 * view before leaving.
 */
package com.zalvevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.zalvevio.base.BaseActivity;
import com.zalvevio.videotrimmer.Const;
import com.zalvevio.videotrimmer.VideoTrim;
import com.zalvevio.videotrimmer.interfaces.OnTrimVideoListener;
import com.lordato.view.R;

import java.io.File;

public class TrimmerAct extends BaseActivity implements OnTrimVideoListener
{
	private VideoTrim videoTrim;   
	private String videoPath;
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trim);
		context = this;
		if (getIntent().getExtras().containsKey("video_path"))
		{
			if (getIntent().getExtras().getString("video_path") != null)
			{ 
				videoPath = getIntent().getExtras()
						.getString("video_path");

				videoTrim = (VideoTrim) findViewById(R.id.timeLine);
				if (videoTrim != null)
				{
					File file = new File(videoPath);
					if (file.exists()) {
						videoTrim.setVideoURI(Uri.fromFile(file));
					} else {
						Toast.makeText(this, "File not found", Toast.LENGTH_SHORT).show();
						// finish() only schedules the close, so the listener and settings below
						// are still applied to the view.
						finish();
					}
					videoTrim.setOnTrimVideoListener(this);
					// Output goes to a Pinch subfolder of the app's cache directory, written as
					// <cache>/Pinch/ with a trailing separator.
					videoTrim.setDestinationPath(context.getCacheDir()+ File.separator + "Pinch" + File.separator);
					videoTrim.setMaxDuration(Const.MAX_LENGTH);
					videoTrim.setVideoInformationVisibility(true);
				}
			}
		}
	}

	@Override
	public void onTrimStarted() {
		displayProgress("Trimming");
	}

	@Override
	public void getResult(Uri uri, long start, long end) {
		dismissProgress();
		Intent resultIntent = new Intent();
		// Only the URI goes back to the caller; start and end are not passed on.
		resultIntent.setData(uri);		
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void cancelAction() {
		onBackPressed();
	}

	@Override
	public void onError(final String message) {
		dismissProgress();
	}

	public static float startPos = 0f;
	public static float endPos = Const.MAX_LENGTH;

	@Override
	public void onBackPressed() {
		dismissProgress();
		if (videoTrim != null) {
			videoTrim.destroy();
		}
		super.onBackPressed();
	}
}

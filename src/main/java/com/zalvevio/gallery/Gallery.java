/*
 * Builds the whole picker in onCreate. It queries MediaStore for file paths, shows their file
 * names in a ListView, and collects taps until maxSelection distinct paths are picked. It then
 * returns them and closes. paths and names are parallel lists, so a tapped position indexes both.
 */
package com.zalvevio.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Media picker: lists the device's pictures and videos (newest first) and returns the picked
 * files' paths as the string list extra "result". Extras: "title", "maxSelection" (default 1).
 */
public class Gallery extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("title") != null) setTitle(getIntent().getStringExtra("title"));
        int maxSelection = getIntent().getIntExtra("maxSelection", 1);
        ArrayList<String> paths = new ArrayList<>();
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Images are queried first, then videos, each sorted by DATE_ADDED descending, so the list
        // is two runs rather than one merged timeline.
        for (android.net.Uri uri : new android.net.Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI}) {
            try (Cursor cursor = getContentResolver().query(uri, projection, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                // A null cursor or a failing query adds nothing, leaving that media kind out of
                // the list.
                while (cursor != null && cursor.moveToNext()) {
                    if (cursor.getString(0) != null) paths.add(cursor.getString(0));
                }
            } catch (Exception ignored) {
            }
        }
        ArrayList<String> names = new ArrayList<>();
        for (String path : paths) names.add(new File(path).getName());
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        ArrayList<String> selected = new ArrayList<>();
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Tapping a file already picked adds nothing but still checks the count. With
            // maxSelection 3, taps on A, A, B, C return [A, B, C].
            if (!selected.contains(paths.get(position))) selected.add(paths.get(position));
            // With maxSelection 0 or below, the first tap returns at once.
            if (selected.size() >= maxSelection) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", selected));
                finish();
            }
        });
        setContentView(list);
    }
}

/*
 * Builds a ViewPager over a list taken once in onCreate, with one ImageDetailFragment per
 * position, then jumps to the requested index.
 */
package com.lordato.view.imagegallery;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lordato.model.ImageListingModel;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pages of the images the caller put in Globel_Endorsement.bitmap_images, starting at
 * the one given by "extra_image".
 */
public class ImageDetailActivity extends AppCompatActivity {

    /**
     * Key of the int extra holding the start position; 0 when it is absent.
     */
    public static final String EXTRA_IMAGE = "extra_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        // A null shared list becomes an empty one, so the pager shows no pages instead of failing
        // on size().
        final List<ImageListingModel> images = Globel_Endorsement.bitmap_images != null
                ? Globel_Endorsement.bitmap_images : new ArrayList<>();
        ViewPager pager = findViewById(R.id.viewpager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return ImageDetailFragment.newInstance(images.get(position));
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        // ViewPager clamps an index past the last page; e.g. 7 with 3 images shows the third.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_IMAGE, 0));
    }
}

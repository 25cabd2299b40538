/*
 * Full-screen, swipeable gallery of ImageListingModel items. onCreate takes the serialized list
 * and a start index from the intent extras, then installs a PagerAdapter on the ReboundViewPager's
 * inner pager. Each page is inflated on demand with its picture and any uploader details, and
 * Picasso loads the images. A page-change listener keeps the "N of M" label in step with the
 * visible page. The header back button, a tap on the image, the hardware back key and
 * onBackPressed all just finish the activity.
 */
package com.lordato.view.imagegallery;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lordato.animation.MaterialProgressBar;
import com.lordato.animation.PhotoImageView;
import com.lordato.animation.ReboundViewPager;
import com.lordato.model.ImageListingModel;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryImageDetailActivity extends AppCompatActivity {


    /**
     * Key under which callers put the serialized ArrayList of ImageListingModel; onCreate reads
     * the list back under the same string.
     */
    private static final String IMAGE_DATA_EXTRA = "extra_image_data";

    private ReboundViewPager viewPager;

    private ArrayList<ImageListingModel> list;

    private int position;

    private RelativeLayout headerLayout;

    private ImageView backButton;

    /**
     * Shows the "N of M" position label, whatever its layout id suggests.
     */
    TextView positionTextView;
    View mask;


    /**
     * Shared by every page's image, so a tap anywhere on the picture closes the gallery.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };


    /**
     * Set on each page's focused image so the hardware back key closes the gallery.
     */
    private View.OnKeyListener pressKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The back key is consumed on both key-down and key-up, so the default handling never
            // sees it; finish() runs only on ACTION_UP, so one press closes the activity once.
            if (keyCode == KeyEvent.KEYCODE_BACK){
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    finish();
                }
                return true;
            }

            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_image_detail);
        Bundle bundle=getIntent().getExtras();
        // The adapter's getCount and both position-label updates call list.size(), so this extra
        // has to be present for the screen to work.
        if (getIntent().hasExtra(IMAGE_DATA_EXTRA)) {
            list = (ArrayList<ImageListingModel>) bundle.getSerializable(IMAGE_DATA_EXTRA);
        } else {
            list=null;
        }
        // Zero-based index of the page to open first; it defaults to 0 when the extra is absent.
        position=bundle.getInt("position",0);
        viewPager=(ReboundViewPager)findViewById(R.id.viewpager);
        headerLayout=(RelativeLayout)findViewById(R.id.header_bar);
        backButton=(ImageView)findViewById(R.id.back_image_button);
        positionTextView=(TextView)findViewById(R.id.endorsement_name_text_view);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewPager.getOverscrollView().setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One page per model, so an empty list gives a pager with no pages.
                return list.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated with attachToRoot false because the page is added to the container by
                // hand further down; attaching twice would throw.
                final View baseView = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_image_view_detail, container, false);
                final PhotoImageView imageView=baseView.findViewById(R.id.image_detail);
                final MaterialProgressBar progressBar=baseView.findViewById(R.id.progress);
                final ImageListingModel model=list.get(position);

                final TextView uploadedDate=baseView.findViewById(R.id.uploaded_date);
                TextView textUserName=baseView.findViewById(R.id.detail_name);
                ImageView userImage=baseView.findViewById(R.id.user_image_view);
                RelativeLayout imageInfoLayout=baseView.findViewById(R.id.image_uploader_info_layout);
                // Uploader name, date and avatar are shown only when the model has a user;
                // otherwise the info block is hidden. The header bar is made visible only while
                // building such a page.
                if (model.getUser()!=null) {
                    textUserName.setText(model.getUser().getFirstName());
                    uploadedDate.setText(Utils.getDateStatus(model.getLocalDate(),GalleryImageDetailActivity.this.getBaseContext()));
                    userImage.setImageResource(R.drawable.placeholder_download);
                    headerLayout.setVisibility(View.VISIBLE);
                    imageInfoLayout.setVisibility(View.VISIBLE);
                    // A non-empty file name is parsed as a URI for the avatar, and the default
                    // avatar is shown if it fails. An empty name loads the default avatar straight
                    // from resources.
                    if(!TextUtils.isEmpty(model.getUser().getFileName())) {
                        Picasso.get().load(Uri.parse(model.getUser().getFileName())).placeholder(R.drawable.profile_parallax_avatar).noFade().error(R.drawable.profile_parallax_avatar).into(userImage);
                    }
                    else {
                        Picasso.get().load(R.drawable.profile_parallax_avatar).placeholder(R.drawable.profile_parallax_avatar).noFade().into(userImage);
                    }
                }
                else{
                    imageInfoLayout.setVisibility(View.GONE);
                }

                // The image takes focus so that pressKeyListener receives key events for the page.
                imageView.setFocusableInTouchMode(true);
                imageView.requestFocus();
                imageView.setOnKeyListener(pressKeyListener);
                imageView.setOnClickListener(onClickListener);
                imageView.setTag(position);
                imageView.touchEnable(true);
                // Picks the first non-empty URL in order: image, event, offer. For example, an
                // empty image URL with event "a" and offer "b" yields "a".
                String imageUrl = null;
                if(!TextUtils.isEmpty(model.getImageUrl())){
                    imageUrl= model.getImageUrl();

                }
                else if(!TextUtils.isEmpty(model.getEventImageUrl())){
                    imageUrl= model.getEventImageUrl();
                }
                else  if(!TextUtils.isEmpty(model.getOfferImageUrl())){
                    imageUrl= model.getOfferImageUrl();
                }


                // When all three URLs are empty, nothing is loaded and the progress bar stays
                // visible.
                if (imageUrl!=null) {
                    // The progress bar is hidden on both success and error, so it never stays up
                    // after a load attempt ends.
                    Picasso.get().load(imageUrl).placeholder(R.drawable.placeholder_download).noFade().error(R.drawable.placeholder_download).into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }

                container.addView(baseView);
                return baseView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pager passes back the object returned from instantiateItem, which is the
                // page view itself, so that object is removed directly.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so identity comparison
                // is enough.
                return view == object;
            }
        });

        viewPager.getOverscrollView().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based, so the index is shifted by one: page index 2 in a list of
                // 5 shows "3 of 5".
                positionTextView.setText(String.format("%d of %d",position+1,list.size()));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Filled here as well so the label is correct for the starting page even if no page-change
        // callback fires for it.
        positionTextView.setText(String.format("%d of %d",position+1,list.size()));
        viewPager.getOverscrollView().setCurrentItem(position);

    }
    @Override
    public void onBackPressed() {
        finish();
    }
}

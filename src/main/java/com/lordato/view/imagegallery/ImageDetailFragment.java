/*
 * Shows one ImageListingModel full-screen together with its uploader's details. newInstance stores
 * the model as a Serializable argument, and onCreate reads it back before onCreateView runs.
 * onCreateView fills in the name and date or hides the uploader block. onActivityCreated loads the
 * picture and the 40dp profile image only when the host is ImageDetailActivity, and it forwards
 * image taps to any host that implements View.OnClickListener. onDestroy clears the image
 * drawable.
 */
package com.lordato.view.imagegallery;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lordato.animation.PhotoImageView;
import com.lordato.data.PicassoHandler;
import com.lordato.model.ImageListingModel;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.squareup.picasso.Picasso;

public class ImageDetailFragment extends Fragment {

    private String mImageUrl;
    private PhotoImageView mImageView;

    private static final String IMAGE_DATA_EXTRA = "extra_image_data";

    private TextView userName;
    private ImageView userImage;
    private TextView uploadedDate;
    private LinearLayout userInfoLayout;

    /**
     * Set in onCreate and read by both later lifecycle methods, which dereference it without a
     * null check, so the fragment depends on being built through newInstance.
     */
    private ImageListingModel imageModel;
    /**
     * Factory method to create a new instance of the fragment for the given image.
     *
     * @param imageModel     The image to show
     * @return A new instance of ImageDetailFragment with the image in its arguments
     */
    public static ImageDetailFragment newInstance(ImageListingModel imageModel) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        // Fragment arguments survive re-creation by the framework, unlike constructor fields,
        // which is why the model travels this way.
        args.putSerializable(IMAGE_DATA_EXTRA, imageModel);
        f.setArguments(args);

        return f;
    }

    /**
     * Public no-argument constructor, required for fragments
     */
    public ImageDetailFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageModel = null;
        // Yields null when the fragment has no arguments at all, for example if it was made
        // through the bare constructor.
        imageModel = getArguments() != null ? (ImageListingModel) getArguments().getSerializable(IMAGE_DATA_EXTRA) : null;

    }

    /**
     * Inflates the detail view and fills in the uploader's info; use the factory method
     * {@link ImageDetailFragment#newInstance(ImageListingModel)} to create this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = v.findViewById(R.id.chat_image_detail);
        userImage = v.findViewById(R.id.user_image_view);
        userName = v.findViewById(R.id.detail_name);
        uploadedDate = v.findViewById(R.id.uploaded_date);
        ImageView back= v.findViewById(R.id.back_image_button);
        userInfoLayout=v.findViewById(R.id.image_uploader_info_layout);
        mImageView.touchEnable(true);
        if (imageModel.getUser()!=null) {
            userName.setText(imageModel.getUser().getFirstName());
            // The date row appears only when the UTC creation time is set, yet the text itself is
            // built from the local date.
            if (imageModel.getCreatedUTCDateTime()!=null){
                uploadedDate.setVisibility(View.VISIBLE);
                uploadedDate.setText(Utils.getDateStatus(imageModel.getLocalDate(),getActivity()));
            }
            else{
                uploadedDate.setVisibility(View.GONE);
            }
        }
        else{
            userInfoLayout.setVisibility(View.GONE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        return v;
    }

    /**
     * When hosted by ImageDetailActivity, loads the image with Picasso and shows the
     * uploader's name, date and profile picture.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only this host gets the main image loaded here; under any other activity this method
        // loads no picture and only wires up the click forwarding.
        if (ImageDetailActivity.class.isInstance(getActivity())) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int half=width/2;

            Picasso.get().load(imageModel.getImageUrl()).placeholder(R.drawable.placeholder_download).into(mImageView);
            if (imageModel.getUser()!=null) {
                userName.setText(imageModel.getUser().getFirstName());
                if (imageModel.getCreatedUTCDateTime()!=null){
                    uploadedDate.setText(Utils.getDateStatus(imageModel.getLocalDate(),getActivity()));
                }
                // The profile picture is requested at 40dp in both width and height, converted to
                // pixels for the current display.
                PicassoHandler.getInstance().PicassoProfileImageDownload(getActivity().getBaseContext(),imageModel.getUser().getFileName(),R.drawable.profile_parallax_avatar,userImage,(int) Utils.convertDpToPixel(40.0F,getActivity().getBaseContext()),(int)Utils.convertDpToPixel(40.0F,getActivity().getBaseContext()));
            }
            else{
                userInfoLayout.setVisibility(View.GONE);
            }
        }

        // Pass clicks on the ImageView to the parent activity to handle
        if (View.OnClickListener.class.isInstance(getActivity())){

            mImageView.setOnClickListener((View.OnClickListener) getActivity());}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImageView != null) {
            // Clearing the drawable lets the view stop holding the loaded bitmap once the fragment
            // is gone.
            mImageView.setImageDrawable(null);
        }
    }

}

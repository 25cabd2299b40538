/*
 * Hosts a FriendsListingFragment whose title and request model depend on the launch intent: a
 * "user_trusted" extra selects the friends title with 3, otherwise the tag-friends title with 11.
 * The fragment is added only on first creation, because after recreation the fragment manager
 * restores it. Any finish, including the header button, reports RESULT_OK to the caller.
 */
package com.lordato.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordato.fragment.friends.FriendsListingFragment;
import com.lordato.model.FriendsRequestModel;
import com.lordato.view.base.BaseActivity;

public class TagFriendsDetailActivity extends BaseActivity {

    private TextView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_friends_detail);

        FriendsRequestModel friendsRequestModel;
        // Only the presence of the key is checked; its value is ignored.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("user_trusted")) {
            friendsRequestModel = new FriendsRequestModel(getString(R.string.friends_text), 3);
        } else {
            friendsRequestModel = new FriendsRequestModel(getString(R.string.tag_friends_title), 11);
        }

        ImageButton imageButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        header = findViewById(com.garlaren.lordato.view.R.id.textview);
        header.setText(friendsRequestModel.getTitle());

        if (savedInstanceState == null) {
            FriendsListingFragment fragment = FriendsListingFragment.newInstance(friendsRequestModel);
            getSupportFragmentManager().beginTransaction().add(R.id.frame_fragment, fragment).commit();
        }
        imageButton.setOnClickListener(view -> finish());
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }
}

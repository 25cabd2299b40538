/*
 * Hosts either the group chat or the one-to-one chat in a single container, choosing by whether
 * the launching intent carries a "groupName" extra, which ChatContactsActivity sets only on its
 * group path. The chosen fragment is kept in a field so activity results can be forwarded to it.
 */
package com.lordato.view.chat;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lordato.fragment.chat.GroupChatFragment;
import com.lordato.fragment.chat.SingleIMFragment;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;

/**
 * ChatDetailActivity.java
 * <p>
 * Hosts the single or group chat fragment.
 */
public class ChatDetailActivity extends BaseActivity {


    private Fragment fragment;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.endorsement_detail_chatview);
        FloatingActionButton shareFloatingActionButton = (FloatingActionButton) findViewById(R.id.feedback_fab);

        initShareButton();
        /**
         * Checking if bundle data contains group name then that will be a group chat
         */
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("groupName")) {
            fragment = new GroupChatFragment();

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The group path adds its fragment to the container.
            fragmentTransaction.add(R.id.chat_fragment_layout, fragment);
            fragmentTransaction.commit();
        }else{
            fragment = new SingleIMFragment();

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The one-to-one path replaces whatever the container holds.
            fragmentTransaction.replace(R.id.chat_fragment_layout, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the hosted fragment receives ones started from the activity.
        if(fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }
}

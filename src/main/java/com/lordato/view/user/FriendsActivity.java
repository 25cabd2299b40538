package com.lordato.view.user;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lordato.fragment.friends.FriendsTabFragment;
import com.lordato.view.R;

/**
 * The friends screen (requests, suggestions, phone book, search). The tab fragment reads
 * "Intent_Position" from this intent to pick the first tab; its pager is built by its host once its view exists.
 */
public class FriendsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, FriendsTabFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((FriendsTabFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container)).createPagerIntence();
    }
}

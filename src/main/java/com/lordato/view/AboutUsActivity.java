/*
 * Shows the about screen, where three text rows each open WebViewActivity with a page name taken
 * from a string resource, and the header's left button closes the screen. The activity handles the
 * row clicks itself, while the back button has its own listener.
 */
package com.lordato.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lordato.view.base.BaseActivity;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private TextView termOfUser, privacyPolicy, aboutUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // The share setup runs only when the inflated layout contains the feedback button, so a
        // layout without it skips that call.
        FloatingActionButton feedBack = (FloatingActionButton) findViewById(R.id.feedback_fab);
        if (feedBack != null) {
            initShareButton();
        }
        termOfUser = (TextView) findViewById(R.id.user_profile_term_use);
        termOfUser.setOnClickListener(this);
        privacyPolicy = (TextView) findViewById(R.id.user_profile_privacy_policy);
        privacyPolicy.setOnClickListener(this);
        aboutUs = (TextView) findViewById(R.id.user_aboutus);
        aboutUs.setOnClickListener(this);
        ImageButton rightBtn = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        // INVISIBLE rather than GONE keeps the right button's space in the header layout while
        // hiding it.
        rightBtn.setVisibility(View.INVISIBLE);
        TextView textView = (TextView) findViewById(com.garlaren.lordato.view.R.id.textview);
        textView.setText(getResources().getString(R.string.about_us));
        ImageButton btnGO = (ImageButton) findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        btnGO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by view id. Each branch passes a different string resource under the
        // "loadPageName" extra, and the same slide animation follows every launch. A click from
        // any other view does nothing.
        if (v.getId() == termOfUser.getId()) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("loadPageName", getString(R.string.term_of_use));
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if (v.getId() == privacyPolicy.getId()) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("loadPageName", getString(R.string.privacy_policy_title));
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if (v.getId() == aboutUs.getId()) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("loadPageName", getString(R.string.about_us));
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
}

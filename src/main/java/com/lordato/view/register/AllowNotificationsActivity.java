/*
 * Inflates the allow-notifications layout and registers this activity as the OK button's click
 * listener, so taps on that button reach onClick, which dispatches on the clicked view's id.
 */
package com.lordato.view.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;

public class AllowNotificationsActivity extends BaseActivity implements View.OnClickListener {

    Button okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allow_notifications);
        init();
    }

    /**
     * Must run after setContentView, because findViewById looks the OK button up in the inflated
     * layout.
     */
    private void init(){
        okBtn = (Button) findViewById(R.id.ok_button);
        okBtn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ok_button :
                break;

        }
    }

    public void onMaybeLater(View view) {
    }
}

/*
 * Shows the endorsement sharing screen and copies the "type" extra from its launch Intent into
 * static shared state.
 */
package com.lordato.view;

import android.os.Bundle;

import com.lordato.utils.Globel_Endorsement;
import com.lordato.view.base.BaseActivity;

public class EndorsementSharingActivity extends BaseActivity {

    public static final String SELECT_CODE_FOR_ENDORSEMENT = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_endorsement_sharing);

        String type = getIntent().getStringExtra(SELECT_CODE_FOR_ENDORSEMENT);
        // A missing "type" extra leaves the previous Globel_Endorsement value in place instead of
        // overwriting it with null.
        Globel_Endorsement.endorsement_click_type = type != null ? type : Globel_Endorsement.endorsement_click_type;
    }

}

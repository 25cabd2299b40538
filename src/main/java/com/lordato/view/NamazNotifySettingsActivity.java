/*
 * Lets the user switch prayer-time notifications on or off for five prayers, kept as boolean flags
 * in shared preferences. On start the five toggles load their stored flags, and each per-prayer
 * setter redraws its switch image and recomputes the select-all toggle, so select-all is derived
 * from the five and never stored. Clicks flip a toggle, and the select-all toggle forces all five
 * to its new state. Nothing is written until save, which logs one analytics event per prayer,
 * stores the five flags, logs the overall state, then closes this screen and opens the dashboard.
 */
package com.lordato.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import com.lordato.analytics.RegTrackingManager;
import com.lordato.layouts.FancyDrawableButton;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.view.base.BaseActivity;

public class NamazNotifySettingsActivity extends BaseActivity implements View.OnClickListener{
    private CheckedTextView fajrCheckBox;
    private CheckedTextView duhrCheckBox;
    private CheckedTextView asrCheckBox;
    private CheckedTextView ishaCheckBox;
    private CheckedTextView magribCheckBox;
    private CheckedTextView selectAllCheckBox;
    private FancyDrawableButton saveButton;
    /**
     * Analytics singleton fetched when the activity is constructed, and used for the screen-view,
     * per-prayer and save events.
     */
    private RegTrackingManager regTrackingManager=RegTrackingManager.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_namaz_notification_settings);
        // Screen-view event logged before the views are bound, with the same string as name and
        // value.
        regTrackingManager.logEvent("PRY_NOTIF_SCRN","PRY_NOTIF_SCRN");
        // init must run after setContentView, since it looks up the toggles in that layout.
        init();
    }

    private void init(){
        fajrCheckBox=(CheckedTextView)findViewById(R.id.fajr_notification_button);
        duhrCheckBox=(CheckedTextView)findViewById(R.id.duhr_notification_button);
        asrCheckBox=(CheckedTextView)findViewById(R.id.asr_notification_button);
        ishaCheckBox=(CheckedTextView)findViewById(R.id.isha_notification_button);
        magribCheckBox=(CheckedTextView)findViewById(R.id.magrib_notification_button);
        selectAllCheckBox=(CheckedTextView)findViewById(R.id.select_all_button);
        saveButton=(FancyDrawableButton)findViewById(R.id.save_setting_button);

        // The toggles start from the stored flags, so saving keeps the choices not touched here.
        fajrCheckBox.setChecked(SharedPreferenceManager.getFlag(getBaseContext(),"FAJR_CONSTANT"));
        duhrCheckBox.setChecked(SharedPreferenceManager.getFlag(getBaseContext(),"DHUHR_CONSTANT"));
        asrCheckBox.setChecked(SharedPreferenceManager.getFlag(getBaseContext(),"ASER_CONSTANT"));
        magribCheckBox.setChecked(SharedPreferenceManager.getFlag(getBaseContext(),"MAGRIB_CONSTANT"));
        ishaCheckBox.setChecked(SharedPreferenceManager.getFlag(getBaseContext(),"ISHA_CONSTANT"));
        // Each setter redraws one switch and recomputes select-all; all five flags are already
        // applied, so select-all comes out on only when every stored flag is true.
        setFajrCheckBox();
        setDuhrCheckBox();
        setAsrCheckBox();
        setMagribCheckBox();
        setIshaCheckBox();

        // All seven views share this activity as listener, and onClick tells them apart by view
        // id.
        fajrCheckBox.setOnClickListener(this);
        duhrCheckBox.setOnClickListener(this);
        asrCheckBox.setOnClickListener(this);
        magribCheckBox.setOnClickListener(this);
        ishaCheckBox.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        if(v.getId() == fajrCheckBox.getId()) {
            fajrCheckBox.setChecked(!fajrCheckBox.isChecked());
            setFajrCheckBox();
        }else  if(v.getId() == duhrCheckBox.getId()){
           duhrCheckBox.setChecked(!duhrCheckBox.isChecked());
           setDuhrCheckBox();
        }else if (v.getId() == asrCheckBox.getId()){
            asrCheckBox.setChecked(!asrCheckBox.isChecked());
            setAsrCheckBox();
        }else if (v.getId() == magribCheckBox.getId()) {
            magribCheckBox.setChecked(!magribCheckBox.isChecked());
            setMagribCheckBox();
        }else if (v.getId() == ishaCheckBox.getId()) {
            ishaCheckBox.setChecked(!ishaCheckBox.isChecked());
            setIshaCheckBox();
        }else  if(v.getId() == selectAllCheckBox.getId()){

            // Select-all is flipped first and its new value then drives the five toggles; with
            // four prayers on, select-all reads off, so a click turns it on and turns all five on.
            selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());

            if(selectAllCheckBox.isChecked()) {
                selectAllCheckBox.setCheckMarkDrawable(R.drawable.switch_on);
                fajrCheckBox.setChecked(true);
                duhrCheckBox.setChecked(true);
                asrCheckBox.setChecked(true);
                magribCheckBox.setChecked(true);
                ishaCheckBox.setChecked(true);
            }else {
                selectAllCheckBox.setCheckMarkDrawable(R.drawable.switch_off);
                fajrCheckBox.setChecked(false);
                duhrCheckBox.setChecked(false);
                asrCheckBox.setChecked(false);
                magribCheckBox.setChecked(false);
                ishaCheckBox.setChecked(false);
            }
            // Redraws the five switch images; the setSelectAll call inside each lands on the same
            // select-all state, since the five now all match it.
            setFajrCheckBox();
            setDuhrCheckBox();
            setAsrCheckBox();
            setMagribCheckBox();
            setIshaCheckBox();
        }else if(v.getId() == saveButton.getId()){
            saveSettings();
        }
    }

    /**
     * Sets select-all on only when all five toggles are checked and picks its image to match; with
     * isha off and the rest on, it is set off.
     */
    private void setSelectAll(){
        if(fajrCheckBox.isChecked() && duhrCheckBox.isChecked()
                && asrCheckBox.isChecked() && magribCheckBox.isChecked()
                && ishaCheckBox.isChecked()){
            selectAllCheckBox.setChecked(true);
            selectAllCheckBox.setCheckMarkDrawable(R.drawable.switch_on);
        }else{
            selectAllCheckBox.setChecked(false);
            selectAllCheckBox.setCheckMarkDrawable(R.drawable.switch_off);
        }
    }

    /**
     * The same pattern holds for each prayer setter below: the image follows the checked state,
     * then select-all is recomputed.
     */
    private void setFajrCheckBox(){
        if(fajrCheckBox.isChecked()){
            fajrCheckBox.setCheckMarkDrawable(R.drawable.switch_on);
        }else{
            fajrCheckBox.setCheckMarkDrawable(R.drawable.switch_off);
        }
        setSelectAll();
    }

    private void setDuhrCheckBox(){
        if(duhrCheckBox.isChecked()){
            duhrCheckBox.setCheckMarkDrawable(R.drawable.switch_on);
        }else{
            duhrCheckBox.setCheckMarkDrawable(R.drawable.switch_off);
        }
        setSelectAll();
    }

    private void setAsrCheckBox(){
        if(asrCheckBox.isChecked()){
            asrCheckBox.setCheckMarkDrawable(R.drawable.switch_on);
        }else{
            asrCheckBox.setCheckMarkDrawable(R.drawable.switch_off);
        }
        setSelectAll();
    }

    private void setMagribCheckBox(){
        if(magribCheckBox.isChecked()){
            magribCheckBox.setCheckMarkDrawable(R.drawable.switch_on);
        }else{
            magribCheckBox.setCheckMarkDrawable(R.drawable.switch_off);
        }
        setSelectAll();
    }

    private void setIshaCheckBox(){
        if(ishaCheckBox.isChecked()){
            ishaCheckBox.setCheckMarkDrawable(R.drawable.switch_on);
        }else{
            ishaCheckBox.setCheckMarkDrawable(R.drawable.switch_off);
        }
        setSelectAll();
    }


    /**
     * Logs one event per prayer, ON or OFF, from the current toggles rather than the stored flags,
     * in the order isha, fajr, maghrib, asr, duhr.
     */
    private void logNamazEvent(){

        if (ishaCheckBox.isChecked()){
            regTrackingManager.logNamazNotifyEvent("NAMAZ_NOTIF_ISHA_BTN","ON");
        }else{
            regTrackingManager.logNamazNotifyEvent("NAMAZ_NOTIF_ISHA_BTN","OFF");
        }

        if (fajrCheckBox.isChecked()){
            regTrackingManager.logNamazNotifyEvent("NAMAZ_NOTIF_FAJR_BTN","ON");
        }else{
            regTrackingManager.logNamazNotifyEvent("NAMAZ_NOTIF_FAJR_BTN","OFF");
        }

        if (magribCheckBox.isChecked()){
            regTrackingManager.logNamazNotifyEvent("NAMAZ_NOTIF_MAGHRIB_BTN","ON");
        }else{
            regTrackingManager.logNamazNotifyEvent("NAMAZ_NOTIF_MAGHRIB_BTN","OFF");
        }

        if (asrCheckBox.isChecked()){
            regTrackingManager.logNamazNotifyEvent("NAMAZ_NOTIF_ASR_BTN","ON");
        }else{
            regTrackingManager.logNamazNotifyEvent("NAMAZ_NOTIF_ASR_BTN","OFF");
        }

        if (duhrCheckBox.isChecked()){
            regTrackingManager.logNamazNotifyEvent("NAMAZ_NOTIF_DUHR_BTN","ON");
        }else{
            regTrackingManager.logNamazNotifyEvent("NAMAZ_NOTIF_DUHR_BTN","OFF");
        }

    }




    /**
     * The only place in this activity that writes the flags; until it runs, changes exist only in
     * the views.
     */
    private void saveSettings(){
        // Events and saved flags both read the same views, so they agree.
        logNamazEvent();
        // Keys must match the ones read in init, including the spellings DHUHR_CONSTANT and
        // ASER_CONSTANT, or a saved choice would not come back on the next visit.
        SharedPreferenceManager.saveFlag(getBaseContext(),fajrCheckBox.isChecked(),"FAJR_CONSTANT");
        SharedPreferenceManager.saveFlag(getBaseContext(),duhrCheckBox.isChecked(),"DHUHR_CONSTANT");
        SharedPreferenceManager.saveFlag(getBaseContext(),asrCheckBox.isChecked(),"ASER_CONSTANT");
        SharedPreferenceManager.saveFlag(getBaseContext(),magribCheckBox.isChecked(),"MAGRIB_CONSTANT");
        SharedPreferenceManager.saveFlag(getBaseContext(),ishaCheckBox.isChecked(),"ISHA_CONSTANT");

        // Select-all is on here only when all five are on, so this event reports ON only in that
        // case.
        if (selectAllCheckBox.isChecked()){
            regTrackingManager.logNamazNotifyEvent("NAMAZ_NOTIF_BTN","ON");
        }else{
            regTrackingManager.logNamazNotifyEvent("NAMAZ_NOTIF_BTN","OFF");
        }
        regTrackingManager.logEvent("NAMAZ_SCRN_CONT_BTN","NAMAZ_SCRN_CONT_BTN");

        // This screen closes and the dashboard is started in its place, with a slide transition
        // applied.
        finish();
      startActivity(new Intent(NamazNotifySettingsActivity.this,DashboardTabFragmentActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);


    }
}

/*
 * Runs the initial data download on the IntentService worker thread: each start builds a new
 * InitialDataDownloadController, turns on its dialog when the intent carries the ShowDialog extra
 * with any value, and begins with the language request.
 */
package com.lordato.service;

import android.app.IntentService;
import android.content.Intent;

import com.lordato.data.controller.InitialDataDownloadController;

public class InitialDownloadIntentService extends IntentService {

    public static final String ShowDialog = "ShowDialog";
    private boolean updateTag = false;

    public InitialDownloadIntentService() {
        super("InitialDownloadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        InitialDataDownloadController initController = new InitialDataDownloadController(this);
        if(intent.hasExtra(ShowDialog)) {
            initController.setShowDialogBol(true);
        }
        initController.initDownload("LanguageRequest");
    }

}

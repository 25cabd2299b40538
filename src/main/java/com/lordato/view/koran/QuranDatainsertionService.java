/*
 * Runs on the IntentService worker thread. Gson parses the whole JSON asset into an array of
 * surahs; each surah is then written, with its ayahs, through two ORMLite DAOs and sent as a local
 * message. Any exception ends the run with a log line, and surahs handled before it stay stored.
 */
package com.lordato.view.koran;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.elrirex.db.DatabaseHelper;
import com.lordato.constant.AppConstants;
import com.lordato.model.QuranSurahModel;
import com.lordato.model.SurahAyahsModel;
import com.lordato.utils.Log;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Loads the Quran from the asset DanishQuran.json into the database, surah by surah, and sends
 * LocalMessage 46 with each surah stored, so that QuranActivity lists it.
 */
public class QuranDatainsertionService extends IntentService {

    private static final String TAG = QuranDatainsertionService.class.getSimpleName();

    public QuranDatainsertionService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try (Reader reader = new InputStreamReader(getAssets().open("DanishQuran.json"), StandardCharsets.UTF_8)) {
            QuranSurahModel[] surahs = new Gson().fromJson(reader, QuranSurahModel[].class);
            Dao<QuranSurahModel, String> surahDao = DatabaseHelper.getDBHelper().getQuranSurahDAO();
            Dao<SurahAyahsModel, Integer> ayahDao = DatabaseHelper.getDBHelper().getQuranAyahDAO();
            for (QuranSurahModel surah : surahs) {
                ArrayList<SurahAyahsModel> ayahs = surah.getAyahs();
                // The ayahs are set aside and removed from the surah before it is written; they
                // are then saved one by one, each linked back to it.
                surah.setAyahs(null);
                // Checked before createIfNotExists, so ayahs are written only the first time a
                // surah is stored; running the service again adds no second copy of them.
                boolean alreadyStored = surahDao.idExists(surahDao.extractId(surah));
                surahDao.createIfNotExists(surah);
                if (!alreadyStored) {
                    for (SurahAyahsModel ayah : ayahs) {
                        ayah.setQuranSurahModel(surah);
                        ayahDao.create(ayah);
                    }
                }
                // Reloads the surah's fields from its database row before it is sent to listeners.
                surahDao.refresh(surah);
                LocalMessageManager.getInstance().send(AppConstants.Quran_Database_Refresh, surah);
            }
        } catch (Exception e) {
            Log.e(TAG, "Quran data not loaded: " + e);
        }
    }
}

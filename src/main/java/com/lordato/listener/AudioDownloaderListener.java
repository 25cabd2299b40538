/*
 * Callback contract with two outcomes: a finished SurahAyahsModel, or an error string.
 */
package com.lordato.listener;

import com.lordato.model.SurahAyahsModel;

public interface AudioDownloaderListener {
    void onCompleted(SurahAyahsModel model);

    void onError(String errors);
}

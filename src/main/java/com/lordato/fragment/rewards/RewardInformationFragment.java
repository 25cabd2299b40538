/*
 * Shows an information page in a WebView, loading the reward page info URL from the session's
 * country settings, and lets the page pick files to upload. onCreateView configures the WebView
 * and loads the URL right away. When the page requests a file, the WebChromeClient opens a picker
 * and keeps the pending callback in a field until onActivityResult hands back the chosen files or
 * null. Only one multi-file callback is pending at a time, since a new request first answers the
 * old one with null.
 */
package com.lordato.fragment.rewards;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lordato.data.SessionHandler;
import com.lordato.fragment.BaseContainerFragment;
import com.lordato.model.RewardProgramModel;
import com.lordato.utils.SpacesItemDecoration;
import com.lordato.utils.WebViewController;
import com.lordato.view.R;

import java.util.ArrayList;

public class RewardInformationFragment extends BaseContainerFragment {
    private SpacesItemDecoration spacesItemDecoration;
    private ArrayList<RewardProgramModel> programList;
    private WebView webView;
    private ProgressBar aswProgress;

    public RewardInformationFragment() {
        // Required empty public constructor
    }

    public static RewardInformationFragment newInstance(String tabType) {
        RewardInformationFragment rewardInformationFragment = new RewardInformationFragment();
        return rewardInformationFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reward_information, container, false);
        webView = view.findViewById(R.id.web_link_text_view);
        aswProgress = view.findViewById(R.id.progress_bar_web);
        webViewSettings();
        refreshFragmentData();
        return view;
    }

    /**
     * Enables JavaScript, DOM storage, file and content access and script-opened windows, and
     * disables zoom; page navigation goes through WebViewController.
     */
    private void webViewSettings() {
        WebSettings webSettings = webView.getSettings();
        // Enable Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewController());
        webView.setWebChromeClient(new WebChromeClient() {

            // The openFileChooser overloads are not part of the public WebChromeClient API; each
            // stores the single-Uri callback in mUploadMessage and opens an image picker under
            // FILECHOOSER_RESULTCODE.
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                // The picker intent is built from the page's request, so the accepted types and
                // multi-select setting come from the file input.
                Intent intent = fileChooserParams.createIntent();

                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    Toast.makeText(getContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                aswProgress.setProgress(progress);
                aswProgress.setVisibility(View.VISIBLE);

                if (progress == 100) {
                    aswProgress.setProgress(0);
                    aswProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Nothing is loaded, and the WebView's visibility is not changed, when the country settings or
     * the URL are null; exceptions are printed and ignored.
     */
    private void refreshFragmentData() {
        try {
            if (SessionHandler.INSTANCE.getMCountrySetting() != null) {
                String bonusPageInfoUrl = SessionHandler.INSTANCE.getMCountrySetting().getSettings().getRewardPageInfoUrl();
                if (bonusPageInfoUrl != null) {
                    webView.loadUrl(bonusPageInfoUrl);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * parseResult turns the picker result into a Uri array, or null when cancelled; the callback
     * is then cleared so the next request starts fresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_FILE && uploadMessage != null) {
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            uploadMessage = null;
        }
    }

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> uploadMessage;
    /**
     * Request codes that tell the two picker paths apart in onActivityResult.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    private final static int REQUEST_SELECT_FILE = 100;
}

/*
 * Displays a won service's congratulation title and short description, and wires two buttons that
 * lead on to the service's content and to its prize. The service model does not come in the
 * intent. It is read from the process-wide shared map, keyed by the int sent as the
 * "Intent_Service_Type" extra. Both buttons choose between a custom tab, an external browser or
 * ArticleDetailActivity, and hand the article model on through the same shared map under key 11.
 * Every exit goes through finish, which reports RESULT_OK to the caller.
 */
package com.lordato.view.services;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lordato.application.SharedInstance;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.handlers.ChromeCustomTabsHandler;
import com.lordato.model.NewsModel;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.garlaren.lordato.view.R.id;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Shows the congratulation text of a service with buttons to its content and prize.
 */

public class WinningScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winning_screen);

        // The header layout is shared; only its left button is used here, as a back control, so
        // the right one is hidden.
        ImageButton rightButton = (ImageButton) findViewById(id.right_button_header);
        ImageButton leftButton = (ImageButton) findViewById(id.left_button_header);
        rightButton.setVisibility(View.GONE);
        TextView textView = (TextView) findViewById(id.textview);
        HtmlTextView headerTextView = (HtmlTextView) findViewById(R.id.winning_title_text_view);

        HtmlTextView htmlTextView = (HtmlTextView) findViewById(id.description_text_view);
        Button dobuttonView = (Button) findViewById(R.id.content_day_button);


        Button prizebuttonView = (Button) findViewById(R.id.prize_button);

        /**
         * getting intent
         */
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when the extra is absent; the value is autoboxed to an Integer key, so
        // it only matches entries stored under an Integer, e.g. an entry put under 9 for a quiz
        // service.
        int type = bundle.getInt("Intent_Service_Type");
        // When no model is stored for the type, neither the content nor the prize button gets a
        // listener and the texts keep their layout contents, so only the back button works.
        if (SharedInstance.getInstance().getSharedHashMap().containsKey(type)) {
            final ServicesResponseModel servicesResponseModel = (ServicesResponseModel) SharedInstance.getInstance().getSharedHashMap().get(type);
            // Empties the shared header title; the visible title is the HTML one set just below.
            textView.setText("");
            headerTextView.setHtml(servicesResponseModel.getCongratulations().getNewsText().getTitle());
            htmlTextView.setHtml(servicesResponseModel.getCongratulations().getNewsText().getShortDescription());

            dobuttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only service types 9 (quiz screen) and 11 (dynamic content) react; for any
                    // other type the content button does nothing.
                    switch (servicesResponseModel.getServiceType()) {
                        case 9:
                            Intent intent = new Intent(WinningScreenActivity.this, QuizDetailActivity.class);
                            intent.putExtra("Intent_Category_name", "");
                            // The quiz screen gets only the quiz id and an empty category name,
                            // and is started for a result with request code 0.
                            intent.putExtra("QUIZ", servicesResponseModel.getQuiz().getId());
                            startActivityForResult(intent, 0);
                            break;
                        case 11:
                            /*
                             * checking inbuilt browser
                             */
                            if (servicesResponseModel.getDynamic().isUrlOnly() && servicesResponseModel.getDynamic().isInternalBrowser()) {
                                // URL-only content flagged for the internal browser is opened by
                                // the custom tabs handler, which takes the whole model rather than
                                // just its URL.
                                NewsModel newsModel = servicesResponseModel.getDynamic();
                                ChromeCustomTabsHandler.INSTANCE.openWebView(WinningScreenActivity.this, newsModel);
                            }
                            /**
                             * checking external browser
                             */
                            else if (servicesResponseModel.getDynamic().isUrlOnly() && servicesResponseModel.getDynamic().isExternalBrowser()) {
                                // resolveActivity is checked first because startActivity throws
                                // ActivityNotFoundException when no app handles ACTION_VIEW for
                                // the URL; in that case a toast is shown instead.
                                Intent intents = new Intent(Intent.ACTION_VIEW, Uri.parse(servicesResponseModel.getDynamic().getUrl()));
                                PackageManager packageManager = getPackageManager();
                                if (packageManager.resolveActivity(intents, 0) != null) {
                                    startActivity(intents);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                                } else
                                    Toast.makeText(WinningScreenActivity.this, R.string.error_no_browser_found, Toast.LENGTH_SHORT).show();

                            } else {
                                // Everything else, including content that is not URL-only, opens
                                // the in-app article screen; the model travels through the shared
                                // map under key 11, the same number sent as Intent_Service_Type,
                                // and replaces whatever key 11 held before.
                                SharedInstance.getInstance().getSharedHashMap().put(11, servicesResponseModel.getDynamic());
                                Intent intents = new Intent(WinningScreenActivity.this, ArticleDetailActivity.class);

                                intents.putExtra("Intent_Service_Type", 11);
                                intents.putExtra("Intent_Category_name", "");
                                intents.putExtra("Intent_Back_Navigation", servicesResponseModel.getDynamic().isBackNavigation());
                                startActivityForResult(intents, 0);
                            }
                            break;
                    }
                }
            });

            // Uses the same browser checks, driven by the dynamic model's flags and URL, and the
            // same back-navigation flag; only the article fallback differs, handing over the
            // congratulation details instead of the dynamic model.
            prizebuttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * checking inbuilt browser
                     */
                    if (servicesResponseModel.getDynamic().isUrlOnly() && servicesResponseModel.getDynamic().isInternalBrowser()) {
                        NewsModel newsModel = servicesResponseModel.getDynamic();
                        ChromeCustomTabsHandler.INSTANCE.openWebView(WinningScreenActivity.this, newsModel);
                    }
                    /**
                     * checking external browser
                     */
                    else if (servicesResponseModel.getDynamic().isUrlOnly() && servicesResponseModel.getDynamic().isExternalBrowser()) {
                        Intent intents = new Intent(Intent.ACTION_VIEW, Uri.parse(servicesResponseModel.getDynamic().getUrl()));
                        PackageManager packageManager = getPackageManager();
                        if (packageManager.resolveActivity(intents, 0) != null) {
                            startActivity(intents);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                        } else
                            Toast.makeText(WinningScreenActivity.this, R.string.error_no_browser_found, Toast.LENGTH_SHORT).show();

                    } else {
                        SharedInstance.getInstance().getSharedHashMap().put(11, servicesResponseModel.getCongratulationDetails());
                        Intent intents = new Intent(WinningScreenActivity.this, ArticleDetailActivity.class);
                        intents.putExtra("Intent_Service_Type", 11);
                        intents.putExtra("Intent_Category_name", "");
                        intents.putExtra("Intent_Back_Navigation", servicesResponseModel.getDynamic().isBackNavigation());

                        startActivityForResult(intents, 0);
                    }
                }
            });
        }

        /**
         * navigation
         */
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {

        // Set on every close, whether from the header's back button or the system back key, so a
        // caller that started this screen for a result always receives RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

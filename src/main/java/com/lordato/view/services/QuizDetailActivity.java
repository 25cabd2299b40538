/*
 * Shows one quiz: loads its details through QuizDetailViewModel, fills in the question, prize,
 * expiry and image, and lets the user pick an answer from a bottom sheet of option buttons. The
 * quiz id comes from one of three intent shapes: a plain id extra, a serialized listing model, or
 * an ACTION_VIEW deep link. The view model's detail LiveData then feeds onChanged, which stores
 * the model and calls setupQuiz. Picking an option calls submitQuizDetail, and the submit observer
 * marks the model changed and submitted, shows the chosen answer and broadcasts the model. Leaving
 * returns RESULT_OK when the model changed, and a pending deep-link key sends finish to the
 * dashboard instead.
 */
package com.lordato.view.services;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.application.SharedInstance;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.layouts.DynamicHeightImageView;
import com.lordato.model.QuizListingModel;
import com.lordato.model.QuizSubmitResponseModel;
import com.lordato.navigators.BaseQuizGeneric;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.GetCurrentDate;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.register.SplashScreenActivity;
import com.lordato.view.services.reward.RewardManager;
import com.lordato.viewmodels.QuizDetailViewModel;
import com.squareup.picasso.Picasso;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own observer for quiz details and as the single click listener shared by the option
 * buttons and the sheet's cancel button.
 */
public class QuizDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuizGeneric, Observer<QuizListingModel> {

    CoordinatorLayout coordinatorLayout;
    TextView titleTextView;
    TextView endedTextView;
    ImageButton backImageButton;
    private MaterialProgressBar materialProgressBar;
    TextView expiryTextView;
    TextView questionTextView;
    TextView prizeTextView;
    TextView prizeShortTextView;
    DynamicHeightImageView quizImageView;
    LinearLayout rootLayout;
    Button submitButton;
    TextView answerTextView;

    QuizDetailViewModel mViewModel;
    /**
     * Set only from the intent on the serialized-model path and from detail emissions, so it can
     * still be null when the user leaves early; the back handlers check for that.
     */
    private QuizListingModel quizListingModel;
    private ProgressDialog progressDialog;
    /**
     * Built in setupQuiz only when the quiz is not yet submitted, so it is not created for an
     * already answered quiz.
     */
    BottomSheetDialog bottomDialog;
    LinearLayout optionMainView;
    Button cancelButton;
    View mBottomview;
    ScrollView scrollViewQuizDetail;
    LinearLayout answerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_detail);
        // The view model must exist before addObserver and init, because init may start the detail
        // request at once.
        createViewModel();
        addObserver();
        init();
    }

    private void createViewModel() {
        mViewModel = new ViewModelProvider(this).get(QuizDetailViewModel.class);
        mViewModel.setNavigator(this);
    }

    private void addObserver() {
        // Detail emissions go to this activity's own onChanged at the end of the class.
        mViewModel.quizDetailResponse().observe(this, this);
        mViewModel.quizListingModelSubmit().observe(this, new Observer<QuizSubmitResponseModel>() {
            @Override
            public void onChanged(QuizSubmitResponseModel quizSubmitResponseModel) {
                // The submitting dialog opened in onClick is dismissed first, before any step in
                // the try block can throw.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // All steps share one try, so an exception in any of them skips the steps after it
                // and is only printed.
                try {
                    ServicesTrackingManager.getInstance(getApplicationContext()).logQuizSubmitEvent(quizSubmitResponseModel.getQuizId());
                    // Marking the model changed is what later makes back navigation return
                    // RESULT_OK.
                    quizListingModel.setChanged(true);
                    quizListingModel.setIsSubmitted(true);
                    bottomDialog.dismiss();
                    submitButton.setVisibility(View.GONE);
                    answerView.setVisibility(View.VISIBLE);
                    RewardManager.getInstance().addPointsAgainstUser("QP");
                    QuizListingModel.QuizOptionsModel[] quizOptionsModels;
                    quizOptionsModels = quizListingModel.getOptions();
                    // Option ids are ints while the response holds a string, so each id is turned
                    // into a string and compared ignoring case; the match is shown as the answer
                    // and flagged selected, which is how setupQuiz finds it on a later render.
                    for (QuizListingModel.QuizOptionsModel quizModel : quizOptionsModels) {
                        if (quizSubmitResponseModel.getOptionId().equalsIgnoreCase(String.valueOf(quizModel.getId()))) {
                            answerTextView.setText(quizModel.getDescription());
                            quizModel.setSelected(true);
                        }
                    }
                    // Broadcasts the updated model to LocalMessageManager listeners under message
                    // id 7.
                    LocalMessageManager.getInstance().send(7, quizListingModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        mViewModel.getLoadingObservable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A null value is handled like false and hides the progress indicator.
                if (aBoolean != null && aBoolean) {
                    displayProgress(getString(R.string.loading_data_message));
                } else {
                    dismissProgress();
                }
            }
        });

        mViewModel.getErrorResponse().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Toast.makeText(QuizDetailActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void init() {
        coordinatorLayout = findViewById(R.id.coordinator_layout_slide);
        titleTextView = findViewById(com.garlaren.lordato.view.R.id.textview);
        backImageButton = findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        expiryTextView = findViewById(R.id.expiry_text_view);
        questionTextView = findViewById(R.id.question_text_view);
        prizeTextView = findViewById(R.id.prize_text_view);
        prizeShortTextView = findViewById(R.id.prize_short_text_view);
        quizImageView = findViewById(R.id.quiz_image_view);
        rootLayout = findViewById(R.id.linear_layout);
        submitButton = findViewById(R.id.submit_button);
        answerTextView = findViewById(R.id.answer_text_view);
        materialProgressBar = findViewById(com.garlaren.lordato.view.R.id.material_progress_bar);
        scrollViewQuizDetail = findViewById(R.id.scroll_view_quiz_detail);
        // Content and submit button stay hidden until setupQuiz runs with loaded data.
        scrollViewQuizDetail.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        endedTextView = findViewById(R.id.ended_text_view);
        answerView = findViewById(R.id.answer_view);

        // The first matching intent shape wins: a raw id under QUIZ, then a JSON model under the
        // quiz_title string key, then an ACTION_VIEW link.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("QUIZ")) {
            String quiz_id = String.valueOf(getIntent().getExtras().getString("QUIZ"));
            mViewModel.quizDetail(quiz_id);
        } else if ((getIntent().getExtras() != null) && (getIntent().getExtras().containsKey(getString(R.string.quiz_title)))) {
            // On this path the model exists before the request returns, and the title comes from
            // the category-name extra.
            quizListingModel = QuizListingModel.fromJsonString(getIntent().getExtras().getString(getString(R.string.quiz_title)));
            titleTextView.setText(getIntent().getExtras().getString("Intent_Category_name"));
            String quiz_id = String.valueOf(quizListingModel.getId());
            mViewModel.quizDetail(quiz_id);
        } else if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            Intent appLinkIntent = getIntent();
            String action = appLinkIntent.getAction();
            Uri data = appLinkIntent.getData();
            com.lordato.utils.Log.d("APP Link:", action + "::" + data);
            // The last path segment of the link is taken as the quiz id.
            String quizId = data.getLastPathSegment();
            com.lordato.utils.Log.d("APP Link newsId:", action + "::" + quizId);
            // Without a stored user token the id is kept in the shared map under the deep-link
            // key, the task is cleared and the splash screen starts; with a token the detail loads
            // directly.
            if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext()))) {
                SharedInstance.getInstance().getSharedHashMap().put(getString(R.string.QUIZ_DEEP_LINK_URL), quizId);
                finishAffinity();
                startActivity(new Intent(this, SplashScreenActivity.class));
            } else {
                String quiz_id = String.valueOf(quizId);
                mViewModel.quizDetail(quiz_id);
            }
        }

        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same result rule as onBackPressed, so both exits report a submitted answer to
                // the caller.
                if (quizListingModel != null && quizListingModel.isChanged()) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (quizListingModel != null && quizListingModel.isChanged()) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();

    }

    @Override
    public void finish() {
        // While the deep-link key is still in the shared map, leaving starts the dashboard as a
        // new task instead of returning to what was below; the key is removed so this happens
        // once, and finishAffinity takes the place of super.finish.
        if (SharedInstance.getInstance().getSharedHashMap().containsKey(getString(R.string.QUIZ_DEEP_LINK_URL))) {
            SharedInstance.getInstance().getSharedHashMap().remove(getString(R.string.QUIZ_DEEP_LINK_URL));
            Intent intent = new Intent(this, DashboardTabFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
            finishAffinity();
        } else {
            super.finish();
        }
    }

    /**
     * Reads the question, reward, end date and options straight from quizListingModel, so the
     * model must carry all of them.
     */
    private void setupQuiz() {
        materialProgressBar.setVisibility(View.GONE);
        scrollViewQuizDetail.setVisibility(View.VISIBLE);
        //set question
        questionTextView.setText(quizListingModel.getQuestion().getDescription());
        //set prize detail
        prizeTextView.setText(quizListingModel.getReward().getLongDescription());
        prizeShortTextView.setText(quizListingModel.getReward().getDescription());
        //sets expiry date detail
        String quiz_expiry_date = String.format("%s %s", Utils.getModifyMonth(quizListingModel.getEndDate(), "EEEE dd"), Utils.getModifyMonth(quizListingModel.getEndDate(), "MMM yyyy"));
        expiryTextView.setText(quiz_expiry_date);


        //make buttons
        submitButton.setOnClickListener(submitClickListener);
        // A submitted quiz shows the option flagged selected as its answer; otherwise a new bottom
        // sheet is built and filled with one button per option.
        if (quizListingModel.getIsSubmitted()) {
            submitButton.setVisibility(View.GONE);
            answerView.setVisibility(View.VISIBLE);
            answerTextView.setVisibility(View.VISIBLE);
            QuizListingModel.QuizOptionsModel[] quizModels;
            quizModels = quizListingModel.getOptions();
            for (QuizListingModel.QuizOptionsModel quizModel : quizModels) {
                if (quizModel.isSelected()) {
                    answerTextView.setText(quizModel.getDescription());
                }
            }
        } else {
            setBottomSheetDialog();
            QuizListingModel.QuizOptionsModel[] quizModels;
            quizModels = quizListingModel.getOptions();
            // Sorting a copy leaves the model's own option array in its order.
            List<QuizListingModel.QuizOptionsModel> tempQuizModels = new ArrayList();
            tempQuizModels.addAll(Arrays.asList(quizModels));
            // distanceComparator sorts by id from high to low and makeOptionButtons inserts each
            // button at index 0, so the sheet lists options by rising id: ids 3, 1, 2 sort to 3,
            // 2, 1 and are shown as 1, 2, 3.
            Collections.sort(tempQuizModels, distanceComparator);
            for (QuizListingModel.QuizOptionsModel quizModel : tempQuizModels) {
                makeOptionButtons(quizModel);
            }
            answerView.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
        }
        // Checked after both branches, so an ended quiz hides the submit button even if the else
        // branch just showed it.
        boolean isQuizExpired = GetCurrentDate.isQuizExpired(quizListingModel.getEndDate());
        if (isQuizExpired) {
            submitButton.setVisibility(View.GONE);
            endedTextView.setVisibility(View.VISIBLE);
        }


        //Set image in Imageview
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Width is the real screen width less 20dp of margin and height is 56% of it; if 20dp
        // converts to 60px on a 1080px screen, that gives 1020 by 571.
        int width = metrics.widthPixels - (int) Utils.convertDpToPixel(10f + 10f, getBaseContext());
        int height = (int) (width * 0.56);
        // The view uses the same 0.56 ratio as the requested image size, so the image fits without
        // stretching.
        quizImageView.setHeightRatio(0.56);

        // With a URL the download handler loads the image at the computed size, using the
        // placeholder; with none Picasso shows only the placeholder.
        if (!TextUtils.isEmpty(quizListingModel.getImageUrl())) {
            SPImageDownloadHandler.INSTANCE.INSTANCE.imageOfflineCheck(quizListingModel.getImageUrl()
                    ,com.lordato.view.R.drawable.salamplay_placeholder,quizImageView,width,height);

        } else {
            Picasso.get()
                    .load(R.drawable.salamplay_placeholder)
                    .fit()
                    .into(quizImageView);
        }


    }

    /**
     * Builds one borderless centered button per option; the option goes in the tag and its id
     * becomes the view id, which onClick compares to recognise option buttons.
     */
    private void makeOptionButtons(QuizListingModel.QuizOptionsModel quizModel) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(0, 0, 0, 0);
        Button button = new Button(new ContextThemeWrapper(this, R.style.edit_text_20_regular_blue), null, 0);
        button.setGravity(Gravity.CENTER);
        button.setText(quizModel.getDescription());
        button.setTag(quizModel);
        button.setId(quizModel.getId());
        button.setBackground(null);
        button.setPadding(0, 20, 0, 20);
        button.setTextColor(this.getResources().getColor(R.color.blue_bottomsheet));
        button.setOnClickListener(this);
        optionMainView.addView(button, 0, layoutParams);

    }

    /**
     * Each call inflates a new sheet and replaces optionMainView, cancelButton and bottomDialog,
     * so buttons from an earlier render are not carried over.
     */
    public void setBottomSheetDialog() {
        mBottomview = getLayoutInflater().inflate(R.layout.fragment_bottom_sheet_dialog, null);
        optionMainView = mBottomview.findViewById(R.id.option_main_view);
        cancelButton = mBottomview.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        bottomDialog = new BottomSheetDialog(this);
        bottomDialog.setContentView(mBottomview);
    }

    /**
     * An answer is submitted only when the view's tag is an option whose id equals the view id,
     * and only for a non-guest user or a guest allowed to answer quizzes.
     */
    @Override
    public void onClick(View view) {
        QuizListingModel.QuizOptionsModel quizModel = (QuizListingModel.QuizOptionsModel) view.getTag();
        if (quizModel != null && view.getId() == quizModel.getId()) {
            if (!GuestUserCheckList.getInstance().isGuestUser(this) ||
                    GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().QuizAnswer, this)) {

                // The dialog stays up until the submit observer dismisses it.
                progressDialog = ProgressDialog.show(this, "", getString(R.string.submitting_answer_text), true);
                progressDialog.show();
                String option_id = String.valueOf(quizModel.getId());
                String quiz_id = String.valueOf(quizListingModel.getId());
                mViewModel.submitQuizDetail(option_id, quiz_id);
            }
        }
        // Cancel only closes the sheet; nothing is submitted.
        if (view.getId() == R.id.cancel_btn) {
            bottomDialog.dismiss();
        }
    }

    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showBottomSheetDialog();
        }

    };

    private void showBottomSheetDialog() {
        if (bottomDialog != null && !isFinishing()) {
            bottomDialog.show();
        }
    }


    /**
     * Orders options by id from highest to lowest, with equal ids comparing as 0.
     */
    public Comparator<QuizListingModel.QuizOptionsModel> distanceComparator = new Comparator<QuizListingModel.QuizOptionsModel>() {
        public int compare(QuizListingModel.QuizOptionsModel leftSide,
                           QuizListingModel.QuizOptionsModel rightSide) {

            return rightSide.getId() > leftSide.getId() ? 1 : (rightSide.getId() == leftSide.getId() ? 0 : -1);
        }

    };


    /**
     * Each detail emission replaces the model and renders the whole screen again.
     */
    @Override
    public void onChanged(QuizListingModel quizListingModel) {
        this.quizListingModel = quizListingModel;
        setupQuiz();
    }
}

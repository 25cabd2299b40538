package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** A quiz is fetched, answered from the bottom sheet's options, and the chosen answer is shown. */
@RunWith(AppRunner.class)
public class QuizJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void answersTheQuizWithTheTappedOption() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them
        QuizDetailActivity activity = (QuizDetailActivity) standIn.launch(
                new Intent(context, QuizDetailActivity.class).putExtra("QUIZ", "7"));
        standIn.idle();

        assertEquals("In which month of the Hijri calendar is Ramadan?",
                ((TextView) activity.findViewById(R.id.question_text_view)).getText().toString());
        activity.findViewById(R.id.submit_button).performClick();
        // The options are buttons whose ids are the option ids, listed 1, 2, 3 from the top.
        TextView ninth = activity.bottomDialog.findViewById(2);
        assertEquals("The 9th", ninth.getText().toString());
        ninth.performClick();
        standIn.idle();

        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.matches("POST backend\\.example/api/quiz/submit/userid/[^/]+/quizid/7/optionid/2 .*")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.answer_view).getVisibility());
        assertEquals("The 9th", ((TextView) activity.findViewById(R.id.answer_text_view)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.submit_button).getVisibility());
    }

    /** List: the quiz widget's list (as the services widget opens it) shows the quiz; a tap on it opens the quiz. */
    @Test
    public void listsTheQuizzesAndOpensOne() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn();
        QuizListActivity activity = (QuizListActivity) standIn.launch(
                new Intent(context, QuizListActivity.class).putExtra("Intent_Category_name", "Quiz"));
        standIn.idle();

        RecyclerView quizzes = activity.findViewById(com.garlaren.lordato.view.R.id.recycle_view);
        View row = quizzes.getChildAt(0);
        assertEquals("In which month of the Hijri calendar is Ramadan?",
                ((TextView) row.findViewById(R.id.place_description_text_view)).getText().toString());
        row.findViewById(R.id.quiz_text_views_layout).performClick();
        Intent quiz = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuizDetailActivity.class.getName(), quiz.getComponent().getClassName());
        assertTrue(quiz.getStringExtra(context.getString(R.string.quiz_title)).contains("\"Id\":\"7\""));
    }
}

package com.lordato.view.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** Job 5 (onboarding): the slides turn by themselves every 3 s; skip leaves them for GetStarted. */
@RunWith(AppRunner.class)
public class OnBoardingJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void slidesTurnThenSkipOpensGetStarted() throws InterruptedException {
        Activity onBoarding = standIn.launch(new Intent(RuntimeEnvironment.getApplication(), OnBoardingActivity.class));
        ViewPager pager = onBoarding.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());

        // the slide show's timer runs in real time (first turn after 3 s)
        long end = System.currentTimeMillis() + 10_000;
        while (pager.getCurrentItem() < 1 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, pager.getCurrentItem());

        onBoarding.findViewById(R.id.tvSkip).performClick();
        Intent next = shadowOf(onBoarding).getNextStartedActivity();
        assertEquals(String.valueOf(next), GetStartedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(onBoarding.isFinishing());
    }
}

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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Timer;
import java.util.TimerTask;

import standin.AppRunner;
import standin.StandIn;

/** Job 5 (onboarding): the slides turn by themselves every 3 s; skip leaves them for GetStarted. */
@RunWith(AppRunner.class)
public class OnBoardingJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void slidesTurnThenSkipOpensGetStarted() {
        ActivityController<OnBoardingActivity> controller = Robolectric.buildActivity(OnBoardingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnBoardingActivity.class));
        Ticks ticks = new Ticks();
        controller.get().getTimer().cancel();
        controller.get().setTimer(ticks); // the test runs the slide show's ticks (a java.util.Timer ticks in real time)
        Activity onBoarding = controller.setup().get();
        ViewPager pager = onBoarding.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("first turn after 3 s, then every 3 s", "3000 3000", ticks.delay + " " + ticks.period);

        ticks.task.run(); // the first tick, on the timer's thread in the app
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());

        onBoarding.findViewById(R.id.tvSkip).performClick();
        Intent next = shadowOf(onBoarding).getNextStartedActivity();
        assertEquals(String.valueOf(next), GetStartedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(onBoarding.isFinishing());
    }

    /** Keeps the task that the screen schedules instead of running it on a clock. */
    private static final class Ticks extends Timer {
        TimerTask task;
        long delay, period;

        @Override
        public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
            this.task = task;
            this.delay = delay;
            this.period = period;
        }
    }
}

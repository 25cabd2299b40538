package com.lordato.view.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import standin.AppRunner;
import standin.StandIn;

/** Onboarding: the slides turn by themselves every 3 s; skip leaves them for GetStarted. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
public class OnBoardingJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Skip's colour against the pixels behind it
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
        shadowOf(Looper.getMainLooper()).idle();
        TextView skip = onBoarding.findViewById(R.id.tvSkip);
        skipReads(skip, 0);

        ticks.task.run(); // the first tick, on the timer's thread in the app
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the slide's scroll ends
        assertEquals(1, pager.getCurrentItem());
        skipReads(skip, 1);
        ticks.task.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, pager.getCurrentItem());
        skipReads(skip, 2);

        standIn.tap(onBoarding, skip);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(onBoarding).getNextStartedActivity();
        assertEquals(String.valueOf(next), GetStartedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(onBoarding.isFinishing());
    }

    /** Skip's words against the pixel just inside its padding (the slide or bar behind it): a contrast of 3:1 at least. */
    private static void skipReads(TextView skip, int slide) {
        View root = skip.getRootView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        skip.getLocationInWindow(at);
        float words = Color.luminance(skip.getCurrentTextColor()), behind = Color.luminance(screen.getPixel(at[0] + 2, at[1] + 2));
        assertTrue("Skip on slide " + slide + ": " + words + " on " + behind,
                (Math.max(words, behind) + 0.05) / (Math.min(words, behind) + 0.05) >= 3);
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

package com.lordato.view.services.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrirex.IMManager;
import com.lordato.adapters.pagerAdapter.RewardPagerAdapter;
import com.lordato.fragment.rewards.RewardHistoryFragment;
import com.lordato.fragment.rewards.RewardInformationFragment;
import com.lordato.fragment.rewards.RewardProgramFragment;
import com.lordato.layouts.FancyDrawableButton;
import com.lordato.model.PhoneBookContacts;
import com.lordato.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import com.lordato.view.services.SignedInScreen;
import standin.AppRunner;

import standin.StandIn;

/** The cash-points screen asks the rewards host for the user's points and shows them; each tab opens the page it names, and the Rewards tab lists the program's rewards, one of which the user redeems by a tap on its button; a dialog says what was redeemed and its Done button closes it. */
@RunWith(AppRunner.class)
public class RewardJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void showsTheUsersPointsFromTheRewardsHost() {
        standIn.signIn("u1");
        PhoneBookContacts me = IMManager.getIMManager().getContactById("u1"); // the user's details, as the sign-in keeps them
        me.setCountryId("3");
        me.setMobilePhone("+4512345678"); // redeeming asks for a phone number and an email
        me.setEmail("u1@mail.example");
        IMManager.getIMManager().saveContactById(me);
        RewardActivity activity = SignedInScreen.open(standIn, RewardActivity.class, "GET rewards.example/UserRewardPoints/3/");
        assertEquals("120 Pts", ((TextView) activity.findViewById(R.id.points_score)).getText().toString());

        // each tab opens the page its label names
        ViewPager pager = activity.findViewById(R.id.reward_pager);
        Map<Class<?>, Integer> names = Map.of(RewardInformationFragment.class, R.string.reward_information_title,
                RewardProgramFragment.class, R.string.rewards_tab_title, RewardHistoryFragment.class, R.string.d_reward_history);
        for (int id : new int[]{R.id.button_one, R.id.button_two, R.id.button_three}) {
            TextView tab = activity.findViewById(id);
            tab.performClick();
            Class<?> page = ((RewardPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getClass();
            assertEquals(page.getSimpleName(), activity.getString(names.get(page)), tab.getText().toString());
        }

        // the Rewards tab lists the rewards of the program that the host sends
        activity.findViewById(R.id.button_two).performClick();
        standIn.idle();
        RecyclerView list = ((RewardPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.recycle_view);
        List<String> rewards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rewards.add(((TextView) list.getChildAt(i).findViewById(R.id.redeem_title_tv)).getText().toString());
        }
        assertEquals(List.of("Cinema ticket", "Dinner voucher"), rewards);

        // a touch on the first reward's button, where it is drawn in the list, redeems it on the rewards host (the
        // list's touch: the host draws no frames, so the pager's smooth scroll to the tab's page never ends here)
        View redeem = list.getChildAt(0).findViewById(R.id.redeem_fancy_button);
        int[] at = new int[2], origin = new int[2];
        redeem.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + redeem.getWidth() / 2f, y = at[1] - origin[1] + redeem.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        standIn.idle();
        String redeemed = standIn.backend().stored("rewards.example/RedeemUserPoints/3");
        assertTrue(redeemed, redeemed.contains("\"ItemIds\":[11]") && redeemed.contains("\"ProgramId\":1"));

        // the host's answer opens the success dialog, which says what was spent on what; its Done button closes it
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done != null && done.isShowing());
        assertEquals("Reward redeemed", ((TextView) done.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("You redeemed 100 points for Cinema ticket", ((TextView) done.findViewById(R.id.reward_text_view)).getText().toString());
        FancyDrawableButton close = done.findViewById(R.id.done_button);
        assertEquals("Done", close.getText().toString());
        standIn.tap(done, close);
        standIn.idle();
        assertFalse(done.isShowing());
    }

    /** The History tab asks the rewards host for the user's transactions in the app's language. */
    @Test
    public void historyIsAskedInTheAppsLanguage() {
        RewardActivity activity = SignedInScreen.open(standIn, RewardActivity.class, "GET rewards.example/UserRewardPoints/");
        activity.findViewById(R.id.button_three).performClick();
        standIn.idle();
        String asked = standIn.backend().stored("rewards.example/userrewardtransactions");
        assertTrue(asked, asked.contains("\"LanguageId\":1"));
    }
}

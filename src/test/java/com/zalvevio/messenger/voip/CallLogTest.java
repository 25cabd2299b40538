package com.zalvevio.messenger.voip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lordato.view.R;
import com.zalvevio.ChatHost;
import com.zalvevio.contact.ContactsActivity;
import com.zalvevio.messenger.MessengerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppRunner;

/**
 * Job: the call log, the messenger's second tab. No code of the app records a call (there is no call engine), so the
 * log is empty; its button starts a conversation from the contacts, and back returns to the chats.
 */
@RunWith(AppRunner.class)
public class CallLogTest {

    @Rule
    public ChatHost chat = new ChatHost("1001");

    @Test
    public void callsTabShowsTheEmptyLog() {
        Context context = ChatHost.signInToChat("1001");
        MessengerActivity messenger = (MessengerActivity) chat.launch(new Intent(context, MessengerActivity.class));
        TabLayout tabs = messenger.findViewById(R.id.tabLayout);
        assertEquals(messenger.getString(R.string.calls), tabs.getTabAt(1).getText().toString());
        chat.tap(messenger, tabs.getTabAt(1).view);
        chat.idle();
        assertEquals(1, ((ViewPager) messenger.findViewById(R.id.viewPager)).getCurrentItem());

        View log = null;
        for (Fragment page : messenger.getSupportFragmentManager().getFragments()) {
            if (page instanceof CallsFragment) log = page.requireView();
        }
        assertEquals(0, ((RecyclerView) log.findViewById(R.id.rv)).getAdapter().getItemCount());
        log.findViewById(R.id.fab).performClick();
        assertEquals(ContactsActivity.class.getName(), shadowOf(messenger).getNextStartedActivity().getComponent().getClassName());

        messenger.onBackPressed();
        assertEquals(0, ((ViewPager) messenger.findViewById(R.id.viewPager)).getCurrentItem());
    }
}

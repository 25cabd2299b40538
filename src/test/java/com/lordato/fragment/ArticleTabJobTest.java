package com.lordato.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordato.model.BottomTabModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.AppRunner;
import standin.StandIn;

/** A dynamic tab of the tab settings (widget tab 0, no sub-widgets) lists its widget's articles. */
@RunWith(AppRunner.class)
public class ArticleTabJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void theDynamicTabListsTheWidgetsArticles() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn();
        ArrayList<BottomTabModel> tabs = new Gson().fromJson("[{\"Id\":30,\"TabKey\":7,\"Name\":\"Articles\",\"SortOrder\":1,\"TabIconUrl\":\"\","
                + "\"WidgetId\":905,\"WidgetTab\":0,\"TabMeta\":{\"WidgetName\":\"Articles\",\"SubWidgetList\":false}}]",
                new TypeToken<ArrayList<BottomTabModel>>() {}.getType());
        LocalCacheDataHandler.saveTabSettings(tabs);
        Activity host = standIn.launch(new Intent(context, DashboardTabFragmentActivity.class));
        standIn.idle();

        assertTrue(standIn.backend().stored("backend.example/api/news").contains("905"));
        RecyclerView list = host.findViewById(R.id.dynamic_listing_recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Charity run", ((TextView) list.getChildAt(1).findViewById(R.id.dynamic_listing_title_textView)).getText().toString());
    }
}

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
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.AppRunner;
import standin.StandIn;

/** A dynamic tab of the tab settings (widget tab 0, no sub-widgets) lists its widget's articles. */
@RunWith(AppRunner.class)
public class ArticleTabJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** The Articles tab (widget 905) of the tab settings, opened signed in, with its list laid out. */
    private static RecyclerView openArticlesTab(StandIn host) {
        Context context = RuntimeEnvironment.getApplication();
        host.signIn();
        ArrayList<BottomTabModel> tabs = new Gson().fromJson("[{\"Id\":30,\"TabKey\":7,\"Name\":\"Articles\",\"SortOrder\":1,\"TabIconUrl\":\"\","
                + "\"WidgetId\":905,\"WidgetTab\":0,\"TabMeta\":{\"WidgetName\":\"Articles\",\"SubWidgetList\":false}}]",
                new TypeToken<ArrayList<BottomTabModel>>() {}.getType());
        LocalCacheDataHandler.saveTabSettings(tabs);
        Activity activity = host.launch(new Intent(context, DashboardTabFragmentActivity.class));
        host.idle();
        RecyclerView list = activity.findViewById(R.id.dynamic_listing_recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void theDynamicTabListsTheWidgetsArticles() {
        RecyclerView list = openArticlesTab(standIn);

        assertTrue(standIn.backend().stored("backend.example/api/news").contains("905"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Charity run", ((TextView) list.getChildAt(1).findViewById(R.id.dynamic_listing_title_textView)).getText().toString());
    }

    /** Shown as a feed (view mode 1), a like on an article (4 likes) still shows 5 when its row is bound again, as a scroll back to it binds it. */
    @Test
    public void anArticlesLikeShowsWhenItsRowIsBoundAgain() throws Throwable {
        StandIn host = new StandIn("src/test/resources/b5/data"); // the widget's view mode is 1
        host.apply(new Statement() {
            @Override
            public void evaluate() {
                RecyclerView list = openArticlesTab(host);
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
                row.itemView.findViewById(R.id.like_image_button).performClick();
                host.idle();
                ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(row, 0);
                assertEquals("5 " + RuntimeEnvironment.getApplication().getString(R.string.likes) + " ", ((TextView) row.itemView.findViewById(R.id.like_tv)).getText().toString());
            }
        }, Description.EMPTY).evaluate();
    }
}

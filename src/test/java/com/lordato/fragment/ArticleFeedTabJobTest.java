package com.lordato.fragment;

import static org.junit.Assert.assertEquals;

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

/** A dynamic tab whose widget shows its articles as a feed (view mode 1): each article has a like button. */
@RunWith(AppRunner.class)
public class ArticleFeedTabJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b5/data"); // the widget's view mode is 1

    /** A like on an article (4 likes) still shows 5 when its row is bound again, as a scroll back to it binds it. */
    @Test
    public void anArticlesLikeShowsWhenItsRowIsBoundAgain() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn();
        ArrayList<BottomTabModel> tabs = new Gson().fromJson("[{\"Id\":30,\"TabKey\":7,\"Name\":\"Articles\",\"SortOrder\":1,\"TabIconUrl\":\"\","
                + "\"WidgetId\":905,\"WidgetTab\":0,\"TabMeta\":{\"WidgetName\":\"Articles\",\"SubWidgetList\":false}}]",
                new TypeToken<ArrayList<BottomTabModel>>() {}.getType());
        LocalCacheDataHandler.saveTabSettings(tabs);
        Activity host = standIn.launch(new Intent(context, DashboardTabFragmentActivity.class));
        standIn.idle();
        RecyclerView list = host.findViewById(R.id.dynamic_listing_recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);

        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        row.itemView.findViewById(R.id.like_image_button).performClick();
        standIn.idle();
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(row, 0);
        assertEquals("5 " + context.getString(R.string.likes) + " ", ((TextView) row.itemView.findViewById(R.id.like_tv)).getText().toString());
    }
}

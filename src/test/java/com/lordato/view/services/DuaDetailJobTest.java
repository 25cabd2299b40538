/*
 * Shows the dua detail screen with no backend. The screen reads the picked dua from the static
 * Globel_Endorsement.duaDetailModel, so the test fills that field from JSON before it builds the
 * activity. It then checks that the header shows the category name from the extra and that the
 * first row shows the translation and the reference.
 */
package com.lordato.view.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lordato.model.DuaModel;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;

/** The dua picked in the list (handed on as the list's adapter does) is shown in full under its category. */
@RunWith(AppRunner.class)
public class DuaDetailJobTest {

    @Test
    public void showsThePickedDua() {
        // The field must be set before setup runs onCreate, which reads it to fill the list.
        Globel_Endorsement.duaDetailModel = new Gson().fromJson("{\"ID\":3,\"Title\":\"Before meals\",\"Dua\":\"(dua text)\","
                + "\"Translation\":\"(translation)\",\"Pronounciation\":\"(pronunciation)\",\"Reference\":\"Book 1, no. 2\"}", DuaModel.class);

        // setup takes the activity through create, start and resume, so its views exist when they
        // are looked up.
        DuaDetailActivity activity = Robolectric.buildActivity(DuaDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DuaDetailActivity.class)
                        .putExtra("Intent_Category_name", "Daily duas")).setup().get();

        assertEquals("Daily duas", ((TextView) activity.findViewById(com.garlaren.lordato.view.R.id.textview)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.d_dua_detail_recycler_view);
        // Layout creates the row views; getChildAt(0) is then the only dua's row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals("(translation)", ((TextView) list.getChildAt(0).findViewById(R.id.translation_text_view)).getText().toString());
        assertEquals("Book 1, no. 2", ((TextView) list.getChildAt(0).findViewById(R.id.reference_text_view)).getText().toString());
    }
}

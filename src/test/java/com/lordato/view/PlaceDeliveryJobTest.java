/*
 * Gives the delivery screen its link list through the SharedInstance map under
 * "PLACE_DELIVER_DATA" and its header text through an intent extra under the same key. The test
 * then checks the header, the first list row, and that a tap starts WebViewActivity with the
 * link's purchase URL. It finishes with the header's back button.
 */
package com.lordato.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.application.SharedInstance;
import com.lordato.model.PlaceDeliveryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.AppRunner;

/** A restaurant's delivery links are listed and a tap opens the link's page. */
@RunWith(AppRunner.class)
public class PlaceDeliveryJobTest {

    @Test
    public void listsTheLinksAndOpensTheTappedOne() {
        PlaceDeliveryModel link = new PlaceDeliveryModel();
        link.setTitle("Home delivery");
        link.setDescription("30 minutes");
        link.setPurchaseURL("https://delivery.example/order");
        ArrayList<PlaceDeliveryModel> links = new ArrayList<>();
        links.add(link);
        // The list is placed before the activity is built; the row checked below comes from this
        // entry.
        SharedInstance.getInstance().getSharedHashMap().put("PLACE_DELIVER_DATA", links);

        PlaceDeliveryActivity activity = Robolectric.buildActivity(PlaceDeliveryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlaceDeliveryActivity.class)
                        .putExtra("PLACE_DELIVER_DATA", "Order online")).setup().get();

        assertEquals("Order online", ((TextView) activity.findViewById(com.garlaren.lordato.view.R.id.textview)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A RecyclerView creates no child views until it is measured and laid out; 480x800 leaves
        // room for the single row, so getChildAt(0) is present.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Home delivery", ((TextView) list.getChildAt(0).findViewById(R.id.item_txt_title)).getText().toString());

        list.getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The URL reaches WebViewActivity under "offerEventUrl", not under the model's own field
        // name.
        assertEquals("https://delivery.example/order", opened.getStringExtra("offerEventUrl"));

        activity.findViewById(com.garlaren.lordato.view.R.id.left_button_header).performClick();
        // After the header's left button the shared entry is gone, so a later screen does not find
        // this list.
        assertNull(SharedInstance.getInstance().getSharedHashMap().get("PLACE_DELIVER_DATA"));
    }
}

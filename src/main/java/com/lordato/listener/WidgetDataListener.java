/*
 * Delivers a list of HomeWidgetModel items, or an error string.
 */
package com.lordato.listener;

import com.lordato.model.HomeWidgetModel;

import java.util.ArrayList;

public interface WidgetDataListener {
    void onDataReceived(ArrayList<HomeWidgetModel> homeWidgetModels);

    void onError(String errors);
}

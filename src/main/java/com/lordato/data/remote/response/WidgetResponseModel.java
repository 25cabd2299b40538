/*
 * Carries only a list of widget sections, the same list ServicesResponseModel also offers among
 * its many other sections; the list stays null when the reply has none.
 */
package com.lordato.data.remote.response;

import com.lordato.model.HomeWidgetModel;

import java.util.ArrayList;

public class WidgetResponseModel extends AbstractApiResponse {

	private ArrayList<HomeWidgetModel>	WidgetSections;

	public ArrayList<HomeWidgetModel> getWidgetSections() {
		return WidgetSections;
	}

	public void setWidgetSections(ArrayList<HomeWidgetModel> widgetSections) {
		WidgetSections = widgetSections;
	}

}

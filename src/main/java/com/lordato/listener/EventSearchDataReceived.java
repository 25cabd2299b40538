/*
 * Event object that pairs a list of SearchModel results with a request type string, so a receiver
 * can tell which request the results answer.
 */
package com.lordato.listener;

import com.lordato.model.SearchModel;

import java.util.ArrayList;

public class EventSearchDataReceived {
    private ArrayList<SearchModel> modelList;
    private String requestType;

    public EventSearchDataReceived(ArrayList<SearchModel> dataModels, String requestType){
        // Keeps the caller's list reference, not a copy, so later edits to that list show through
        // getModelList.
        this.modelList = dataModels;
        this.requestType = requestType;
    }
    public String getRequestType() {
        return requestType;
    }

    public ArrayList<SearchModel> getModelList() {
        return modelList;
    }
}

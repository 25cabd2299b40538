/*
 * Handles the getAttributes command. It reads the push's attributes value as a JSON array of
 * strings and sends a request for those attributes through the request manager.
 */
package com.pushwoosh.notification.handlers.message.system;

import android.os.Bundle;
import android.text.TextUtils;

import com.pushwoosh.internal.network.NetworkModule;
import com.pushwoosh.internal.network.RequestManager;
import com.pushwoosh.notification.PushBundleDataProvider;
import com.pushwoosh.repository.GetAttributesRequest;

import java.util.ArrayList;

import org.json.JSONArray;

class GetAttributesHandler extends CommandMessageHandler {
    @Override
    protected boolean handleCommand(Bundle pushBundle, String command) {
        if (TextUtils.equals("getAttributes", command)) {
            String attributes = PushBundleDataProvider.getAttributes(pushBundle);

            ArrayList<String> attributesList = new ArrayList<>();
            try {
                // If the value isn't a valid JSON array, parsing stops there and the request is
                // still sent with the strings read so far, possibly none.
                JSONArray jsonArray = new JSONArray(attributes);
                for (int i = 0; i < jsonArray.length(); i++) {
                    attributesList.add(jsonArray.getString(i));
                }
            } catch (Exception e) {
                //ignore
            }

            GetAttributesRequest getTagsRequest = new GetAttributesRequest(attributesList);

            RequestManager requestManager = NetworkModule.getRequestManager();
            // With no request manager, returning false leaves the push unclaimed so later handlers
            // still process it.
            if (requestManager == null) {
                return false;
            }
            requestManager.sendRequest(getTagsRequest);

            return true;
        }

        return false;
    }
}

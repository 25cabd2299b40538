/*
 * Delivers a DuaResponseModel on success, or an error string otherwise.
 */
package com.lordato.listener;

import com.lordato.data.remote.response.DuaResponseModel;

public interface DuasListener {
    void onSuccess(DuaResponseModel duaResponseModel);
    void onError(String errors);
}

package com.dradetra.musictok.SimpleClasses;

import java.util.ArrayList;

/**
 * Result of an ApiRequest call: the response body on success or failure, or a parsed list.
 */
public interface API_CallBack {

    void OnSuccess(String responce);

    default void OnFail(String responce) {
    }

    default void ArrayData(ArrayList<Object> arrayList) {
    }
}

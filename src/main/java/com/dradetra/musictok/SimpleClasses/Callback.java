package com.dradetra.musictok.SimpleClasses;

/**
 * Receives the raw response body of an ApiRequest call.
 */
public interface Callback {

    void Responce(String resp);
}

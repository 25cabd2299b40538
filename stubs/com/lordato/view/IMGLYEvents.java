// Stand-in for the class that the img.ly photo editor's annotation processor generates into the app's package (the
// editor is an engine that is not served or rebuilt): the base of BuildConfig's processor hook, carrying no events.
package com.lordato.view;

class IMGLYEvents {
    IMGLYEvents(Object stateHandler) {
    }
}

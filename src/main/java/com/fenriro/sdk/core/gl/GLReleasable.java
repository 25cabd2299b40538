package com.fenriro.sdk.core.gl;

/**
 * An object holding GL resources that must be freed on the thread of its GL context.
 */
public interface GLReleasable {
    void release();
}

package com.lordato.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options of the app's Glide requests (GlideRequests keeps its defaults as this type).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}

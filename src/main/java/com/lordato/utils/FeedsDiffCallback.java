/*
 * Declares the FeedsDiffCallback type, which holds no fields or methods.
 */
package com.lordato.utils;

public class FeedsDiffCallback {
}

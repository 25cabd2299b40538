package com.lordato.view.notification

/**
 * Distinct key strings, so values stored under them never collide.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

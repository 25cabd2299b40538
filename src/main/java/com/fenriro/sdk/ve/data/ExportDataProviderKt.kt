/*
 * Top-level string constant, exposed to Java under the ExportDataProviderKt class name.
 */
@file:JvmName("ExportDataProviderKt")

package com.fenriro.sdk.ve.data

const val EXTRA_EXPORTED_SUCCESS = "EXTRA_EXPORTED_SUCCESS"

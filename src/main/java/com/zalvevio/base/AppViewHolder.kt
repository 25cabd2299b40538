/*
 * Generic row holder whose containerView lets synthetic view lookups be cached per row.
 */
package com.zalvevio.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

class AppViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer

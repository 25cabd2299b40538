/*
 * Common base for plain RecyclerView adapters using AppViewHolder rows.
 */
package com.zalvevio.base

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewAdapter : RecyclerView.Adapter<AppViewHolder>()

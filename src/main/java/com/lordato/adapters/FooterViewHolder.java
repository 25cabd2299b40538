/*
 * A plain holder for the loading footer row, which binds no data.
 */
package com.lordato.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FooterViewHolder extends RecyclerView.ViewHolder {

    public FooterViewHolder(View itemView) {
        super(itemView);
    }
}

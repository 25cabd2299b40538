/*
 * Lets a list item ask its host to start an Intent, either plainly or for a result, passing a View
 * and the item position.
 */
package com.lordato.listener;

import android.content.Intent;
import android.view.View;

public interface RecyclerViewItemClickListener {

    public void startActivity(View view, Intent i, int position);

    public void startActivityForResult(View view, Intent i, int requestCode, int position);
}

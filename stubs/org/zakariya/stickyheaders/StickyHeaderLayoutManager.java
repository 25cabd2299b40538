// Stand-in for the stickyheaders library (not served): a sectioned list adapter; section headers scroll with the rows.
package org.zakariya.stickyheaders;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list layout for SectioningAdapter.
 */
public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public StickyHeaderLayoutManager() {
        super(null);
    }
}

package com.lordato.layouts;

/**
 * The fast-scroll handle of FastScrollRecyclerView. An adapter that implements SectionIndexer
 * labels the handle with the section of the row under it.
 */
public class FastScroller {

    public interface SectionIndexer {
        String getSectionText(int position);
    }
}

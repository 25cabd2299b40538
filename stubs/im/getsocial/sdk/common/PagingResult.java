// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk.common;

import java.util.List;

public class PagingResult<T> {
    private final List<T> entries;
    private final String nextCursor;

    public PagingResult(List<T> entries, String nextCursor) {
        this.entries = entries;
        this.nextCursor = nextCursor;
    }

    public List<T> getEntries() {
        return entries;
    }

    public String nextCursor() {
        return nextCursor;
    }

    public boolean isLastPage() {
        return nextCursor == null;
    }
}

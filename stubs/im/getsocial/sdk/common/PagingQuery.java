// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk.common;

public class PagingQuery<Q> {
    private final Q query;
    private final String cursor;

    public PagingQuery(Q query) {
        this(query, null);
    }

    private PagingQuery(Q query, String cursor) {
        this.query = query;
        this.cursor = cursor;
    }

    public PagingQuery<Q> next(String nextCursor) {
        return new PagingQuery<>(query, nextCursor);
    }
}

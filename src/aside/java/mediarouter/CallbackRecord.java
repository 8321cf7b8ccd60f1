/*
 * Pairs a callback with its router; selector starts as EMPTY, so it is never null after
 * construction, and flags and timestamp start at zero.
 */
package mediarouter;

public final class CallbackRecord {
    public final Callback callback;
    public int flags;
    public final MediaRouter router;
    public MediaRouteSelector selector;
    public long timestamp;

    public CallbackRecord(MediaRouter mediaRouter, Callback callback) {
        this.router = mediaRouter;
        this.callback = callback;
        this.selector = MediaRouteSelector.EMPTY;
    }
}

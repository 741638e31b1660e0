/* Stand-in for Play services' PendingResult: the stand-ins do their work when called (the app calls them off the main
   thread), so the result is ready and await() hands it back. */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }
}

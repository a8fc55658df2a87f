package com.google.android.gms.common.api;

/** Stand-in for Play services' pending result: the stand-in server has answered already, so the callback gets it at once. */
public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        // Calls back at once inside this call; Play services posts the callback to the main
        // thread.
        callback.onResult(mResult);
    }
}

package com.google.example.games.basegameutils;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for the Play Games sign-in helper (a sign-in service, not rebuilt): sign-in always succeeds. */
public class GameHelper {
    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final GameHelperListener mListener;
    private final GoogleApiClient mApiClient = new GoogleApiClient();

    public GameHelper(GameHelperListener listener) {
        mListener = listener;
    }

    public GoogleApiClient getApiClient() {
        return mApiClient;
    }

    /**
     * Succeeds at once; the real helper shows sign-in and may fail.
     */
    public void beginUserInitiatedSignIn() {
        mListener.onSignInSucceeded();
    }
}

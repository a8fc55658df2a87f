package com.unity3d.ads.android;

import android.app.Activity;

/**
 * Stand-in for the Unity Ads SDK (an ad service, not rebuilt): no real ads. init with a game ID
 * readies one ad; show() plays its video to the end at once, and the ad stays on screen until hide().
 */
public class UnityAds {
    private static IUnityAdsListener sListener;
    private static boolean sReady;
    private static boolean sShowing;
    private static String sZone;

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        sListener = listener;
        // Unity game IDs are numbers; any other ID fails to fetch ads.
        sReady = gameId.matches("[0-9]+");
        if (sReady) {
            listener.onFetchCompleted();
        } else {
            listener.onFetchFailed();
        }
    }

    public static void setListener(IUnityAdsListener listener) {
        sListener = listener;
    }

    /**
     * Does nothing here; the real SDK records the given activity as current.
     */
    public static void changeActivity(Activity activity) {
    }

    public static boolean canShow() {
        return sReady && !sShowing;
    }

    public static void setZone(String zoneId) {
        sZone = zoneId;
    }

    public static void show() {
        if (!canShow()) {
            return;
        }
        sShowing = true;
        sListener.onShow();
        sListener.onVideoStarted();
        sListener.onVideoCompleted(sZone, false);
    }

    /** The player's close: ends the ad on screen. */
    public static void hide() {
        if (sShowing) {
            sShowing = false;
            sListener.onHide();
        }
    }
}

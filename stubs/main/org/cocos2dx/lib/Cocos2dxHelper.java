package org.cocos2dx.lib;

import android.app.Activity;

/** Stand-in for cocos2d-x's engine helper: it only keeps the engine's activity. */
public class Cocos2dxHelper {
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}

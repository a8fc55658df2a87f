/*
 * Wraps Unity Ads rewarded video in one lazily created object that native code drives through
 * static calls. setup(String) stores the game ID and initializes the SDK with this object as
 * listener, and onResume re-binds the SDK to the current activity. show() clears the success flag,
 * checks readiness, calls native startProcess and plays the "rewardedVideoZone" zone, or shows an
 * alert instead. onVideoCompleted sets the flag only for an unskipped video, and onHide calls
 * native stopProcess and then rewardCallback only when the flag is set.
 */
package elviTec.data;

import android.util.Log;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import elviTec.utils.KKJSystemUtils;

import org.cocos2dx.cpp.AppActivity;

public class KKJAdsUnity implements IUnityAdsListener {
    /** Public Instance */

    public boolean isSetup;
    /**
     * Read by onHide to decide whether to reward; only onVideoCompleted sets it and only show()
     * clears it.
     */
    public boolean isSuccessViewing;
    public String gameID;

    public void setup() {
        isSetup = true;

        // Needs AppActivity.instance to exist, because the SDK is bound to that activity.
        UnityAds.init(AppActivity.instance, gameID , this);
        UnityAds.setListener(this);
    }

    public void onResume() {
        // Re-points the SDK at AppActivity.instance and re-registers this object so callbacks keep
        // reaching it after the activity resumes.
        UnityAds.changeActivity(AppActivity.instance);
        UnityAds.setListener(this);
    }

    @Override
    public void onHide() {
        // Ends the native busy state begun in show() whether or not a reward follows.
        stopProcess();

        if( this.isSuccessViewing == true ) {
            rewardCallback();
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onVideoStarted() {
        Log.d("#####[KKJAdsUnity]", "Video Started!");
    }

    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {
        // A skipped video leaves the flag false, so the following onHide grants nothing.
        if( skipped == false ) {
            this.isSuccessViewing = true;
        }

        Log.d("#####[KKJAdsUnity]", "Video Completed ~");
    }

    @Override
    public void onFetchCompleted() {
    }

    @Override
    public void onFetchFailed() {
    }

    /** Instance Methods */

    private static volatile KKJAdsUnity instance = null;
    /**
     * Double-checked locking on a volatile field, so concurrent first callers share a single
     * instance.
     */
    public static KKJAdsUnity getInstance() {
        if (instance== null) {
            synchronized(KKJAdsUnity.class) {
                if (instance == null) {
                    instance = new KKJAdsUnity();
                }
            }
        }

        return instance;
    }

    /**
     * After clearing, getInstance builds a fresh object with isSetup false and no game ID, so
     * setup must run again before show works.
     */
    public static void clearInstance() {
        if( instance != null ) {
            instance = null;
        }
    }

    /** Class Methods */

    public static void setup(String aID) {
        Log.d("#####[KKJAdsUnity]", "setup :" +aID);
        // Each getInstance call returns the same object, so the ID stored here is the one the
        // instance setup passes to UnityAds.init.
        getInstance().gameID = aID;
        getInstance().setup();
    }

    public static void show() {
        // Reset before the check so success from an earlier video cannot reward this one.
        getInstance().isSuccessViewing = false;

        // On the failure branch startProcess is not called, so no matching stopProcess is
        // expected.
        if (getInstance().isSetup  && UnityAds.canShow() ){
            startProcess();

            UnityAds.setZone("rewardedVideoZone");
            UnityAds.show();
        }
        else {
            Log.d("#####[KKJAdsUnity]", "show Error !!!");
            KKJSystemUtils.showAlert("Cannot connect to the video", "Please try again later", "", "OK", "", null);
        }
    }

    public static void hide() {
        Log.d("#####[KKJAdsUnity]", "hide");
        UnityAds.hide();
    }

    /** Native Methods */

    native public static void rewardCallback();
    native public static void startProcess();
    native public static void stopProcess();


}

/*
 * Hosts the game and passes the activity's lifecycle events to the ad, billing and game-service
 * singletons. onCreate publishes the activity in the static instance so other code can reach it
 * without a reference. It also builds the sign-in helper with this activity as its listener.
 * Sign-in results set isPlayGameConnected, and a success also notifies the game service.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.google.example.games.basegameutils.GameHelper;

import elviTec.data.KKJAdsUnity;
import elviTec.data.KKJGameServiceGoogle;
import elviTec.data.KKJPaymentGoogle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity implements GameHelper.GameHelperListener {
    public static AppActivity instance;

    public boolean isPlayGameConnected;

    private GameHelper mGameHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the helper is built; a later activity's onCreate overwrites it.
        instance = this;
        mGameHelper = new GameHelper(this);
    }

    public GameHelper getGameHelper() {
        return mGameHelper;
    }

    @Override
    protected void onResume() {
        super.onResume();
        KKJAdsUnity.getInstance().onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Billing receives each activity result after the base class has handled it.
        KKJPaymentGoogle.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The ad and billing singletons are cleared before the base teardown runs.
        KKJAdsUnity.clearInstance();
        KKJPaymentGoogle.clearInstance();
        super.onDestroy();
    }

    @Override
    public void onSignInSucceeded() {
        isPlayGameConnected = true;
        KKJGameServiceGoogle.connectCallback();
    }

    @Override
    public void onSignInFailed() {
        isPlayGameConnected = false;
    }
}

package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;

import elviTec.data.KKJAdsUnity;
import elviTec.data.KKJGameServiceGoogle;
import elviTec.data.KKJPaymentGoogle;
import elviTec.utils.KKJSystemUtils;
import elviTec.utils.KKJUtils;

import org.junit.Test;

import util.IabHelper;

/** The start: AppActivity comes up, and the game's C++ part plays once through each job. Run by the README's start command. */
public class StartExample extends GameRun {
    @Test
    public void play() throws Exception {
        // Both the static instance and the engine context are set by onCreate during GameRun's
        // setup.
        System.out.println("started " + AppActivity.instance + ", engine context " + org.cocos2dx.lib.Cocos2dxActivity.getContext());
        System.out.println("document path: " + KKJSystemUtils.getAppDocumentPath());
        System.out.println("build version: " + KKJSystemUtils.getBuildVersion());
        System.out.println("leaderboard_high_score: " + KKJUtils.getResourceString("leaderboard_high_score", "string"));

        KKJSystemUtils.showAlertWithNativeCallback("Quit?", "Progress is saved", "No", "Yes", "");
        // Pressing the positive button answers the alert, and its native callback receives -1.
        press(DialogInterface.BUTTON_POSITIVE);
        KKJSystemUtils.playDeviceVibrate();
        System.out.println("vibrated ms: " + shadowOf((Vibrator) AppActivity.instance.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        KKJSystemUtils.sharePost("I scored 120!", "");
        // sharePost with no image still starts a chooser, read here from the activity's shadow.
        Intent chooser = shadowOf(AppActivity.instance).getNextStartedActivity();
        System.out.println("started " + chooser + " with " + chooser.getParcelableExtra(Intent.EXTRA_INTENT));

        KKJAdsUnity.setup("1234567");
        KKJAdsUnity.show();
        KKJAdsUnity.hide();

        KKJGameServiceGoogle.connect();
        KKJGameServiceGoogle.saveScore(120, "leaderboard_high_score");
        // 80 is below the 120 already kept, so the load reports 120.
        KKJGameServiceGoogle.saveScore(80, "leaderboard_high_score");
        KKJGameServiceGoogle.loadScore("leaderboard_high_score");
        KKJGameServiceGoogle.showLeaderboard();
        System.out.println("started " + shadowOf(AppActivity.instance).getNextStartedActivity());

        // Products are listed in the in-memory store before the wrapper registers and queries
        // them.
        IabHelper.listProduct("com.game.gem", "Gem", "$0.99", "10 gems");
        IabHelper.listProduct("com.game.noads", "No Ads", "$1.99", "Ads removed");
        KKJPaymentGoogle.setLicenseKey("license");
        KKJPaymentGoogle.setPayKey("payload");
        KKJPaymentGoogle.addProductWithKey("gem", "com.game.gem", "1.00", true);
        KKJPaymentGoogle.addProductWithKey("noads", "com.game.noads", "2.00", false);
        KKJPaymentGoogle.requestProductsInfo();
        idle();
        System.out.println("price of gem: " + KKJPaymentGoogle.getPriceWithKey("gem"));
        KKJPaymentGoogle.buyProductWithKey("gem");
        idle();
        // pays is not set here, so the purchase is answered unpaid and this press dismisses the
        // resulting alert.
        press(DialogInterface.BUTTON_POSITIVE);
        KKJPaymentGoogle.restoreProducts();
        idle();
        // The restore's alert is pressed only after idle has let the inventory answer arrive.
        press(DialogInterface.BUTTON_POSITIVE);
    }
}

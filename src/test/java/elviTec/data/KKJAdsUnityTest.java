/*
 * Checks how the ad wrapper drives the native callbacks recorded in NativeGame.calls. A shown ad
 * starts a process, and hiding it stops the process and rewards once. A skipped video gives no
 * reward, and show before setup only alerts.
 */
package elviTec.data;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.cpp.GameRun;
import org.cocos2dx.cpp.NativeGame;
import org.junit.Test;

public class KKJAdsUnityTest extends GameRun {
    @Test
    public void fullViewRewardsOnceWhenHidden() {
        KKJAdsUnity.setup("1234567");
        KKJAdsUnity.show();
        assertEquals(Collections.singletonList("startProcess"), NativeGame.calls);
        KKJAdsUnity.hide();
        KKJAdsUnity.hide();
        assertEquals(Arrays.asList("startProcess", "stopProcess", "rewardCallback"), NativeGame.calls);
    }

    @Test
    public void skippedVideoGivesNoReward() {
        KKJAdsUnity.setup("1234567");
        // Called directly without show, so there is no startProcess, and the skipped flag
        // withholds the reward on hide.
        KKJAdsUnity.getInstance().onVideoCompleted("rewardedVideoZone", true);
        KKJAdsUnity.getInstance().onHide();
        assertEquals(Collections.singletonList("stopProcess"), NativeGame.calls);
    }

    @Test
    public void showBeforeSetupAlerts() {
        KKJAdsUnity.show();
        assertEquals("Cannot connect to the video|Please try again later", press(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Collections.emptyList(), NativeGame.calls);
    }
}

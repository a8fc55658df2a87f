package elviTec.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameRun;
import org.cocos2dx.cpp.NativeGame;
import org.junit.Test;

public class KKJGameServiceGoogleTest extends GameRun {
    private static final String BOARD = "leaderboard_high_score";

    @Test
    public void beforeSignInNothingIsSubmittedOrLoaded() {
        KKJGameServiceGoogle.saveScore(50, BOARD);
        KKJGameServiceGoogle.loadScore(BOARD);
        KKJGameServiceGoogle.connect();
        KKJGameServiceGoogle.loadScore(BOARD);
        // Before connect, saveScore leaves no score behind and loadScore reports -1. The 50 is not
        // kept, so the load after connect still gives -1.
        assertEquals(Arrays.asList("loadScoreCallback(-1)", "connectCallback", "loadScoreCallback(-1)"), NativeGame.calls);
    }

    @Test
    public void connectSignsIn() {
        KKJGameServiceGoogle.connect();
        assertTrue(KKJGameServiceGoogle.getIsConnected());
        assertEquals(Collections.singletonList("connectCallback"), NativeGame.calls);
    }

    @Test
    public void loadGivesBestSubmittedScore() {
        KKJGameServiceGoogle.connect();
        KKJGameServiceGoogle.saveScore(0, BOARD);
        KKJGameServiceGoogle.loadScore(BOARD);
        KKJGameServiceGoogle.saveScore(120, BOARD);
        KKJGameServiceGoogle.saveScore(80, BOARD);
        KKJGameServiceGoogle.loadScore(BOARD);
        assertEquals(Arrays.asList("connectCallback", "loadScoreCallback(-1)", "loadScoreCallback(120)"), NativeGame.calls);
    }

    @Test
    public void leaderboardAndAchievementScreens() {
        KKJGameServiceGoogle.showLeaderboard();
        KKJGameServiceGoogle.saveScore(10, BOARD);
        KKJGameServiceGoogle.showLeaderboard();
        // The first screen read is the one opened for the board last saved to. Its id is that
        // board's string resource, which KKJSystemUtilsTest also reads.
        assertEquals("CgkI0000000000EAIQAQ", shown("com.google.android.gms.games.SHOW_LEADERBOARD").getStringExtra("leaderboardId"));
        KKJGameServiceGoogle.saveScore(10, "app_name");
        // After a save to "app_name", showLeaderboard opens the list of all boards instead.
        KKJGameServiceGoogle.showLeaderboard();
        shown("com.google.android.gms.games.SHOW_LEADERBOARDS");
        KKJGameServiceGoogle.showAchievment();
        shown("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    /**
     * Takes the next activity started for a result, so each call consumes one, and checks its
     * action.
     */
    private static Intent shown(String action) {
        Intent intent = shadowOf(AppActivity.instance).getNextStartedActivityForResult().intent;
        assertEquals(action, intent.getAction());
        return intent;
    }
}

/*
 * Connects native game code to Google Play Games leaderboards and achievements through static
 * methods that use the activity's game helper and its connection flag. Board names are turned into
 * IDs with KKJUtils.getResourceString under the "string" type. saveScore records each distinct ID
 * in a static list, and showLeaderboard reads that list to choose between one board's screen and
 * the screen of all boards. loadScore reports asynchronously through native loadScoreCallback,
 * with -1 meaning no connection or no usable result. The show methods start user sign-in instead
 * of opening a screen while not connected.
 */
package elviTec.data;

import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;

import elviTec.utils.KKJUtils;

import org.cocos2dx.cpp.AppActivity;

public class KKJGameServiceGoogle {
    /**
     * Distinct leaderboard IDs passed to saveScore during this process; saveScore is the only
     * method here that adds to it.
     */
    private static ArrayList<String> _leaderboardIdList = new ArrayList<String>();

    /** Class Methods */

    public static boolean getIsConnected() {
        return AppActivity.instance.isPlayGameConnected;
    }

    public static void connect() {
        // Only starts sign-in; this method reports no outcome, and getIsConnected reads the
        // activity's flag.
        if (!getIsConnected()) {
            AppActivity.instance.getGameHelper().beginUserInitiatedSignIn();
        }
    }

    public static void saveScore(int aScore, String aBoardID) {
        String bid = KKJUtils.getResourceString(aBoardID, "string");
        // The ID is recorded even when the score is not submitted, so showLeaderboard still knows
        // the board.
        if (!_leaderboardIdList.contains(bid)) {
            _leaderboardIdList.add(bid);
        }

        // Scores of zero or below are not submitted; for example 0 is skipped and 1 is sent.
        if (getIsConnected() && aScore > 0) {
            Games.Leaderboards.submitScore(AppActivity.instance.getGameHelper().getApiClient(), bid, aScore);
            Log.d("KKJGameServiceGoogle", "Play Game saveScore:" + aScore + " id:" + bid );
        }
    }

    public static void loadScore(String aBoardID) {
        if (!getIsConnected()) {
            // Replies at once with -1, before the board name is resolved.
            loadScoreCallback(-1);
            return;
        }

        String bid = KKJUtils.getResourceString(aBoardID, "string");

        PendingResult<Leaderboards.LoadPlayerScoreResult> loader;

        // Asks for the current player's all-time score on the public leaderboard.
        loader = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
                AppActivity.instance.getGameHelper().getApiClient(),
                bid,
                LeaderboardVariant.TIME_SPAN_ALL_TIME,
                LeaderboardVariant.COLLECTION_PUBLIC);

        loader.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
            @Override
            public void onResult(final Leaderboards.LoadPlayerScoreResult scoreResult) {
                // -1 년 점수 없음 서버에러등등
                if( scoreResult.getStatus().getStatusCode() == 0 && scoreResult.getScore() != null ) {
                    // A zero status with a non-null score passes its long raw score narrowed to
                    // int, so values above Integer.MAX_VALUE wrap; a player with no score gets -1.
                    loadScoreCallback((int) scoreResult.getScore().getRawScore());
                }
                else {
                    loadScoreCallback(-1);
                }
            }
        });
    }

    public static void showLeaderboard() {
        if (!getIsConnected()) {
            AppActivity.instance.getGameHelper().beginUserInitiatedSignIn();
        }
        else {
            AppActivity.instance.runOnUiThread(new Runnable() {
                public void run() {
                    // True only when the list holds one ID: one saved board opens that board,
                    // while zero or two boards open the list of all boards.
                    if (_leaderboardIdList.size() != 0 && _leaderboardIdList.size() <= 1) {
                        AppActivity.instance.startActivityForResult(
                                Games.Leaderboards.getLeaderboardIntent(AppActivity.instance.getGameHelper().getApiClient(), _leaderboardIdList.get(0)), 2);
                    } else {
                        AppActivity.instance.startActivityForResult(
                                Games.Leaderboards.getAllLeaderboardsIntent(AppActivity.instance.getGameHelper().getApiClient()), 2);
                    }
                }
            });

            Log.d("KKJGameServiceGoogle", "showLeaderboard");
        }
    }

    public static void showAchievment() {
        // Same pattern as showLeaderboard: sign-in when disconnected, otherwise the achievements
        // screen is launched on the UI thread.
        if (!getIsConnected()) {
            AppActivity.instance.getGameHelper().beginUserInitiatedSignIn();
        }
        else {
            AppActivity.instance.runOnUiThread(new Runnable() {
                public void run() {
                    AppActivity.instance.startActivityForResult(
                            Games.Achievements.getAchievementsIntent(AppActivity.instance.getGameHelper().getApiClient()), 2);
                }
            });

            Log.d("KKJGameServiceGoogle", "showAchievment");
        }
    }

    /** Native Methods */

    native public static void connectCallback();
    native public static void loadScoreCallback(int aScore);
}

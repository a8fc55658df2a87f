/*
 * Keeps each board's highest submitted score in the client's map and answers loads from it. Unlike
 * Play Games, the load ignores the time span and collection it is given.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play Games leaderboards (a game's server, not rebuilt): scores are kept in the
 * client for the run, and the intents name the screen they show.
 */
public class Leaderboards {
    public static class LoadPlayerScoreResult {
        private final Status mStatus;
        private final LeaderboardScore mScore;

        LoadPlayerScoreResult(Status status, LeaderboardScore score) {
            mStatus = status;
            mScore = score;
        }

        public Status getStatus() {
            return mStatus;
        }

        public LeaderboardScore getScore() {
            return mScore;
        }
    }

    public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
        Long best = apiClient.bestScores.get(leaderboardId);
        if (best == null || score > best) {
            apiClient.bestScores.put(leaderboardId, score);
        }
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient apiClient, String leaderboardId, int span, int leaderboardCollection) {
        Long best = apiClient.bestScores.get(leaderboardId);
        LeaderboardScore score = best == null ? null : new LeaderboardScore(best);
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult(new Status(0), score));
    }

    public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
    }
}

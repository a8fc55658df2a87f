package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for Play Games achievements: its intent names the screen it shows. */
public class Achievements {
    public Intent getAchievementsIntent(GoogleApiClient apiClient) {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }
}

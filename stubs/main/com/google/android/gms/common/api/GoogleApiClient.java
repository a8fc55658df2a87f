package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Play services' client (a game's server, not rebuilt): it keeps the player's best score per board. */
public class GoogleApiClient {
    /**
     * Not in the real client, which is abstract and keeps no scores.
     */
    public final Map<String, Long> bestScores = new HashMap<String, Long>();
}

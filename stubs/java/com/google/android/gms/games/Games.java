// Stand-in for Google Play Games (play-services-games is not served): the calls log what they did
// and keep achievement steps, unlocks and best scores in memory; the display calls return Intents.
// Like the real API, each call throws IllegalStateException on a client that is not connected.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
    private static final String TAG = "Games";
    public static final Object API = new Object();

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static class Achievements {
        public static final Map<String, Integer> steps = new HashMap<>();
        public static final Set<String> unlocked = new HashSet<>();

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            checkConnected(client);
            Integer current = steps.get(id);
            // Steps add up without limit and never unlock the achievement, unlike Play Games,
            // which unlocks an incremental achievement once its total steps are reached.
            steps.put(id, (current == null ? 0 : current) + numSteps);
            Log.d(TAG, "achievement " + id + " steps=" + steps.get(id));
        }

        public static void unlock(GoogleApiClient client, String id) {
            checkConnected(client);
            unlocked.add(id);
            Log.d(TAG, "achievement " + id + " unlocked");
        }
    }

    public static class Leaderboards {
        public static final Map<String, Long> scores = new HashMap<>();

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            Long best = scores.get(leaderboardId);
            // The larger score is always kept as best, whereas a Play Games leaderboard can be set
            // so that a lower score ranks higher.
            scores.put(leaderboardId, best == null ? score : Math.max(best, score));
            Log.d(TAG, "leaderboard " + leaderboardId + " score=" + score + " best=" + scores.get(leaderboardId));
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
        }
    }
}

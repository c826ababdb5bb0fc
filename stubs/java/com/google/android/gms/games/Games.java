// Stand-in for Play Games' leaderboards and achievements (the service is not rebuilt): the
// player's scores and achievements are kept on the client, and each screen is an
// intent naming what it shows.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private Games() {
    }

    /** Like the real service, a call on a client that is not signed in throws. */
    private static void requireConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static final class Leaderboards {

        /** Keeps the best score the player has submitted to the board. */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            requireConnected(client);
            // Always keeps the larger score, while a real leaderboard can rank lower scores as
            // better.
            client.scores.merge(leaderboardId, score, Math::max);
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            requireConnected(client);
            return new Intent(ACTION_SHOW_LEADERBOARD).putExtra("leaderboardId", leaderboardId);
        }
    }

    public static final class Achievements {

        public static void unlock(GoogleApiClient client, String id) {
            requireConnected(client);
            client.unlockedAchievements.add(id);
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            requireConnected(client);
            // Sums with no cap, while Play Games stops at the achievement's total steps and
            // unlocks it there.
            client.achievementSteps.merge(id, numSteps, Integer::sum);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            requireConnected(client);
            return new Intent(ACTION_SHOW_ACHIEVEMENTS);
        }
    }
}

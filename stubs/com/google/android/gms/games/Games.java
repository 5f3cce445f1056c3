/* Stand-in for the Google Play Games service (a sign-in service, not rebuilt): it keeps each
   leaderboard's best score and the unlocked achievements, and its screens' intents carry them as
   extras. */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final class Leaderboards {
        private static final Bundle best = new Bundle();

        public static void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            if (!best.containsKey(leaderboardId) || score > best.getLong(leaderboardId)) {
                best.putLong(leaderboardId, score);
            }
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS").putExtras(best);
        }
    }

    public static final class Achievements {
        private static final Bundle unlocked = new Bundle();

        public static void unlock(GoogleApiClient apiClient, String achievementId) {
            unlocked.putBoolean(achievementId, true);
        }

        public static Intent getAchievementsIntent(GoogleApiClient apiClient) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS").putExtras(unlocked);
        }
    }
}

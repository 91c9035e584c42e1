/*
 * Static access to one private SharedPreferences file holding the consent, rating and unlock flags
 * and the saved list. The shared field is null until init runs, so every other method depends on
 * init being called first. Writes use apply, which updates the in-memory values at once and saves
 * to disk in the background.
 */
package com.client.russia.film.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored choices. MainActivity calls init before anything else reads or writes them.
 */
public class AppPreferences {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static void setRated() {
        preferences.edit().putBoolean("rated", true).apply();
    }

    /** 0 until asked, then 1 for agree and 2 for disagree. */
    public static int getGdprConsent() {
        return preferences.getInt("gdpr_consent", 0);
    }

    public static void setGdprConsent(int consent) {
        preferences.edit().putInt("gdpr_consent", consent).apply();
    }

    /**
     * Defaults to false, so the last film stays locked until unlockLastVideo has run.
     */
    public static boolean isLastVideoUnlocked() {
        return preferences.getBoolean("last_video_unlocked", false);
    }

    public static void unlockLastVideo() {
        preferences.edit().putBoolean("last_video_unlocked", true).apply();
    }

    /** Catalog indices, stored as "3,0,3" in the order they were saved. */
    public static List<Integer> getSavedVideos() {
        List<Integer> saved = new ArrayList<>();
        // An empty stored value splits into one empty string, which the check skips, so nothing
        // saved gives an empty list.
        for (String index : preferences.getString("saved_videos", "").split(",")) {
            if (!index.isEmpty()) {
                saved.add(Integer.parseInt(index));
            }
        }
        return saved;
    }

    public static void saveVideo(int catalogIndex) {
        String saved = preferences.getString("saved_videos", "");
        // Duplicates are kept, and only the first save has no comma: saving 3 twice onto "0" gives
        // "0,3,3".
        preferences.edit().putString("saved_videos", saved.isEmpty() ? "" + catalogIndex : saved + "," + catalogIndex).apply();
    }
}

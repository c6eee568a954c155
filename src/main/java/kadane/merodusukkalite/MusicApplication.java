/*
 * Its static fields outlive any one activity. The helpers wrap a single private SharedPreferences
 * file named "MusicApplication", so a value written with putPref or putPrefText is read back under
 * the same key. verifyStoragePermissions asks for storage access when writing is not granted.
 */
package kadane.merodusukkalite;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * The app's shared state: the two parallel song lists, the current song, and the stored prefs.
 */
public class MusicApplication extends Application {
    public static final ArrayList<String> songFiles = new ArrayList<>();
    public static final ArrayList<String> songTitles = new ArrayList<>();
    public static String currentFile, currentTitle;
    public static final String REPEAT_ONE_SONG = "repeatOneSong";
    public static final String REPEAT_ALL_SONGS = "repeatAllSongs";
    public static boolean areAdsRemoved = false, adsRewarded = false;
    public static final int NOTIFICATION_ID = 1;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("MusicApplication", Context.MODE_PRIVATE);
    }

    public static boolean getPref(String key, Context context) {
        // A key never stored reads false, so an unset flag counts as off.
        return prefs(context).getBoolean(key, false);
    }

    public static void putPref(String key, boolean value, Context context) {
        // apply() writes to disk in the background, but the in-memory value changes at once, so an
        // immediate getPref sees it.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getPrefText(String key, Context context) {
        // A key never stored returns null.
        return prefs(context).getString(key, null);
    }

    public static void putPrefText(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void verifyStoragePermissions(Activity activity) {
        // Only the write permission is checked, but both are requested together, with request code
        // 1 for the result callback.
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(PERMISSIONS_STORAGE, 1);
        }
    }
}

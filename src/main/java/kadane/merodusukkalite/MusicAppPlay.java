/*
 * Keeps one static MediaPlayer, mp, for songs packed in the app's assets, and posts a notification
 * naming MusicApplication.currentTitle. startPlayer calls stopPlayer first, so a new song releases
 * the old player. mp is set only after the asset opens, prepares and starts. stopPlayer releases
 * mp and sets it to null, while pausePlayer keeps it.
 */
package kadane.merodusukkalite;

import static kadane.merodusukkalite.MusicApplication.NOTIFICATION_ID;
import static kadane.merodusukkalite.MusicApplication.currentTitle;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.Locale;

/**
 * The app's one MediaPlayer, which plays the songs from the assets, and its notification.
 */
public class MusicAppPlay {
    /**
     * Null whenever nothing is loaded, so callers check it before use, as stopPlayer and
     * pausePlayer do.
     */
    public static MediaPlayer mp;
    private static final String CHANNEL_ID = "player";

    /** Plays the named asset from the start; false, with mp left null, when it cannot be opened. */
    public static boolean startPlayer(Context context, String fileName) {
        stopPlayer(context);
        MediaPlayer player = new MediaPlayer();
        // try-with-resources closes the descriptor once prepare has read it; an IOException from
        // openFd, setDataSource or prepare releases the new player before returning.
        try (AssetFileDescriptor file = context.getAssets().openFd(fileName)) {
            player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            player.prepare();
            player.start();
            mp = player;
            return true;
        } catch (IOException e) {
            player.release();
            return false;
        }
    }

    public static void stopPlayer(Context context) {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    public static void pausePlayer() {
        if (mp != null && mp.isPlaying()) {
            mp.pause();
        }
    }

    /** Shows the current song's title; tapping it opens MainActivity. */
    public static void playerNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second one, so this can run on
        // every call.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_play)
                .setContentTitle(currentTitle)
                .setContentIntent(open)
                .build();
        // The fixed NOTIFICATION_ID makes each post replace the previous notification rather than
        // stack.
        manager.notify(NOTIFICATION_ID, notification);
    }

    /** The time in milliseconds as mm:ss. */
    public static String getTimeString(long millis) {
        // Minutes do not wrap at 60: 125000 ms gives 125000/60000 = 2 and 125000/1000 % 60 = 5, so
        // "02:05", and 3600000 ms gives "60:00".
        return String.format(Locale.US, "%02d:%02d", millis / 60000, millis / 1000 % 60);
    }
}

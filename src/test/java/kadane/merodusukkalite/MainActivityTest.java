/*
 * Robolectric tests drive MainActivity through its views and check the static state it leaves in
 * MusicApplication and MusicAppPlay, such as mp, currentFile, currentTitle and the stored prefs. A
 * test builds the activity with start() or a controller, taps rows or clicks buttons, and advances
 * the main looper with idle so that posted work and the player move on. tearDown undoes the static
 * state, since it outlives a single test.
 */
package kadane.merodusukkalite;

import static kadane.merodusukkalite.MusicAppPlay.mp;
import static kadane.merodusukkalite.MusicApplication.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        // Robolectric decodes no audio: every song plays 2:05.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
    }

    @After
    public void tearDown() {
        // mp is static, so a player left running would carry into the next test.
        MusicAppPlay.stopPlayer(app);
        areAdsRemoved = adsRewarded = false;
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void tap(int position) {
        ((ListView) activity.findViewById(R.id.listViewMain)).performItemClick(null, position, position);
        // A zero-length idle runs tasks the click already posted without moving the clock.
        idle(Duration.ZERO);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void idle(Duration duration) {
        // idleFor moves the main looper's clock forward by duration and runs every task that falls
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private int icon() {
        // Gives the drawable resource last set on the play/pause button, for comparison with
        // icon_play or icon_pause.
        return shadowOf(((ImageButton) activity.findViewById(R.id.imageButtonStartPause)).getDrawable()).getCreatedFromResId();
    }

    private String notificationTitle() {
        // Null when nothing is posted under NOTIFICATION_ID, which the tests read as no
        // notification showing.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NOTIFICATION_ID);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    private CheckBox box(int id) {
        return activity.findViewById(id);
    }

    private long logs(String message) {
        // Matches the whole message under tag "MainActivity", so counts accumulate over the taps
        // of one test.
        return ShadowLog.getLogsForTag("MainActivity").stream().filter(log -> log.msg.equals(message)).count();
    }

    @Test
    public void startRestoresTheRememberedSongAndRepeatAllWins() {
        // The last file and title are stored under "lastListenedMediaName" and the package name,
        // and they must be written before start(), because the activity reads them while it is
        // created.
        putPrefText("lastListenedMediaName", "x5.mp3", app);
        putPrefText(app.getPackageName(), "Song 5", app);
        putPref(REPEAT_ONE_SONG, true, app);
        putPref(REPEAT_ALL_SONGS, true, app);
        start();
        ListView list = activity.findViewById(R.id.listViewMain);
        // 44 songs are expected, so index 43 is the last row.
        assertEquals(44, list.getCount());
        assertEquals("Song 44", list.getItemAtPosition(43).toString());
        assertEquals("x5.mp3", currentFile);
        assertEquals("Song 5", activity.getTitle().toString());
        // Both repeat flags were stored true, and the test expects repeat-all to stay while
        // repeat-one is cleared, on screen and in prefs.
        assertFalse(box(R.id.checkBoxReplay).isChecked());
        assertTrue(box(R.id.checkBoxAutoplayNext).isChecked());
        assertFalse(getPref(REPEAT_ONE_SONG, app));
        assertEquals("Last listened: Song 5", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertSame(activity, shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener);
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adViewPlayerActivity)).getText().toString());
    }

    @Test
    public void startWithoutALastSongSelectsTheFirstAndToastsNothing() {
        // Only a title is stored, so the activity is expected to fall back to the first song and
        // show no toast.
        putPrefText(app.getPackageName(), "yeni", app);
        start();
        assertEquals("Song 1", activity.getTitle().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingASongPlaysItAndTappingItAgainStopsIt() {
        start();
        tap(2);
        assertTrue(mp.isPlaying());
        assertEquals(R.drawable.icon_pause, icon());
        assertEquals("Song 3", notificationTitle());
        assertEquals("Song 3", activity.getTitle().toString());
        assertEquals("x3.mp3", getPrefText("lastListenedMediaName", app));
        assertEquals("Song 3", getPrefText(app.getPackageName(), app));
        // Tapping the playing row again is expected to stop it, leaving mp null and no
        // notification.
        tap(2);
        assertNull(mp);
        assertEquals(R.drawable.icon_play, icon());
        assertNull(notificationTitle());
    }

    @Test
    public void playPauseStartsPausesAndResumes() {
        start();
        click(R.id.imageButtonStartPause);
        assertTrue(mp.isPlaying());
        // The second click pauses but keeps mp; the third resumes Song 1, the default since no row
        // was tapped.
        click(R.id.imageButtonStartPause);
        assertFalse(mp.isPlaying());
        assertEquals(R.drawable.icon_play, icon());
        assertNull(notificationTitle());
        click(R.id.imageButtonStartPause);
        assertTrue(mp.isPlaying());
        assertEquals(R.drawable.icon_pause, icon());
        assertEquals("Song 1", notificationTitle());
    }

    @Test
    public void nextAndPreviousWrapPastEitherEnd() {
        start();
        // From the first song, previous is expected to wrap to index 43, and next from there back
        // to index 0.
        click(R.id.imageButtonPrevious);
        assertEquals("Song 44", currentTitle);
        assertEquals("x44.mp3", currentFile);
        click(R.id.imageButtonNext);
        assertEquals("Song 1", currentTitle);
        click(R.id.imageButtonNext);
        assertEquals("x2.mp3", currentFile);
        assertTrue(mp.isPlaying());
    }

    @Test
    public void timeBarShowsTheTimesAndTouchSeeks() {
        start();
        tap(0);
        SeekBar bar = activity.findViewById(R.id.seekBar1_music);
        // The maximum is the 125000 ms length set in setUp, which the finish label shows as 02:05.
        assertEquals(125000, bar.getMax());
        assertEquals("02:05", ((TextView) activity.findViewById(R.id.chronometer2_finish)).getText().toString());
        idle(Duration.ofSeconds(62));
        assertEquals("01:01", ((TextView) activity.findViewById(R.id.chronometer1_start)).getText().toString());
        // The checks allow the display to trail the 62 s advanced: 01:01 and at least 61000 ms.
        assertTrue(bar.getProgress() >= 61000);
        bar.setProgress(100000);
        long now = SystemClock.uptimeMillis();
        // The seek is expected from a touch-down dispatched after setProgress, checked once the
        // posted work runs.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(Duration.ZERO);
        assertTrue(mp.getCurrentPosition() >= 100000);
    }

    @Test
    public void repeatBoxesExcludeEachOtherAndDecideWhatPlaysNext() {
        start();
        box(R.id.checkBoxReplay).setChecked(true);
        box(R.id.checkBoxAutoplayNext).setChecked(true);
        // Checking repeat-all is expected to uncheck repeat-one and to store false and true.
        assertFalse(box(R.id.checkBoxReplay).isChecked());
        assertFalse(getPref(REPEAT_ONE_SONG, app));
        assertTrue(getPref(REPEAT_ALL_SONGS, app));
        assertEquals(app.getColor(R.color.colorB), ((ColorDrawable) box(R.id.checkBoxAutoplayNext).getBackground()).getColor());
        tap(4);
        // 126 s is one second past the 125 s length, so the song ends: with repeat-all, index 4
        // (x5) moves to x6, and index 43 wraps to x1.
        idle(Duration.ofSeconds(126));
        assertEquals("x6.mp3", currentFile);
        tap(43);
        idle(Duration.ofSeconds(126));
        assertEquals("x1.mp3", currentFile);
        // Repeat-one unchecks repeat-all, and x10 is then expected to play again after it ends.
        box(R.id.checkBoxReplay).setChecked(true);
        assertFalse(box(R.id.checkBoxAutoplayNext).isChecked());
        tap(9);
        idle(Duration.ofSeconds(126));
        assertEquals("x10.mp3", currentFile);
        assertTrue(mp.isPlaying());
        // With both boxes off, the test only requires something playing whose title matches its
        // file.
        box(R.id.checkBoxReplay).setChecked(false);
        idle(Duration.ofSeconds(126));
        assertTrue(mp.isPlaying());
        assertEquals(songTitles.get(songFiles.indexOf(currentFile)), currentTitle);
    }

    @Test
    public void aSongFileThatCannotBeOpenedPlaysNothing() {
        start();
        // songFiles is the list the activity reads, so renaming entry 0 to an absent asset makes
        // the tap fail to open it.
        songFiles.set(0, "missing.mp3");
        tap(0);
        assertEquals("Song file not found", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_play, icon());
        assertNull(mp);
    }

    @Test
    public void losingAudioFocusPauses() {
        start();
        tap(0);
        AudioManager.OnAudioFocusChangeListener listener =
                shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        // A transient loss is expected to pause, and regaining focus is not expected to resume.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(mp.isPlaying());
        assertEquals(R.drawable.icon_play, icon());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(mp.isPlaying());
    }

    @Test
    public void adsShowOnTheSecondAndSeventhTap() {
        start();
        tap(0);
        // The interstitial is expected on the second tap and the reward on the seventh, not
        // before.
        assertEquals(0, logs("The ad was shown."));
        tap(1);
        assertEquals(1, logs("The ad was shown."));
        for (int i = 2; i < 6; i++) {
            tap(i);
        }
        assertEquals(0, logs("onUserEarnedReward"));
        tap(6);
        assertEquals(1, logs("onUserEarnedReward"));
    }

    @Test
    public void noAdsShowWhenRemovedOrRewarded() {
        // Set before start() so the activity sees both flags while it is created.
        areAdsRemoved = adsRewarded = true;
        start();
        for (int i = 0; i < 7; i++) {
            tap(i);
        }
        assertEquals(0, logs("The ad was shown."));
        assertEquals(0, logs("onUserEarnedReward"));
    }

    @Test
    public void restartRestoresTheLastSongPlayed() {
        // The first activity goes through pause, stop and destroy before the second is built;
        // tap(6) leaves x7 to be restored.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        activity = first.get();
        tap(6);
        first.pause().stop().destroy();
        start();
        assertEquals("x7.mp3", currentFile);
        assertEquals("Song 7", activity.getTitle().toString());
        assertEquals("Last listened: Song 7", ShadowToast.getTextOfLatestToast());
    }
}

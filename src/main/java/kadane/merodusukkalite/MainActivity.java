/*
 * Builds a single-screen music player: it fills two shared parallel lists of file names and
 * titles, shows the titles in a list, and plays the chosen song through the static helpers
 * startPlayer, stopPlayer and pausePlayer. Each song change goes through playNewFile, which starts
 * playback, attaches the completion listener, refreshes the seek bar and stores both the title and
 * the file name in preferences. On the next launch, getPosition reads that stored file name to
 * select the song again. When a song ends, the completion listener picks the next song from the
 * repeat checkboxes. List taps also feed two counters that show full-screen ads, and losing audio
 * focus pauses playback.
 */
package kadane.merodusukkalite;

import static kadane.merodusukkalite.MusicAppPlay.getTimeString;
import static kadane.merodusukkalite.MusicAppPlay.mp;
import static kadane.merodusukkalite.MusicAppPlay.pausePlayer;
import static kadane.merodusukkalite.MusicAppPlay.playerNotification;
import static kadane.merodusukkalite.MusicAppPlay.startPlayer;
import static kadane.merodusukkalite.MusicAppPlay.stopPlayer;
import static kadane.merodusukkalite.MusicApplication.NOTIFICATION_ID;
import static kadane.merodusukkalite.MusicApplication.REPEAT_ALL_SONGS;
import static kadane.merodusukkalite.MusicApplication.REPEAT_ONE_SONG;
import static kadane.merodusukkalite.MusicApplication.adsRewarded;
import static kadane.merodusukkalite.MusicApplication.areAdsRemoved;
import static kadane.merodusukkalite.MusicApplication.currentFile;
import static kadane.merodusukkalite.MusicApplication.currentTitle;
import static kadane.merodusukkalite.MusicApplication.getPref;
import static kadane.merodusukkalite.MusicApplication.getPrefText;
import static kadane.merodusukkalite.MusicApplication.putPref;
import static kadane.merodusukkalite.MusicApplication.putPrefText;
import static kadane.merodusukkalite.MusicApplication.songFiles;
import static kadane.merodusukkalite.MusicApplication.songTitles;
import static kadane.merodusukkalite.MusicApplication.verifyStoragePermissions;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.Random;

/**
 * Single-screen player over two parallel lists: songFiles holds file names and songTitles holds
 * display titles, and index i in one always describes the same song as index i in the other.
 * Playback state (mp, currentFile, currentTitle) is static and lives outside this activity.
 */
public class MainActivity extends Activity implements AudioManager.OnAudioFocusChangeListener, OnUserEarnedRewardListener {
    /**
     * Rows appear in songTitles order, so a row position is also the index of the matching file in
     * songFiles.
     */
    ListView my_list;
    /**
     * The two boxes exclude each other: each one's change listener unchecks the other one and
     * stores its own flag in preferences.
     */
    CheckBox repeatOne, repeatAll;
    private AudioManager manager;
    ImageButton Button_Start, Button_Next, Button_Previous;
    /**
     * Static because the static methods updateMP3TimeBar and startPlayerProgressUpdater write to
     * it. It holds the view from the most recent onCreate.
     */
    private static SeekBar seekBar;
    private static Chronometer elapsedTime;
    private static Chronometer totalTime;
    MusicPlayList play_list;
    /**
     * A shared handler that reposts the progress refresh once a second for as long as the player
     * is playing.
     */
    private static final Handler handler = new Handler();
    /**
     * Null until a load callback stores an ad, and set back to null once the ad is shown, so the
     * display methods check for null before they show anything.
     */
    private InterstitialAd admobInterstitialAd;
    private RewardedInterstitialAd rewardedInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before the adapter is built and before the last-played lookup, since both read the
        // filled lists and the restored currentFile / currentTitle.
        mainList();

        Button_Start = findViewById(R.id.imageButtonStartPause);
        Button_Next = findViewById(R.id.imageButtonNext);
        Button_Previous = findViewById(R.id.imageButtonPrevious);
        seekBar = findViewById(R.id.seekBar1_music);
        elapsedTime = findViewById(R.id.chronometer1_start);
        totalTime = findViewById(R.id.chronometer2_finish);
        seekBar.setOnTouchListener(listenerTouchSeekBarProg);
        repeatOne = findViewById(R.id.checkBoxReplay);
        repeatOne.setOnCheckedChangeListener(listenerCheckBoxReplay);
        repeatAll = findViewById(R.id.checkBoxAutoplayNext);
        repeatAll.setOnCheckedChangeListener(listenerCheckBoxAutoplayNext);
        try {
            // The change listeners are already attached, and setChecked calls them only when the
            // state actually changes. Restoring a stored true therefore runs the listener, which
            // stores the flag again and sets the highlight colour.
            if (getPref(REPEAT_ONE_SONG, getApplicationContext())) {
                repeatOne.setChecked(true);
            }
            // When both flags are stored as true, repeat-all wins: repeatOne is unchecked, which
            // clears REPEAT_ONE_SONG, and repeatAll is checked.
            if (getPref(REPEAT_ALL_SONGS, getApplicationContext())) {
                repeatOne.setChecked(false);
                putPref(REPEAT_ONE_SONG, false, getApplicationContext());
                // Checking repeatAll runs its listener, which stores REPEAT_ALL_SONGS and unchecks
                // repeatOne as well. The explicit putPref calls write the same values.
                repeatAll.setChecked(true);
                putPref(REPEAT_ALL_SONGS, true, getApplicationContext());
            }
        } catch (Exception e) {
            // Any exception from the preference reads or writes is printed, and onCreate goes on
            // with whatever checkbox state was reached.
            e.printStackTrace();
        }
        Button_Start.setOnClickListener(listenerStartPause);
        Button_Previous.setOnClickListener(listenerPrevious);
        Button_Next.setOnClickListener(listenerNext);
        my_list = findViewById(R.id.listViewMain);
        // The adapter gets songTitles only after mainList has refilled it, so the rows match the
        // current list.
        play_list = new MusicPlayList(this, songTitles);
        my_list.setAdapter(play_list);
        my_list.setOnItemClickListener(listenerListView);

        // This enforces repeat-all over repeat-one again, outside the try block, so it still runs
        // if the block above threw part way.
        if (getPref(REPEAT_ALL_SONGS, getApplicationContext())) {
            putPref(REPEAT_ONE_SONG, false, getApplicationContext());
            putPref(REPEAT_ALL_SONGS, true, getApplicationContext());
        }

        initAdvertConfig();
        initAudioManager();

        // playNewFile stores the last title under the package name as its key. If nothing is
        // stored, or the value equals "yeni" in any letter case, there is no scroll and no toast.
        String lastPlayedName = getPrefText(getPackageName(), getApplicationContext());
        if (lastPlayedName != null && !lastPlayedName.equalsIgnoreCase("yeni")) {
            // indexOf returns -1 for a title that is no longer in the list, which gives 0, the top
            // row. A title at index 5 scrolls to position 6.
            int scrollPosition = songTitles.indexOf(lastPlayedName) + 1;
            // Posted to the list's queue, so the scroll runs later on the UI thread instead of
            // inside onCreate.
            my_list.post(new Runnable() {
                @Override
                public void run() {
                    my_list.smoothScrollToPosition(scrollPosition);
                }
            });
            Toast.makeText(getApplicationContext(), getString(R.string.last_listened) + " " + lastPlayedName, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A tap on the row whose file is playing right now stops it. A tap on any other row, or on the
     * same row while it is paused, starts that song from the beginning. Every tap counts toward
     * both ad thresholds.
     */
    OnItemClickListener listenerListView = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The match uses file names, compared without regard to case, so two rows that share a
            // title are still told apart.
            if (mp != null && mp.isPlaying() && currentFile != null && currentFile.equalsIgnoreCase(songFiles.get(position))) {
                stopMediaPlayer();
            } else {
                // The old player is stopped before currentFile changes, so startPlayer opens the
                // newly chosen file.
                stopPlayer(getApplicationContext());
                // The title is the text of the adapter item at the tapped position, and the file
                // name is taken from songFiles at the same position.
                currentTitle = parent.getItemAtPosition(position).toString();
                currentFile = songFiles.get(position);
                playNewFile();
            }
            // With ads enabled and the counters at zero, the second tap shows an interstitial if
            // one has loaded, and the seventh tap shows the rewarded ad.
            checkAdsCount();
            checkAdsRewarded();
        }
    };
    /**
     * playNewFile and the resume branch of listenerStartPause attach this listener to the player.
     */
    OnCompletionListener listenerMP3Complete = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // After a song ends, repeat-one replays the same currentFile, repeat-all moves to the
            // next song, and otherwise a random song is picked, which may be the same one again.
            stopMediaPlayer();
            if (getPref(REPEAT_ONE_SONG, getApplicationContext())) {
                playNewFile();
            } else if (getPref(REPEAT_ALL_SONGS, getApplicationContext())) {
                // play the song after the current one, wrapping to the first
                int nextID = 0;
                for (int i = 0; i < songTitles.size(); i++) {
                    if (songTitles.get(i).equalsIgnoreCase(currentTitle)) {
                        nextID = i + 1;
                        break;
                    }
                }
                // With 44 songs and the current one at index 43, nextID is 44, which is not below
                // the size, so the else branch wraps to index 0.
                if (nextID < songTitles.size()) {
                    currentTitle = songTitles.get(nextID);
                    currentFile = songFiles.get(nextID);
                    playNewFile();
                } else {
                    // With an empty list nothing is started, and the player stays stopped.
                    if (songTitles.size() > 0) {
                        currentTitle = songTitles.get(0);
                        currentFile = songFiles.get(0);
                        playNewFile();
                    }
                }
            } else {
                Random random = new Random();
                // The index is drawn from songFiles' size but also used on songTitles, which
                // relies on the two lists having equal length.
                int i = random.nextInt(songFiles.size());
                currentTitle = songTitles.get(i);
                currentFile = songFiles.get(i);
                playNewFile();
            }
        }
    };
    /**
     * Steps back one song, wrapping to the end of the list. Song comparison goes by title,
     * ignoring case.
     */
    OnClickListener listenerPrevious = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int nextID = 0;
            for (int i = 0; i < songTitles.size(); i++) {
                if (songTitles.get(i).equalsIgnoreCase(currentTitle)) {
                    nextID = i - 1;
                    break;
                }
            }
            // From index 0, nextID is -1, so the else branch plays the last song (index 43 of 44).
            // An unmatched title leaves nextID at 0 and plays the first song.
            if (nextID >= 0 && songTitles.size() > nextID) {
                currentTitle = songTitles.get(nextID);
                currentFile = songFiles.get(nextID);
                playNewFile();
            } else {
                currentTitle = songTitles.get(songTitles.size() - 1);
                currentFile = songFiles.get(songTitles.size() - 1);
                playNewFile();
            }
        }
    };
    /**
     * Steps forward one song and wraps from the last song to the first. An unmatched title gives
     * nextID 0, which also plays the first song.
     */
    OnClickListener listenerNext = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int nextID = 0;
            for (int i = 0; i < songTitles.size(); i++) {
                if (songTitles.get(i).equalsIgnoreCase(currentTitle)) {
                    nextID = i + 1;
                    break;
                }
            }
            if (nextID < songTitles.size()) {
                currentTitle = songTitles.get(nextID);
                currentFile = songFiles.get(nextID);
                playNewFile();
            } else {
                currentTitle = songTitles.get(0);
                currentFile = songFiles.get(0);
                playNewFile();
            }
        }
    };
    OnClickListener listenerStartPause = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no player, nothing is loaded yet, so currentFile is started from the
            // beginning. On resume, the completion listener is attached again so automatic
            // advancing keeps working.
            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.pause();
                    Button_Start.setImageResource(R.drawable.icon_play);
                    close_notification();
                } else {
                    mp.start();
                    Button_Start.setImageResource(R.drawable.icon_pause);
                    playerNotification(getApplicationContext());
                    mp.setOnCompletionListener(listenerMP3Complete);
                }
                // After a pause, the progress loop finds the player not playing and does not
                // reschedule, so the bar freezes at the paused position. After a resume, the loop
                // starts again.
                updateMP3TimeBar();
                setHighlight();
            } else {
                playNewFile();
            }
        }

    };
    /**
     * Returning false lets the SeekBar handle the touch and move its thumb as usual. The player
     * seeks to whatever progress the bar holds when each touch event arrives. While paused or
     * stopped, a touch moves only the thumb, not the playback position.
     */
    OnTouchListener listenerTouchSeekBarProg = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mp != null && mp.isPlaying()) {
                SeekBar sb = (SeekBar) v;
                // The bar's max is the duration in milliseconds, set in updateMP3TimeBar, so its
                // progress can go straight to seekTo.
                mp.seekTo(sb.getProgress());
            }
            return false;
        }
    };
    OnCheckedChangeListener listenerCheckBoxReplay = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking repeatAll runs repeatAll's own listener, which clears REPEAT_ALL_SONGS,
            // so at most one flag stays true.
            if (isChecked) {
                repeatAll.setChecked(false);
                putPref(REPEAT_ONE_SONG, true, getApplicationContext());
                repeatOne.setBackgroundResource(R.color.colorB);
            } else {
                putPref(REPEAT_ONE_SONG, false, getApplicationContext());
                repeatOne.setBackgroundResource(R.color.black);
            }
        }
    };
    OnCheckedChangeListener listenerCheckBoxAutoplayNext = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // This is the mirror of the replay box: repeatOne's listener clears REPEAT_ONE_SONG
            // when this box is checked.
            if (isChecked) {
                repeatOne.setChecked(false);
                putPref(REPEAT_ALL_SONGS, true, getApplicationContext());
                repeatAll.setBackgroundResource(R.color.colorB);
            } else {
                putPref(REPEAT_ALL_SONGS, false, getApplicationContext());
                repeatAll.setBackgroundResource(R.color.black);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the once-a-second progress loop when the activity becomes visible again while a
        // song is playing.
        updateMP3TimeBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the button icon to match the shared player, which can change state while this
        // screen is hidden. When nothing is playing, any player notification is also cancelled.
        if (mp != null && mp.isPlaying()) {
            Button_Start.setImageResource(R.drawable.icon_pause);
        } else {
            Button_Start.setImageResource(R.drawable.icon_play);
            close_notification();
        }
        setTitle(currentTitle);
    }

    /**
     * Callers set currentTitle and currentFile first. This method then plays currentFile and
     * updates the button, the notification, the completion listener and the time bar on success,
     * or shows a not-found toast on failure.
     */
    private void playNewFile() {

        if (startPlayer(getApplicationContext(), currentFile)) {
            Button_Start.setImageResource(R.drawable.icon_pause);
            playerNotification(getApplicationContext());
            mp.setOnCompletionListener(listenerMP3Complete);
            updateMP3TimeBar();
        } else {
            Button_Start.setImageResource(R.drawable.icon_play);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.fileNotFound), Toast.LENGTH_LONG).show();
        }
        setTitle(currentTitle);
        // Stored even when starting failed. The title key feeds the toast in onCreate, and
        // "lastListenedMediaName" feeds getPosition for the next launch and for setHighlight.
        putPrefText(getPackageName(), currentTitle, getApplicationContext());
        putPrefText("lastListenedMediaName", currentFile, getApplicationContext());
        setHighlight();
    }

    private void setHighlight() {
        // The row comes from the stored file name rather than from currentFile. This works because
        // playNewFile stores the name just before it calls this method.
        int selectedPosition = getPosition();
        my_list.requestFocusFromTouch();
        my_list.setSelection(selectedPosition);
        my_list.setSelector(R.drawable.selectore);
        my_list.requestFocus();
    }

    /**
     * Stops playback and resets the button, the notification and the time bar. currentFile and
     * currentTitle are left unchanged, so start/pause plays the same song again.
     */
    private void stopMediaPlayer() {
        stopPlayer(getApplicationContext());
        Button_Start.setImageResource(R.drawable.icon_play);
        close_notification();
        updateMP3TimeBar();
    }

    /**
     * Cancels the notification that has NOTIFICATION_ID, if one is showing.
     */
    private void close_notification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /**
     * MediaPlayer durations are in milliseconds, so the bar's range is the song length in
     * milliseconds. With no player, the bar and both time labels are reset to zero.
     */
    public static void updateMP3TimeBar() {
        if (mp != null) {
            int duration = mp.getDuration();
            seekBar.setMax(duration);
            totalTime.setText(getTimeString(duration));
            startPlayerProgressUpdater();
        } else {
            seekBar.setProgress(0);
            totalTime.setText(getTimeString(0));
            elapsedTime.setText(getTimeString(0));
        }
    }

    /**
     * Reschedules itself every 1000 ms while the player is playing. The chain ends at the first
     * tick where the player is null or not playing, and the views keep their last values.
     */
    private static void startPlayerProgressUpdater() {
        if (mp != null && mp.isPlaying()) {
            int currentPosition = mp.getCurrentPosition();
            seekBar.setProgress(currentPosition);
            elapsedTime.setText(getTimeString(currentPosition));
            if (mp.isPlaying()) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        startPlayerProgressUpdater();
                    }
                }, 1000);
            } else {
                mp.pause();
                seekBar.setProgress(0);
                elapsedTime.setText(getTimeString(0));
                totalTime.setText(getTimeString(0));
            }
        }
    }

    /**
     * Log tag for the ad callbacks.
     */
    private String TAG = "MainActivity";

    /**
     * Requests the banner ad, then starts loading both full-screen ads. The two check calls run
     * while no ad is loaded yet and only move the counters to 1. The assignments after them set
     * both counters back to 0.
     */
    private void initAdvertConfig() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView adView = findViewById(R.id.adViewPlayerActivity);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        checkAdsCount();
        adsCount = 0;
        checkAdsRewarded();
        rewardedCount = 0;
        loadFullPageAds();
        loadRewarded();
    }

    private void loadRewarded() {
        try {
            // The ad unit id comes from a string resource. A load failure is only logged, which
            // leaves rewardedInterstitialAd as it was.
            RewardedInterstitialAd.load(this, getString(R.string.admobRewarded),
                    new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd ad) {
                            rewardedInterstitialAd = ad;
                            rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.i(TAG, "onAdFailedToShowFullScreenContent");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Cleared once shown, as the interstitial is, so a used ad is never shown again.
                                    rewardedInterstitialAd = null;
                                    Log.i(TAG, "onAdShowedFullScreenContent");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.i(TAG, "onAdDismissedFullScreenContent");
                                }
                            });
                            Log.e(TAG, "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.e(TAG, "onAdFailedToLoad");
                        }
                    });
        } catch (Exception e) {
            // An exception thrown while starting the load is printed, and the activity goes on
            // without a rewarded ad.
            e.printStackTrace();
        }
    }

    /**
     * Shows the loaded ad with this activity as the reward listener, then starts loading a
     * replacement. The counter is reset only when an ad was actually shown.
     */
    private void displayRewardedAd() {
        if (rewardedInterstitialAd != null) {
            rewardedInterstitialAd.show(this, this);
            loadRewarded();
            rewardedCount = 0;
        } else {
            Log.d(TAG, "The Rewarded ad wasn't ready yet.");
        }
    }

    /**
     * These count list taps since the last ad that was shown. When no ad is ready, the count is
     * not reset, so every later tap tries to show an ad again. For example, adsCount 2 with
     * nothing loaded only logs, and tap 3 tries again.
     */
    private int adsCount = 0, rewardedCount = 0;

    private void checkAdsCount() {
        // Once areAdsRemoved is true, the counter stops moving and no interstitial is shown from
        // here.
        if (!areAdsRemoved) {
            adsCount++;
            if (adsCount >= 2) {
                displayAdmobInterstitial();
            }
        }
    }

    private void checkAdsRewarded() {
        // Works like checkAdsCount but with a threshold of 7, and it is turned off by adsRewarded
        // instead of areAdsRemoved.
        if (!adsRewarded) {
            rewardedCount++;
            if (rewardedCount >= 7) {
                displayRewardedAd();
            }
        }
    }

    /**
     * Loads one interstitial into admobInterstitialAd. Each shown ad is replaced by calling this
     * method again from displayAdmobInterstitial.
     */
    private void loadFullPageAds() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getString(R.string.admobFullPage), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            admobInterstitialAd = interstitialAd;
                            admobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d(TAG, "The ad was dismissed.");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.d(TAG, "The ad failed to show.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    admobInterstitialAd = null;
                                    Log.d(TAG, "The ad was shown.");
                                }
                            });
                            Log.i(TAG, "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.i(TAG, loadAdError.getMessage());
                            // Clearing the field on failure makes displayAdmobInterstitial log
                            // "not ready" instead of showing an old ad.
                            admobInterstitialAd = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the interstitial if one is loaded, resets the tap counter and begins loading the next
     * ad.
     */
    public void displayAdmobInterstitial() {
        if (admobInterstitialAd != null) {
            admobInterstitialAd.show(this);
            adsCount = 0;
            loadFullPageAds();
        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // The reward is only logged, and no app state changes here.
        Log.i(TAG, "onUserEarnedReward");
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // The AudioManager focus-loss codes are negative and AUDIOFOCUS_GAIN is positive, so any
        // kind of loss pauses playback. Regaining focus does not resume it.
        if (focusChange <= 0) {
            pausePlayer();
            Button_Start.setImageResource(R.drawable.icon_play);
            updateMP3TimeBar();
        }
    }

    private void initAudioManager() {
        manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Requested once per onCreate for music playback, with this activity as the listener. The
        // result of the request is not checked.
        manager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the focus request is released. The shared static player is not stopped here.
        manager.abandonAudioFocus(this);
    }

    /**
     * Refills both shared lists in pairs, so index i in songFiles and index i in songTitles always
     * describe the same song. A new song needs one file line and one title line, added together at
     * the same spot. After filling, the current song is set from the stored last file, and storage
     * permission is checked.
     */
    private void mainList() {
        songFiles.clear();
        songTitles.clear();

        songFiles.add("x1.mp3");
        songTitles.add(getString(R.string.x1));
        songFiles.add("x2.mp3");
        songTitles.add(getString(R.string.x2));
        songFiles.add("x3.mp3");
        songTitles.add(getString(R.string.x3));
        songFiles.add("x4.mp3");
        songTitles.add(getString(R.string.x4));
        songFiles.add("x5.mp3");
        songTitles.add(getString(R.string.x5));
        songFiles.add("x6.mp3");
        songTitles.add(getString(R.string.x6));
        songFiles.add("x7.mp3");
        songTitles.add(getString(R.string.x7));
        songFiles.add("x8.mp3");
        songTitles.add(getString(R.string.x8));
        songFiles.add("x9.mp3");
        songTitles.add(getString(R.string.x9));
        songFiles.add("x10.mp3");
        songTitles.add(getString(R.string.x10));
        songFiles.add("x11.mp3");
        songTitles.add(getString(R.string.x11));
        songFiles.add("x12.mp3");
        songTitles.add(getString(R.string.x12));
        songFiles.add("x13.mp3");
        songTitles.add(getString(R.string.x13));
        songFiles.add("x14.mp3");
        songTitles.add(getString(R.string.x14));
        songFiles.add("x15.mp3");
        songTitles.add(getString(R.string.x15));
        songFiles.add("x16.mp3");
        songTitles.add(getString(R.string.x16));
        songFiles.add("x17.mp3");
        songTitles.add(getString(R.string.x17));
        songFiles.add("x18.mp3");
        songTitles.add(getString(R.string.x18));
        songFiles.add("x19.mp3");
        songTitles.add(getString(R.string.x19));
        songFiles.add("x20.mp3");
        songTitles.add(getString(R.string.x20));
        songFiles.add("x21.mp3");
        songTitles.add(getString(R.string.x21));
        songFiles.add("x22.mp3");
        songTitles.add(getString(R.string.x22));
        songFiles.add("x23.mp3");
        songTitles.add(getString(R.string.x23));
        songFiles.add("x24.mp3");
        songTitles.add(getString(R.string.x24));
        songFiles.add("x25.mp3");
        songTitles.add(getString(R.string.x25));
        songFiles.add("x26.mp3");
        songTitles.add(getString(R.string.x26));
        songFiles.add("x27.mp3");
        songTitles.add(getString(R.string.x27));
        songFiles.add("x28.mp3");
        songTitles.add(getString(R.string.x28));
        songFiles.add("x29.mp3");
        songTitles.add(getString(R.string.x29));
        songFiles.add("x30.mp3");
        songTitles.add(getString(R.string.x30));
        songFiles.add("x31.mp3");
        songTitles.add(getString(R.string.x31));
        songFiles.add("x32.mp3");
        songTitles.add(getString(R.string.x32));
        songFiles.add("x33.mp3");
        songTitles.add(getString(R.string.x33));
        songFiles.add("x34.mp3");
        songTitles.add(getString(R.string.x34));
        songFiles.add("x35.mp3");
        songTitles.add(getString(R.string.x35));
        songFiles.add("x36.mp3");
        songTitles.add(getString(R.string.x36));
        songFiles.add("x37.mp3");
        songTitles.add(getString(R.string.x37));
        songFiles.add("x38.mp3");
        songTitles.add(getString(R.string.x38));
        songFiles.add("x39.mp3");
        songTitles.add(getString(R.string.x39));
        songFiles.add("x40.mp3");
        songTitles.add(getString(R.string.x40));
        songFiles.add("x41.mp3");
        songTitles.add(getString(R.string.x41));
        songFiles.add("x42.mp3");
        songTitles.add(getString(R.string.x42));
        songFiles.add("x43.mp3");
        songTitles.add(getString(R.string.x43));
        songFiles.add("x44.mp3");
        songTitles.add(getString(R.string.x44));
        mediaPosition();
        verifyStoragePermissions(this);
    }

    private void mediaPosition() {
        // Runs on every onCreate, so a song started from an earlier instance is passed to
        // stopPlayer before the current song is reset.
        stopPlayer(getApplicationContext());
        int selectedPosition = getPosition();
        // A stored "x3.mp3" gives index 2 and the title string R.string.x3. A missing or unknown
        // name gives index 0.
        currentTitle = songTitles.get(selectedPosition);
        currentFile = songFiles.get(selectedPosition);
    }

    /**
     * The last file name is looked up in songFiles. If there is no stored name, or the name is no
     * longer in the list, the first song (index 0) is used.
     */
    private int getPosition() {
        String id = getPrefText("lastListenedMediaName", getApplicationContext());
        int selectedPosition = songFiles.indexOf(id);
        if (selectedPosition < 0) {
            selectedPosition = 0;
        }
        return selectedPosition;
    }
}

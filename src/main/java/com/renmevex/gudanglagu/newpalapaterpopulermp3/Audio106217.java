/*
 * An Android list screen that shows one bundled playlist of tracks and controls a separately bound
 * playback service by sending it intents. onCreate either builds the playlist straight from
 * resource arrays or, when the tracks are expandable, asks the playlist manager service to load a
 * saved copy; the manager's broadcasts are registered for PlaylistManagerReceiver. onStart binds
 * the playback service and registers three receivers, and onStop unbinds and unregisters them
 * again, so the pair must stay balanced. Taps on rows, transport buttons and menus become
 * start-service intents carrying the action strings the bound service supplies. Shuffle and repeat
 * choices go to the local playlist, to the service's playlist and to a shared preferences file, so
 * they survive restarts. The seek bar, time labels and play or pause buttons are redrawn from the
 * service's state, and background tasks fill the track info dialog and return their results
 * through postTrackInfo.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

/**
 * Also the click listener for every transport and indicator control wired up in onCreate; onClick
 * tells them apart by view id.
 */
public class Audio106217 extends SherlockListActivity implements View.OnClickListener {

    /**
     * Dialog ids for showDialog; onCreateDialog builds each dialog once, and onPrepareDialog
     * refills the two track info dialogs before every showing.
     */
    final static int ABOUT_DIALOG = 0;

    final static int TRACK_INFO_DIALOG = 2;

    final static int GETTING_TRACK_INFO_DIALOG = 3;

    /**
     * Shared by all instances of this screen; onCreate asks it for the "list" style when setting
     * up the action bar.
     */
    private static ActionBarStyler styler = new ActionBarStyler();

    /**
     * Content view of the track info dialog, inflated in onCreateDialog; onPrepareDialog fills it
     * and onSaveInstanceState reads its scroll offset, so it stays null until that dialog has been
     * created once.
     */
    private View trackInfoView;

    /**
     * -1 means the theme index has not been read yet; onCreate reads it once and later calls reuse
     * it.
     */
    int theme = (-1);

    private ImageView backgroundImage;

    /**
     * Starts as STREAM and is overwritten from PodcastPreferences on every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;

    private PlaylistManagerReceiver playlistReceiver;

    /**
     * When set, the next refreshList may start the first track and then clears it; onCreate always
     * resets it to false.
     */
    boolean scrollToCurrent;

    /**
     * Tracks shown in the list; stays null while the playlist manager is still loading, so most
     * uses check it first.
     */
    Playlist playlist;

    private ImageButton playButton;

    private ImageButton pauseButton;

    /**
     * One toast reused by showToast, so each new message replaces the text of the previous one
     * instead of queueing behind it.
     */
    private Toast toast = null;

    /**
     * Refresh action from the options menu; null before the menu is built and when the menu has no
     * refresh item.
     */
    private MenuItem refreshItem;

    private CacheRefreshTask cacheRefreshTask;

    /**
     * Blocks a second bindService from onStart while a bind is still outstanding; onStop clears it
     * together with serviceBound.
     */
    private boolean bindRequested = false;

    /**
     * Whether the options menu keeps the refresh item; it is true for expandable playlists and
     * saved with the instance.
     */
    private boolean needRefreshAction;

    /**
     * Remembers a spinner request made before the refresh item existed; onCreateOptionsMenu
     * replays it once the item is found.
     */
    private boolean progressWhenReady;

    /**
     * True between onRetainNonConfigurationInstance and the next onPause.
     */
    private boolean retainingConfig;

    /**
     * True when the playlist comes from the playlist manager service rather than straight from
     * resources; onStop then saves it and onRestart reloads or expands it again.
     */
    private boolean expandable;

    /**
     * List scroll state from the saved instance, applied once by onResume or restoreState and then
     * dropped.
     */
    private Parcelable listState;

    /**
     * Scroll offset of the track info dialog, saved while it shows and applied again after a
     * restart.
     */
    int trackInfoScrollY;

    /**
     * Switches for the context menu entries and the share action; all start true and are private,
     * and nothing in this class sets them to false.
     */
    private boolean notificationEnabled = true;

    private boolean alarmEnabled = true;

    private boolean shareEnabled = true;

    private boolean ringtoneEnabled = true;

    private boolean shareActionEnabled = true;

    /**
     * Whether the track info dialog is up; it is saved, and after a restart it makes onCreate load
     * the playlist with no age allowance.
     */
    boolean showingTrackInfo;

    /**
     * Texts shown in the track info dialog, filled by setTrackInfo and saved with the instance so
     * the dialog can be redrawn after a restart.
     */
    String trackInfoTitle;

    String trackInfoAlbum;

    String trackInfoArtist;

    String trackInfoYear;

    String trackInfoShoutcast;

    String trackInfoDescription;

    /**
     * Compared by isDifferentError with a live stream uri; when they are equal, no metadata task
     * is started. Being volatile, a write made on another thread is seen by the main thread.
     */
    volatile String lastErrorHtml;

    /**
     * Last text put on the track title view; saved with the instance and pushed back to the view
     * in onCreate.
     */
    String statusText;

    boolean hasTrackInfo = false;

    /**
     * Bound playback service; it is null before binding and after onDestroy, so every caller
     * checks it first.
     */
    AudioService audioService;

    /**
     * Download cache service; when it is null, the cache actions in the context menu send intents
     * to AudioCacheService instead.
     */
    AudioCacheService cacheService;

    private AudioServiceReceiver serviceReceiver;

    boolean serviceStarted;

    /**
     * True only while bound; onStop unbinds only in that case.
     */
    boolean serviceBound = false;

    boolean cacheServiceBound;

    /**
     * Set when onCreate gets a saved state; the playback connection then restores the list and
     * the progress updates.
     */
    boolean restoringState;

    private SetRingtoneReceiver ringtoneReceiver;

    /**
     * Track whose info the progress dialog is fetching; it is saved as GettingTrackInfo so the
     * fetch restarts after a restart, and it is cleared when a result is posted or the fetch
     * fails.
     */
    AudioItem pendingItem;

    /**
     * Running info task, cancelled with interruption in onDestroy.
     */
    TrackInfoTask trackInfoTask;

    AutoPlayTask autoPlayTask;

    /**
     * Created with the activity on the main thread, so runnables posted to it run there after the
     * current step finishes.
     */
    private final Handler handler = new Handler();

    /**
     * Display rotation read in onCreate, or -1 if no display was returned.
     */
    private int lastRotation = (-1);

    /**
     * Each instance gets its own connection objects, which hold this activity.
     */
    private ServiceConnection playbackConnection = new PlaybackServiceConnection2(this);

    private ServiceConnection cacheConnection = new CacheServiceConnection2(this);

    /**
     * Added to list positions to get playlist indices; nothing in this class changes it from 0, so
     * positions map straight to indices.
     */
    private int listOffset;

    /**
     * Looked up lazily and cleared in onStop, so after a restart it is found again on the current
     * layout.
     */
    SeekBar seekBar;

    TextView timeCurrent;

    /**
     * What BlinkRunnable2 applies to timeCurrent on its next run; it flips after each run.
     */
    boolean blinkVisible;

    private TextView timeTotal;

    private TextView trackTitle;

    /**
     * Drives the blinking of timeCurrent through BlinkRunnable2; showCurrentTimeView stops it and
     * leaves the label shown.
     */
    DelayedRunner delayedRunner = new DelayedRunner(new BlinkRunnable2(this));

    /**
     * Posted on the seek bar with a one second delay, and only while the service is playing.
     */
    Runnable progressRunnable = new ProgressRunnable(this);

    /**
     * Stops the blinking and forces the label visible, so it is never left hidden in the middle of
     * a blink.
     */
    void showCurrentTimeView() {
        if (delayedRunner != null && timeCurrent != null) {
            delayedRunner.stop();
            timeCurrent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a spinner in the refresh action; if the menu is not built yet, the request is stored
     * in progressWhenReady and onCreateOptionsMenu replays it.
     */
    private void showRefreshProgress() {
        if (this.refreshItem != null) {
            this.refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.progressWhenReady = false;
        } else {
            this.progressWhenReady = true;
        }
    }

    /**
     * Puts the refresh icon back and drops any stored request, so a later menu build shows no
     * spinner.
     */
    final void hideRefreshProgress() {
        if (this.refreshItem != null) {
            this.refreshItem.setActionView(null);
        }
        this.progressWhenReady = false;
    }

    /**
     * Used when no position is known; it sets the bar to the start and the label to 0:00 even if
     * the bar itself is missing.
     */
    void resetSeekBar() {
        if (this.seekBar == null) {
            this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (this.seekBar != null) {
            this.seekBar.setProgress(0);
        }
        setTimeCurrent("0:00");
    }

    /**
     * Looks the bar up again on every call, so after onStop it binds to the live view. The bar is
     * enabled only when the service is playing this screen's playlist.
     */
    final void updateSeekBar() {
        this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            if (this.audioService != null && isPlayingCurrentPlaylist()) {
                this.seekBar.setEnabled(true);
                // Before the service is prepared only the progress is zeroed; max and labels keep
                // their previous values.
                if (this.audioService.isPrepared()) {
                    this.seekBar.setMax(this.audioService.getDuration());
                    // trackTitle is null after onStop and after playTrack, so the now-playing text
                    // is pushed only on the first update after those.
                    if (this.trackTitle == null) {
                        setStatusText(this.audioService.getNowPlayingText());
                    }
                    int position = this.audioService.getPosition();
                    // -1 means no position is known and shows as 0:00; any other value sets the
                    // bar and the label directly. For example, position 65000 with a max of 180000
                    // fills a little over a third of the bar.
                    if (position != (-1)) {
                        this.seekBar.setProgress(position);
                        setTimeCurrent(TimeFormat.format(position));
                    } else {
                        this.seekBar.setProgress(0);
                        setTimeCurrent("0:00");
                    }
                    int duration = this.audioService.getDuration();
                    if (duration != (-1)) {
                        setTimeTotal(TimeFormat.format(duration));
                    } else {
                        setTimeTotal("0:00");
                    }
                    if (this.audioService.isPlaying()) {
                        // Schedules the progress runnable one second later, but only while
                        // playing, so a paused service does not keep posting updates.
                        this.seekBar.postDelayed(this.progressRunnable, 1000);
                    }
                } else {
                    this.seekBar.setProgress(0);
                }
                // A new listener is attached on each update, replacing the one before.
                this.seekBar.setOnSeekBarChangeListener(new AltSeekBarProgressListener(this));
                updatePlayPauseButtons(this.audioService.isPlaying());
            } else {
                this.seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Sets up the controls, restores saved state, and then builds or requests the playlist; the
     * flags set here steer onCreateOptionsMenu and the service callbacks that follow.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            // The controls come from a separate layout, inflated in place of the stub.
            stub.setLayoutResource(R.layout.music_controls);
            // With NO_ID the inflated layout keeps the id it declares itself.
            stub.setInflatedId(View.NO_ID);
            View inflated = stub.inflate();
            if (inflated == null) {
                // If nothing was inflated, the stub is hidden so it takes no space.
                stub.setVisibility(View.GONE);
            } else {
                TextView trackTextView = (TextView) inflated.findViewById(R.id.track_title);
                if (trackTextView != null) {
                    try {
                        // The colour string is fixed, so the catch only guards against parseColor
                        // rejecting it.
                        trackTextView.setTextColor(Color.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        }
        if (this.playButton == null) {
            this.playButton = (ImageButton) findViewById(R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }
        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        View shuffleBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            shuffleBox.setOnClickListener(this);
        }
        View repeatBox = findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
            repeatBox.setOnClickListener(this);
        }
        // The theme is read only once per instance, even if onCreate runs again on the same
        // object.
        if (this.theme == (-1)) {
            this.theme = ActivityHelper.getThemeIndex(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActivityHelper.setupActionBar(actionBar, false, Audio106217.styler.get(this, "list"));
            ActivityHelper.applyTheme(this, actionBar, this.theme);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        this.backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (this.backgroundImage != null) {
            ImageHelper.setImage(this.backgroundImage, getResources(), R.drawable.audio106217_background_image);
        }
        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
            frostingView.setBackgroundColor(0x7f333333);
        }
        // True when a track info dialog was showing or a fetch was pending before the restart; it
        // forces a fresh load below.
        boolean fetchTrackInfo = false;
        if (savedInstanceState != null) {
            this.restoringState = true;
            this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            fetchTrackInfo = this.showingTrackInfo;
            this.lastErrorHtml = savedInstanceState.getString("LastBad7Html");
            this.pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
            if (this.pendingItem != null) {
                fetchTrackInfo = true;
            }
            this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            this.statusText = savedInstanceState.getString("StatusText");
            if (this.statusText != null) {
                setStatusText(this.statusText);
            }
            // Restores the spinner and refresh flags, so the rebuilt menu looks as it did before
            // the restart.
            this.progressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            this.expandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        this.scrollToCurrent = false;
        // If the manager is already loading or expanding, no new request is sent; the result
        // arrives through the receiver that onStart registers.
        if (!Audio106217_PlaylistManager.isLoadingOrExpanding(this)) {
            this.expandable = Playlist.isExpandable(this, R.array.Audio106217_track_types, R.array.Audio106217_track_files);
            if (this.expandable) {
                this.needRefreshAction = true;
                // One day, sent as MAX_AGE_MILLISECS.
                long maxAgeMillisecs = Audio106217_PlaylistManager.MILLISECS_IN_A_DAY;
                // Normally a saved copy up to a day old is accepted; when the track info dialog
                // needs redrawing, an age of 0 is sent instead.
                if (this.showingTrackInfo || fetchTrackInfo) {
                    maxAgeMillisecs = 0;
                }
                loadPlaylist(maxAgeMillisecs);
            } else {
                // A playlist that does not expand is built in place from the four resource arrays
                // and shown at once, with modes taken from the stored preferences.
                this.playlist = new PlaylistExpander(this).setPath("Audio106217/playlist_556363_495624_106217").setTracks(this, R.array.Audio106217_track_files, R.array.Audio106217_track_titles, R.array.Audio106217_track_descriptions, R.array.Audio106217_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwnerClass(getClass().getName()).build();
                refreshList(listView);
            }
        } else {
            // On a fresh start during a running load only the flags are worked out again; after a
            // restart the restored values stand.
            if (savedInstanceState == null) {
                this.expandable = Playlist.isExpandable(this, R.array.Audio106217_track_types, R.array.Audio106217_track_files);
                needRefreshAction = expandable;
            }
            // The spinner is shown only for an expansion in progress, not for a plain load.
            if (Audio106217_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        // Makes the volume keys adjust music volume while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ThemeHelper.apply(this);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }
    }

    /**
     * The list state is kept rather than applied here; onResume or restoreState applies it once.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.listState = savedInstanceState.getParcelable("listState");
    }

    /**
     * Attaches the playlist to the list, creating the adapter only once. It restores the scroll
     * position stored by saveListPosition and, if scrollToCurrent is set, may start playback.
     */
    void refreshList(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio106217));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(this.playlist);
                }
            }
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                // Without stored values both default to 0, which puts the first row at the top.
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            if (this.scrollToCurrent && this.playlist != null && this.audioService != null) {
                boolean isPlaylistActive = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                // Starts from the first track when nothing is playing, or when the service is
                // paused on another playlist; a paused run of this same playlist is left for the
                // user to resume.
                if (this.audioService.isIdle() || (this.audioService.isPaused() && !isPlaylistActive)) {
                    playTrack(0);
                }
                this.scrollToCurrent = false;
            }
        }
    }

    /**
     * Fills the dialog texts for item. With real metadata, a song title goes under the item title
     * after two line separators, for example "Radio A", a blank line, then "Song B"; each listener
     * figure gets its own line.
     */
    void setTrackInfo(AudioItem item, TrackMetadata metadata) {
        // Compared by reference, so only the shared empty instance counts as no metadata.
        if (metadata != null && metadata != TrackMetadata.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                this.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            } else {
                this.trackInfoTitle = item.getTitle();
            }
            this.trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())))
                    .toString();
        } else {
            this.trackInfoTitle = item.getTitle();
            this.trackInfoShoutcast = "";
        }
        // Artist, album and year are always cleared, so onPrepareDialog hides those three rows
        // whichever branch ran.
        this.trackInfoArtist = "";
        this.trackInfoAlbum = "";
        this.trackInfoYear = "";
        this.trackInfoDescription = item.getDescription();
    }

    /**
     * True only when the cache service is bound, the uri is non-empty and a file exists at the
     * path the service gives for that uri.
     */
    boolean isCached(String uri) {
        return this.cacheService != null && uri != null && uri.length() > 0
                && new File(this.cacheService.getPath(uri)).exists();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies a list state restored by onRestoreInstanceState once, then drops it so later
        // resumes keep the user's scrolling.
        if (this.listState != null) {
            getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        LifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the activity is going through a configuration change; onPause clears the
        // mark.
        this.retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Each key written here is read back in onCreate, or in onRestoreInstanceState for listState,
     * so renaming a key on one side alone loses that value.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", this.listState);
        // Written only when set; a missing key reads back as null, which means no fetch is
        // pending.
        if (this.pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", this.pendingItem);
        }
        outState.putString("LastBad7Html", this.lastErrorHtml);
        outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        // The offset is taken from the live dialog only while it shows; otherwise the key is left
        // out and onCreate reads 0.
        if (this.showingTrackInfo && this.trackInfoView != null) {
            View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                this.trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", this.trackInfoTitle);
        outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
        outState.putString("TrackInfoArtist", this.trackInfoArtist);
        outState.putString("TrackInfoYear", this.trackInfoYear);
        outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        outState.putString("TrackInfoDescription", this.trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", this.progressWhenReady);
        outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", this.expandable);
        outState.putString("StatusText", this.statusText);
    }

    @Override
    public void onBackPressed() {
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Inflates the screen's own menu and then the default one; the share provider and the refresh
     * item are fixed up before the superclass sees the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (this.shareActionEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareProvider = (ShareActionProvider) shareItem.getActionProvider();
                if (shareProvider != null) {
                    // The provider is handed a share intent built now, so its text reflects the
                    // track playing when the menu was created.
                    shareProvider.setShareHistoryFileName("share_history.xml");
                    Intent shareIntent = buildShareIntent();
                    shareProvider.setShareIntent(shareIntent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        // Keeps a handle on the refresh item for the spinner methods; without a refresh action,
        // the item is removed and the handle cleared.
        if (this.needRefreshAction) {
            this.refreshItem = menu.findItem(R.id.refresh);
            if (this.progressWhenReady) {
                showRefreshProgress();
            }
        } else {
            this.refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs each time the menu opens, so choices made through the indicator boxes are checked here
     * too.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            SubMenu submenu = shuffleItem.getSubMenu();
            if (submenu != null) {
                // Any mode other than SEQUENTIAL checks the "on" entry.
                MenuItem modeItem = submenu.findItem(getPlaylistMode() == PlayMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (modeItem != null) {
                    modeItem.setChecked(true);
                }
            }
        }
        MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            SubMenu submenu = repeatItem.getSubMenu();
            if (submenu != null) {
                RepeatMode mode = getRepeatMode();
                int modeId;
                switch (mode) {
                    case OFF:
                        modeId = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        modeId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        modeId = R.id.repeat_mode_all;
                        break;
                    default:
                        modeId = R.id.repeat_mode_off;
                        break;
                }
                MenuItem modeItem = submenu.findItem(modeId);
                if (modeItem != null) {
                    modeItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Items this screen handles return true at once; the rest go to ActivityHelper and then to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.refresh:
                // The scroll position is stored before expanding so that refreshList can restore
                // it when the new playlist arrives.
                saveListPosition();
                expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                Intent shareIntent = buildShareIntent();
                startActivity(shareIntent);
                handled = true;
                break;
            // The shuffle entries leave handled false, so after changing the mode the item is
            // still passed to ActivityHelper and the superclass.
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlayMode.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayMode.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            case R.id.goto_current_track:
                // Always only shows a message.
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            case R.id.stop:
                if (this.audioService != null) {
                    // The stop action string comes from the service itself, and the intent is
                    // addressed to the service's own class.
                    startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                handled = true;
                break;
            default:
                break;
        }
        if (handled) {
            return true;
        }
        if (ActivityHelper.handleOptionsItem(this, item)) {
            return true;
        }
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    /**
     * Binds the playback service unless already bound or pending, registers three receivers, and
     * redraws the seek bar; onStop undoes each of these steps.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onStart(this);
        ActivityHelper.applyActionBarTheme(getSupportActionBar(), this.theme);
        this.playerType = PodcastPreferences.getPlayerType(this);
        if (!this.serviceBound && !this.bindRequested) {
            this.bindRequested = true;
            Intent startIntent = new Intent("com.renmevex.gudanglagu.newpalapaterpopulermp3.audio.action.START", null, this, AudioService.class);
            // The same player type value is sent here and by the play button.
            startIntent.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.PLAYER_TYPE", 0);
            bindService(startIntent, this.playbackConnection, BIND_AUTO_CREATE);
        }
        // Each receiver is registered at most once per start; onStop unregisters it and sets it to
        // null, so the next onStart registers a new one.
        if (this.serviceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.renmevex.gudanglagu.newpalapaterpopulermp3.broadcast.STATE_CHANGED");
            filter.addAction("com.renmevex.gudanglagu.newpalapaterpopulermp3.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.renmevex.gudanglagu.newpalapaterpopulermp3.broadcast.POSITION_CHANGED");
            filter.addAction("com.renmevex.gudanglagu.newpalapaterpopulermp3.broadcast.TRACK_CHANGED");
            filter.addAction("com.renmevex.gudanglagu.newpalapaterpopulermp3.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.serviceReceiver = new AudioServiceReceiver(this);
            if (this.serviceReceiver != null) {
                registerReceiver(this.serviceReceiver, filter);
            }
        }
        if (this.ringtoneReceiver == null) {
            IntentFilter filter2 = new IntentFilter("com.renmevex.gudanglagu.newpalapaterpopulermp3.SetRingtoneService.RINGTONE_SET");
            filter2.addAction("com.renmevex.gudanglagu.newpalapaterpopulermp3.SetRingtoneService.ERROR");
            filter2.addCategory(Intent.CATEGORY_DEFAULT);
            this.ringtoneReceiver = new SetRingtoneReceiver(this);
            if (this.ringtoneReceiver != null) {
                registerReceiver(this.ringtoneReceiver, filter2);
            }
        }
        if (this.playlistReceiver == null) {
            IntentFilter filter3 = new IntentFilter("com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter3.addAction("com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter3.addAction("com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter3.addAction("com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter3.addAction("com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.broadcast.ERROR");
            filter3.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistReceiver = new PlaylistManagerReceiver(this);
            if (this.playlistReceiver != null) {
                registerReceiver(this.playlistReceiver, filter3);
            }
        }
        // Usually runs before the bind completes, so the bar starts disabled until the connection
        // calls onServiceBound.
        updateSeekBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onPause() {
        LifecycleHelper.onPause(this);
        super.onPause();
        // Stores the list position and current track on every pause.
        saveListPosition();
        this.retainingConfig = false;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.play) {
            if (this.audioService != null) {
                // The service is given this screen's playlist before the play intent, so it plays
                // these tracks from the current index, or from 0 when there is no playlist.
                this.audioService.setPlaylist(this.playlist);
                this.audioService.refresh();
                Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                intent.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
                intent.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.PLAYER_TYPE", 0);
                startService(intent);
            }
        } else if (id == R.id.pause) {
            if (this.audioService != null) {
                startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
            }
        } else if (id == R.id.stop) {
            if (this.audioService != null) {
                startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
            }
        } else if (id == R.id.prev) {
            // While the service is playing this playlist, the service changes track; otherwise
            // only the local current index moves and the list redraws.
            if (isPlayingCurrentPlaylist()) {
                startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
            } else if (this.playlist != null) {
                this.playlist.previous();
                BaseAdapter adapter = (BaseAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.next) {
            if (isPlayingCurrentPlaylist()) {
                startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
            } else if (this.playlist != null) {
                this.playlist.next(AdvanceMode.MANUAL);
                BaseAdapter adapter = (BaseAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.indicator_shuffle_box) {
            // The indicator box toggles between the two modes and shows a message confirming the
            // new one.
            if (getPlaylistMode() == PlayMode.SEQUENTIAL) {
                setPlaylistMode(PlayMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            } else {
                setPlaylistMode(PlayMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            }
        } else if (id == R.id.indicator_repeat_box) {
            // Each tap moves through the cycle OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
            RepeatMode mode = getRepeatMode();
            switch (mode) {
                case OFF:
                    setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                    break;
            }
        }
    }

    /**
     * Reads the stored mode from the shared AudioActivity preferences, defaulting to OFF. mode
     * stays null only if no preferences object is returned, and only then do the playlist, the
     * service and finally OFF serve as fallbacks.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        SharedPreferences prefs = getSharedPreferences("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            String name = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
            mode = RepeatMode.valueOf(name);
        }
        if (mode == null) {
            if (this.playlist != null) {
                mode = this.playlist.getRepeatMode();
            } else if (this.audioService != null) {
                mode = this.audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }
        return mode;
    }

    /**
     * Works the same way as getRepeatMode, with SEQUENTIAL as the stored default and the last
     * fallback.
     */
    final PlayMode getPlaylistMode() {
        PlayMode mode = null;
        SharedPreferences prefs = getSharedPreferences("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            String name = prefs.getString("PLAYLIST_MODE", PlayMode.SEQUENTIAL.name());
            mode = PlayMode.valueOf(name);
        }
        if (mode == null) {
            if (this.playlist != null) {
                mode = this.playlist.getPlayMode();
            } else if (this.audioService != null) {
                mode = this.audioService.getPlayMode();
            } else {
                mode = PlayMode.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * Applies mode to the local playlist and to the service's playlist, shuffling each one for
     * SHUFFLE. It then updates the indicator, stores the mode and shows the message if one is
     * given.
     */
    private void setPlaylistMode(PlayMode mode, String toastMessage) {
        if (this.playlist != null) {
            this.playlist.setPlayMode(mode);
            if (mode == PlayMode.SHUFFLE) {
                this.playlist.shuffle();
            }
        }
        Playlist servicePlaylist = null;
        if (this.audioService != null) {
            servicePlaylist = this.audioService.getPlaylist();
        }
        if (servicePlaylist != null) {
            servicePlaylist.setPlayMode(mode);
            if (mode == PlayMode.SHUFFLE) {
                boolean needShuffle = true;
                // The service's copy is not shuffled again when its order already equals the local
                // one, so the two orders stay the same.
                if (this.playlist != null && servicePlaylist.hasSameOrder(this.playlist)) {
                    needShuffle = false;
                }
                if (needShuffle) {
                    servicePlaylist.shuffle();
                }
            }
        }
        updateShuffleIndicator(mode);
        SharedPreferences prefs = getSharedPreferences("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit writes at once, so a getPlaylistMode call that follows reads the new
                // value.
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Same flow as setPlaylistMode without shuffling: service, playlist, indicator, preferences,
     * then the optional message.
     */
    private void setRepeatMode(RepeatMode mode, String toastMessage) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(mode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(mode);
        }
        updateRepeatIndicator(mode);
        SharedPreferences prefs = getSharedPreferences("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Item ids carry the row position set in onCreateContextMenu, and group ids pick the action.
     * For example, choosing share on row 3 gives id 3 and group 4, so track 3 is shared. An id of
     * -1 or an unknown group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int selectedIndex;
        BaseAdapter adapter;
        if (item.getItemId() != -1) {
            selectedIndex = this.listOffset + item.getItemId();
            switch (item.getGroupId()) {
                case 1:
                    // Groups 1 to 3 set the track as ringtone, notification or alarm sound; each
                    // flag is checked again here.
                    if (this.ringtoneEnabled) {
                        setRingtone(selectedIndex, RingtoneManager.TYPE_RINGTONE);
                    }
                    return true;
                case 2:
                    if (this.notificationEnabled) {
                        setRingtone(selectedIndex, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    return true;
                case 3:
                    if (this.alarmEnabled) {
                        setRingtone(selectedIndex, RingtoneManager.TYPE_ALARM);
                    }
                    return true;
                case 4:
                    if (this.shareEnabled) {
                        Intent intent = null;
                        if (this.playlist != null) {
                            AudioItem item2 = this.playlist.getItem(selectedIndex);
                            if (item2 == null) {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            } else {
                                String message = buildTrackLabel(item2);
                                // An empty label falls back to a message naming the app title.
                                if (message.length() == 0) {
                                    message = getString(R.string.listening_to, ActivityHelper.getAppTitle(this, this.theme));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, message);
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                case 6:
                    if (this.playlist != null) {
                        AudioItem item2 = this.playlist.getItem(selectedIndex);
                        if (item2 != null) {
                            item2.getType().isLiveStream();
                            // The item is stored before the dialog is shown, because
                            // onPrepareDialog reads pendingItem to start the fetch.
                            this.pendingItem = item2;
                            showDialog(GETTING_TRACK_INFO_DIALOG);
                        }
                    }
                    return true;
                case 11:
                    if (this.playlist != null) {
                        AudioItem item2 = this.playlist.getItem(selectedIndex);
                        // Downloads only cacheable items that are not live streams. With the cache
                        // service bound it is called directly; otherwise an intent carries the uri
                        // and the autoplay choice, and groups 11 and 12 differ only in that
                        // choice.
                        if (item2 != null && item2.isCacheable() && !item2.getType().isLiveStream()) {
                            if (this.cacheService != null) {
                                this.cacheService.requestDownload(item2.getUri(), false, true);
                            } else {
                                Intent intent2 = new Intent("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent2.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FROM_URI", item2.getUri());
                                intent2.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.AUTOPLAY", true);
                                startService(intent2);
                            }
                        }
                    }
                    return true;
                case 12:
                    if (this.playlist != null) {
                        AudioItem item2 = this.playlist.getItem(selectedIndex);
                        if (item2 != null && item2.isCacheable() && !item2.getType().isLiveStream()) {
                            if (this.cacheService != null) {
                                this.cacheService.requestDownload(item2.getUri(), false, false);
                            } else {
                                Intent intent2 = new Intent("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent2.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FROM_URI", item2.getUri());
                                intent2.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.AUTOPLAY", false);
                                startService(intent2);
                            }
                        }
                    }
                    return true;
                case 13:
                    // Cancelling needs the bound cache service; without it nothing happens.
                    if (this.playlist != null && this.cacheService != null) {
                        AudioItem item2 = this.playlist.getItem(selectedIndex);
                        if (item2 != null) {
                            this.cacheService.cancelDownload(item2.getUri());
                        }
                    }
                    return true;
                case 14:
                    playTrack(selectedIndex);
                    return true;
                case 15:
                    playTrack(selectedIndex);
                    return true;
                case 16:
                    if (this.audioService != null && this.playlist != null) {
                        boolean isCurrentService = false;
                        // Pauses only when this row is the service's current track in the same
                        // playlist; other rows are ignored.
                        if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(selectedIndex)) {
                            isCurrentService = true;
                        }
                        if (isCurrentService) {
                            this.audioService.refresh();
                            this.audioService.setResumePending(false);
                            startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                        }
                    }
                    return true;
                case 17:
                    if (this.audioService != null && this.playlist != null) {
                        boolean isCurrentService = false;
                        // Same check as the pause group, but sends the stop action.
                        if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(selectedIndex)) {
                            isCurrentService = true;
                        }
                        if (isCurrentService) {
                            this.audioService.refresh();
                            this.audioService.setResumePending(false);
                            startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                        }
                    }
                    return true;
                case 18:
                    if (this.audioService != null && this.playlist != null) {
                        boolean bookmarked = false;
                        // Rewinds to 0. For the service's current track it seeks the service and
                        // stores 0 when the cache is bound; for other rows it stores 0 only with
                        // the cache bound. The list redraws when a change was made.
                        if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(selectedIndex)) {
                            bookmarked = true;
                            this.audioService.refresh();
                            this.audioService.setResumePending(false);
                            this.audioService.seekTo(0);
                            if (this.cacheService != null) {
                                this.cacheService.savePosition(this.playlist.getEntry(selectedIndex), 0);
                            }
                        } else if (this.cacheService != null) {
                            bookmarked = true;
                            this.cacheService.savePosition(this.playlist.getEntry(selectedIndex), 0);
                        }
                        if (bookmarked) {
                            adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    return true;
                case 19:
                    if (this.playlist != null) {
                        AudioItem item2 = this.playlist.getItem(selectedIndex);
                        if (item2 != null) {
                            // Deletes through the bound cache service, or by a DELETE intent
                            // carrying the uri when it is not bound.
                            if (this.cacheService != null) {
                                this.cacheService.deleteCachedFile(item2.getUri());
                            } else {
                                Intent intent3 = new Intent("com.renmevex.gudanglagu.newpalapaterpopulermp3.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                intent3.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.FROM_URI", item2.getUri());
                                startService(intent3);
                            }
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Adds entries whose item id is the row position and whose group ids match those handled in
     * onContextItemSelected; nothing is added for an index outside the playlist.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int selectedIndex = info.position + this.listOffset;
        if (this.playlist != null && this.playlist.isValidIndex(selectedIndex)) {
            AudioItem item = this.playlist.getItem(selectedIndex);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry also needs telephony hardware, matching the check in setRingtone.
            if (this.ringtoneEnabled && hasPhoneService()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (this.notificationEnabled) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmEnabled) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareEnabled) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * False only when the telephony manager reports no phone type; a null manager counts as having
     * a phone.
     */
    private boolean hasPhoneService() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // A tap plays the tapped track; a negative index is ignored.
        int selectedIndex = this.listOffset + position;
        if (selectedIndex >= 0) {
            playTrack(selectedIndex);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    protected void onDestroy() {
        LifecycleHelper.onDestroy(this);
        super.onDestroy();
        // The info task is cancelled with interruption, and its pending item dropped, before the
        // references below are cleared.
        if (this.trackInfoTask != null) {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }
        this.pendingItem = null;
        this.audioService = null;
        // Both drawables are removed from the background view, so the image is no longer held by
        // it.
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding, then cancels
     * the cache refresh, unbinds and unregisters. Clearing trackTitle and seekBar makes the next
     * update look the views up again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.expandable && !Audio106217_PlaylistManager.isSavingOrExpanding(this)) {
            requestSavePlaylist();
        }
        if (this.cacheRefreshTask != null) {
            this.cacheRefreshTask.cancel(true);
            this.cacheRefreshTask = null;
        }
        if (this.serviceBound) {
            unbindService(this.playbackConnection);
            // Both flags are reset, so the next onStart binds again.
            this.serviceBound = false;
            this.bindRequested = false;
        }
        if (this.serviceReceiver != null) {
            unregisterReceiver(this.serviceReceiver);
            this.serviceReceiver = null;
        }
        if (this.ringtoneReceiver != null) {
            unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }
        if (this.playlistReceiver != null) {
            unregisterReceiver(this.playlistReceiver);
            this.playlistReceiver = null;
        }
        this.trackTitle = null;
        this.seekBar = null;
        // Removes the spinner and any stored request, so a restart does not show a stale one.
        hideRefreshProgress();
        LifecycleHelper.onStop(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case GETTING_TRACK_INFO_DIALOG:
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage(getString(R.string.getting_track_info));
                dialog.setIndeterminate(true);
                // Cancelling the progress dialog goes through CancelTaskListener with this
                // activity.
                dialog.setOnCancelListener(new CancelTaskListener(this));
                return dialog;
            case ABOUT_DIALOG:
                return AboutDialogFactory.createAboutDialog(this);
            case TRACK_INFO_DIALOG:
                // The view is kept in a field because onPrepareDialog and onSaveInstanceState both
                // reach into it.
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(this.trackInfoView)
                        .setPositiveButton(android.R.string.ok, new ClickFlagListener(this))
                        .setOnCancelListener(new CancelFlagListener(this))
                        .create();
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * Runs before every showing. For track info, each of artist, album, year, shoutcast and
     * description shows its heading, line and text only when that text is non-empty. For the
     * progress dialog, it starts the fetch for pendingItem that suits the track's kind.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == TRACK_INFO_DIALOG) {
            // Nothing is refilled unless showingTrackInfo is set and the view exists.
            if (this.showingTrackInfo && this.trackInfoView != null) {
                TextView textView = (TextView) this.trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                        textView.setText(this.trackInfoTitle);
                    } else {
                        textView.setText(getString(R.string.track_has_no_title));
                    }
                }
                View heading = this.trackInfoView.findViewById(R.id.artist_heading);
                View line = this.trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(this.trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
                heading = this.trackInfoView.findViewById(R.id.album_heading);
                line = this.trackInfoView.findViewById(R.id.album_line);
                textView = (TextView) this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(this.trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
                heading = this.trackInfoView.findViewById(R.id.year_heading);
                line = this.trackInfoView.findViewById(R.id.year_line);
                textView = (TextView) this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(this.trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
                heading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                line = this.trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(this.trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
                heading = this.trackInfoView.findViewById(R.id.description_heading);
                line = this.trackInfoView.findViewById(R.id.description_line);
                textView = (TextView) this.trackInfoView.findViewById(R.id.description_text);
                if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if (heading != null) {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null) {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(this.trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Posted rather than applied at once, so the stored offset is set
                            // after the scroll view has laid out its new text.
                            scrollView.post(new ScrollRunnable(this, scrollView));
                        }
                    }
                } else {
                    if (heading != null) {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null) {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == GETTING_TRACK_INFO_DIALOG) {
            AudioItem item = this.pendingItem;
            if (item != null) {
                if (item.getType().isLiveStream()) {
                    // A live stream gets a metadata task only when its uri differs from
                    // lastErrorHtml; otherwise empty metadata is posted right away and the dialog
                    // shows the plain title.
                    if (isDifferentError(item.getUri())) {
                        this.pendingItem = item;
                        ItemListener metadataListener = new ItemListener(this, item);
                        StreamInfoTask metadataTask = new StreamInfoTask(metadataListener);
                        this.trackInfoTask = metadataTask;
                        metadataTask.execute(item.getUri());
                    } else {
                        postTrackInfo(item, TrackMetadata.empty());
                    }
                } else {
                    this.pendingItem = item;
                    TrackInfoCallback listener = new TrackInfoCallback(this, item);
                    // Bundled tracks are read from an asset descriptor; other tracks are read by
                    // UrlInfoTask from their uri.
                    if (item.isAsset()) {
                        MetadataTask task = new MetadataTask(listener);
                        this.trackInfoTask = task;
                        try {
                            // With folder "a" and uri "x.mp3", the asset opened is "a/x.mp3". A dialog
                            // restored before the playlist has loaded takes the folder the playlist is
                            // built from.
                            String fileAssetName = item.getUri();
                            String containingFolder = playlist != null ? playlist.getFolder() : "Audio106217/playlist_556363_495624_106217";
                            if (containingFolder != null && !"".equals(containingFolder)) {
                                fileAssetName = containingFolder + "/" + fileAssetName;
                            }
                            AssetFileDescriptor fd = getAssets().openFd(fileAssetName);
                            task.execute(fd);
                        } catch (IOException ioEx) {
                            ioEx.printStackTrace();
                            this.trackInfoTask = null;
                            this.pendingItem = null;
                            if (this.handler != null) {
                                this.handler.post(new TrackInfoRunnable(this, item));
                            }
                        }
                    } else {
                        UrlInfoTask task = new UrlInfoTask(listener);
                        this.trackInfoTask = task;
                        task.execute(item.getUri());
                    }
                }
            } else {
                // With no pending item, an error message is posted instead of a fetch.
                if (this.handler != null) {
                    this.handler.post(new ErrorToastRunnable(this));
                }
            }
        }
    }

    /**
     * True when newBad7Html is non-null and not equal to lastErrorHtml. A null argument gives
     * false, and a null lastErrorHtml with a non-null argument gives true.
     */
    boolean isDifferentError(String newBad7Html) {
        boolean different = false;
        if (newBad7Html != null && !newBad7Html.equals(this.lastErrorHtml)) {
            different = true;
        }
        return different;
    }

    /**
     * Builds "title (artist, album, year)", leaving out empty parts and the brackets when all
     * three are empty; title "T", artist "A" and year "Y" give "T (A, Y)". The uri is appended
     * when the item allows sharing it, a missing title falls back to the uri alone, and the result
     * is always wrapped in the listening_to string.
     */
    private String buildTrackLabel(AudioItem item) {
        String result = "";
        if (item != null) {
            String title = item.getTitle();
            if (title != null && title.length() > 0) {
                result = title;
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = false;
                if (artist != null && artist.length() > 0) {
                    hasArtist = true;
                }
                boolean hasAlbum = false;
                if (album != null && album.length() > 0) {
                    hasAlbum = true;
                }
                boolean hasYear = false;
                if (year != null && year.length() > 0) {
                    hasYear = true;
                }
                if (hasArtist || hasAlbum || hasYear) {
                    result += " (";
                    if (hasArtist) {
                        result += artist;
                        if (hasAlbum) {
                            result += ", " + album;
                        }
                        if (hasYear) {
                            result += ", " + year;
                        }
                    } else if (hasAlbum) {
                        result += album;
                        if (hasYear) {
                            result += ", " + year;
                        }
                    } else if (hasYear) {
                        result += year;
                    }
                    result += ")";
                }
                if (item.shouldShareUri()) {
                    if (result.length() > 0) {
                        result += " ";
                    }
                    result += item.getUri();
                }
            } else {
                String uri = item.getUri();
                if (uri != null && uri.length() > 0) {
                    result = item.getUri();
                }
            }
        }
        return getString(R.string.listening_to, result);
    }

    /**
     * Checks, in order, that external storage is mounted, that a playlist exists, that the index
     * is valid, that the track is not a live stream, and that a ringtone request has a phone. Only
     * then does it start SetRingtoneService with the item, folder and type; each failure shows a
     * long message.
     */
    private void setRingtone(int index, int ringtoneType) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (this.playlist != null) {
                AudioItem item = null;
                if (this.playlist.isValidIndex(index)) {
                    item = this.playlist.getItem(index);
                }
                if (item != null) {
                    if (item.getType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
                    } else if (!hasPhoneService() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                        intent.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the three ringtone types this screen offers are accepted; any other value throws.
     */
    private String getRingtoneTypeName(int ringtoneType) {
        String name;
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                name = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                name = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                name = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return name;
    }

    /**
     * Stores the first visible row and its top offset for refreshList's setSelectionFromTop. A row
     * 5 scrolled up by 20 pixels stores 5 and -20, and an empty list stores 0 as the offset.
     */
    private void saveListPosition() {
        int index = getListView().getFirstVisiblePosition();
        View listItem = getListView().getChildAt(0);
        int offset = listItem == null ? 0 : listItem.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", offset);
                if (this.playlist != null) {
                    editor.putString("playerState", this.playlist.getState().name());
                    editor.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * The playlist reaches the manager through a static setter before the intent is sent, since
     * the intent itself carries only the file name.
     */
    final void requestSavePlaylist() {
        Intent saveIntent = new Intent("com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.action.SAVE", null, this, Audio106217_PlaylistManager.class);
        saveIntent.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.FILENAME", "Audio106217_playlist.json");
        Audio106217_PlaylistManager.setCurrentPlaylist(this.playlist);
        startService(saveIntent);
    }

    /**
     * maxAge tells the manager how old a saved copy may be; 0 is sent when a track info dialog
     * must be redrawn.
     */
    private void loadPlaylist(long maxAge) {
        Intent loadIntent = new Intent("com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.action.LOAD", null, this, Audio106217_PlaylistManager.class);
        loadIntent.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.FILENAME", "Audio106217_playlist.json");
        loadIntent.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(loadIntent);
    }

    /**
     * Gives the service a newly loaded playlist while keeping its place. If the service's playlist
     * matches the local one, only the state is copied before the hand-over.
     */
    void applyPlaylist(Playlist playlist2) {
        if (this.audioService != null && playlist2 != null) {
            int currentTrack;
            Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.ensureInitialized();
                if (!servicePlaylist.matches(this.playlist)) {
                    // A different playlist on the service is left alone entirely.
                    if (!servicePlaylist.isSamePlaylist(playlist2)) {
                        return;
                    }
                    currentTrack = servicePlaylist.getCurrentIndex();
                    // The service's index is kept if it still points at the item being played;
                    // otherwise the item is looked up in playlist2, first as an item and then by
                    // uri. For example, a service at index 4 whose item now sits at index 6 moves
                    // to 6.
                    if (currentTrack == (-1) || !AudioItem.isSame(servicePlaylist.getItem(currentTrack), this.audioService.getCurrentItem())) {
                        currentTrack = -1;
                        AudioItem item = this.audioService.getCurrentItem();
                        if (item != null) {
                            currentTrack = playlist2.indexOf(item);
                            if (currentTrack == (-1)) {
                                currentTrack = playlist2.indexOf(item.getUri());
                            }
                        }
                    }
                    // A lookup that fails leaves playlist2's own current index unchanged.
                    if (playlist2.isValidIndex(currentTrack)) {
                        playlist2.setCurrentIndex(currentTrack);
                    }
                }
                playlist2.setState(this.audioService.getState());
            }
            this.audioService.setPlaylist(playlist2);
            this.audioService.refresh();
        }
    }

    /**
     * Empty or null messages are ignored; others replace the text of the single shared toast.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.toast != null) {
                this.toast.setText(message);
                this.toast.show();
            }
        }
    }

    /**
     * Any mode not listed shows the repeat-off icon.
     */
    private void updateRepeatIndicator(RepeatMode mode) {
        Drawable drawable;
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (mode) {
                case OFF:
                    drawable = getResources().getDrawable(R.drawable.ic_indicator_repeat_off);
                    break;
                case ONE_TRACK:
                    drawable = getResources().getDrawable(R.drawable.ic_indicator_repeat_one);
                    break;
                case ALL_TRACKS:
                    drawable = getResources().getDrawable(R.drawable.ic_indicator_repeat_all);
                    break;
                default:
                    drawable = getResources().getDrawable(R.drawable.ic_indicator_repeat_off);
                    break;
            }
            indicator.setImageDrawable(drawable);
        }
    }

    /**
     * Any mode other than SHUFFLE shows the shuffle-off icon.
     */
    private void updateShuffleIndicator(PlayMode mode) {
        Drawable drawable;
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            switch (mode) {
                case SEQUENTIAL:
                    drawable = getResources().getDrawable(R.drawable.ic_indicator_shuffle_off);
                    break;
                case SHUFFLE:
                    drawable = getResources().getDrawable(R.drawable.ic_indicator_shuffle_on);
                    break;
                default:
                    drawable = getResources().getDrawable(R.drawable.ic_indicator_shuffle_off);
                    break;
            }
            indicator.setImageDrawable(drawable);
        }
    }

    void refreshIndicators() {
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * Moves the playlist to index and, if the adapter has an item there and the service is bound,
     * sends play with that index. A list adapter must already be set, because its item is read
     * without a check.
     */
    void playTrack(int index) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(index);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(index);
        if (item != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.refresh();
            this.audioService.setResumePending(false);
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.TRACK_INDEX", index);
            startService(intent);
            // Cleared so the next updateSeekBar pushes the new now-playing text.
            this.trackTitle = null;
            // When not bound, the play intent is reused to bind; once bound, the seek bar is
            // redrawn at once.
            if (!this.serviceBound) {
                this.bindRequested = true;
                bindService(intent, this.playbackConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    /**
     * Exactly one of the two buttons is visible; pause shows only when the service is active and
     * playing this screen's playlist.
     */
    void updatePlayPauseButtons(boolean isServiceActive) {
        boolean isPlaylistActive = false;
        if (isServiceActive && isPlayingCurrentPlaylist()) {
            isPlaylistActive = true;
        }
        if (this.playButton == null) {
            this.playButton = (ImageButton) findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (isPlaylistActive) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (isPlaylistActive) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Prefers the service's now-playing text, skipping the no_track placeholder, plus the uri if
     * it may be shared. Failing that it uses the label of the local current track, and as a last
     * resort a line naming the app.
     */
    private Intent buildShareIntent() {
        String message = "";
        if (this.audioService != null && this.audioService.isPrepared()) {
            String text = this.audioService.getNowPlayingText();
            if (text != null && text.length() > 0 && !text.equals(getString(R.string.no_track))) {
                message = getString(R.string.listening_to, text);
            }
            AudioItem item = this.audioService.getCurrentItem();
            if (item != null && item.shouldShareUri()) {
                if (message.length() > 0) {
                    message += " ";
                }
                message += item.getUri();
            }
        } else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            message = buildTrackLabel(this.playlist.getCurrentItem());
        }
        if (message.length() == 0) {
            message = getString(R.string.listening_to, ActivityHelper.getAppTitle(this, this.theme));
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        return shareIntent;
    }

    /**
     * Builds a playlist like the one onCreate builds, but without the track arrays, and passes it
     * to the manager through a static setter. The manager gets the array resource ids, the file
     * name and a save-after-expanding flag, then the spinner shows until the result arrives.
     */
    final void expandPlaylist() {
        Intent expandIntent = new Intent("com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio106217_PlaylistManager.class);
        Playlist newPlaylist = new PlaylistExpander(this).setPath("Audio106217/playlist_556363_495624_106217").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwnerClass(getClass().getName()).build();
        if (newPlaylist != null) {
            Audio106217_PlaylistManager.setCurrentPlaylist(newPlaylist);
            expandIntent.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.FILES_RES_ID", R.array.Audio106217_track_files);
            expandIntent.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio106217_track_titles);
            expandIntent.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio106217_track_descriptions);
            expandIntent.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio106217_track_types);
            expandIntent.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.FILENAME", "Audio106217_playlist.json");
            expandIntent.putExtra("com.renmevex.gudanglagu.newpalapaterpopulermp3.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(expandIntent);
            showRefreshProgress();
        } else {
            // If no playlist could be built, a message shows and the current list is redrawn.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            refreshList(getListView());
        }
    }

    private void setTimeTotal(String text) {
        if (this.timeTotal == null) {
            this.timeTotal = (TextView) findViewById(R.id.time_total);
        }
        if (this.timeTotal != null) {
            this.timeTotal.setText(text);
        }
    }

    final void setTimeCurrent(String text) {
        if (this.timeCurrent == null) {
            this.timeCurrent = (TextView) findViewById(R.id.time_current);
        }
        if (this.timeCurrent != null) {
            this.timeCurrent.setText(text);
        }
    }

    /**
     * The text is stored even when the view is missing, so it is saved with the instance and shown
     * after a restart.
     */
    final void setStatusText(String text) {
        this.statusText = text;
        if (this.trackTitle == null) {
            this.trackTitle = (TextView) findViewById(R.id.track_title);
        }
        if (this.trackTitle != null) {
            this.trackTitle.setText(text);
        }
    }

    /**
     * True only when both are present and the service holds this same playlist.
     */
    final boolean isPlayingCurrentPlaylist() {
        return this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }

    /**
     * Called once the playback service is bound: the controls take the service's state.
     */
    void onServiceBound() {
        updateSeekBar();
        refreshIndicators();
    }

    /**
     * Live streams cannot seek.
     */
    boolean canSeek() {
        return this.audioService != null && this.audioService.getCurrentItem() != null
                && !this.audioService.getCurrentItem().getType().isLiveStream();
    }

    /**
     * Applies the list state saved with the instance, once.
     */
    static void restoreState(Audio106217 activity) {
        if (activity.listState != null) {
            activity.getListView().onRestoreInstanceState(activity.listState);
            activity.listState = null;
        }
    }

    /**
     * Restarts the once-a-second progress updates while the service plays.
     */
    static void scheduleProgress(Audio106217 activity) {
        if (activity.seekBar != null && activity.audioService != null && activity.audioService.isPlaying()) {
            activity.seekBar.postDelayed(activity.progressRunnable, 1000);
        }
    }

    void startDelayedRunner() {
        if (this.delayedRunner != null) {
            this.delayedRunner.start();
        }
    }

    /**
     * Clears the task and the pending item first, so a saved instance no longer restarts the
     * fetch, then posts the item and metadata to the main thread handler in AltTrackStartRunnable.
     */
    void postTrackInfo(AudioItem item, TrackMetadata metadata) {
        this.trackInfoTask = null;
        this.pendingItem = null;
        if (this.handler != null) {
            this.handler.post(new AltTrackStartRunnable(this, item, metadata));
        }
    }

    /**
     * For expandable playlists, reads the manager's last status: after an expansion it expands
     * again, and after a save it reloads, accepting a copy up to a day old. Any other status does
     * nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.expandable) {
            LifecycleHelper.onRestart();
            PlaylistManagerStatus status = Audio106217_PlaylistManager.readStatus(this);
            if (status == PlaylistManagerStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistManagerStatus.SAVED) {
                loadPlaylist(Audio106217_PlaylistManager.MILLISECS_IN_A_DAY);
            }
        }
    }
}

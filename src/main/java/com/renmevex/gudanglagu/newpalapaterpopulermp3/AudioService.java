package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays the tracks of the playlist a client hands over with setPlaylist, one MediaPlayer at a
 * time, driven by the play, pause, stop, previous and next intents. It reports its state, the
 * now-playing text, seeks, track changes and errors through in-app broadcasts.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    final static String AudioServiceActionPlay = "com.renmevex.gudanglagu.newpalapaterpopulermp3.audio.action.PLAY";
    final static String AudioServiceActionPause = "com.renmevex.gudanglagu.newpalapaterpopulermp3.audio.action.PAUSE";
    final static String AudioServiceActionStop = "com.renmevex.gudanglagu.newpalapaterpopulermp3.audio.action.STOP";
    final static String AudioServiceActionPrevious = "com.renmevex.gudanglagu.newpalapaterpopulermp3.audio.action.PREVIOUS";
    final static String AudioServiceActionNext = "com.renmevex.gudanglagu.newpalapaterpopulermp3.audio.action.NEXT";

    final static String AudioServiceBroadcastStateChanged = "com.renmevex.gudanglagu.newpalapaterpopulermp3.broadcast.STATE_CHANGED";
    final static String AudioServiceBroadcastNowPlayingTextChanged = "com.renmevex.gudanglagu.newpalapaterpopulermp3.broadcast.NOW_PLAYING_TEXT_CHANGED";
    final static String AudioServiceBroadcastPositionChanged = "com.renmevex.gudanglagu.newpalapaterpopulermp3.broadcast.POSITION_CHANGED";
    final static String AudioServiceBroadcastTrackChanged = "com.renmevex.gudanglagu.newpalapaterpopulermp3.broadcast.TRACK_CHANGED";
    final static String AudioServiceBroadcastError = "com.renmevex.gudanglagu.newpalapaterpopulermp3.broadcast.ERROR";

    final static String AudioServiceExtraTrackIndex = "com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.TRACK_INDEX";
    final static String AudioServiceExtraState = "com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.STATE";
    final static String AudioServiceExtraPlayerType = "com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.PLAYER_TYPE";
    final static String AudioServiceExtraNowPlayingText = "com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.NOW_PLAYING_TEXT";
    final static String AudioServiceExtraSeekPosition = "com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.SEEK_POSITION";
    final static String AudioServiceExtraErrorMessage = "com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.ERROR_MESSAGE";

    private MediaPlayer player;

    private Playlist playlist;

    /**
     * The track loaded in the player. It stays after a stop, so the now-playing text and a later
     * resume check still refer to it.
     */
    private AudioItem currentItem;

    private PlaybackState state = PlaybackState.Stopped;

    private boolean prepared;

    /**
     * Set by a pause: a PLAY of the paused track then resumes it instead of starting it over.
     */
    private boolean resumePending;

    private RepeatMode repeatMode = RepeatMode.OFF;

    private PlayMode playMode = PlayMode.SEQUENTIAL;

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (AudioServiceActionPlay.equals(action)) {
            int index = Math.max(intent.getIntExtra(AudioServiceExtraTrackIndex, 0), 0);
            if (this.state == PlaybackState.Paused && this.resumePending && this.playlist != null
                    && AudioItem.isSame(this.currentItem, this.playlist.getItem(index))) {
                this.player.start();
                setState(PlaybackState.Playing);
            } else {
                play(index);
            }
        } else if (AudioServiceActionPause.equals(action)) {
            if (this.state == PlaybackState.Playing) {
                this.player.pause();
                this.resumePending = true;
                setState(PlaybackState.Paused);
            }
        } else if (AudioServiceActionStop.equals(action)) {
            stop();
        } else if (AudioServiceActionPrevious.equals(action)) {
            if (this.playlist != null && this.playlist.previous()) {
                play(this.playlist.getCurrentIndex());
            }
        } else if (AudioServiceActionNext.equals(action)) {
            if (this.playlist != null && this.playlist.next(AdvanceMode.MANUAL)) {
                play(this.playlist.getCurrentIndex());
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Makes the track at index current and starts preparing it: a "file" track from the assets
     * under the playlist folder, any other track from its URL. An invalid index does nothing.
     */
    private void play(int index) {
        AudioItem item = this.playlist != null ? this.playlist.getItem(index) : null;
        if (item == null) {
            return;
        }
        releasePlayer();
        this.playlist.setCurrentIndex(index);
        this.currentItem = item;
        this.resumePending = false;
        broadcast(new Intent(AudioServiceBroadcastTrackChanged));
        broadcastNowPlayingText();
        setState(PlaybackState.Preparing);
        this.player = new MediaPlayer();
        this.player.setOnPreparedListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnErrorListener(this);
        try {
            if (item.isAsset()) {
                AssetFileDescriptor fd = getAssets().openFd(this.playlist.getFolder() + "/" + item.getUri());
                try {
                    this.player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                } finally {
                    fd.close();
                }
            } else {
                this.player.setDataSource(item.getUri());
            }
            this.player.prepareAsync();
        } catch (IOException e) {
            fail();
        }
    }

    /**
     * Releases the player, so the next play starts the track from 0.
     */
    private void stop() {
        releasePlayer();
        setState(PlaybackState.Stopped);
    }

    /**
     * Stops, then reports the error; in this order the Stopped handling of the client does not
     * blank the message.
     */
    private void fail() {
        stop();
        broadcast(new Intent(AudioServiceBroadcastError).putExtra(AudioServiceExtraErrorMessage,
                getString(R.string.unable_to_play, this.currentItem.getTitle())));
    }

    private void releasePlayer() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        this.prepared = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.prepared = true;
        mp.start();
        setState(PlaybackState.Playing);
    }

    /**
     * Moves on as a finished track does (ONE_TRACK repeats it), or stops at the end.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (this.playlist != null && this.playlist.next(AdvanceMode.AUTOMATIC)) {
            play(this.playlist.getCurrentIndex());
        } else {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail();
        return true;
    }

    /**
     * The playlist's state follows the service's.
     */
    private void setState(PlaybackState state) {
        this.state = state;
        if (this.playlist != null) {
            this.playlist.setState(state);
        }
        broadcastState();
    }

    /**
     * Broadcasts inside this app only, with the CATEGORY_DEFAULT the receivers' filters list.
     */
    private void broadcast(Intent intent) {
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void broadcastState() {
        broadcast(new Intent(AudioServiceBroadcastStateChanged).putExtra(AudioServiceExtraState, this.state.name())
                .putExtra(AudioServiceExtraPlayerType, 0));
    }

    private void broadcastNowPlayingText() {
        broadcast(new Intent(AudioServiceBroadcastNowPlayingTextChanged).putExtra(AudioServiceExtraNowPlayingText, getNowPlayingText()));
    }

    String getPlayAction() {
        return AudioServiceActionPlay;
    }

    String getPauseAction() {
        return AudioServiceActionPause;
    }

    String getStopAction() {
        return AudioServiceActionStop;
    }

    String getPreviousAction() {
        return AudioServiceActionPrevious;
    }

    String getNextAction() {
        return AudioServiceActionNext;
    }

    boolean isPrepared() {
        return this.prepared;
    }

    /**
     * In ms; -1 until the track is prepared.
     */
    int getDuration() {
        return this.prepared ? this.player.getDuration() : -1;
    }

    /**
     * In ms; -1 until the track is prepared.
     */
    int getPosition() {
        return this.prepared ? this.player.getCurrentPosition() : -1;
    }

    String getNowPlayingText() {
        return this.currentItem != null ? this.currentItem.getTitle() : getString(R.string.no_track);
    }

    boolean isPlaying() {
        return this.state == PlaybackState.Playing;
    }

    boolean isPaused() {
        return this.state == PlaybackState.Paused;
    }

    boolean isIdle() {
        return this.state == PlaybackState.Stopped;
    }

    PlaybackState getState() {
        return this.state;
    }

    /**
     * True when the current track comes over the network rather than from the assets.
     */
    boolean isStreaming() {
        return this.currentItem != null && !this.currentItem.isAsset();
    }

    AudioItem getCurrentItem() {
        return this.currentItem;
    }

    Playlist getPlaylist() {
        return this.playlist;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Takes the repeat and play modes of the playlist.
     */
    void reloadPlaylist() {
        if (this.playlist != null) {
            this.repeatMode = this.playlist.getRepeatMode();
            this.playMode = this.playlist.getPlayMode();
        }
    }

    /**
     * Moves the playlist's current track, only while nothing is playing or paused.
     */
    void setCurrentIndex(int index) {
        if (this.playlist != null && this.playlist.isValidIndex(index) && isIdle()) {
            this.playlist.setCurrentIndex(index);
        }
    }

    /**
     * Sends the state and now-playing text again, so a client that just connected catches up.
     */
    void refresh() {
        broadcastState();
        broadcastNowPlayingText();
    }

    void setResumePending(boolean resumePending) {
        this.resumePending = resumePending;
    }

    RepeatMode getRepeatMode() {
        return this.repeatMode;
    }

    PlayMode getPlayMode() {
        return this.playMode;
    }

    void setRepeatMode(RepeatMode mode) {
        this.repeatMode = mode;
        if (this.playlist != null) {
            this.playlist.setRepeatMode(mode);
        }
    }

    /**
     * Seeks the prepared track, except a live stream, and broadcasts the new position.
     */
    void seekTo(int position) {
        if (this.prepared && !this.currentItem.getType().isLiveStream()) {
            this.player.seekTo(position);
            broadcast(new Intent(AudioServiceBroadcastPositionChanged).putExtra(AudioServiceExtraSeekPosition, position));
        }
    }
}

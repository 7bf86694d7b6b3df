/*
 * Opens the playlist activity under the host, bound to the real AudioService that Host serves. It
 * drives the screen with clicks, list taps, seek-bar drags and action-bar menu items, each
 * followed by Host.settle. Time moves only through idle, which advances the main looper's clock
 * and then settles. Because Host's MediaPlayer shadow reports 3000 ms per source, idle(3100) runs
 * a track past its end. Assertions read both the service (playing, position, idle or paused) and
 * the views (visibility, text, drawable resource). The last tests check Playlist ordering and
 * TimeFormat directly.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The music controls of the playlist screen driving the real AudioService.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Kept so that tests can pause, stop, restart and resume the same activity.
     */
    private ActivityController<Audio106217> c;
    private Audio106217 a;
    private AudioService service;

    private void open() {
        Host.start();
        c = Robolectric.buildActivity(Audio106217.class).setup();
        a = c.get();
        Host.settle();
        // Fetched after settling, so it is the instance Host bound to the activity.
        service = Host.service(AudioService.class);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        Host.settle();
    }

    private void tap(int row) {
        // Row indices follow the shipped order: 0 Tone A, 1 Tone B, 2 Local Radio, 3 Tone E, 4
        // Tone C, 5 Tone D.
        shadowOf(a.getListView()).performItemClick(row);
        Host.settle();
    }

    private static void idle(long ms) {
        // Advances the main looper's fake clock by ms, running every callback that falls due, then
        // delivers what those callbacks started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Host.settle();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String playing() {
        // Null whenever the service is not playing, paused included.
        return service.isPlaying() ? service.getCurrentItem().getTitle() : null;
    }

    private int icon(int id) {
        // The resource id the drawable was created from, so icons can be compared against
        // R.drawable constants.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void drag(int ms) {
        SeekBar bar = (SeekBar) a.findViewById(R.id.seekbar);
        // Calls the listener directly with fromUser true, as a user drag would; the bar's own
        // progress is not set.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, ms, true);
        Host.settle();
    }

    private static ActionMenuView bar(View v) {
        if (v instanceof ActionMenuView) {
            return (ActionMenuView) v;
        }
        ActionMenuView found = null;
        // A depth-first search returning the first ActionMenuView under v, or null; the action
        // bar's menu lives in it.
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = bar(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }

    private Menu menu(int id) {
        Menu menu = bar(a.getWindow().getDecorView()).getMenu();
        // Id 0 only fetches the menu without performing anything.
        if (id != 0) {
            menu.performIdentifierAction(id, 0);
            Host.settle();
        }
        return menu;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void tappingARowPlaysItWithTheControlsFollowing() {
        open();
        tap(1);
        assertEquals("Tone B", playing());
        assertTrue(shown(R.id.pause));
        assertFalse(shown(R.id.play));
        assertEquals("Tone B", text(R.id.track_title));
        // The 3000 ms track is shown as 0:03.
        assertEquals("0:03", text(R.id.time_total));
        assertTrue(a.findViewById(R.id.seekbar).isEnabled());
        idle(1000);
        assertEquals("0:01", text(R.id.time_current));
        idle(1000);
        assertEquals("0:02", text(R.id.time_current));
    }

    @Test
    public void pauseBlinksTheTimeUntilPlayResumes() {
        open();
        // Play with no track chosen starts the first row, Tone A.
        click(R.id.play);
        assertEquals("Tone A", playing());
        idle(1000);
        click(R.id.pause);
        assertTrue(service.isPaused());
        // The position at the moment of pausing, which must not move while paused.
        int at = service.getPosition();
        assertTrue(shown(R.id.play));
        // While paused the time blinks: it is hidden 500 ms in and shown again at 1000 ms.
        idle(500);
        assertFalse(shown(R.id.time_current));
        idle(500);
        assertTrue(shown(R.id.time_current));
        assertEquals(at, service.getPosition());
        // Leaving and returning must pick the blink back up from the paused service.
        c.pause().stop();
        c.restart().start().resume();
        Host.settle();
        idle(500);
        assertFalse(shown(R.id.time_current));
        click(R.id.play);
        assertEquals("Tone A", playing());
        assertTrue(service.getPosition() >= at);
        assertTrue(shown(R.id.time_current));
        idle(500);
        assertTrue(shown(R.id.time_current));
        idle(500);
        assertTrue(shown(R.id.time_current));
        // Playing time is 1000 ms before the pause plus 1000 ms after resuming, with the paused
        // idles adding nothing, so 2000 ms shows as 0:02.
        assertEquals("0:02", text(R.id.time_current));
    }

    @Test
    public void stopFromTheMenuResetsTheSeekBar() {
        open();
        tap(0);
        idle(2000);
        menu(R.id.stop);
        assertTrue(service.isIdle());
        assertEquals(0, ((SeekBar) a.findViewById(R.id.seekbar)).getProgress());
        assertEquals("0:00", text(R.id.time_current));
        assertTrue(shown(R.id.play));
    }

    @Test
    public void previousAndNextGoToTheServiceOrMoveTheCursor() {
        Host.start();
        a = Robolectric.buildActivity(Audio106217.class).setup().get();
        // Clicked before settling, while the playlist has not loaded, which gives the No playlist
        // toast.
        a.findViewById(R.id.next).performClick(); // before the playlist has loaded
        assertEquals("No playlist", toast());
        Host.settle();
        service = Host.service(AudioService.class);
        tap(1);
        click(R.id.next);
        // From Tone B, next goes to Local Radio; two previous steps then go back to Tone A.
        assertEquals("Local Radio", playing());
        click(R.id.prev);
        click(R.id.prev);
        assertEquals("Tone A", playing());
        // Another screen's playlist in the service: next only moves this list's cursor.
        service.setPlaylist(new Playlist("other", "other", new ArrayList<>(Arrays.asList(service.getCurrentItem()))));
        click(R.id.next);
        // The cursor moves from 0 to 1 while the service keeps playing Tone A.
        assertEquals(1, a.playlist.getCurrentIndex());
        assertEquals("Tone A", playing());
    }

    @Test
    public void draggingTheSeekBarSeeksExceptOnALiveStream() {
        open();
        tap(0);
        drag(2000);
        assertEquals(2000, service.getPosition());
        assertEquals("0:02", text(R.id.time_current));
        // Row 2, Local Radio, is the live stream. The label follows the 2500 ms drag (shown as
        // 0:02), but no seek happens, so the position stays under 1000 ms.
        tap(2);
        drag(2500);
        assertTrue(service.getPosition() < 1000);
        assertEquals("0:02", text(R.id.time_current));
    }

    @Test
    public void shuffleAndRepeatCycleAreKeptAndSteerTheNextTrack() {
        open();
        click(R.id.indicator_shuffle_box);
        assertEquals("Shuffle is on", toast());
        assertEquals(R.drawable.ic_indicator_shuffle_on, icon(R.id.indicator_shuffle));
        assertEquals(PlayMode.SHUFFLE, service.getPlaylist().getPlayMode());
        click(R.id.indicator_shuffle_box);
        assertEquals("Shuffle is off", toast());
        assertEquals(PlayMode.SEQUENTIAL, a.playlist.getPlayMode());
        // Each click cycles repeat: current song, then all songs, then off.
        String[] toasts = {"Repeating the current song", "Repeating all songs", "Repeat is off"};
        int[] icons = {R.drawable.ic_indicator_repeat_one, R.drawable.ic_indicator_repeat_all, R.drawable.ic_indicator_repeat_off};
        for (int i = 0; i < 3; i++) {
            click(R.id.indicator_repeat_box);
            assertEquals(toasts[i], toast());
            assertEquals(icons[i], icon(R.id.indicator_repeat));
        }
        menu(R.id.repeat_mode_single);
        // With repeat single, row 4 (Tone C) runs past its 3000 ms end and plays again.
        tap(4);
        idle(3100);
        assertEquals("Tone C", playing());
        menu(R.id.repeat_mode_off);
        // With repeat off, the last row (5, Tone D) ends and nothing follows.
        tap(5);
        idle(3100);
        assertNull(playing());
        assertTrue(shown(R.id.play));
        menu(R.id.repeat_mode_all);
        // With repeat all, the last row wraps to Tone A.
        tap(5);
        idle(3100);
        assertEquals("Tone A", playing());
        menu(R.id.shuffle_mode_on);
        Menu menu = menu(0);
        a.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.shuffle_mode_on).isChecked());
        assertTrue(menu.findItem(R.id.repeat_mode_all).isChecked());
        // A fresh activity must show the shuffle and repeat-all modes that were set before.
        a = Robolectric.buildActivity(Audio106217.class).setup().get();
        Host.settle();
        assertEquals(R.drawable.ic_indicator_shuffle_on, icon(R.id.indicator_shuffle));
        assertEquals(R.drawable.ic_indicator_repeat_all, icon(R.id.indicator_repeat));
        assertEquals(PlayMode.SHUFFLE, a.playlist.getPlayMode());
        assertEquals(RepeatMode.ALL_TRACKS, service.getPlaylist().getRepeatMode());
    }

    @Test
    public void goToCurrentTrackShowsItsToast() {
        open();
        menu(R.id.goto_current_track);
        assertEquals("No current track", toast());
    }

    @Test
    public void leavingUnbindsAndComingBackShowsTheServiceState() {
        open();
        tap(0);
        // Stopping unbinds, but playback goes on: Tone A ends after 3100 ms and Tone B follows.
        c.pause().stop();
        assertFalse(a.serviceBound);
        idle(3100);
        assertEquals("Tone B", playing());
        // Rebinding shows the service's current track, duration and play state.
        c.restart().start().resume();
        Host.settle();
        assertTrue(a.serviceBound);
        assertEquals("Tone B", text(R.id.track_title));
        assertEquals("0:03", text(R.id.time_total));
        assertTrue(shown(R.id.pause));
        idle(1000);
        assertEquals("0:01", text(R.id.time_current));
    }

    /** Walks the play order: next from no track, then previous back, at both ends of each mode. */
    @Test
    public void playlistNextAndPreviousAtBothEnds() {
        List<AudioItem> items = new ArrayList<>();
        for (String t : new String[]{"a", "b", "c"}) {
            items.add(new AudioItem(t, t, "", AudioItem.Type.FILE, "", "", ""));
        }
        Playlist p = new Playlist("p", "p", items);
        for (PlayMode play : PlayMode.values()) {
            p.setPlayMode(play);
            for (RepeatMode repeat : RepeatMode.values()) {
                p.setRepeatMode(repeat);
                // Index -1 means no current track, so the first next picks the starting item.
                p.setCurrentIndex(-1);
                List<Integer> order = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    assertTrue(p.next(AdvanceMode.MANUAL));
                    order.add(p.getCurrentIndex());
                }
                // In every mode, three nexts visit each item once; the sequential mode visits them
                // in index order.
                assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), new HashSet<>(order));
                if (play == PlayMode.SEQUENTIAL) {
                    assertEquals(Arrays.asList(0, 1, 2), order);
                }
                // A fourth manual next succeeds only with repeat on: OFF stays on the last item,
                // while ALL_TRACKS and ONE_TRACK wrap to the first.
                assertEquals(repeat != RepeatMode.OFF, p.next(AdvanceMode.MANUAL));
                assertEquals(repeat == RepeatMode.OFF ? order.get(2) : order.get(0), (Integer) p.getCurrentIndex());
                p.setCurrentIndex(order.get(0));
                // Previous from the first item mirrors this: with OFF it fails and stays put;
                // otherwise it wraps to the last.
                assertEquals(repeat != RepeatMode.OFF, p.previous());
                assertEquals(repeat == RepeatMode.OFF ? order.get(0) : order.get(2), (Integer) p.getCurrentIndex());
                p.setCurrentIndex(order.get(2));
                assertTrue(p.previous());
                assertEquals(order.get(1), (Integer) p.getCurrentIndex());
                // An automatic advance from the middle item stays on it under ONE_TRACK and moves
                // to the last otherwise.
                assertTrue(p.next(AdvanceMode.AUTOMATIC));
                assertEquals(repeat == RepeatMode.ONE_TRACK ? order.get(1) : order.get(2), (Integer) p.getCurrentIndex());
            }
        }
    }

    /** While the next track prepares the service has no position (-1): the tick shows 0:00. */
    @Test
    public void noPositionOrDurationShowsAsZero() {
        // -1 shows as 0:00; 65999 ms is 65 s with the 999 ms dropped, so 1:05; 600000 ms is 10:00.
        assertEquals("0:00", TimeFormat.format(-1));
        assertEquals("1:05", TimeFormat.format(65999));
        assertEquals("10:00", TimeFormat.format(600000));
        open();
        tap(0);
        // Sources opened from here on take 5000 ms to prepare, so the next track is still
        // preparing when the position is read.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 5000));
        idle(500);
        click(R.id.next);
        assertEquals(-1, service.getPosition());
        assertEquals(-1, service.getDuration());
        // The drag briefly shows 0:02, but the next tick (within 600 ms) reports the -1 position
        // as 0:00 and resets the bar to 0.
        drag(2000);
        assertEquals("0:02", text(R.id.time_current));
        idle(600);
        assertEquals("0:00", text(R.id.time_current));
        assertEquals(0, ((SeekBar) a.findViewById(R.id.seekbar)).getProgress());
    }

    /** A data source that fails to open, and a player error while playing, both reach the status. */
    @Test
    public void playbackErrorReachesTheStatusText() {
        open();
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://localhost:8000"), new IOException("refused"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
            // Sources opened after this raise a player error 1000 ms into playback.
            info.scheduleErrorAtOffset(1000, 1, 0);
            return info;
        });
        tap(2);
        assertEquals("Unable to play Local Radio", text(R.id.track_title));
        assertTrue(service.isIdle());
        tap(3);
        assertEquals("Tone E", playing());
        idle(1000);
        // After 1000 ms the scheduled error stops Tone E and leaves the service idle.
        assertTrue(service.isIdle());
        assertEquals("Unable to play Tone E", text(R.id.track_title));
        assertTrue(shown(R.id.play));
    }
}

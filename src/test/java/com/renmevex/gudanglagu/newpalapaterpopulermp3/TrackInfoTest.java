/*
 * Robolectric tests for the track info dialog of the Audio106217 screen, driven the way a user
 * reaches it. Each test opens the screen, long-presses a list row, picks the first context menu
 * item, and reads the dialog that follows. Asset and URL tracks get their tags from
 * ShadowMediaMetadataRetriever. Live-stream tracks fetch a statistics page from a loopback
 * HttpServer. The server and its pages map are shared by every serve call in one test, and
 * stopServer shuts the server down after that test.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import static android.media.MediaMetadataRetriever.METADATA_KEY_ALBUM;
import static android.media.MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST;
import static android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST;
import static android.media.MediaMetadataRetriever.METADATA_KEY_YEAR;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.AssetFileDescriptor;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Track info from the playlist's context menu, for asset, URL and live-stream tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {

    /**
     * Asset folder of the shipped tracks; tag opens files under it and only builds its Playlist
     * with it.
     */
    private static final String FOLDER = "Audio106217/playlist_556363_495624_106217";

    /**
     * The order here is the order of the list that rows returns: index 4 is the statistics text
     * and index 5 the description.
     */
    private static final int[] ROWS = {R.id.title_text, R.id.artist_text, R.id.album_text, R.id.year_text,
            R.id.shoutcast_text, R.id.description_text};

    /**
     * Keyed by request path, such as "/live/7.html"; a null value makes the handler answer 404. It
     * is synchronized because the server's handler threads read it while the test thread writes
     * it.
     */
    private final Map<String, String> pages = Collections.synchronizedMap(new HashMap<>());

    /**
     * Created on the first serve call and reused by later calls, so one test's URLs all share one
     * port.
     */
    private HttpServer server;

    /**
     * Kept so tests can call recreate on the same screen.
     */
    private ActivityController<Audio106217> controller;

    @After
    public void stopServer() {
        // Null when a test never called serve.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves page (null: a 404) as path + "/7.html" on a loopback server; returns the stream URL. */
    private String serve(String path, String page) throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port, which the URL built below reads back.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String body = pages.get(exchange.getRequestURI().getPath());
                // A missing page still gets a non-empty body, and the length sent matches the
                // bytes written.
                byte[] bytes = (body != null ? body : "missing").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(body != null ? 200 : 404, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
        }
        pages.put(path + "/7.html", page);
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private Audio106217 open() {
        Host.start();
        // setup drives the activity through create, start and resume before the list is read.
        controller = Robolectric.buildActivity(Audio106217.class).setup();
        Host.settle();
        return controller.get();
    }

    private static void idle() {
        // Runs main-looper work that is due within 100 ms, which includes delivering background
        // task results and showing the dialogs that follow.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Shows a playlist of the one item, as the list shows a loaded playlist. */
    private static void only(Audio106217 a, AudioItem item) {
        // Replaces the loaded playlist; refreshList rebinds the list view so that row 0 is this
        // item before any long-press.
        a.playlist = new Playlist(FOLDER, "playlist_556363_495624_106217", new ArrayList<>(Arrays.asList(item)));
        a.refreshList(a.getListView());
        idle();
    }

    /** Gives the tag to the shipped asset file, keyed as the retriever sees its descriptor. */
    private static void tag(Audio106217 a, String file, int key, String value) throws IOException {
        // With this transform, a descriptor is keyed as "asset@" plus its start offset. The key
        // built here then matches the one the retriever builds when the app passes the same asset
        // descriptor, and the offset tells files in the package apart.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        AssetFileDescriptor fd = a.getAssets().openFd(FOLDER + "/" + file);
        ShadowMediaMetadataRetriever.addMetadata(
                DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength()), key, value);
    }

    /** Long-presses list row i; returns the context menu shown. */
    private static AlertDialog longPress(Audio106217 a, int i) {
        a.getListView().getChildAt(i).showContextMenu();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> items(AlertDialog menu) {
        Adapter adapter = shadowOf(menu).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getItem(i).toString());
        }
        return titles;
    }

    /** Picks Track info from row i's context menu; returns the dialog then shown. */
    private static Dialog trackInfo(Audio106217 a, int i) {
        // Item 0 is "Track info", as the first test asserts on the menu's items.
        shadowOf(longPress(a, i)).clickOnItem(0);
        return ShadowDialog.getLatestDialog();
    }

    /** The info dialog's rows: title, artist, album, year, statistics, description; null when hidden. */
    private static List<String> rows(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        for (int id : ROWS) {
            TextView view = dialog.findViewById(id);
            // A hidden row becomes null, so each expected list encodes visibility as well as text.
            texts.add(view.getVisibility() == View.VISIBLE ? view.getText().toString() : null);
        }
        return texts;
    }

    private static Dialog shownAfterIdle() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog is already dismissed, for example a progress dialog that was
        // never replaced.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void assetTrackShowsTheTagsOfItsFileAfterTheProgressDialog() throws IOException {
        Audio106217 a = open();
        AlertDialog menu = longPress(a, 0);
        assertEquals("Tone A", shadowOf(menu).getTitle().toString());
        assertEquals(Arrays.asList("Track info", "Set as ringtone", "Set as notification sound", "Set as alarm sound",
                "Share"), items(menu));
        menu.dismiss();
        // With no phone type, the next menu omits "Set as ringtone" and keeps the other four
        // items.
        shadowOf(a.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        menu = longPress(a, 0);
        assertEquals(Arrays.asList("Track info", "Set as notification sound", "Set as alarm sound", "Share"), items(menu));
        menu.dismiss();

        // Tags must be registered before Track info is picked, because the task reads them when it
        // runs.
        tag(a, "track_01.ogg", METADATA_KEY_ARTIST, "Ann");
        tag(a, "track_01.ogg", METADATA_KEY_ALBUM, "First");
        Dialog progress = trackInfo(a, 0);
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        Dialog info = shownAfterIdle();
        assertFalse(progress.isShowing());
        assertEquals(Arrays.asList("Tone A", "Ann", "First", null, null, "A short placeholder tone."), rows(info));
    }

    @Test
    public void urlTrackShowsTheTagsReadFromItsUrlWithTheAlbumArtistForAMissingArtist() {
        Audio106217 a = open();
        // A URL track is keyed by its URL string. No artist tag is given, so the artist row shows
        // the album artist "Band".
        ShadowMediaMetadataRetriever.addMetadata("http://localhost:8000/track_05.ogg", METADATA_KEY_ALBUMARTIST, "Band");
        ShadowMediaMetadataRetriever.addMetadata("http://localhost:8000/track_05.ogg", METADATA_KEY_YEAR, "2001");
        trackInfo(a, 3);
        assertEquals(Arrays.asList("Tone E", "Band", null, "2001", null, "A placeholder tone served on this machine."),
                rows(shownAfterIdle()));
    }

    @Test
    public void liveStreamShowsTheSongAndTheServersStatistics() throws IOException {
        Audio106217 a = open();
        String url = serve("/live", "<html><body>3,1,9,100,5,128,Song</body></html>");
        only(a, new AudioItem("Radio", url, "On air.", AudioItem.Type.STREAM, "", "", ""));
        trackInfo(a, 0);
        // Traced from "3,1,9,100,5,128,Song": the title gains "\n\nSong", status 1 shows "Online",
        // listeners 3 with unique 5, peak 9, max 100, bitrate 128.
        assertEquals(Arrays.asList("Radio\n\nSong", null, null, null, "Online\nListeners: 3 (unique: 5)\n"
                + "Peak listeners: 9\nMax listeners: 100\nBitrate: 128 kbps", "On air."), rows(shownAfterIdle()));
    }

    @Test
    public void failedStatisticsPageStillShowsTheInfoDialogAndTheNextRequestSkipsTheFetch() throws IOException {
        Audio106217 a = open();
        String url = serve("/down", null);
        only(a, new AudioItem("Radio", url, "On air.", AudioItem.Type.STREAM, "", "", ""));
        Dialog progress = trackInfo(a, 0);
        Dialog info = shownAfterIdle();
        assertFalse(progress.isShowing());
        assertEquals(Arrays.asList("Radio", null, null, null, null, "On air."), rows(info));
        // The screen records the stream URL whose statistics page failed.
        assertEquals(url, a.lastErrorHtml);
        info.cancel();
        idle();
        // The page works now, but the remembered failure skips the fetch.
        serve("/down", "<body>3,1,9,100,5,128,Song</body>");
        trackInfo(a, 0);
        // The rows equal those of the failed fetch, with no song title and no statistics.
        assertEquals(Arrays.asList("Radio", null, null, null, null, "On air."), rows(shownAfterIdle()));
    }

    @Test
    public void assetThatCannotBeOpenedShowsTitleAndDescriptionOnly() {
        Audio106217 a = open();
        // "missing.ogg" is not in the assets, so no tags are read and only the title and
        // description rows show.
        only(a, new AudioItem("Gone", "missing.ogg", "Not shipped.", AudioItem.Type.FILE, "", "", ""));
        trackInfo(a, 0);
        assertEquals(Arrays.asList("Gone", null, null, null, null, "Not shipped."), rows(shownAfterIdle()));
    }

    @Test
    public void cancellingTheProgressDialogCancelsTheTaskAndNoDialogFollows() {
        Audio106217 a = open();
        List<Runnable> queued = new ArrayList<>();
        // The task's background work is queued here instead of run, so the test can cancel before
        // it executes.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        Dialog progress = trackInfo(a, 0);
        assertEquals(1, queued.size());
        progress.cancel();
        idle();
        // Runs the queued work only after the cancel; no info dialog may appear from it.
        queued.forEach(Runnable::run);
        idle();
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertFalse(progress.isShowing());
        // After cancelling, the screen keeps no task and no showing flag.
        assertNull(a.trackInfoTask);
        assertFalse(a.showingTrackInfo);
    }

    @Test
    public void rotatingBringsTheInfoDialogBackWithTheSameContent() throws IOException {
        Audio106217 a = open();
        tag(a, "track_01.ogg", METADATA_KEY_ARTIST, "Ann");
        tag(a, "track_01.ogg", METADATA_KEY_YEAR, "1999");
        trackInfo(a, 0);
        Dialog info = shownAfterIdle();
        List<String> before = rows(info);
        // recreate destroys and rebuilds the activity; the restored dialog is a new instance with
        // the same rows.
        controller.recreate();
        Host.settle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(info, again);
        assertTrue(again.isShowing());
        assertEquals(Arrays.asList("Tone A", "Ann", null, "1999", null, "A short placeholder tone."), before);
        assertEquals(before, rows(again));
    }

    @Test
    public void rotatingDuringTheProgressDialogOfAnAssetTrackStillShowsItsTags() throws IOException {
        Audio106217 a = open();
        tag(a, "track_01.ogg", METADATA_KEY_ARTIST, "Ann");
        assertTrue(trackInfo(a, 0) instanceof ProgressDialog);
        // The recreated screen loads its playlist anew, so the restored progress dialog comes first.
        controller.recreate();
        Host.settle();
        assertEquals(Arrays.asList("Tone A", "Ann", null, null, null, "A short placeholder tone."), rows(shownAfterIdle()));
    }

    @Test
    public void statisticsPageGivesItsSevenFieldsOrAnErrorCode() throws IOException {
        Host.start();
        // All five URLs share one server; "/missing" has no page and so answers 404.
        List<String> urls = Arrays.asList(
                serve("/ok", "<HTML><head><title>7</title></head><BODY>\n 0, 0 ,2,50,1,64,Live, at five</BODY></HTML>"),
                serve("/short", "<body>1,1,2,50,1,64</body>"),
                serve("/garbled", "<body>one,1,2,50,1,64,Song</body>"),
                serve("/bare", "1,1,2,50,1,64,Song"),
                serve("/missing", null));
        List<String> got = new ArrayList<>();
        LoadListener listener = new LoadListener() {
            @Override
            public void onMediaEvent(TrackMetadata m) {
                // Compared by identity with TrackMetadata.empty(), so the empty event shows as
                // "empty" and every other event shows as its seven fields.
                got.add(m == TrackMetadata.empty() ? "empty" : m.getCurrentListeners() + " " + m.getStatus() + " " + m.getPeakListeners() + " "
                        + m.getMaxListeners() + " " + m.getUniqueListeners() + " " + m.getBitrate() + " " + m.getSongTitle());
            }

            @Override
            public void onError(String url, int code) {
                // Keeps the part of the URL from its last '/' onward, for example "/short", so the
                // expected values don't depend on the port.
                got.add(url.substring(url.lastIndexOf('/')) + " " + code);
            }
        };
        for (String url : urls) {
            // One task per URL; their results reach the listener on the main looper when idle
            // runs.
            new StreamInfoTask(listener).execute(url);
        }
        idle();
        // Spaces around fields are trimmed, and commas after the sixth field stay in the song
        // title. A page with too few fields, a field that is not a number, or no body tag gives
        // -3; the 404 gives -1. Each error is followed by an empty event.
        assertEquals(Arrays.asList("0 0 2 50 1 64 Live, at five", "/short -3", "empty", "/garbled -3", "empty",
                "/bare -3", "empty", "/missing -1", "empty"), got);
    }
}

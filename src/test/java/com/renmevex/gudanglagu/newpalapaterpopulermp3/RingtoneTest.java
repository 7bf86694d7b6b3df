/*
 * Checks that the playlist activity's row menu sets a track as ringtone, notification sound or
 * alarm sound, and the cases where it refuses or fails. Each test opens the activity over
 * MediaStoreHost, which stands in for the media store and records every inserted row. `choose`
 * long-presses a row and clicks a menu item, and `lastBroadcast` reads the result the service
 * announced. `setsAs` and the URL tests then compare the copied file, the inserted row and the
 * system default URI. `urlTrack` serves a single track from a loopback HTTP server, and
 * `stopServer` shuts that server down after each test.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {

    /**
     * Prefix of every action the service broadcasts; tests append RINGTONE_SET or ERROR to it, and
     * lastBroadcast uses it to ignore unrelated broadcasts.
     */
    private static final String SERVICE = "com.renmevex.gudanglagu.newpalapaterpopulermp3.SetRingtoneService.";

    /** The media store, which the host lacks: it keeps the inserted rows and names their type. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * Static so tests can read what the activity inserted; onCreate empties it when open
         * registers a new provider, so each test starts with no rows.
         */
        static final List<ContentValues> rows = new ArrayList<>();
        static Uri inserted;

        @Override public boolean onCreate() { rows.clear(); return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return inserted = ContentUris.withAppendedId(uri, rows.size()); }
        /**
         * Maps the id back to its row (id 1 is rows.get(0)) and answers with the MIME type stored
         * in that row.
         */
        @Override public String getType(Uri uri) { return rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.MIME_TYPE); }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
    }

    /**
     * Activity built in open and used by every helper and test.
     */
    private Audio106217 a;

    /**
     * Set only by urlTrack, so it stays null in tests that use no HTTP track.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 stops the server at once, and its port is released before the next test
            // binds a new one.
            server.stop(0);
        }
    }

    @Before
    public void open() {
        Host.start();
        // Registered under the "media" authority, so the MediaStore URIs the activity writes to
        // resolve to MediaStoreHost.
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        // Storage starts mounted so the storage check passes; refusesWithoutExternalStorage sets
        // it to unmounted before choosing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a = Robolectric.buildActivity(Audio106217.class).setup().get();
        Host.settle();
    }

    /** Long-presses a row and picks the item titled so; false when the menu does not offer it. */
    private boolean choose(int row, int title) {
        // The long press opens the row's context menu as a dialog, which is then read back as the
        // latest dialog.
        a.getListView().getChildAt(row).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (a.getString(title).contentEquals(((MenuItem) items.getItemAtPosition(i)).getTitle())) {
                shadowOf(menu).clickOnItem(i);
                Host.settle();
                return true;
            }
        }
        // An unused menu is closed before returning false, so the next long press opens a fresh
        // dialog.
        menu.dismiss();
        return false;
    }

    private String lastBroadcast() {
        String last = null;
        // Walks every broadcast in send order, so the value left at the end is the newest action
        // with the service prefix, or null if none was sent.
        for (Intent sent : shadowOf(a.getApplication()).getBroadcastIntents()) {
            last = sent.getAction().startsWith(SERVICE) ? sent.getAction() : last;
        }
        return last;
    }

    /**
     * Shared check for the three asset-track cases: title picks the menu item, type the
     * RingtoneManager slot, dir the public directory and flag the one MediaStore column expected
     * to be true.
     */
    private void setsAs(int title, int type, String dir, String flag) throws Exception {
        assertTrue(choose(0, title));
        assertEquals(SERVICE + "RINGTONE_SET", lastBroadcast());
        // The copy keeps the asset's file name and goes under the public directory for its kind,
        // e.g. the ringtones folder for setsTheRingtone.
        File copy = new File(Environment.getExternalStoragePublicDirectory(dir), "track_01.ogg");
        try (InputStream in = a.getAssets().open("Audio106217/playlist_556363_495624_106217/track_01.ogg")) {
            // The copy must match the bundled asset byte for byte.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        ContentValues row = MediaStoreHost.rows.get(0);
        assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("Tone A", row.getAsString(MediaStore.MediaColumns.TITLE));
        // Exactly one of the three kind columns may be true: for the ringtone case IS_RINGTONE is
        // true and IS_NOTIFICATION and IS_ALARM are false.
        for (String kind : new String[] {MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_NOTIFICATION, MediaStore.Audio.AudioColumns.IS_ALARM}) {
            assertEquals(kind, kind.equals(flag), row.getAsBoolean(kind));
        }
        // The system default for this slot must point at the very row that was inserted.
        assertEquals(MediaStoreHost.inserted, RingtoneManager.getActualDefaultRingtoneUri(a, type));
    }

    @Test
    public void setsTheRingtone() throws Exception {
        setsAs(R.string.audio_context_menu_ringtone, RingtoneManager.TYPE_RINGTONE, Environment.DIRECTORY_RINGTONES, MediaStore.Audio.AudioColumns.IS_RINGTONE);
    }

    @Test
    public void setsTheNotificationSound() throws Exception {
        setsAs(R.string.audio_context_menu_notification_sound, RingtoneManager.TYPE_NOTIFICATION, Environment.DIRECTORY_NOTIFICATIONS, MediaStore.Audio.AudioColumns.IS_NOTIFICATION);
    }

    @Test
    public void setsTheAlarmSound() throws Exception {
        setsAs(R.string.audio_context_menu_alarm_sound, RingtoneManager.TYPE_ALARM, Environment.DIRECTORY_ALARMS, MediaStore.Audio.AudioColumns.IS_ALARM);
    }

    @Test
    public void refusesALiveStream() {
        // Row 2 holds a live stream: the menu still offers alarm sound, but picking it only shows
        // a toast and no service broadcast is sent.
        assertTrue(choose(2, R.string.audio_context_menu_alarm_sound));
        assertEquals("A live stream cannot be set as alarm sound", ShadowToast.getTextOfLatestToast());
        assertNull(lastBroadcast());
    }

    @Test
    public void refusesWithoutExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertTrue(choose(0, R.string.audio_context_menu_notification_sound));
        assertEquals("Cannot set the notification sound: no external storage", ShadowToast.getTextOfLatestToast());
        assertNull(lastBroadcast());
    }

    @Test
    public void offersNoRingtoneWithoutTelephony() {
        // With no phone radio, the ringtone item is left out of the menu while the notification
        // item is still there.
        shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertFalse(choose(0, R.string.audio_context_menu_ringtone));
        assertTrue(choose(0, R.string.audio_context_menu_notification_sound));
    }

    /** Shows one URL track whose loopback server answers code with body; returns where its copy goes. */
    private File urlTrack(int code, byte[] body, String dir) throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context is "/", so every path gets the same status and body, including
        // /tones/track_05.ogg.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(code, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/tones/track_05.ogg";
        // Replaces the activity's playlist with a single URL item, so row 0 becomes this track.
        a.playlist = new Playlist("Audio106217/p", "p", Collections.singletonList(new AudioItem("Tone E", url, "", AudioItem.Type.URL, "", "", "")));
        // The expected copy is named after the URL's last path segment.
        return new File(Environment.getExternalStoragePublicDirectory(dir), "track_05.ogg");
    }

    @Test
    public void setsAUrlTrackReadOverHttp() throws Exception {
        byte[] served = {'O', 'g', 'g', 'S', 0, 2, 7};
        File copy = urlTrack(200, served, Environment.DIRECTORY_NOTIFICATIONS);
        assertTrue(choose(0, R.string.audio_context_menu_notification_sound));
        assertEquals(SERVICE + "RINGTONE_SET", lastBroadcast());
        // The HTTP body is stored as is, even though it is only seven bytes.
        assertArrayEquals(served, Files.readAllBytes(copy.toPath()));
        assertEquals(copy.getAbsolutePath(), MediaStoreHost.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(MediaStoreHost.inserted, RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void reportsAnErrorForAUrlThatAnswers404() throws Exception {
        // A 404 must end in an ERROR broadcast, with no media row, no default for the slot and no
        // file left on storage.
        File copy = urlTrack(404, "missing".getBytes(), Environment.DIRECTORY_ALARMS);
        assertTrue(choose(0, R.string.audio_context_menu_alarm_sound));
        assertEquals(SERVICE + "ERROR", lastBroadcast());
        assertTrue(MediaStoreHost.rows.isEmpty());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_ALARM));
        assertFalse(copy.exists());
    }
}

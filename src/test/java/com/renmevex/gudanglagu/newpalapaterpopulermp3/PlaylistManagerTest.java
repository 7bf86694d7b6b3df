/*
 * Checks the playlist manager service. On first start it expands the shipped string arrays into a
 * saved JSON file; a saved file is reused depending on its age. The test also covers refresh from
 * the action bar, save, load and expand across stop and restart, cancellation, and expansion of
 * remote .m3u files served by a loopback HttpServer. Helpers write a playlist JSON with a chosen
 * savedAt into the app's files dir and start LOAD intents with a max age. They set or read the
 * status kept in shared preferences and peek at the next started service's action without
 * consuming it.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import static com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217_PlaylistManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The playlist is loaded, expanded, saved and refreshed through Audio106217 and its manager. */
@RunWith(RobolectricTestRunner.class)
// Instrumented, the app's System.currentTimeMillis() reads the host's clock (ShadowSystem), which stands still while
// the test runs, so the age test's edges are exact.
@Config(instrumentedPackages = "com.renmevex.gudanglagu.newpalapaterpopulermp3")
public class PlaylistManagerTest {

    /**
     * The name of the saved playlist in the app's files dir.
     */
    private static final String FILE = "Audio106217_playlist.json";
    /**
     * The playlist id expected in the saved JSON and in the error broadcasts.
     */
    private static final String ID = "Audio106217/playlist_556363_495624_106217";
    private static final List<String> SHIPPED = Arrays.asList("Tone A", "Tone B", "Local Radio", "Tone E", "Tone C", "Tone D");

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created on first use by serve and stopped after each test.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void firstStartExpandsTheArraysAndSavesThePlaylist() throws Exception {
        Audio106217 a = open(Audio106217.class);
        assertEquals(SHIPPED, titles(a));
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(file().toPath()), StandardCharsets.UTF_8));
        // All six shipped items are saved, with savedAt in the range (0, now].
        assertEquals(6, saved.getJSONArray("items").length());
        assertTrue(saved.getLong("savedAt") > 0 && saved.getLong("savedAt") <= ShadowSystem.currentTimeMillis());
        assertEquals(PlaylistManagerStatus.SAVED, readStatus(app));
    }

    @Test
    public void startWithinADayShowsTheSavedPlaylist() throws Exception {
        Host.start();
        // Saved 60 s ago, within a day, so the saved single-item list is shown as it stands.
        write(json(ShadowSystem.currentTimeMillis() - 60000, "Saved"));
        assertEquals(Arrays.asList("Saved"), titles(open(Audio106217.class)));
    }

    @Test
    public void refreshShowsProgressUntilTheListIsRebuilt() throws Exception {
        Host.start();
        // Saved just now, so only the refresh below can bring back the six shipped items.
        write(json(ShadowSystem.currentTimeMillis(), "Saved"));
        Audio106217 a = open(Audio106217.class);
        refresh(a);
        // An action view on the refresh item marks a refresh in progress; it is removed once
        // settling finishes the rebuild.
        assertTrue(menu(a).findItem(R.id.refresh).getActionView() != null);
        Host.settle();
        assertNull(menu(a).findItem(R.id.refresh).getActionView());
        assertEquals(SHIPPED, titles(a));
    }

    /** Arrays that hold no playlist entry: the first four entries of the shipped ones. */
    public static class PlainArrays extends Audio106217 {
        /**
         * Built once; base can still be null while the activity is attaching, in which case base
         * is returned.
         */
        private Resources plain;

        @Override
        public Resources getResources() {
            final Resources base = super.getResources();
            if (plain == null && base != null) {
                plain = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        String[] values = base.getStringArray(id);
                        // The four per-track arrays are all cut to their first four entries so
                        // they stay aligned; other arrays pass through unchanged.
                        return id == R.array.Audio106217_track_files || id == R.array.Audio106217_track_titles
                                || id == R.array.Audio106217_track_descriptions || id == R.array.Audio106217_track_types
                                ? Arrays.copyOf(values, 4) : values;
                    }
                };
            }
            return plain != null ? plain : base;
        }
    }

    @Test
    public void arraysWithoutAPlaylistEntryAreBuiltDirectlyWithoutRefresh() throws Exception {
        Audio106217 a = open(PlainArrays.class);
        // Built straight from the arrays: no refresh item, no saved file and status UNKNOWN.
        assertEquals(SHIPPED.subList(0, 4), titles(a));
        assertNull(menu(a).findItem(R.id.refresh));
        assertFalse(file().exists());
        assertEquals(PlaylistManagerStatus.UNKNOWN, readStatus(app));
    }

    @Test
    public void stopSavesAndRestartExpandsOrReloads() throws Exception {
        Host.start();
        ActivityController<Audio106217> c = Robolectric.buildActivity(Audio106217.class).setup();
        Host.settle();
        // Deleted so that the save started on stop has to write it again.
        assertTrue(file().delete());
        c.stop();
        // Peeked rather than popped, so the settle that follows still delivers the intent.
        assertEquals(ACTION_SAVE, startedAction());
        Host.settle();
        assertTrue(file().exists());
        c.restart();
        assertEquals(ACTION_LOAD, startedAction());
        Host.settle();
        // With the status set to EXPANDING, stopping starts no save.
        status(PlaylistManagerStatus.EXPANDING);
        c.stop();
        assertNull(startedAction());
        // With the status EXPANDED, restart starts an expand instead of a load.
        status(PlaylistManagerStatus.EXPANDED);
        c.restart();
        assertEquals(ACTION_EXPAND, startedAction());
    }

    @Test
    public void cancelStopsARunningExpansion() throws Exception {
        Audio106217 a = open(Audio106217.class);
        final CountDownLatch asked = new CountDownLatch(1);
        final CountDownLatch cancelled = new CountDownLatch(1);
        // asked counts down when the request arrives; the handler then holds the response until
        // cancelled is counted down, for at most 10 s, which keeps the expansion stuck mid-fetch.
        serve("/slow.m3u", 200, "http://127.0.0.1/late.ogg\n", asked, cancelled);
        refresh(a);
        setCurrentPlaylist(remotePlaylist("/slow.m3u"));
        Audio106217_PlaylistManager manager = Host.service(Audio106217_PlaylistManager.class);
        // Hands the queued EXPAND to the manager directly, then waits up to 10 s for the server to
        // see the fetch.
        manager.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        assertTrue(asked.await(10, TimeUnit.SECONDS));
        // The CANCEL arrives while the fetch is still being held.
        manager.onStartCommand(new Intent(ACTION_CANCEL, null, app, Audio106217_PlaylistManager.class), 0, 2);
        cancelled.countDown();
        // Runs what is left on the manager's own looper so that both commands finish before the
        // checks.
        shadowOf((Looper) ReflectionHelpers.getField(manager, "mServiceLooper")).idle();
        Host.settle();
        assertEquals(PlaylistManagerStatus.CANCELLED_EXPANDING, readStatus(app));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(BROADCAST_ERROR, last.getAction());
        assertEquals("CANCELLED_EXPANDING", last.getStringExtra(INTENT_KEY_STATUS));
        assertEquals(ID, last.getStringExtra(INTENT_KEY_PLAYLIST_ID));
        // The cancelled expansion leaves the six shipped titles in place.
        assertEquals(SHIPPED, titles(a));
    }

    @Test
    public void anExpandReachingItsCheckAfterACancelIsReportedCancelledOnce() {
        Host.start();
        Playlist current = new Playlist(ID, "n", new ArrayList<AudioItem>());
        // All three managers get the same current playlist so the loop below can expand with each
        // of them.
        Audio106217_PlaylistManager.setCurrentPlaylist(current);
        Audio106218_PlaylistManager.setCurrentPlaylist(current);
        Audio106220_PlaylistManager.setCurrentPlaylist(current);
        for (Class<? extends IntentService> cls : Arrays.asList(Audio106217_PlaylistManager.class,
                Audio106218_PlaylistManager.class, Audio106220_PlaylistManager.class)) {
            // The prefix is the class name with '_' turned into '.', for example
            // ...Audio106217.PlaylistManager, the same preferences name that status() writes.
            String prefix = "com.renmevex.gudanglagu.newpalapaterpopulermp3." + cls.getSimpleName().replace('_', '.');
            IntentService manager = Robolectric.buildService(cls).create().get();
            // CANCEL is handled before EXPAND, and the expand must still be reported cancelled
            // exactly once.
            manager.onStartCommand(new Intent(prefix + ".action.CANCEL"), 0, 1);
            manager.onStartCommand(new Intent(prefix + ".action.EXPAND"), 0, 2);
            shadowOf((Looper) ReflectionHelpers.getField(manager, "mServiceLooper")).idle();
            assertEquals(cls.getSimpleName(), "CANCELLED_EXPANDING", app.getSharedPreferences(prefix, 0).getString("STATUS", null));
            List<String> errors = new ArrayList<>();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ((prefix + ".broadcast.ERROR").equals(sent.getAction())) {
                    errors.add(sent.getStringExtra(INTENT_KEY_STATUS));
                }
            }
            assertEquals(cls.getSimpleName(), Arrays.asList("CANCELLED_EXPANDING"), errors);
        }
    }

    @Test
    public void loadAppliesTheAgeEdgesAndRejectsAGarbledFile() throws Exception {
        Host.start();
        long now = ShadowSystem.currentTimeMillis();
        long day = MILLISECS_IN_A_DAY;
        // With a one-day maximum: savedAt 1 ms in the future is STALE, exactly one day old is
        // FRESH, and one day plus 1 ms is STALE.
        assertEquals(PlaylistManagerStatus.STALE, load(json(now + 1, "S"), day));
        assertEquals(PlaylistManagerStatus.FRESH, load(json(now - day, "S"), day));
        assertEquals(PlaylistManagerStatus.STALE, load(json(now - day - 1, "S"), day));
        // A maximum age of 0 accepts any age: both 1 ms in the future and ten days old are FRESH.
        assertEquals(PlaylistManagerStatus.FRESH, load(json(now + 1, "S"), 0));
        assertEquals(PlaylistManagerStatus.FRESH, load(json(now - 10 * day, "S"), 0));
        // Truncated JSON gives ERROR_LOADING.
        assertEquals(PlaylistManagerStatus.ERROR_LOADING, load("{\"id\":", day));
    }

    @Test
    public void expandsAPlaylistFileServedOverHttpAndReportsOneThatCannotBeFetched() throws Exception {
        Audio106217 a = open(Audio106217.class);
        // The #EXTINF line titles the URL entry Remote One, the blank and # note lines are
        // skipped, and local.ogg becomes a FILE entry titled by its name.
        serve("/more.m3u", 200, "#EXTM3U\n#EXTINF:2,Remote One\nhttp://127.0.0.1/one.ogg\n\n# note\nlocal.ogg\n", null, null);
        serve("/gone.m3u", 404, "", null, null);
        refresh(a);
        setCurrentPlaylist(remotePlaylist("/more.m3u"));
        Host.settle();
        // The expanded entries come before the six shipped ones.
        List<String> expected = new ArrayList<>(Arrays.asList("Remote One", "local.ogg"));
        expected.addAll(SHIPPED);
        assertEquals(expected, titles(a));
        assertEquals(AudioItem.Type.URL, a.playlist.getItem(0).getType());
        assertEquals(AudioItem.Type.FILE, a.playlist.getItem(1).getType());
        refresh(a);
        setCurrentPlaylist(remotePlaylist("/gone.m3u"));
        Host.settle();
        // A 404 gives ERROR_EXPANDING, clears the progress view and leaves the list as it was.
        assertEquals(PlaylistManagerStatus.ERROR_EXPANDING, readStatus(app));
        assertNull(menu(a).findItem(R.id.refresh).getActionView());
        assertEquals(expected, titles(a));
    }

    private <T extends Audio106217> T open(Class<T> cls) {
        Host.start();
        T a = Robolectric.buildActivity(cls).setup().get();
        Host.settle();
        return a;
    }

    private File file() {
        return new File(app.getFilesDir(), FILE);
    }

    private static String json(long savedAt, String title) {
        // One file item, with no current track, sequential play and repeat off.
        return "{\"id\":\"" + ID + "\",\"name\":\"n\",\"savedAt\":" + savedAt + ",\"currentIndex\":-1,\"playMode\":\"SEQUENTIAL\","
                + "\"repeatMode\":\"OFF\",\"items\":[{\"title\":\"" + title + "\",\"uri\":\"track_01.ogg\",\"type\":\"file\"}]}";
    }

    private void write(String json) throws Exception {
        Files.write(file().toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private PlaylistManagerStatus load(String json, long maxAge) throws Exception {
        write(json);
        // The maximum age is a long extra; 0 disables the age check, as the load test shows.
        app.startService(new Intent(ACTION_LOAD, null, app, Audio106217_PlaylistManager.class)
                .putExtra(INTENT_KEY_FILENAME, FILE).putExtra(INTENT_KEY_MAX_AGE_MILLISECS, maxAge));
        Host.settle();
        return readStatus(app);
    }

    private void status(PlaylistManagerStatus status) {
        // The same preferences name and STATUS key that the manager uses; commit writes
        // synchronously so the next call sees the value.
        app.getSharedPreferences("com.renmevex.gudanglagu.newpalapaterpopulermp3.Audio106217.PlaylistManager", 0)
                .edit().putString("STATUS", status.name()).commit();
    }

    private String startedAction() {
        // Peeks without removing, unlike getNextStartedService.
        Intent next = shadowOf(app).peekNextStartedService();
        return next == null ? null : next.getAction();
    }

    private void serve(String path, int code, String body, CountDownLatch asked, CountDownLatch release) throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        server.createContext(path, exchange -> {
            if (asked != null) {
                asked.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // -1 sends no body when it is empty, for the 404.
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    private Playlist remotePlaylist(String path) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        // A single PLAYLIST item pointing at the given path on the server, which the expand is
        // expected to fetch.
        return new Playlist(ID, "n", new ArrayList<>(Arrays.asList(new AudioItem("More", url, "Remote", AudioItem.Type.PLAYLIST, "", "", ""))));
    }

    private static void refresh(Audio106217 a) {
        // Fails unless the menu handled the refresh item.
        assertTrue(menu(a).performIdentifierAction(R.id.refresh, 0));
    }

    private static Menu menu(Audio106217 a) {
        return find(a.getWindow().getDecorView()).getMenu();
    }

    /**
     * A depth-first search returning the first ActionMenuView found, or null when there is none.
     */
    private static ActionMenuView find(View view) {
        if (view instanceof ActionMenuView) {
            return (ActionMenuView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ActionMenuView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> titles(Audio106217 a) {
        ListAdapter adapter = a.getListView().getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((android.widget.TextView) adapter.getView(i, null, a.getListView())).getText().toString());
        }
        return titles;
    }
}

package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Parcel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives AudioCacheService by its intents, as the app does, against a loopback HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {

    /**
     * The Robolectric application; its shadow records every startService call and broadcast that
     * the helpers below read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the Accept header of each request for /a.mp3, in arrival order. A download answered
     * from the cache must leave it unchanged.
     */
    private final List<String> accepts = new ArrayList<>();
    private HttpServer server;
    private String base;
    private AudioCacheService service;
    /**
     * Written on the test thread and read on the server's handler thread inside /slow.mp3, which
     * is why it is volatile; only the cancel test sets it.
     */
    private volatile FileDownloader downloader;

    @Before
    public void setUp() throws IOException {
        Host.start();
        // The same instance Host hands each intent started for AudioCacheService, so the getters
        // see the state those intents changed.
        this.service = Host.service(AudioCacheService.class);
        // Port 0 lets the OS pick a free port; base is built from the bound port only after start.
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/a.mp3", ex -> {
            this.accepts.add(ex.getRequestHeaders().getFirst("Accept"));
            reply(ex, 200, "audio/mpeg", "AUDIO");
        });
        this.server.createContext("/page", ex -> reply(ex, 200, "text/html; charset=utf-8", "<html/>"));
        this.server.createContext("/missing", ex -> reply(ex, 404, "audio/mpeg", ""));
        // Streams slowly and, after a few chunks, hands the downloader the CANCEL that
        // AudioCacheService.cancelDownload sends (the test thread waits inside Host.settle()).
        this.server.createContext("/slow.mp3", ex -> {
            // A response length of 0 selects chunked encoding, so the client receives each chunk
            // while the rest is still being written.
            ex.getResponseHeaders().add("Content-Type", "audio/mpeg");
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                for (int i = 0; i < 50; i++) {
                    out.write(new byte[1000]);
                    out.flush();
                    // The cancel fires after the fourth 1000-byte chunk (4000 bytes sent). It runs
                    // on this server thread while the test thread is still blocked in
                    // Host.settle() for the download.
                    if (i == 3) {
                        Intent cancel = new Intent(FileDownloader.ACTION_CANCEL, null, this.app, FileDownloader.class);
                        this.downloader.onStartCommand(cancel.putExtra(AudioCacheService.AudioCacheExtraFromUri, this.base + "/slow.mp3"), 0, 0);
                    }
                    // At 20 ms per chunk the 50 chunks take about a second, so the cancel lands
                    // well before the stream ends.
                    Thread.sleep(20);
                }
            } catch (IOException | InterruptedException e) {
                // the downloader hung up
            }
        });
        this.server.start();
        // Every URI in the tests is built on this base, so it must be set before any test body
        // runs.
        this.base = "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once, without waiting for exchanges still open.
        this.server.stop(0);
    }

    private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        // sendResponseHeaders takes -1 for no body and the byte count otherwise; body.length()
        // equals the byte count here only because the bodies are ASCII.
        ex.sendResponseHeaders(code, body.isEmpty() ? -1 : body.length());
        ex.getResponseBody().write(body.getBytes());
        ex.close();
    }

    /** Starts the service with action, the extra and AUTOPLAY, as the app does, and lets all run. */
    private void send(String action, String key, String value) {
        // An explicit component is needed because Host.settle resolves the service class from
        // getComponent() to deliver the intent.
        Intent intent = new Intent(action, null, this.app, AudioCacheService.class);
        this.app.startService(intent.putExtra(key, value).putExtra(AudioCacheService.AudioCacheExtraAutoPlay, true));
        Host.settle();
    }

    private void download(String uri) {
        send(AudioCacheService.AudioCacheServiceActionDownload, AudioCacheService.AudioCacheExtraFromUri, uri);
    }

    /** The AudioCache broadcasts sent since the last call, with their STATUS or FILENAME. */
    private List<String> heard() {
        List<String> heard = new ArrayList<>();
        for (Intent intent : shadowOf(this.app).getBroadcastIntents()) {
            // Only actions that contain the AudioCache.broadcast. marker split into two parts, and
            // the second part is the suffix that gets reported.
            String[] action = intent.getAction().split("AudioCache\\.broadcast\\.");
            if (action.length == 2) {
                String status = intent.getStringExtra(AudioCacheService.AudioCacheExtraStatus);
                String file = intent.getStringExtra(AudioCacheService.AudioCacheExtraFilename);
                // Appends the STATUS extra if present, otherwise the FILENAME extra. For example,
                // a STATUS_CHANGE broadcast with status QUEUED becomes STATUS_CHANGE:QUEUED, and a
                // SAVED broadcast for a.dat becomes SAVED:a.dat.
                heard.add(action[1] + (status != null ? ":" + status : file != null ? ":" + file : ""));
            }
        }
        shadowOf(this.app).clearBroadcastIntents();
        return heard;
    }

    private Intent last() {
        List<Intent> sent = shadowOf(this.app).getBroadcastIntents();
        // Throws if nothing was broadcast, so it is only called after a step that must have sent
        // something.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void downloadsATrackIntoItsCachePath() throws IOException {
        String uri = this.base + "/a.mp3";
        download(uri);
        // Captured before heard() clears the recorded broadcasts.
        Intent done = last();
        assertEquals(Arrays.asList("STATUS_CHANGE:QUEUED", "STATUS_CHANGE:DOWNLOADING", "DOWNLOADING",
                "STATUS_CHANGE:DOWNLOADED", "DOWNLOADED"), heard());
        String path = this.service.getPath(uri);
        assertEquals(this.service.getCachePath() + "/http___127.0.0.1_" + this.server.getAddress().getPort() + "_a.mp3", path);
        assertEquals("AUDIO", new String(Files.readAllBytes(new File(path).toPath())));
        assertEquals(Arrays.asList("audio/*"), this.accepts);
        assertEquals(CacheState.DOWNLOADED, this.service.getStatus(uri));
        assertTrue(this.service.isDownloaded(uri));
        assertEquals(uri, done.getStringExtra(AudioCacheService.AudioCacheExtraFromUri));
        assertEquals(path, done.getStringExtra(AudioCacheService.AudioCacheExtraToPath));
        assertTrue(done.getBooleanExtra(AudioCacheService.AudioCacheExtraAutoPlay, false));

        // A second download of a URI that is already cached must broadcast AlreadyInCache and make
        // no new request, so accepts stays at one.
        download(uri);
        assertEquals(AudioCacheService.AudioCacheBroadcastAlreadyInCache, last().getAction());
        assertEquals(1, this.accepts.size());
    }

    @Test
    public void cancelsARunningDownload() {
        String uri = this.base + "/slow.mp3";
        // Must be set before the download starts, because the slow handler reaches for it at chunk
        // 3 on another thread.
        this.downloader = Host.service(FileDownloader.class);
        download(uri);
        // No DOWNLOADED status follows the cancel.
        assertEquals(Arrays.asList("STATUS_CHANGE:QUEUED", "STATUS_CHANGE:DOWNLOADING", "DOWNLOADING",
                "STATUS_CHANGE:CANCELLED"), heard());
        assertEquals(CacheState.CANCELLED, this.service.getStatus(uri));
        // The partly written file is gone after the cancel.
        assertFalse(new File(this.service.getPath(uri)).exists());
        assertFalse(this.service.isDownloaded(uri));
    }

    @Test
    public void deletesADownloadedTrack() {
        String uri = this.base + "/a.mp3";
        download(uri);
        String path = this.service.getPath(uri);
        // Drops the download's broadcasts so that only those of the delete are checked.
        heard();
        send(AudioCacheService.AudioCacheServiceActionDelete, AudioCacheService.AudioCacheExtraFromUri, uri);
        assertEquals(path, last().getStringExtra(AudioCacheService.AudioCacheExtraToPath));
        // A delete returns the item to READY rather than removing it.
        assertEquals(Arrays.asList("STATUS_CHANGE:READY", "DELETED"), heard());
        assertFalse(new File(path).exists());
        assertEquals(CacheState.READY, this.service.getStatus(uri));
        assertFalse(this.service.isDownloaded(uri));
    }

    @Test
    public void savesAndLoadsTheCacheAndSavesBeforeAPendingLoad() {
        String uri = this.base + "/a.mp3";
        download(uri);
        // Position 42 is stored before the save, so after the load it can only have come from
        // a.dat.
        this.service.savePosition(uri, 42);
        heard();
        send(AudioCacheService.AudioCacheServiceActionSaveCache, AudioCacheService.AudioCacheExtraFilename, "a.dat");
        assertEquals(Arrays.asList("SAVED:a.dat"), heard());
        this.service.release(uri, true);
        // The store in use before the load; assertNotSame below requires the load to install a new
        // instance.
        AudioCacheStore before = this.service.cache;
        send(AudioCacheService.AudioCacheServiceActionLoadCache, AudioCacheService.AudioCacheExtraFilename, "a.dat");
        assertEquals(Arrays.asList("STATUS_CHANGE:READY", "LOADED:a.dat"), heard());
        assertNotSame(before, this.service.cache);
        assertTrue(this.service.isDownloaded(uri));
        assertEquals(42, this.service.getItem(uri).position);

        // another file is asked for: the loaded one is saved first, then the other (missing) loads
        this.service.savePosition(uri, 7);
        this.service.setPendingLoad("none.dat");
        Host.settle();
        assertEquals(Arrays.asList("SAVED:a.dat", "ERROR"), heard());
        this.service.savePosition(uri, 0);
        send(AudioCacheService.AudioCacheServiceActionLoadCache, AudioCacheService.AudioCacheExtraFilename, "a.dat");
        assertEquals(7, this.service.getItem(uri).position);
    }

    @Test
    public void refusesToDownloadOrDeleteOffline() {
        String uri = this.base + "/a.mp3";
        download(uri);
        // A null active network is what the service sees as offline.
        shadowOf((ConnectivityManager) this.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        send(AudioCacheService.AudioCacheServiceActionDelete, AudioCacheService.AudioCacheExtraFromUri, uri);
        // The delete is refused offline: the file and the downloaded state both remain.
        assertTrue(new File(this.service.getPath(uri)).exists());
        assertTrue(this.service.isDownloaded(uri));
        send(AudioCacheService.AudioCacheServiceActionDownload, AudioCacheService.AudioCacheExtraFromUri, this.base + "/page");
        // An offline download leaves no entry at all: status NONE and contains() false.
        assertEquals(CacheState.NONE, this.service.getStatus(this.base + "/page"));
        assertFalse(this.service.contains(this.base + "/page"));
    }

    @Test
    public void refreshPrecachesAQueuedRemoteTrackOnWifiOnly() {
        Audio106217 a = Robolectric.buildActivity(Audio106217.class).setup().get();
        Host.settle();
        // Points the activity at the test's service instance, so the refresh task reads and
        // changes the state the asserts check.
        a.cacheService = this.service;
        // Row 3 is Tone E in the shipped order.
        String uri = a.playlist.getItem(3).getUri();
        ConnectivityManager connectivity = (ConnectivityManager) this.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<String> started = new ArrayList<>();
        // Mobile is tried first, then Wi-Fi. Each round resets the status to QUEUED so that both
        // rounds start from the same state.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
            this.service.setStatus(uri, CacheState.QUEUED);
            CacheRefreshTask task = new CacheRefreshTask();
            task.activity = a;
            // Runs synchronously because Host.start replaced the AsyncTask executor with
            // Runnable::run.
            task.execute();
            // getNextStartedService removes what it returns and gives null when no service was
            // started.
            Intent next = shadowOf(this.app).getNextStartedService();
            started.add(next == null ? null : next.getStringExtra(AudioCacheService.AudioCacheExtraFromUri));
        }
        // On mobile nothing is started; on Wi-Fi a download of exactly that URI is started.
        assertEquals(Arrays.asList(null, uri), started);
    }

    @Test
    public void cacheMapSurvivesAParcelRoundTrip() {
        AudioCacheMap map = new AudioCacheMap();
        map.setPath("http://h/a b.mp3", "/c/a.mp3");
        map.setDurationStatus("http://h/a b.mp3", 3000, CacheState.DOWNLOADED);
        map.setPlayable("http://h/a b.mp3", true);
        map.getItem("http://h/a b.mp3").position = 1200;
        // Keys containing a space and double quotes test that the parcel form keeps odd URIs
        // intact.
        map.setStatus("http://h/\"q\".mp3", CacheState.ERROR);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(map, 0);
        parcel.setDataPosition(0);
        AudioCacheMap back = parcel.readParcelable(AudioCacheMap.class.getClassLoader());
        parcel.recycle();
        // Both entries come back, and no more.
        assertEquals(2, back.items.size());
        CacheItem item = back.getItem("http://h/a b.mp3");
        // Path, status, playable flag, duration and position all survive the round trip.
        assertEquals(Arrays.asList("/c/a.mp3", CacheState.DOWNLOADED, true, 3000, 1200),
                Arrays.asList(item.path, item.status, item.playable, item.duration, item.position));
        assertEquals(CacheState.ERROR, back.getStatus("http://h/\"q\".mp3"));
        assertFalse(back.isDownloaded("http://h/\"q\".mp3"));
    }

    @Test
    public void downloaderRefusesAnUnacceptableTypeAndAnHttpError() {
        // /page is refused for its text/html type and /missing for its HTTP 404.
        for (String name : new String[] {"/page", "/missing"}) {
            String uri = this.base + name;
            download(uri);
            assertEquals(AudioCacheService.AudioCacheBroadcastError, last().getAction());
            // The actual FILE extra is the assertion message, so a failure shows what was
            // reported.
            assertTrue(last().getStringExtra(AudioCacheService.AudioCacheExtraFile),
                    last().getStringExtra(AudioCacheService.AudioCacheExtraFile).contains(name.equals("/page") ? "text/html" : "HTTP 404"));
            assertEquals(CacheState.ERROR, this.service.getStatus(uri));
            assertFalse(this.service.isDownloaded(uri));
            // Neither refused download leaves a file behind.
            assertFalse(new File(this.service.getPath(uri)).exists());
        }
    }

    @Test
    public void loaderRefusesAGarbledFile() throws IOException {
        AudioCacheStore before = this.service.cache;
        // Two garbled files: text that is not JSON, and JSON whose status value is not a
        // CacheState name.
        for (String text : new String[] {"not json", "{\"u\":{\"path\":\"\",\"status\":\"BOGUS\"}}"}) {
            // Written into the app's private files by name, which is where the LoadCache filename
            // is looked up.
            try (FileOutputStream out = this.app.openFileOutput("bad.dat", Context.MODE_PRIVATE)) {
                out.write(text.getBytes());
            }
            send(AudioCacheService.AudioCacheServiceActionLoadCache, AudioCacheService.AudioCacheExtraFilename, "bad.dat");
            assertEquals(Arrays.asList("ERROR"), heard());
            // A failed load keeps the very same store instance.
            assertSame(before, this.service.cache);
        }
    }
}

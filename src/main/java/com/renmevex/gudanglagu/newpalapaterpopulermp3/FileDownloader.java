package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads FROM_URI over HTTP into the file TO_PATH, one intent at a time, and reports
 * DOWNLOADING, then DOWNLOADED, CANCELLED or ERROR to AudioCacheService's FileDownloaderReceiver.
 * A response with an HTTP error code or a type in UNACCEPTABLE_MIME_TYPES ends in ERROR.
 */
public class FileDownloader extends IntentService {

    static final String ACTION_CANCEL = "com.renmevex.gudanglagu.newpalapaterpopulermp3.FileDownloader.action.CANCEL";
    static final String BROADCAST_PREFIX = "com.renmevex.gudanglagu.newpalapaterpopulermp3.FileDownloader.broadcast.";
    static final String EXTRA_ACCEPT_HEADER = "com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.ACCEPT_HEADER";
    static final String EXTRA_UNACCEPTABLE_MIME_TYPES = "com.renmevex.gudanglagu.newpalapaterpopulermp3.extra.UNACCEPTABLE_MIME_TYPES";

    /**
     * The uri being downloaded and whether a CANCEL for it came in; set from the main thread by
     * onStartCommand while the worker thread downloads.
     */
    private volatile String current;
    private volatile boolean cancelled;

    public FileDownloader() {
        super("FileDownloader");
    }

    /**
     * A CANCEL is acted on here, so it reaches the running download instead of waiting in the
     * queue behind it; the intent still goes on to super and later finds nothing to do.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())
                && this.current != null && this.current.equals(intent.getStringExtra(AudioCacheService.AudioCacheExtraFromUri))) {
            this.cancelled = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || ACTION_CANCEL.equals(intent.getAction())) {
            return;
        }
        final String uri = intent.getStringExtra(AudioCacheService.AudioCacheExtraFromUri);
        final String path = intent.getStringExtra(AudioCacheService.AudioCacheExtraToPath);
        final boolean autoPlay = intent.getBooleanExtra(AudioCacheService.AudioCacheExtraAutoPlay, false);
        final ArrayList<String> refused = intent.getStringArrayListExtra(EXTRA_UNACCEPTABLE_MIME_TYPES);
        final File file = new File(path);
        this.cancelled = false;
        this.current = uri;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            String accept = intent.getStringExtra(EXTRA_ACCEPT_HEADER);
            if (accept != null) {
                connection.setRequestProperty("Accept", accept);
            }
            int code = connection.getResponseCode();
            String type = connection.getContentType();
            if (code >= 400) {
                report("ERROR", uri, path, autoPlay, "HTTP " + code + " for " + uri);
            } else if (type != null && refused != null && refused.contains(type.split(";")[0].trim().toLowerCase())) {
                report("ERROR", uri, path, autoPlay, "Unacceptable type " + type + " for " + uri);
            } else {
                report("DOWNLOADING", uri, path, autoPlay, null);
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while (!this.cancelled && (count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (this.cancelled) {
                    file.delete();
                    report("CANCELLED", uri, path, autoPlay, null);
                } else {
                    report("DOWNLOADED", uri, path, autoPlay, null);
                }
            }
        } catch (IOException e) {
            file.delete();
            report("ERROR", uri, path, autoPlay, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            this.current = null;
        }
    }

    /**
     * Sends FileDownloader.broadcast.<status> inside the app, with the error message when there is one.
     */
    private void report(String status, String uri, String path, boolean autoPlay, String message) {
        Intent intent = new Intent(BROADCAST_PREFIX + status);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(getPackageName());
        intent.putExtra(AudioCacheService.AudioCacheExtraFromUri, uri);
        intent.putExtra(AudioCacheService.AudioCacheExtraToPath, path);
        intent.putExtra(AudioCacheService.AudioCacheExtraAutoPlay, autoPlay);
        if (message != null) {
            intent.putExtra(AudioCacheService.AudioCacheExtraErrorMessage, message);
        }
        sendBroadcast(intent);
    }
}

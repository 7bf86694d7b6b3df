package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of a remote audio file, given by the URL passed to execute, on a background task.
 */
final class UrlInfoTask extends AsyncTask implements TrackInfoTask {

    private MetadataListener listener;

    UrlInfoTask(MetadataListener l) {
        this.listener = l;
    }

    /**
     * A URL that cannot be read gives MetadataResult.empty().
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource((String) params[0], new HashMap<String, String>());
            return MetadataTask.readTags(mmr);
        } catch (RuntimeException re) {
            re.printStackTrace();
            return MetadataResult.empty();
        } finally {
            try { mmr.release(); } catch (IOException ioex) { ioex.printStackTrace(); }
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Nothing is delivered once the task is cancelled.
        if (isCancelled() || this.listener == null) return;
        this.listener.onMetadataLoaded((MetadataResult) result);
    }

    @Override
    protected final void onCancelled() {
        this.listener = null;
    }
}

package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the statistics page "<stream>/7.html" of the live stream passed to execute on a
 * background task, and reports it to a LoadListener on the main thread. A page that cannot be
 * read is reported through onError and then as TrackMetadata.empty(), so the info dialog still
 * opens, without statistics.
 */
final class StreamInfoTask extends AsyncTask implements TrackInfoTask {

    private LoadListener listener;

    private String streamUrl;

    StreamInfoTask(LoadListener l) {
        this.listener = l;
    }

    /**
     * Returns the TrackMetadata, or the error code as an Integer: -1 when the page cannot be
     * fetched, -3 when it is short or garbled.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        this.streamUrl = (String) params[0];
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(this.streamUrl + "/7.html").openConnection();
            // The server answers with the page rather than the audio only to a browser.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return Integer.valueOf(-1);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder page = new StringBuilder();
            try {
                char[] buffer = new char[1024];
                for (int n; (n = reader.read(buffer)) != -1; ) {
                    page.append(buffer, 0, n);
                }
            } finally {
                reader.close();
            }
            TrackMetadata metadata = TrackMetadata.parse(page.toString());
            return metadata != null ? metadata : Integer.valueOf(-3);
        } catch (IOException ioex) {
            ioex.printStackTrace();
            return Integer.valueOf(-1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Delivers the statistics, or the failure with its code.
     */
    @Override
    protected final void onPostExecute(Object result) {
        // Nothing is delivered once the task is cancelled.
        if (isCancelled() || this.listener == null) return;
        if (result instanceof TrackMetadata) {
            this.listener.onMediaEvent((TrackMetadata) result);
        } else {
            this.listener.onError(this.streamUrl, ((Integer) result).intValue());
            this.listener.onMediaEvent(TrackMetadata.empty());
        }
    }

    @Override
    protected final void onCancelled() {
        this.listener = null;
    }
}

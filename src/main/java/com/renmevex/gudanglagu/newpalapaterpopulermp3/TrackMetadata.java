package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Statistics of a live stream as its server's "7.html" page gives them. empty() is one shared
 * instance that callers compare by identity.
 */
final class TrackMetadata {

    private static final TrackMetadata EMPTY = new TrackMetadata(0, 0, 0, 0, 0, 0, "");

    private static final Pattern BODY = Pattern.compile("<body>(.*)</body>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final int currentListeners;
    private final int status;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;
    private final String songTitle;

    TrackMetadata(int currentListeners, int status, int peakListeners, int maxListeners,
            int uniqueListeners, int bitrate, String songTitle) {
        this.currentListeners = currentListeners;
        this.status = status;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.uniqueListeners = uniqueListeners;
        this.bitrate = bitrate;
        this.songTitle = songTitle;
    }

    static TrackMetadata empty() {
        return EMPTY;
    }

    /**
     * Reads the seven comma-separated fields of the page body: current listeners, status, peak,
     * max, unique listeners, bitrate and song title (which may itself contain commas). Returns
     * null for a page without a body or with fewer fields or non-numeric counts.
     */
    static TrackMetadata parse(String page) {
        Matcher matcher = BODY.matcher(page);
        if (!matcher.find()) {
            return null;
        }
        String[] fields = matcher.group(1).trim().split(",", 7);
        if (fields.length < 7) {
            return null;
        }
        try {
            return new TrackMetadata(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()),
                    Integer.parseInt(fields[2].trim()), Integer.parseInt(fields[3].trim()),
                    Integer.parseInt(fields[4].trim()), Integer.parseInt(fields[5].trim()), fields[6]);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    int getCurrentListeners() {
        return this.currentListeners;
    }

    /**
     * 1 while the stream's source is connected, 0 otherwise.
     */
    int getStatus() {
        return this.status;
    }

    int getPeakListeners() {
        return this.peakListeners;
    }

    int getMaxListeners() {
        return this.maxListeners;
    }

    int getUniqueListeners() {
        return this.uniqueListeners;
    }

    int getBitrate() {
        return this.bitrate;
    }

    String getSongTitle() {
        return this.songTitle;
    }
}

package com.renmevex.gudanglagu.newpalapaterpopulermp3;

/**
 * The audio cache: one record per uri, holding where its file is kept, its status and whether the
 * file is there to play. AudioCacheMap holds the records; AudioCacheService forwards to it.
 */
interface AudioCacheStore {
    boolean contains(String uri);

    CacheItem getItem(String uri);

    void setPath(String uri, String path);

    boolean isDownloaded(String uri);

    void setPlayable(String uri, boolean playable);

    String getCachePath();

    String getPath(String uri);

    void setDurationStatus(String uri, int duration, CacheState status);

    void setStatus(String uri, CacheState status);

    void setDuration(String uri, int duration);

    String makeTargetPath(String uri);

    CacheState getStatus(String uri);

    String getFileName(String uri);

    void setListener(CacheListener listener);
}

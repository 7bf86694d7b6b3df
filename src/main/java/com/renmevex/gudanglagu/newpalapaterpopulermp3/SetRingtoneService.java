package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Copies a track into the shared ringtone, notification or alarm folder, registers it with the
 * media store and makes it the default sound of that type. Broadcasts RINGTONE_SET when done and
 * ERROR on any failure.
 */
public class SetRingtoneService extends IntentService {
    final static String SetRingtoneExtraAudioItem = "com.renmevex.gudanglagu.newpalapaterpopulermp3.SetRingtoneService.AUDIO_ITEM";
    final static String SetRingtoneExtraAudioFolder = "com.renmevex.gudanglagu.newpalapaterpopulermp3.SetRingtoneService.AUDIO_FOLDER";
    final static String SetRingtoneExtraRingtoneType = "com.renmevex.gudanglagu.newpalapaterpopulermp3.SetRingtoneService.RINGTONE_TYPE";
    final static String SetRingtoneBroadcastRingtoneSet = "com.renmevex.gudanglagu.newpalapaterpopulermp3.SetRingtoneService.RINGTONE_SET";
    final static String SetRingtoneBroadcastError = "com.renmevex.gudanglagu.newpalapaterpopulermp3.SetRingtoneService.ERROR";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = SetRingtoneBroadcastError;
        try {
            if (setRingtone((AudioItem) intent.getParcelableExtra(SetRingtoneExtraAudioItem), intent.getStringExtra(SetRingtoneExtraAudioFolder),
                    intent.getIntExtra(SetRingtoneExtraRingtoneType, RingtoneManager.TYPE_RINGTONE))) {
                action = SetRingtoneBroadcastRingtoneSet;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent broadcast = new Intent(action);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.setPackage(getPackageName());
        sendBroadcast(broadcast);
    }

    /**
     * Type is RingtoneManager.TYPE_RINGTONE (1), TYPE_NOTIFICATION (2) or TYPE_ALARM (4). An asset
     * is read from folder + "/" + uri, any other track from its URL over HTTP and copied under the
     * URL's last path segment. False when the media store gives no uri for the copy.
     */
    private boolean setRingtone(AudioItem item, String folder, int type) throws Exception {
        String name = item.getUri();
        String source = name;
        if (folder != null && folder.length() > 0) {
            source = folder + "/" + name;
        }
        if (!item.isAsset()) {
            name = Uri.parse(name).getLastPathSegment();
        }
        File dir = Environment.getExternalStoragePublicDirectory(type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
                : type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES);
        dir.mkdirs();
        File file = new File(dir, name);
        // An HTTP error or an unreachable URL throws here, before the copy is created.
        try (InputStream in = item.isAsset() ? getAssets().open(source)
                : ((HttpURLConnection) new URL(item.getUri()).openConnection()).getInputStream();
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        String path = file.getAbsolutePath();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
        values.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(name));
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(path), values);
        if (uri == null) {
            return false;
        }
        RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
        return true;
    }
}

package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a cached file on a background thread and tells the callback whether it was deleted.
 */
final class FileCheckTask extends AsyncTask<String, Void, Boolean> {

    final FileCheckCallback callback;

    FileCheckTask(FileCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        return new File(paths[0]).delete();
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        this.callback.onChecked(deleted);
    }
}

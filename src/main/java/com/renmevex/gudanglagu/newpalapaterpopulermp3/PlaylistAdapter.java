/*
 * Turns a Playlist into list rows, one TextView per track showing its title, in bold for the
 * playlist's current index. setPlaylist swaps the source and refreshes the list, and a null
 * playlist gives zero rows.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per track of the playlist: the row layout is a single TextView showing the title, bold
 * for the playlist's current track.
 */
final class PlaylistAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    private final int rowLayoutRes;

    private Playlist playlist;

    PlaylistAdapter(Context context, Playlist playlist, int rowLayoutRes) {
        this.inflater = LayoutInflater.from(context);
        this.playlist = playlist;
        this.rowLayoutRes = rowLayoutRes;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        // Without this the list keeps the old count and rows until something else refreshes it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.playlist != null ? this.playlist.size() : 0;
    }

    /**
     * The AudioItem at that playlist index, or null.
     */
    @Override
    public Object getItem(int position) {
        return this.playlist != null ? this.playlist.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not follow a track across setPlaylist.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one; the row layout's root must be a TextView or
        // this cast fails.
        TextView row = (TextView) (convertView != null ? convertView : this.inflater.inflate(this.rowLayoutRes, parent, false));
        AudioItem item = (AudioItem) getItem(position);
        // An index the playlist does not hold gives a null item and an empty label.
        row.setText(item != null ? item.getTitle() : "");
        row.setTypeface(this.playlist.isCurrentIndex(position) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return row;
    }
}

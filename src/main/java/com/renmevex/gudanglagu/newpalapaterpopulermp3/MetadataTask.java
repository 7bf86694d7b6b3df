/*
 * Reads a track's tags from an asset file descriptor on a background thread with
 * MediaMetadataRetriever, then hands the result to a listener on the UI thread. onPostExecute
 * delivers it unless the task was cancelled, and onCancelled drops the listener so nothing is
 * delivered afterwards. Read failures give an empty result instead of an exception.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * A class for analyzing metadata from audio files on a background
 * task.
 * 
 * 
 */
public final class MetadataTask extends AsyncTask implements TrackInfoTask {

	private MetadataListener listener;

	public MetadataTask(MetadataListener l) {
		listener = l;
	}
	
	private static MetadataResult readMetadata( AssetFileDescriptor... pftd ) {
		// Only the first descriptor is used; a null one returns MetadataResult.empty() without
		// creating a retriever.
		if ( pftd[ 0 ] != null ) {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			try {
				// Offset and length limit reading to this asset's slice of the file behind the
				// descriptor.
				mmr.setDataSource( pftd[ 0 ].getFileDescriptor(), pftd[ 0 ].getStartOffset(), pftd[ 0 ].getLength() );
				return readTags( mmr );
			} catch ( IllegalArgumentException iaex ) {
				iaex.printStackTrace();
			} catch ( RuntimeException re ) { 
				re.printStackTrace(); 
			} finally { 
				// The finally block releases the retriever on every path, including after the
				// successful return.
				try { mmr.release(); } catch ( IOException ioex ) { ioex.printStackTrace(); }
			}
		}
		return MetadataResult.empty();
	}

	/**
	 * Reads the tags of a retriever whose data source is set; UrlInfoTask reads a URL's tags here too.
	 */
	static MetadataResult readTags( MediaMetadataRetriever mmr ) {
		return new MetadataBuilder()
			.title( mmr.extractMetadata( MediaMetadataRetriever.METADATA_KEY_TITLE ) )
			.artist( mmr.extractMetadata( MediaMetadataRetriever.METADATA_KEY_ARTIST ) != null ?
					mmr.extractMetadata( MediaMetadataRetriever.METADATA_KEY_ARTIST ) :
					mmr.extractMetadata( MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST ) )
			.album( mmr.extractMetadata( MediaMetadataRetriever.METADATA_KEY_ALBUM ) )
			.year( mmr.extractMetadata( MediaMetadataRetriever.METADATA_KEY_YEAR ) )
			.duration( mmr.extractMetadata( MediaMetadataRetriever.METADATA_KEY_DURATION ) )
			.genre( mmr.extractMetadata( MediaMetadataRetriever.METADATA_KEY_GENRE ) )
			.build();
	}

	@Override
	protected final Object doInBackground(Object[] ftd) {
		return readMetadata((AssetFileDescriptor) ftd[0]);
	}

	@Override
	protected final void onPostExecute(Object result) {
		MetadataResult mres = (MetadataResult) result;
		// Nothing is delivered when the task was cancelled or the listener has been cleared.
		if ( isCancelled() || listener == null ) return;
		listener.onMetadataLoaded( mres );
	}

	@Override
	protected final void onCancelled() {
		listener = null;
	}


}

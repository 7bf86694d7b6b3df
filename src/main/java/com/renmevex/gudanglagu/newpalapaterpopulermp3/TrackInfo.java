package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import java.util.ArrayList;
import java.util.List;

/**
 * Object to represent all the user-readable information for each track
 * including metadata retrieved from the files themselves.
 *
 */
final class TrackInfo {
	
	// Container
	final TrackInfoSource owner;

	// Fields
	String title;
	String artist;
	String album;
	String year;
	List<String> extras;

	/**
	 * Text fields start empty and extras starts as an empty list, so none is null after
	 * construction.
	 */
	TrackInfo(TrackInfoSource m) {
		owner = m;
		title = "";
		artist = "";
		album = "";
		year = "";
		extras = new ArrayList<String>();
	}
	
}

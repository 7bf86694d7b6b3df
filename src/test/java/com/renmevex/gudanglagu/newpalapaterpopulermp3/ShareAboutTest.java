/*
 * Checks sharing and the About dialog of the playlist activity. Sharing is tested through three
 * entry points. The action bar's share provider is read through its chooser model by `heldShare`.
 * The overflow's Share item is read through the started ACTION_SEND intent by `overflowShare`, and
 * a row's context menu is read the same way by `rowShare`. `find` walks the decor view to reach
 * the action bar's menu, which both the Share and About items go through. The tests cover how the
 * shared text changes when the current item changes and when a track is playing, and how row
 * labels are built from a track's title, artist, album and year.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShareAboutTest {

    private Audio106217 a;

    @Before
    public void open() {
        Host.start();
        a = Robolectric.buildActivity(Audio106217.class).setup().get();
        Host.settle();
    }

    /** The action bar's menu, where the activity's options items live. */
    private Menu menu() {
        return find(a.getWindow().getDecorView()).getMenu();
    }

    /**
     * Depth-first search of the view tree, returning the first ActionMenuView found or null when
     * no branch holds one.
     */
    private static ActionMenuView find(View v) {
        if (v instanceof ActionMenuView) {
            return (ActionMenuView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ActionMenuView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Text of the intent that the overflow's Share starts. */
    private String overflowShare() {
        // Runs the Share action as if tapped, then takes the activity the app started in response.
        menu().performIdentifierAction(R.id.share, 0);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        return sent.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Long-presses row 0 and chooses Share; the text of the started intent. */
    private String rowShare() {
        a.getListView().getChildAt(0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Every item whose title matches the Share string is clicked, and the intent it
            // started is then read.
            if (a.getString(R.string.audio_context_menu_share).contentEquals(((MenuItem) items.getItemAtPosition(i)).getTitle())) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        return sent.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Text of the intent the action bar's ShareActionProvider holds (in its chooser model). */
    private String heldShare() throws Exception {
        // The chooser model is looked up by reflection under the history file name
        // "share_history.xml" and holds the intent the action bar's share button would send.
        Object model = ReflectionHelpers.callStaticMethod(Class.forName("com.actionbarsherlock.widget.ActivityChooserModel"), "get",
                ClassParameter.from(Context.class, a), ClassParameter.from(String.class, "share_history.xml"));
        Intent held = ReflectionHelpers.callInstanceMethod(model, "getIntent");
        assertEquals(Intent.ACTION_SEND, held.getAction());
        assertEquals("text/plain", held.getType());
        return held.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void sharesFromTheActionBarAndTheOverflow() throws Exception {
        // Before any selection, both the action bar and the overflow share the text naming Palapa
        // Terpopuler MP3.
        assertEquals("Listening to Palapa Terpopuler MP3", heldShare());
        assertEquals("Listening to Palapa Terpopuler MP3", overflowShare());
        a.playlist.setCurrentIndex(1);
        // Rebuilding the menu and running the main looper refreshes the held intent, so both entry
        // points now name item 1, Tone B.
        a.supportInvalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Listening to Tone B", heldShare());
        assertEquals("Listening to Tone B", overflowShare());
    }

    @Test
    public void sharesThePlayingTrackBeforeTheCurrentItem() {
        // Row 3 is tapped to play Tone E, and the current item is then moved to 1; the share still
        // names the playing track with its URL.
        shadowOf(a.getListView()).performItemClick(3);
        Host.settle();
        a.playlist.setCurrentIndex(1);
        assertEquals("Listening to Tone E http://localhost:8000/track_05.ogg", overflowShare());
    }

    @Test
    public void sharesARowFromItsContextMenu() {
        assertEquals("Listening to Tone A", rowShare());
        a.playlist = null;
        // A bare item with id 0 in group 4 reaches the row-share path while no playlist is set: it
        // is consumed, shows "No playlist" and starts nothing.
        RoboMenuItem share = new RoboMenuItem(0);
        share.setGroupId(4);
        assertTrue(a.onContextItemSelected(share));
        assertEquals("No playlist", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void rowLabelsLeaveOutEmptyPartsAndAddShareableUris() {
        String[] labels = {"T", "T (A)", "T (L)", "T (A, L)", "T (Y)", "T (A, Y)", "T (L, Y)", "T (A, L, Y)"};
        // Bit 0 sets the artist, bit 1 the album and bit 2 the year, and i of 8 or more clears the
        // title. For example, i = 5 gives "T (A, Y)", since empty parts are dropped from the
        // parentheses.
        for (int i = 0; i < 16; i++) {
            String title = i < 8 ? "T" : "";
            String artist = (i & 1) != 0 ? "A" : "";
            String album = (i & 2) != 0 ? "L" : "";
            String year = (i & 4) != 0 ? "Y" : "";
            a.playlist = new Playlist("Audio106217/p", "p", Collections.singletonList(new AudioItem(title, "t.ogg", "", AudioItem.Type.FILE, artist, album, year)));
            // With an empty title, a file track is shared by its path t.ogg whatever its other
            // fields.
            assertEquals("Listening to " + (i < 8 ? labels[i] : "t.ogg"), rowShare());
            a.playlist = new Playlist("Audio106217/p", "p", Collections.singletonList(new AudioItem(title, "http://h/t.ogg", "", AudioItem.Type.URL, artist, album, year)));
            // A URL track always ends with its URL, and its label, when there is one, comes before
            // it followed by a space.
            assertEquals("Listening to " + (i < 8 ? labels[i] + " " : "") + "http://h/t.ogg", rowShare());
        }
    }

    @Test
    public void aboutShowsTheAboutDialog() {
        menu().performIdentifierAction(R.id.about, 0);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("About Palapa Terpopuler MP3", shadowOf(about).getTitle().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        assertEquals("Developed by Example Studio", ((TextView) about.findViewById(R.id.app_developer)).getText().toString());
        assertEquals("Build 4.6.2/336", ((TextView) about.findViewById(R.id.build_version)).getText().toString());
        assertEquals("Copyright 2016", ((TextView) about.findViewById(R.id.copyright)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_separator).getVisibility());
        // Each of these views must be missing from the layout or hidden as GONE.
        for (int id : new int[] {R.id.about_andromo, R.id.andromo_logo, R.id.andromo_banner, R.id.custom_text, R.id.analytics_notice}) {
            View hidden = about.findViewById(id);
            assertTrue(hidden == null || hidden.getVisibility() == View.GONE);
        }
    }
}

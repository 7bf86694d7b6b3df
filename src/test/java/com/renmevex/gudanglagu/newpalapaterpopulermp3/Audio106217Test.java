/*
 * Starts the host, builds the playlist activity, lets every started service and broadcast run,
 * then reads each row's text from the list adapter and expects the six shipped titles in their
 * shipped order.
 */
package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Audio106217Test {

    @Test
    public void opensWithTheShippedTracksListed() {
        Host.start();
        Audio106217 activity = Robolectric.buildActivity(Audio106217.class).setup().get();
        // Settling after setup delivers the intents the activity started while it was created, so
        // the rows are read only once the app is idle.
        Host.settle();
        ListView list = activity.getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is cast straight to TextView, so the adapter is expected to hand back
            // a bare TextView for every row.
            titles.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        assertEquals(Arrays.asList("Tone A", "Tone B", "Local Radio", "Tone E", "Tone C", "Tone D"), titles);
    }
}

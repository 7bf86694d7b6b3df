package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.content.Context;
import android.content.Intent;

/**
 * Share action of the options menu: ActionBarSherlock's share provider under the names the
 * activity calls. Public, with a public (Context) constructor, because the menu inflater creates
 * it by reflection from android:actionProviderClass.
 */
public class ShareActionProvider extends com.actionbarsherlock.widget.ShareActionProvider {

    public ShareActionProvider(Context context) {
        super(context);
    }

    /** Names the file that keeps the share history. */
    void a(String historyFileName) {
        setShareHistoryFileName(historyFileName);
    }

    /** Sets the intent the share targets receive. */
    void a(Intent shareIntent) {
        setShareIntent(shareIntent);
    }
}

package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.app.Activity;
import android.content.Context;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar, theme and default options menu helpers of the activity. The app has one theme,
 * AppTheme (set in the manifest), whose index is 0.
 */
final class ActivityHelper {

    private static final int[] THEMES = {R.style.AppTheme};

    /** Index of the theme the app uses; with its one theme this is 0. */
    static int getThemeIndex(Context context) {
        return 0;
    }

    /** Shows the given title; homeAsUp turns the home icon into an up button. */
    static void setupActionBar(ActionBar actionBar, boolean homeAsUp, CharSequence title) {
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        actionBar.setTitle(title);
    }

    /** Sets the style of the given theme index on the activity. */
    static void applyTheme(Activity activity, ActionBar actionBar, int theme) {
        activity.setTheme(THEMES[theme]);
    }

    /**
     * The action bar takes its look from the theme's own action bar style, and the one theme
     * needs nothing more.
     */
    static void applyActionBarTheme(ActionBar actionBar, int theme) {
    }

    /** Handles the items of the default options menu: About shows the About dialog. */
    static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == R.id.about) {
            activity.showDialog(Audio106217.ABOUT_DIALOG);
            return true;
        }
        return false;
    }

    /** The app's name, the same under every theme. */
    static String getAppTitle(Activity activity, int theme) {
        return activity.getString(R.string.app_name);
    }
}

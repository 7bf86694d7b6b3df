package com.renmevex.gudanglagu.newpalapaterpopulermp3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogFactory {

    static AlertDialog createAboutDialog(Context ctx) {
        final String title = ctx.getString(R.string.about_dialog_title,ctx.getString(R.string.app_name));
        // The same themed wrapper is used for inflation and for the builder, so the dialog frame
        // and its content both take the AboutDialog style.
        final ContextThemeWrapper ctw = new ContextThemeWrapper(ctx,R.style.AboutDialog);
        final View view = View.inflate(ctw,R.layout.about_dialog,null);
        TextView tv;
        tv = (TextView) view.findViewById(R.id.app_version);
        // Html.fromHtml lets the format string carry markup around the version; an empty version
        // from a failed lookup is still formatted and shown.
        if (tv != null) { tv.setText(Html.fromHtml(ctx.getString(R.string.about_dialog_app_version,getAppVersion(ctx)))); }
        tv = (TextView) view.findViewById(R.id.app_developer);
        if (tv != null) {
            tv.setText(Html.fromHtml(ctx.getString(R.string.about_dialog_developed_by,"<b>Example Studio</b>")));
            tv.setVisibility(View.VISIBLE);
        }
        tv = (TextView) view.findViewById(R.id.build_version);
        if (tv != null) { tv.setText(ctx.getString(R.string.about_dialog_build_version,"4.6.2/336")); }
        tv = (TextView) view.findViewById(R.id.copyright);
        if (tv != null) {tv.setText(ctx.getString(R.string.about_dialog_copyright,"2016"));}
        View v;
        v = view.findViewById(R.id.about_separator);
        if (v != null) { v.setVisibility(View.VISIBLE); }
        v = view.findViewById(R.id.about_andromo);
        if (v != null) { v.setVisibility(View.GONE); }
        v = view.findViewById(R.id.andromo_logo);
        if (v != null) { v.setVisibility(View.GONE); }
        v = view.findViewById(R.id.andromo_banner);
        if (v != null) { v.setVisibility(View.GONE); }
        tv = (TextView) view.findViewById(R.id.custom_text);
        if (tv != null) { tv.setVisibility(View.GONE); }
        Analytics.isEnabled();
        // The analytics notice is hidden whatever isEnabled returns.
        v = view.findViewById(R.id.analytics_notice);
        if (v != null) { v.setVisibility(View.GONE); }
        // Passing null as the OK listener means a tap only dismisses the dialog.
        return new AlertDialog.Builder(ctw)
            .setTitle(title)
            .setView(view)
            .setPositiveButton(android.R.string.ok,null)
            .setIcon(R.drawable.ic_launcher_icon)
            .create();
    }

    /**
     * Returns an empty string when the package manager cannot find the app's own package name;
     * otherwise it returns versionName as the package reports it.
     */
    private static String getAppVersion(Context ctx) {
        String version = "";
        try {
            final PackageInfo pi = ctx.getPackageManager()
                .getPackageInfo(ctx.getPackageName(),PackageManager.GET_META_DATA);
            version = pi.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }
}

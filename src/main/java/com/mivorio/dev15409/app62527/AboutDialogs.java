/*
 * Builds the About dialog by inflating the about_dialog layout under the AboutDialog theme and
 * filling its views with HTML text. It wires the logo and banner to one shared click listener, and
 * shows the analytics notice only when analytics is enabled. updateAnalyticsNotice applies that
 * same visibility rule again to a dialog that already exists, so the notice can follow a later
 * settings change. Every view lookup is null-checked, so a layout that lacks any of these ids
 * still yields a working dialog.
 */
package com.mivorio.dev15409.app62527;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogs
{
	static AlertDialog createAboutDialog(final Context context)
	{
		final String title = String.format("About %s", context.getString(R.string.app_name));
		// The themed context inflates the content and also builds the AlertDialog, so both take
		// the AboutDialog style, while the plain context still supplies the strings.
		final Context dialogContext = new ContextThemeWrapper(context, R.style.AboutDialog);
		// If the package lookup fails, this is the empty string, and the version line is formatted
		// with it.
		final String verName = getAppVersionName(context);
		final View content = View.inflate(dialogContext, R.layout.about_dialog, null);
		TextView tv;
		tv = (TextView)content.findViewById(R.id.app_version);
		if(tv != null) tv.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, verName)));
		tv = (TextView)content.findViewById(R.id.app_developer);
		if(tv != null)
		{
			// The movement method makes links inside the HTML text respond to taps; without it the
			// links render but do nothing.
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			tv.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by_as_link)));
			tv.setVisibility(View.VISIBLE);
		}
		
		// The logo and the banner share this one listener instance.
		final AboutClickListener lis = new AboutClickListener(context);
		
		View v = content.findViewById(R.id.about_separator);
		if(v != null) v.setVisibility(View.GONE);
		
		tv = (TextView)content.findViewById(R.id.about_mivorio);
		if(tv != null)
		{
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			tv.setText(Html.fromHtml(context.getString(R.string.about_dialog_mivorio_blurb)));
		}
		v = content.findViewById(R.id.mivorio_logo);
		if(v != null) v.setOnClickListener(lis);
		v = content.findViewById(R.id.mivorio_banner);
		if(v != null) v.setOnClickListener(lis);
		
		v = content.findViewById(R.id.analytics_notice);
		if(v != null)
		{
			v.setVisibility(Analytics.isEnabled(context) ? View.VISIBLE : View.GONE);
		}
		
		// The event is recorded while the dialog is built, not when it appears; the caller still
		// has to show the returned dialog.
		Analytics.trackEvent("About Dialog", "Shown", null);
		return new AlertDialog.Builder(dialogContext)
			.setTitle(title)
			.setView(content)
			.setPositiveButton(android.R.string.ok, null)
			.setIcon(R.drawable.ic_launcher_icon)
			.create();
	}
	
	static void updateAnalyticsNotice(final Dialog dlg)
	{
		if(Analytics.isAvailable())
		{
			final View v = dlg.findViewById(R.id.analytics_notice);
			if(v != null) v.setVisibility(Analytics.isEnabled(dlg.getContext()) ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Reads the versionName of this app's own package. If the package manager throws
	 * NameNotFoundException, the exception is swallowed and the initial empty string is returned.
	 */
	private static String getAppVersionName(final Context context)
	{
		String verName = "";
		try
		{
			final PackageInfo pinfo = context.getPackageManager()
				.getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA);
			verName = pinfo.versionName;
		}
		catch(final PackageManager.NameNotFoundException nnfe){}
		return verName;
	}
}

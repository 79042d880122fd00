package com.mivorio.dev15409.app62527;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Opens the developer's site when the logo or banner in the About dialog is clicked.
 */
final class AboutClickListener implements View.OnClickListener
{
	private final Context context;

	AboutClickListener(Context context)
	{
		this.context = context;
	}

	@Override
	public void onClick(View v)
	{
		// An ActivityNotFoundException means no installed app can open the URL, so the user gets a
		// short toast instead of a crash.
		try
		{
			UrlLauncher.openUrl(context, "http://www.appmaker.example");
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(context, "Error loading URL", Toast.LENGTH_SHORT).show();
		}
	}
}

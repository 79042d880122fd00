package com.mivorio.dev15409.app62527;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class UrlLauncher
{
	/**
	 * Opens the URL in the app that views it; throws ActivityNotFoundException when there is none.
	 */
	static void openUrl(Context context, String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed when the context is not an activity, such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

package com.mivorio.dev15409.app62527;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * The settings screen opened from the options menu.
 */
public class MivorioPreferencesActivity extends SherlockPreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	/**
	 * Passes a changed analytics choice on to the tracker.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		// Runs on every pause, so the choice is applied however the screen is left.
		Analytics.startSession(this);
	}
}

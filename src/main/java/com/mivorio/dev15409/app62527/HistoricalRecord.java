package com.mivorio.dev15409.app62527;

import android.content.ComponentName;

/**
 * One choice in the share history: which activity, when, and how much it counts.
 */
final class HistoricalRecord
{
	final ComponentName activity;
	final long time;
	/**
	 * DefaultSorter scales this by its decay factor when it weighs the activities.
	 */
	final float weight;

	HistoricalRecord(ComponentName activity, long time, float weight)
	{
		this.activity = activity;
		this.time = time;
		this.weight = weight;
	}
}

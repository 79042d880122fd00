package com.mivorio.dev15409.app62527;

import android.content.ComponentName;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Weighs each activity by its picks, the newest counting most (each older pick counts 0.95 times
 * the next newer one), and sorts the heaviest first.
 */
final class DefaultSorter implements ActivitySorter
{
	private static final float DECAY = 0.95f;

	DefaultSorter(ChooserModel model, byte unused)
	{
	}

	@Override
	public void sort(List activities, List historicalRecords)
	{
		Map<ComponentName, WeightedResolveInfo> byName = new HashMap<ComponentName, WeightedResolveInfo>();
		for (Object entry : activities)
		{
			WeightedResolveInfo activity = (WeightedResolveInfo)entry;
			// Weights start at zero on every sort, so an activity with no picks ends with weight
			// 0.
			activity.weight = 0.0f;
			byName.put(new ComponentName(activity.resolveInfo.activityInfo.packageName, activity.resolveInfo.activityInfo.name), activity);
		}
		float factor = 1.0f;
		// Walks from newest to oldest; the list's last entry is the newest.
		for (int i = historicalRecords.size() - 1; i >= 0; i--)
		{
			HistoricalRecord record = (HistoricalRecord)historicalRecords.get(i);
			WeightedResolveInfo activity = byName.get(record.activity);
			// Picks of activities no longer offered are skipped and use up no decay. For example,
			// the three newest counted picks weigh 1, 0.95 and 0.9025 times their own weight.
			if (activity != null)
			{
				activity.weight += record.weight * factor;
				factor *= DECAY;
			}
		}
		Collections.sort(activities);
	}
}

package com.mivorio.dev15409.app62527;

import java.util.List;

/**
 * Orders a chooser's activities (WeightedResolveInfo) by the share history (HistoricalRecord).
 */
interface ActivitySorter
{
	/**
	 * The lists are raw types, and the activities list is reordered in place.
	 */
	void sort(List activities, List historicalRecords);
}

package com.mivorio.dev15409.app62527;

import android.content.Context;
import android.preference.PreferenceManager;

final class PodcastPreferences
{
	/**
	 * The stored player type, STREAM unless another was stored.
	 */
	static PlayerType getPlayerType(Context context)
	{
		// A stored name that no PlayerType has makes valueOf throw IllegalArgumentException.
		return PlayerType.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("player_type", PlayerType.STREAM.name()));
	}
}

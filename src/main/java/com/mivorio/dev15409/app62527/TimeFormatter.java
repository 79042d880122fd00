package com.mivorio.dev15409.app62527;

final class TimeFormatter
{
	/**
	 * Formats milliseconds as minutes and seconds, "m:ss".
	 */
	static String formatTime(int ms)
	{
		// Truncates to whole seconds, and minutes are not capped at 60: 125999 gives "2:05",
		// 3725000 gives "62:05".
		int seconds = ms / 1000;
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}
}

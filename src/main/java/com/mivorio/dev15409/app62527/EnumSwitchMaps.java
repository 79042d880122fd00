/*
 * Filled once when the class loads, these four arrays turn an enum constant's ordinal into a small
 * case number. Each array is sized from its enum's values(), so every ordinal is a valid index.
 * The constants listed here get 1, 2, 3 in the order shown, for example SHUFFLE's slot holds 2
 * whatever its ordinal is. Any constant left out keeps 0. Each assignment is wrapped separately,
 * so a NoSuchFieldError leaves only that one slot at 0 instead of failing the whole initializer.
 */
package com.mivorio.dev15409.app62527;

// Ordinal lookup tables for switches over the player's enums
final class EnumSwitchMaps
{
	static final int[] playMode = new int[PlayMode.values().length];
	static final int[] errorType;
	static final int[] playbackState;
	static final int[] repeatMode;

	static
	{
		try
		{
			playMode[PlayMode.SEQUENTIAL.ordinal()] = 1;
		}
		catch(NoSuchFieldError e) { }
		try
		{
			playMode[PlayMode.SHUFFLE.ordinal()] = 2;
		}
		catch(NoSuchFieldError e) { }
		errorType = new int[ErrorType.values().length];
		try
		{
			errorType[ErrorType.ERROR_SAVING.ordinal()] = 1;
		}
		catch(NoSuchFieldError e) { }
		try
		{
			errorType[ErrorType.ERROR_LOADING.ordinal()] = 2;
		}
		catch(NoSuchFieldError e) { }
		try
		{
			errorType[ErrorType.ERROR_EXPANDING.ordinal()] = 3;
		}
		catch(NoSuchFieldError e) { }
		playbackState = new int[PlaybackState.values().length];
		try
		{
			playbackState[PlaybackState.Preparing.ordinal()] = 1;
		}
		catch(NoSuchFieldError e) { }
		try
		{
			playbackState[PlaybackState.Stopped.ordinal()] = 2;
		}
		catch(NoSuchFieldError e) { }
		try
		{
			playbackState[PlaybackState.Playing.ordinal()] = 3;
		}
		catch(NoSuchFieldError e) { }
		try
		{
			playbackState[PlaybackState.Paused.ordinal()] = 4;
		}
		catch(NoSuchFieldError e) { }
		repeatMode = new int[RepeatMode.values().length];
		try
		{
			repeatMode[RepeatMode.OFF.ordinal()] = 1;
		}
		catch(NoSuchFieldError e) { }
		try
		{
			repeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		}
		catch(NoSuchFieldError e) { }
		try
		{
			repeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		}
		catch(NoSuchFieldError e) { }
	}
}

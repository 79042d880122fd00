/*
 * Fills each lookup array once, when the class loads. Each array is sized to its enum's value
 * count and holds case numbers from 1 at the listed constants' ordinals; unlisted ordinals stay 0.
 * For example, playbackStateMap[Paused.ordinal()] is 4 wherever Paused sits in the enum.
 */
package com.mivorio.dev15409.app62527;

// Maps enum ordinals to the case indexes used by switch statements over these enums.
final class SwitchMapHolder
{
	/**
	 * Allocated at its declaration, which runs before the static block allocates the other three
	 * arrays.
	 */
	static final int[] playOrderMap = new int[ PlayMode.values().length ];
	static final int[] cacheErrorMap;
	static final int[] playbackStateMap;
	static final int[] repeatModeMap;
	
	static
	{
		// Each assignment has its own try block. A constant absent at run time then raises a
		// NoSuchFieldError that is swallowed, leaving only that slot at 0.
		try
		{
			playOrderMap[ PlayMode.SEQUENTIAL.ordinal() ] = 1;
		}
		catch ( NoSuchFieldError e )
		{
		}
		try
		{
			playOrderMap[ PlayMode.SHUFFLE.ordinal() ] = 2;
		}
		catch ( NoSuchFieldError e )
		{
		}
		
		cacheErrorMap = new int[ ErrorType.values().length ];
		try
		{
			cacheErrorMap[ ErrorType.ERROR_SAVING.ordinal() ] = 1;
		}
		catch ( NoSuchFieldError e )
		{
		}
		try
		{
			cacheErrorMap[ ErrorType.ERROR_LOADING.ordinal() ] = 2;
		}
		catch ( NoSuchFieldError e )
		{
		}
		try
		{
			cacheErrorMap[ ErrorType.ERROR_EXPANDING.ordinal() ] = 3;
		}
		catch ( NoSuchFieldError e )
		{
		}
		
		playbackStateMap = new int[ PlaybackState.values().length ];
		try
		{
			playbackStateMap[ PlaybackState.Preparing.ordinal() ] = 1;
		}
		catch ( NoSuchFieldError e )
		{
		}
		try
		{
			playbackStateMap[ PlaybackState.Stopped.ordinal() ] = 2;
		}
		catch ( NoSuchFieldError e )
		{
		}
		try
		{
			playbackStateMap[ PlaybackState.Playing.ordinal() ] = 3;
		}
		catch ( NoSuchFieldError e )
		{
		}
		try
		{
			playbackStateMap[ PlaybackState.Paused.ordinal() ] = 4;
		}
		catch ( NoSuchFieldError e )
		{
		}
		
		repeatModeMap = new int[ RepeatMode.values().length ];
		try
		{
			repeatModeMap[ RepeatMode.OFF.ordinal() ] = 1;
		}
		catch ( NoSuchFieldError e )
		{
		}
		try
		{
			repeatModeMap[ RepeatMode.ONE_TRACK.ordinal() ] = 2;
		}
		catch ( NoSuchFieldError e )
		{
		}
		try
		{
			repeatModeMap[ RepeatMode.ALL_TRACKS.ordinal() ] = 3;
		}
		catch ( NoSuchFieldError e )
		{
		}
	}
}

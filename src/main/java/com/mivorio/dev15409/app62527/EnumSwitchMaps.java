package com.mivorio.dev15409.app62527;

// Ordinal lookup tables for switches over the player's enums
final class EnumSwitchMaps
{
	static final int[] $SwitchMap$com$mivorio$dev15409$app62527$PlayOrder = new int[PlayMode.values().length];
	static final int[] $SwitchMap$com$mivorio$dev15409$app62527$StorageError;
	static final int[] $SwitchMap$com$mivorio$dev15409$app62527$PlaybackState;
	static final int[] $SwitchMap$com$mivorio$dev15409$app62527$RepeatMode;

	/**
	 * Each entry maps an enum constant's ordinal to a case number starting at 1; a zero entry
	 * means no case.
	 */
	static
	{
		try
		{
			// Each NoSuchFieldError is swallowed so a missing constant leaves its slot at zero
			// instead of failing class loading.
			$SwitchMap$com$mivorio$dev15409$app62527$PlayOrder[PlayMode.SEQUENTIAL.ordinal()] = 1;
		}
		catch(NoSuchFieldError e) { }
		try
		{
			$SwitchMap$com$mivorio$dev15409$app62527$PlayOrder[PlayMode.SHUFFLE.ordinal()] = 2;
		}
		catch(NoSuchFieldError e) { }
		// The arrays are sized from values().length, so every ordinal of the enum has a slot.
		$SwitchMap$com$mivorio$dev15409$app62527$StorageError = new int[ErrorType.values().length];
		try
		{
			$SwitchMap$com$mivorio$dev15409$app62527$StorageError[ErrorType.ERROR_SAVING.ordinal()] = 1;
		}
		catch(NoSuchFieldError e) { }
		try
		{
			$SwitchMap$com$mivorio$dev15409$app62527$StorageError[ErrorType.ERROR_LOADING.ordinal()] = 2;
		}
		catch(NoSuchFieldError e) { }
		try
		{
			$SwitchMap$com$mivorio$dev15409$app62527$StorageError[ErrorType.ERROR_EXPANDING.ordinal()] = 3;
		}
		catch(NoSuchFieldError e) { }
		$SwitchMap$com$mivorio$dev15409$app62527$PlaybackState = new int[PlaybackState.values().length];
		try
		{
			$SwitchMap$com$mivorio$dev15409$app62527$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
		}
		catch(NoSuchFieldError e) { }
		try
		{
			$SwitchMap$com$mivorio$dev15409$app62527$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
		}
		catch(NoSuchFieldError e) { }
		try
		{
			$SwitchMap$com$mivorio$dev15409$app62527$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
		}
		catch(NoSuchFieldError e) { }
		try
		{
			$SwitchMap$com$mivorio$dev15409$app62527$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
		}
		catch(NoSuchFieldError e) { }
		$SwitchMap$com$mivorio$dev15409$app62527$RepeatMode = new int[RepeatMode.values().length];
		try
		{
			$SwitchMap$com$mivorio$dev15409$app62527$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		}
		catch(NoSuchFieldError e) { }
		try
		{
			$SwitchMap$com$mivorio$dev15409$app62527$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		}
		catch(NoSuchFieldError e) { }
		try
		{
			$SwitchMap$com$mivorio$dev15409$app62527$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		}
		catch(NoSuchFieldError e) { }
	}
}

package com.mivorio.dev15409.app62527;

/**
 * Maps enum ordinals to fixed case numbers starting at 1, so switch statements keep working if
 * constants are reordered.
 */
final class SwitchMaps {
    /**
     * Arrays are sized by values().length; unlisted constants keep 0, which matches no case.
     */
    static final int[] $SwitchMap$com$mivorio$dev15409$app62527$PlayOrder = new int[PlayMode.values().length];
    static final int[] $SwitchMap$com$mivorio$dev15409$app62527$ErrorType;
    static final int[] $SwitchMap$com$mivorio$dev15409$app62527$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev15409$app62527$RepeatMode;

    static {
        // Each entry is guarded separately so a constant missing at runtime leaves only its own
        // slot at 0 instead of failing class loading.
        try {
            $SwitchMap$com$mivorio$dev15409$app62527$PlayOrder[PlayMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev15409$app62527$PlayOrder[PlayMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$mivorio$dev15409$app62527$ErrorType = new int[ErrorType.values().length];
        try {
            $SwitchMap$com$mivorio$dev15409$app62527$ErrorType[ErrorType.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev15409$app62527$ErrorType[ErrorType.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev15409$app62527$ErrorType[ErrorType.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Case numbers follow listing order here, e.g. Paused is 4 whatever its ordinal is.
        $SwitchMap$com$mivorio$dev15409$app62527$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$com$mivorio$dev15409$app62527$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev15409$app62527$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev15409$app62527$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev15409$app62527$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$mivorio$dev15409$app62527$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev15409$app62527$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev15409$app62527$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev15409$app62527$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}

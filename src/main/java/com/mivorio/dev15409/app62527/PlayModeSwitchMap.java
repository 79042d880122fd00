package com.mivorio.dev15409.app62527;

/**
 * Maps enum ordinals to dense switch case numbers starting at 1 for PlayMode, ErrorType,
 * PlaybackState and RepeatMode.
 */
final class PlayModeSwitchMap {
    /**
     * Unlisted ordinals stay 0, which matches no case and falls to the default branch.
     */
    static final int[] $SwitchMap$com$mivorio$dev15409$app62527$PlayOrder = new int[PlayMode.values().length];
    static final int[] $SwitchMap$com$mivorio$dev15409$app62527$PlaylistResult;
    static final int[] $SwitchMap$com$mivorio$dev15409$app62527$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev15409$app62527$RepeatMode;

    static {
        // Each NoSuchFieldError is swallowed so a missing constant leaves its slot at 0 instead of
        // failing class initialisation.
        try {
            $SwitchMap$com$mivorio$dev15409$app62527$PlayOrder[PlayMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev15409$app62527$PlayOrder[PlayMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // Arrays are sized by values().length, so adding constants never overflows; new constants
        // just map to 0 until listed.
        $SwitchMap$com$mivorio$dev15409$app62527$PlaylistResult = new int[ErrorType.values().length];
        try {
            $SwitchMap$com$mivorio$dev15409$app62527$PlaylistResult[ErrorType.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev15409$app62527$PlaylistResult[ErrorType.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev15409$app62527$PlaylistResult[ErrorType.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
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

    PlayModeSwitchMap() {
    }
}

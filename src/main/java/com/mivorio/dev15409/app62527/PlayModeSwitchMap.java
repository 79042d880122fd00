/*
 * Fills four static tables once, at class load, so a switch can branch on table[value.ordinal()]
 * and get a fixed case number. Each table is sized to the enum's constant count at run time. Any
 * constant that is not listed keeps the default 0, which matches no case.
 */
package com.mivorio.dev15409.app62527;

/**
 * Maps enum ordinals to dense switch case numbers starting at 1 for PlayMode, ErrorType,
 * PlaybackState and RepeatMode.
 */
final class PlayModeSwitchMap {
    /**
     * Example: PlayMode.SHUFFLE maps to 2 whatever its ordinal is, so reordering the enum's
     * constants does not change which case runs.
     */
    static final int[] playMode = new int[PlayMode.values().length];
    static final int[] errorType;
    static final int[] playbackState;
    static final int[] repeatMode;

    static {
        // If a listed constant no longer exists when the code runs, NoSuchFieldError is caught and
        // that slot stays 0, so class loading still succeeds.
        try {
            playMode[PlayMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            playMode[PlayMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // The tables after the first are assigned inside the static block; this is allowed for
        // static finals as long as each is set exactly once.
        errorType = new int[ErrorType.values().length];
        try {
            errorType[ErrorType.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            errorType[ErrorType.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            errorType[ErrorType.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // For example, PlaybackState.Paused maps to 4 and Preparing maps to 1.
        playbackState = new int[PlaybackState.values().length];
        try {
            playbackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            playbackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            playbackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            playbackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        // OFF, ONE_TRACK and ALL_TRACKS map to 1, 2 and 3 in that order.
        repeatMode = new int[RepeatMode.values().length];
        try {
            repeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            repeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            repeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }

    PlayModeSwitchMap() {
    }
}

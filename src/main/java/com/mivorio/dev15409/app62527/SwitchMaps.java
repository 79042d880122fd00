/*
 * Lookup tables that map enum ordinals to case numbers starting at 1, one array per enum:
 * PlayMode, ErrorType, PlaybackState and RepeatMode. Each array is sized to its enum's value
 * count, and any ordinal not assigned stays 0.
 */
package com.mivorio.dev15409.app62527;

final class SwitchMaps {
    /**
     * Example: playMode[PlayMode.SHUFFLE.ordinal()] is 2 whatever ordinal SHUFFLE has, so the case
     * numbers do not depend on the enum's declaration order.
     */
    static final int[] playMode = new int[PlayMode.values().length];
    static final int[] errorType;
    static final int[] playbackState;
    static final int[] repeatMode;

    static {
        // Each assignment is wrapped separately. If a constant is absent from the enum at runtime,
        // the NoSuchFieldError is caught, that slot stays 0, and the rest of the table is still
        // filled.
        try {
            playMode[PlayMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            playMode[PlayMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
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
}

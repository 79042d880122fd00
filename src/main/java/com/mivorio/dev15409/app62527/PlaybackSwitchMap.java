/*
 * Builds four lookup tables, for PlayMode, ErrorType, PlaybackState and RepeatMode, that map a
 * constant's ordinal to a fixed number counting from 1, so the numbers do not depend on
 * declaration order. All the tables are filled once by the static initializer when the class is
 * first initialized.
 */
package com.mivorio.dev15409.app62527;

final class PlaybackSwitchMap {
    /**
     * Sized by values().length so each ordinal has a slot; slots of constants not listed below
     * stay 0.
     */
    static final int[] playOrder = new int[PlayMode.values().length];
    static final int[] cacheError;
    static final int[] playbackState;
    static final int[] repeatMode;

    static {
        // Each write has its own guard: a constant missing at run time throws NoSuchFieldError,
        // which is swallowed, so only that slot stays 0 and initialization goes on.
        try {
            playOrder[PlayMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
            ;
        }

        try {
            playOrder[PlayMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
            ;
        }

        // If ErrorType declared ERROR_EXPANDING first, cacheError[0] would hold 3, because the
        // value follows the constant, not its position.
        cacheError = new int[ErrorType.values().length];

        try {
            cacheError[ErrorType.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
            ;
        }

        try {
            cacheError[ErrorType.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
            ;
        }

        try {
            cacheError[ErrorType.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
            ;
        }

        playbackState = new int[PlaybackState.values().length];

        try {
            playbackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
            ;
        }

        try {
            playbackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
            ;
        }

        try {
            playbackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
            ;
        }

        try {
            playbackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {
            ;
        }

        repeatMode = new int[RepeatMode.values().length];

        try {
            repeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
            ;
        }

        try {
            repeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
            ;
        }

        try {
            repeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
            ;
        }
    }
}

/*
 * Parcelable.Creator that rebuilds AudioCacheMap objects from a Parcel and allocates typed
 * AudioCacheMap arrays for Android's parceling framework.
 */
package com.mivorio.dev15409.app62527;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioCacheMapCreator implements Parcelable.Creator {
    AudioCacheMapCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new AudioCacheMap(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AudioCacheMap[size];
    }
}

/*
 * After layout, estimates how many playlist rows fit using the theme's preferred list item height,
 * and calls addAdFooter when the playlist exceeds both five items and that row count plus one.
 */
package com.mivorio.dev15409.app62527;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class Audio16925ListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Audio16925 audio;

    Audio16925ListLayoutListener(Audio16925 audio) {
        this.audio = audio;
    }

    @Override
    public final void onGlobalLayout() {
        DisplayMetrics metrics = new DisplayMetrics();

        if (audio.playlist != null) {
            audio.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            TypedValue typedValue = new TypedValue();
            audio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight,
                                              typedValue,
                                              /* resolveRefs */ true);
            int listItemHeight = (int)typedValue.getDimension(metrics);

            if (listItemHeight > 0) {
                // Division rounds down: a 700 px list with 96 px rows fits 7, so addAdFooter needs
                // at least 9 items.
                int displayedItems = (audio.getListView().getMeasuredHeight()) / listItemHeight;

                if ((audio.playlist.getCount() > 5) && (audio.playlist.getCount() > (displayedItems + 1))) {
                    Audio16925.addAdFooter(audio);
                }
            }

            // Removal happens only once a playlist exists, so earlier layouts keep calling this
            // listener.
            audio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}

/*
 * One-shot layout listener that adds an ad footer when the playlist overflows the list's visible
 * area. It resolves the theme's preferred list item height and divides the list's measured height
 * by it to count visible rows. It calls addAdFooter when the playlist has more than five items and
 * more than that row count plus one.
 */
package com.mivorio.dev15409.app62527;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class ListLayoutListener5 implements ViewTreeObserver.OnGlobalLayoutListener {
    final Audio7748 activity;

    ListLayoutListener5(Audio7748 audio) {
        this.activity = audio;
    }

    @Override
    public final void onGlobalLayout() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int itemHeight;
        int numberOfitems;
        if (this.activity.playlist != null) {
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            TypedValue isscrollingTypedValue = new TypedValue();
            // android.R.attr.listPreferredItemHeight
            this.activity.getTheme().resolveAttribute(16842829, isscrollingTypedValue, true);
            itemHeight = (int) isscrollingTypedValue.getDimension(displayMetrics);
            if (itemHeight > 0) {
                // Example: a 960 px list with 96 px rows fits 10 rows, so a footer is added at 12
                // items but not at 11.
                numberOfitems = this.activity.getListView().getMeasuredHeight() / itemHeight;
                if (this.activity.playlist.getCount() > 5) {
                    if (this.activity.playlist.getCount() > numberOfitems + 1) {
                        Audio7748.addAdFooter(this.activity);
                    }
                }
            }
            // The listener is removed after the first layout that has a playlist, so the check
            // runs once. While the playlist is null it stays registered and retries on the next
            // layout.
            this.activity.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}

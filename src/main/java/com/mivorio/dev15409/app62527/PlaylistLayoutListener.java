/*
 * After layout, it estimates how many rows fit on screen and calls addAdFooter when the playlist
 * has more than five items and is longer than that estimate. The listener removes itself only once
 * a playlist exists, so it keeps firing on later layouts until then.
 */
package com.mivorio.dev15409.app62527;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class PlaylistLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Audio16930 activity;

    PlaylistLayoutListener(Audio16930 audio) {
        activity = audio;
    }

    @Override
    public final void onGlobalLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        if (activity.playlist != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
            // This first holds the theme's preferred row height in pixels, not a count; a zero or
            // unresolved height skips the estimate and avoids dividing by zero.
            int visibleItemCount = (int) typedValue.getDimension(metrics);
            if (visibleItemCount > 0) {
                // Example: with 96 px rows and an 800 px list, 800/96 = 8, plus 1 for a partly
                // shown row, gives 9, so a 10-item playlist gets the footer.
                visibleItemCount = (activity.getListView().getMeasuredHeight() / visibleItemCount) + 1;
                if (activity.playlist.getCount() > 5 && activity.playlist.getCount() > visibleItemCount) {
                    Audio16930.addAdFooter(activity);
                }
            }
            activity.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}

/*
 * Once the list has been laid out, this listener checks whether the playlist is longer than the
 * screen can show; if so, it asks the activity to add its ad footer. It unregisters itself after
 * the first layout in which a playlist exists. Until then it stays registered and runs again on
 * later layouts.
 */
package com.mivorio.dev15409.app62527;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class ListLayoutListener4 implements ViewTreeObserver.OnGlobalLayoutListener {
    final Audio6934 activity;

    ListLayoutListener4(Audio6934 playerActivity) {
        this.activity = playerActivity;
    }

    // Expands the list once laid out if it holds more items than fit on screen.
    @Override
    public final void onGlobalLayout() {
        TypedValue tv = null;
        DisplayMetrics metrics = new DisplayMetrics();
        if (this.activity.playlist != null) {
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            tv = new TypedValue();
            // The theme's preferred list item height is used as an estimate of each row's height.
            this.activity.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
            int itemHeight = (int) tv.getDimension(metrics);
            // A non-positive height is skipped, which also avoids dividing by zero below.
            if (itemHeight > 0) {
                // The footer needs more than 5 items and more than the rows that fit, plus one.
                // Example: a 480 px list with 48 px rows fits 11, so 12 items trigger the footer.
                if (this.activity.playlist.getCount() > 5 && this.activity.playlist.getCount() > (this.activity.getListView().getMeasuredHeight() / itemHeight) + 1) {
                    Audio6934.addAdFooter(this.activity);
                }
            }
            this.activity.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}

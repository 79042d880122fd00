/*
 * Global layout listener that, once the playlist exists, works out how many rows of the theme's
 * preferred list item height fit in the measured list. It adds an ad footer to the Audio16931
 * screen when the playlist has more items than that.
 */
package com.mivorio.dev15409.app62527;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.ListView;

final class LayoutMeasureListener
    implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{

    LayoutMeasureListener(Audio16931 audio16931)
    {
        audio = audio16931;
    }

    @Override
    public final void onGlobalLayout()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        if(audio.playlist != null)
        {
            audio.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            TypedValue value = new TypedValue();
            audio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true);
            int itemHeight = (int)value.getDimension(metrics);
            if(itemHeight > 0)
            {
                ListView listView = audio.getListView();
                // Example: a 480 px list with 64 px rows gives 7 full rows and 8 visible rows, so
                // the footer needs more than 8 items (and more than 5).
                int fullRows = listView.getMeasuredHeight() / itemHeight;
                int visibleRows = fullRows + 1;
                if(audio.playlist.getCount() > 5 && audio.playlist.getCount() > visibleRows)
                    Audio16931.addAdFooter(audio);
            }
            // The listener removes itself only after a layout in which the playlist exists;
            // earlier layouts leave it registered to try again.
            audio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    final Audio16931 audio;
}

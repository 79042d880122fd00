/*
 * After a layout pass, decides whether the player's list needs an ad footer. It divides the list's
 * measured height by the theme's preferred item height. It adds the footer when the playlist has
 * more than five items and more than one item beyond the rows that fit. It only unregisters once a
 * playlist exists, so a null playlist means it runs again on later layouts.
 */
package com.mivorio.dev15409.app62527;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class ListMeasureListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final Audio11258 player;

  ListMeasureListener(Audio11258 player)
  {
    this.player = player;
  }

  @Override
  public final void onGlobalLayout()
  {
    DisplayMetrics metrics = new DisplayMetrics();
    if (this.player.playlist != null)
    {
      this.player.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      TypedValue value = new TypedValue();
      // android.R.attr.listPreferredItemHeight
      this.player.getTheme().resolveAttribute(16842829, value, true);
      // The attribute is converted to pixels with the current display metrics; the int cast
      // truncates.
      int itemHeight = (int)value.getDimension(metrics);
      // The check guards the division below against a zero item height.
      if (itemHeight > 0)
      {
        // Example: 1000 px tall with 64 px rows gives 15 rows, so the footer needs a playlist of
        // at least 17 items.
        int visibleRows = this.player.getListView().getMeasuredHeight() / itemHeight;
        if ((this.player.playlist.getCount() > 5) && (this.player.playlist.getCount() > visibleRows + 1))
          Audio11258.addAdFooter(this.player);
      }
      this.player.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
  }
}

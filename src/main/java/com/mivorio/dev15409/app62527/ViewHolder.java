/*
 * Groups the icon, title and subtitle views of one list row.
 */
package com.mivorio.dev15409.app62527;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    ImageView icon;
    TextView subtitle;
    TextView title;
}

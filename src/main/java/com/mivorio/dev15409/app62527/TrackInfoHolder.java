/*
 * Holds one entry's title, link, description and date, each starting as an empty string, plus an
 * initially empty item list. Each holder is bound to the store it was created for.
 */
package com.mivorio.dev15409.app62527;

import java.util.ArrayList;
import java.util.List;

final class TrackInfoHolder
{
  final TrackInfoStore store;
  String title;
  String link;
  String description;
  String date;
  List items;

  private TrackInfoHolder(TrackInfoStore store)
  {
    this.store = store;
    this.title = "";
    this.link = "";
    this.description = "";
    this.date = "";
    this.items = new ArrayList();
  }

  /**
   * The marker byte is ignored; this constructor only forwards to the private one.
   */
  TrackInfoHolder(TrackInfoStore store, byte marker)
  {
    this(store);
  }
}

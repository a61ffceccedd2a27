/*
 * Walks a CompactMap's arrays by position, from 0 up to the map's count, yielding keys or MapEntry
 * views built from the position.
 */
package app.core;

import java.util.Iterator;

public final class CompactMapIterator implements Iterator {
  private final CompactMap map;
  // 0 yields keys, otherwise entries
  private final int entries;
  private int next;

  public CompactMapIterator(CompactMap map, int entries) {
    this.map = map;
    this.entries = entries;
  }

  @Override
  public boolean hasNext() {
    // Reads count on every call, so entries appended during iteration are reached too.
    return next < map.count;
  }

  @Override
  public Object next() {
    int i = next++;
    return entries == 0 ? map.keyArray()[i] : new MapEntry(map, i);
  }
}

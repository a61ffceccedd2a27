/*
 * Map entry for one key of a CompactMap, caching the key's slot index. When the map has a
 * delegate, reads and writes go to it; otherwise the index is checked again before the value array
 * is touched, since the slot may have changed since the entry was created.
 */
package app.core;

import java.util.Map;

import checks.Checks;

public final class MapEntry extends AbstractEntry {
  public final CompactMap map;

  public final Object key;

  public int index;

  public MapEntry(CompactMap backing, int position) {
    super(0);
    this.map = backing;
    this.key = backing.keyArray()[position];
    this.index = position;
  }

  // Looks the key up again when the cached index no longer points at it
  public final void refreshIndex() {
    if (index == -1 || index >= map.size() || !Checks.areEqual(key, map.keyArray()[index])) {
      this.index = map.indexOf(key);
    }
  }

  @Override
  public Object getKey() {
    return this.key;
  }

  @Override
  public Object getValue() {
    Map delegate = this.map.delegate();
    if (delegate != null)
      return delegate.get(this.key);
    refreshIndex();
    // An index of -1 means the key is no longer present, so the value is null.
    return (this.index == -1) ? null : this.map.valueArray()[this.index];
  }

  @Override
  public Object setValue(Object value) {
    Map delegate = this.map.delegate();
    if (delegate != null)
      return delegate.put(this.key, value);
    refreshIndex();
    if (this.index == -1) {
      // If the key is gone, setValue puts it back and reports null as the previous value.
      this.map.put(this.key, value);
      return null;
    }
    Object previous = this.map.valueArray()[this.index];
    this.map.valueArray()[this.index] = value;
    return previous;
  }
}

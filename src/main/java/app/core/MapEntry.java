package app.core;

import java.util.Map;

import checks.Checks;

public final class MapEntry extends AbstractEntry {
  public final CompactMap map;

  public final Object key;

  public int index;

  /**
   * The key is captured now, but the index can go stale as the map changes.
   */
  public MapEntry(CompactMap backing, int position) {
    super(0);
    this.map = backing;
    Object object = CompactMap.NOT_FOUND;
    this.key = backing.keyArray()[position];
    this.index = position;
  }

  // Looks the key up again when the cached index no longer points at it
  public final void refreshIndex() {
    int i = this.index;
    Object object1 = this.key;
    CompactMap map2 = this.map;
    // An index of -1, one past the current size, or one holding a different key forces a fresh
    // lookup. That lookup may itself return -1.
    if (i == -1 || i >= map2.size() || !Checks.areEqual(object1, map2.keyArray()[this.index])) {
      Object object = CompactMap.NOT_FOUND;
      this.index = map2.indexOf(object1);
    }
  }

  @Override
  public Object getKey() {
    return this.key;
  }

  @Override
  public Object getValue() {
    // With a delegate map, reads go to it by key and bypass the index.
    Map map1 = this.map.delegate();
    if (map1 != null)
      return map1.get(this.key);
    refreshIndex();
    return (this.index == -1) ? null : this.map.valueArray()[this.index];
  }

  @Override
  public Object setValue(Object value) {
    Map map1 = this.map.delegate();
    if (map1 != null)
      return map1.put(this.key, value);
    refreshIndex();
    // If the key was removed in the meantime, setValue inserts it again and returns null.
    if (this.index == -1) {
      this.map.put(this.key, value);
      return null;
    }
    Object object = this.map.valueArray()[this.index];
    this.map.valueArray()[this.index] = value;
    return object;
  }
}

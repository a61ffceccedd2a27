/*
 * Set view over a CompactMap that shows entries in mode 0 and keys in any other mode. Each
 * operation first checks for a delegate map and forwards to its entrySet or keySet; otherwise it
 * works on the compact arrays directly. clear and size act on the backing map the same way in both
 * modes, so changes made through the view change the map itself.
 */
package app.core;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import checks.Checks;

public final class MapEntrySetView extends AbstractSet {
  // 0 = entry view, otherwise key view
  public final int mode;
  public final CompactMap backing;

  public MapEntrySetView(CompactMap backing, int mode) {
    this.mode = mode;
    this.backing = backing;
  }

  @Override
  public final void clear() {
    switch (mode) {
      case 0: {
        backing.clear();
        break;
      }
      default: {
        backing.clear();
        break;
      }
    }
  }

  @Override
  public final boolean contains(Object element) {
    switch (mode) {
      case 0: {
        CompactMap map = backing;
        Map delegate = map.delegate();
        if (delegate != null) {
          return delegate.entrySet().contains(element);
        }
        if (element instanceof Map.Entry) {
          Map.Entry entry = (Map.Entry) element;
          int index = map.indexOf(entry.getKey());
          // An entry counts as contained only when its key is present and the stored value equals
          // its value; the same key with another value gives false.
          if (index != -1 && Checks.areEqual(map.valueArray()[index], entry.getValue())) {
            return true;
          }
        }
        return false;
      }
      default: {
        return backing.containsKey(element);
      }
    }
  }

  @Override
  public final Iterator iterator() {
    switch (mode) {
      case 0: {
        CompactMap map = backing;
        Map delegate = map.delegate();
        if (delegate != null) {
          return delegate.entrySet().iterator();
        } else {
          // The iterator's second argument is 1 here for the entry view and 0 below for the key
          // view.
          return new CompactMapIterator(map, 1);
        }
      }
      default: {
        CompactMap map = backing;
        Map delegate = map.delegate();
        if (delegate != null) {
          return delegate.keySet().iterator();
        } else {
          return new CompactMapIterator(map, 0);
        }
      }
    }
  }

  @Override
  public final boolean remove(Object element) {
    switch (this.mode) {
      case 0: {
        CompactMap map = backing;
        Map delegate = map.delegate();
        if (delegate != null) {
          return delegate.entrySet().remove(element);
        }

        if (element instanceof Map.Entry) {
          Map.Entry entry = (Map.Entry) element;
          // Nothing is removed while needsAllocation reports true.
          boolean empty = map.needsAllocation();
          if (!empty) {
            int mask = map.hashMask();
            Object key = entry.getKey();
            Object value = entry.getValue();
            Object table = map.table;
            Objects.requireNonNull(table);
            int idx = HashTables.removeEntry(key, value, mask, table, map.entryArray(), map.keyArray(), map.valueArray());
            // A result of -1 means no slot matched. Otherwise moveLastEntry is called with that
            // slot, the count drops by one and metadata grows by 32.
            if (idx != -1) {
              map.moveLastEntry(idx, mask);
              map.count -= 1;
              map.metadata += 32;
              return true;
            }
          }
        }
        return false;
      }
      default: {
        CompactMap map = backing;
        Map delegate = map.delegate();
        if (delegate != null) {
          return delegate.keySet().remove(element);
        } else {

          // Removal succeeds when removeKey returns anything other than the NOT_FOUND marker.
          return map.removeKey(element) != CompactMap.NOT_FOUND;
        }
      }
    }
  }

  @Override
  public final int size() {
    switch (mode) {
      case 0: {
        return backing.size();
      }
      default: {
        return backing.size();
      }
    }
  }
}

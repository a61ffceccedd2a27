/*
 * Keys, values and hash links sit in arrays indexed by position. put appends at count, and
 * removeKey fills the gap with the last entry, so the first count slots are always the live ones.
 * metadata keeps a change count above the table size. Every map operation checks delegate first,
 * so once a LinkedHashMap takes over, the arrays are dropped. entrySet and keySet hand out
 * MapEntrySetView objects over this map.
 */
package app.core;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import checks.Checks;

/**
 * A hash map on parallel arrays (see HashTables for the layout), in insertion order. Once one
 * bucket's chain grows longer than MAX_CHAIN, a LinkedHashMap takes all entries over.
 */
public final class CompactMap extends AbstractMap {
  /**
   * Returned by removeKey on a miss, so a stored null value can be told apart from an absent key.
   */
  public static final Object NOT_FOUND = new Object();
  /**
   * The switch happens when the new entry's chain, itself included, holds more than 9 entries.
   */
  static final int MAX_CHAIN = 9;

  /**
   * An int[] of bucket heads, or null before the first put and after clear.
   */
  public Object table;
  private int[] entries;
  private Object[] keys;
  private Object[] values;
  /**
   * Live entries in the arrays; it is not used once delegate is set, so size asks the delegate
   * instead.
   */
  public int count;
  // Low 5 bits: log2 of the table size; +32 per change
  public int metadata;
  private Map delegate;

  public int[] entryArray() {
    return entries;
  }

  public Object[] keyArray() {
    return keys;
  }

  public Object[] valueArray() {
    return values;
  }

  public Map delegate() {
    return delegate;
  }

  public boolean needsAllocation() {
    return table == null;
  }

  public int hashMask() {
    // With 3 size bits the mask is 7: eight buckets and seven entry slots.
    return (1 << (metadata & 31)) - 1;
  }

  @Override
  public int size() {
    return delegate != null ? delegate.size() : count;
  }

  public int indexOf(Object key) {
    if (table == null) return -1;
    int h = HashTables.hash(key), mask = hashMask();
    // Links are stored as index + 1, so subtracting 1 yields -1 at the end of a chain.
    for (int i = ((int[]) table)[h & mask] - 1; i >= 0; i = (entries[i] & mask) - 1) {
      // Both entries share a bucket, so equal high bits mean equal full hashes; equals runs only
      // then.
      if ((entries[i] & ~mask) == (h & ~mask) && Checks.areEqual(key, keys[i])) return i;
    }
    return -1;
  }

  @Override
  public boolean containsKey(Object key) {
    return delegate != null ? delegate.containsKey(key) : indexOf(key) != -1;
  }

  @Override
  public Object put(Object key, Object value) {
    if (delegate != null) return delegate.put(key, value);
    int i = indexOf(key);
    if (i != -1) {
      Object old = values[i];
      values[i] = value;
      return old;
    }
    // The arrays hold up to mask entries, so an index + 1 always fits under the mask
    if (table == null || count == hashMask()) resize(table == null ? 2 : (metadata & 31) + 1);
    keys[count] = key;
    values[count] = value;
    // Adds to the change count above the low 5 size bits, leaving the size intact.
    metadata += 32;
    // count++ moves past the new entry before the check, so the copy loop below includes it.
    if (link(count++, hashMask()) > MAX_CHAIN) {
      Map map = new LinkedHashMap();
      for (i = 0; i < count; i++) map.put(keys[i], values[i]);
      // clear also nulls delegate, so the new map must be assigned after it.
      clear();
      delegate = map;
    }
    return null;
  }

  private void resize(int bits) {
    metadata = (metadata & ~31) | bits;
    int mask = hashMask();
    table = new int[mask + 1];
    // The entry arrays get one slot fewer than there are buckets, so an index + 1 always fits
    // under the mask.
    entries = new int[mask];
    keys = keys == null ? new Object[mask] : Arrays.copyOf(keys, mask);
    values = values == null ? new Object[mask] : Arrays.copyOf(values, mask);
    // Every entry is relinked, because a hash's bucket depends on the mask.
    for (int i = 0; i < count; i++) link(i, mask);
  }

  // Puts entry i at the head of its bucket's chain and answers the chain's length
  private int link(int i, int mask) {
    int[] heads = (int[]) table;
    int h = HashTables.hash(keys[i]), length = 1;
    // Keeps the hash bits above the mask and stores the old head as the next link, pushing the
    // entry onto the front of its chain.
    entries[i] = (h & ~mask) | heads[h & mask];
    heads[h & mask] = i + 1;
    // Follows next links until a 0 link, counting the entries behind the new head.
    for (int j = entries[i] & mask; j != 0; j = entries[j - 1] & mask) length++;
    return length;
  }

  public Object removeKey(Object key) {
    int i = indexOf(key), mask = hashMask();
    // A miss returns before any change, leaving the map untouched.
    if (i == -1) return NOT_FOUND;
    Object value = values[i];
    HashTables.removeEntry(key, value, mask, table, entries, keys, values);
    // Must run before count-- because moveLastEntry treats count - 1 as the last entry.
    moveLastEntry(i, mask);
    count--;
    metadata += 32;
    return value;
  }

  // Fills the freed slot dst with the last entry (count still counts the freed one)
  public void moveLastEntry(int dst, int mask) {
    int last = count - 1;
    if (dst < last) {
      keys[dst] = keys[last];
      values[dst] = values[last];
      entries[dst] = entries[last];
      int[] heads = (int[]) table;
      int bucket = HashTables.hash(keys[dst]) & mask, i = heads[bucket] - 1;
      // If the moved entry heads its bucket, only the head needs to point at dst.
      if (i == last) {
        heads[bucket] = dst + 1;
      } else {
        while ((entries[i] & mask) != last + 1) i = (entries[i] & mask) - 1;
        entries[i] = (entries[i] & ~mask) | (dst + 1);
      }
    }
    // Empties the vacated last slot so its key and value are no longer held.
    keys[last] = values[last] = null;
  }

  @Override
  public void clear() {
    delegate = null;
    table = null;
    entries = null;
    keys = values = null;
    count = 0;
    metadata += 32;
  }

  @Override
  public Set entrySet() {
    return new MapEntrySetView(this, 0);
  }

  @Override
  public Set keySet() {
    return new MapEntrySetView(this, 1);
  }
}

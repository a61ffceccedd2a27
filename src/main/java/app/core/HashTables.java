/*
 * Static helpers that CompactMap uses for its bucket layout. hash spreads a key's hash code, and
 * removeEntry unlinks one entry from its chain without touching the key and value arrays.
 */
package app.core;

import checks.Checks;

/**
 * The table holds, per bucket, the first entry's index + 1 (0 = empty). Each entry holds the hash
 * bits above the mask and, under the mask, the next entry's index + 1.
 */
public abstract class HashTables {
  public static int hash(Object key) {
    int h = key == null ? 0 : key.hashCode();
    // Folds the high 16 bits into the low ones, so keys that differ only in high bits still spread
    // across the buckets of small tables.
    return h ^ (h >>> 16);
  }

  // Unlinks the entry whose key and value both match and answers its index, or -1
  public static int removeEntry(Object key, Object value, int mask, Object table, int[] entries,
      Object[] keys, Object[] values) {
    int[] heads = (int[]) table;
    // previous tracks the entry before i so its link can skip over the removed entry.
    int h = hash(key), bucket = h & mask, previous = -1;
    for (int i = heads[bucket] - 1; i >= 0; previous = i, i = (entries[i] & mask) - 1) {
      if ((entries[i] & ~mask) == (h & ~mask) && Checks.areEqual(key, keys[i])
          && Checks.areEqual(value, values[i])) {
        int next = entries[i] & mask;
        // Removing a head makes its successor the new head; otherwise the predecessor keeps its
        // hash bits and takes over the link.
        if (previous < 0) heads[bucket] = next;
        else entries[previous] = (entries[previous] & ~mask) | next;
        return i;
      }
    }
    // Nothing is changed when no entry matches both the key and the value.
    return -1;
  }
}
